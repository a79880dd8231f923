/*
 * Blocking HTTP helpers built on one shared Apache DefaultHttpClient. getRequest sends a GET, and
 * postRequest form-encodes a map as UTF-8 and POSTs it. Both return the response body as a string
 * only on status 200 and null otherwise, and network or I/O errors propagate as exceptions. Both
 * methods are static synchronized, so calls are serialized on the class lock and the shared client
 * handles one request at a time.
 */
package com.alvatix.projectname.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

// 访问网络的加上同步
public class HttpUtil {

	public static final String BaseUrl = "";

	public static String Host = "http:/203.0.113.10:8021.com/API/";

	public static String Post = "http://203.0.113.10:8021";

	/**
	 * Shared by both methods; the class-level lock on them keeps its use to one request at a time.
	 */
	public static HttpClient httpClient = new DefaultHttpClient();

	public static synchronized String getRequest(String url) throws Exception {
		HttpGet request = new HttpGet(url);
		HttpResponse httpresponse = httpClient.execute(request);
		// Any other status, including other 2xx codes, returns null without reading the body.
		if (httpresponse.getStatusLine().getStatusCode() == 200) {
			return EntityUtils.toString(httpresponse.getEntity());
		}
		return null;
	}

	public static synchronized String postRequest(String url, Map<String, String> rawParams) throws Exception {
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// Each map entry becomes one form field in the map's iteration order; an empty map posts
		// an empty form.
		for (String key : rawParams.keySet()) {
			params.add(new BasicNameValuePair(key, rawParams.get(key)));
		}
		httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		HttpResponse httpResponse = httpClient.execute(httpPost);
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			return EntityUtils.toString(httpResponse.getEntity());
		}
		return null;
	}
}
