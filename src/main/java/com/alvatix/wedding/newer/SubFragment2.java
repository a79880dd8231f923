/*
 * Shows a paged list of BridalModel rows fetched from AppConfig.URL with op GetBridal and type 1,
 * and opens NewersDetailsActivity with state "has_order" for a tapped row. Resuming or pulling the
 * header resets page to 1 and refetches. Pulling the footer advances page while the last
 * response's hasNext was "1". Each successful response feeds dataList1, the list both the adapter
 * and the click handler use. Footer visibility follows the row count of page 1.
 */
package com.alvatix.wedding.newer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.common.PullToRefreshView;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.wedding.BaseFragment;
import com.alvatix.wedding.R;
import com.alvatix.wedding.adapter.NewersAdapter;
import com.alvatix.wedding.model.BridalModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已接单数据
 */
public class SubFragment2 extends BaseFragment {

	@ViewInject(R.id.listview_date)
	ListView listview;
	NewersAdapter mAapter;
	@ViewInject(R.id.main_pull_refresh_view)
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Rows from the latest response only. On page 1 its size decides whether the footer shows.
	 */
	private List<BridalModel> dataList = new ArrayList<BridalModel>();
	/**
	 * Rows of every page loaded so far, shown by the adapter and indexed on click.
	 */
	private List<BridalModel> dataList1 = new ArrayList<BridalModel>();
	/**
	 * Taken as strings from each response that parses; totalcount is only logged.
	 */
	private String hasNext, totalcount;
	/**
	 * One-based page number: set to 1 on resume and header pull, incremented on footer pull.
	 */
	private int page = 1;
	/**
	 * Request type parameter. This is the only value, besides state, that differs from
	 * SubFragment1's request.
	 */
	private int type = 1;
	boolean isEdit = false;
	/**
	 * Sent to NewersDetailsActivity as the state extra.
	 */
	String state = "has_order";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_home, null);
		// Must run before initView, because initView uses the injected mPullToRefreshView. It also
		// wires onItemClick to the list.
		ViewUtils.inject(this, view);

		initView();
		return view;
	}

	public void initView() {
		mPullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// After a one-second delay, closes the header and reloads page 1 with the
						// progress dialog shown.
						mPullToRefreshView.postDelayed(new Runnable() {
							@Override
							public void run() {
								mPullToRefreshView.onHeaderRefreshComplete();
								page = 1;
								showProgressDialog();
								GetBridal();
							}
						}, 1000);
					}
				});
		mPullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						mPullToRefreshView.postDelayed(new Runnable() {
							@Override
							public void run() {
								mPullToRefreshView.onFooterRefreshComplete();
								// The next page is fetched only when the previous response set
								// hasNext to "1". Otherwise (no response yet) the footer just closes.
								if ("1".equals(hasNext)) {
									page++;
									showProgressDialog();
									GetBridal();
								}
							}
						}, 1000);
					}
				});
	}

	@OnItemClick(R.id.listview_date)
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), NewersDetailsActivity.class);
		intent.putExtra("state", state);
		// The adapter is built from dataList1, which holds the rows of every page loaded, so the
		// clicked position indexes it.
		intent.putExtra("bridalid", dataList1.get(position).getBridalid());
		startActivity(intent);
		// Also saves the tapped bridalid in shared preferences under "bridalid".
		MySharedPreference.save("bridalid", dataList1.get(position)
				.getBridalid(), getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches page 1 on every resume, without showing the progress dialog.
		page = 1;
		GetBridal();
	}
	/**
	 * 新人列表
	 */
	private void GetBridal() {

		// A fresh client and params per call. The response handler uses the page value current
		// when the response arrives.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		params.add("op", "GetBridal");
		// Uses "-1" as the userid when preferences hold none.
		String userid = MySharedPreference.get("userid", "-1", getActivity());
		params.add("userid", userid);
		params.add("type", String.valueOf(type));
		params.add("page", String.valueOf(page));

		System.out.println("--GetBridal-->" + params);

		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				// Stops when detached, before the getResources call, which needs an attached
				// fragment.
				if (getActivity() == null) {
					return;
				}
				// 响应失败
				Toast.makeText(getActivity(),
						getResources().getString(R.string.time_out),
						Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] header,
								  byte[] responseBody) {
				if (getActivity() == null) {
					return;
				}

				// Uses the platform default charset.
				String resultText = new String(responseBody);

				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(resultText);
					// A response missing status, totalcount or hasNext throws JSONException. The
					// catch dismisses the dialog and the rows stay as they were.
					int status = jsonObject.getInt("status");
					totalcount = jsonObject.getString("totalcount");
					System.out.println("--totalcount-->" + totalcount);
					hasNext = jsonObject.getString("hasNext");
					System.out.println("--hasNext-->" + hasNext);
					// Status 0 carries rows in result. Other statuses carry a message in result,
					// which is toasted.
					switch (status) {
						case 0:
							String result = jsonObject.getString("result");
							System.out.println("--GetBridal-->" + result);
							Gson gson = new Gson();
							Type type = new TypeToken<List<BridalModel>>() {
							}.getType();
							// Page 1 replaces the previous contents, and a later page's rows are
							// appended to them.
							dataList = new ArrayList<BridalModel>();
							dataList = gson.fromJson(result, type);
							if (page == 1) {
								dataList1 = new ArrayList<BridalModel>();
							}

							for (BridalModel announcementBean : dataList) {
								dataList1.add(announcementBean);
							}

							System.out.println("--dataList-->" + String.valueOf(dataList));
							mAapter = new NewersAdapter(getActivity(), dataList1, isEdit);
							listview.setAdapter(mAapter);
							mAapter.notifyDataSetChanged();

							// Example: page 1 with 6 rows hides the footer, and with 8 rows shows
							// it. Pages after the first always show it.
							if (page==1){
								if (dataList.size() <= 6) {
									mPullToRefreshView.setfooterhidden();
								} else {
									mPullToRefreshView.setfootervisible();
								}
							}else {
								mPullToRefreshView.setfootervisible();
							}
							break;
						default:
							Toast.makeText(getActivity(),
									jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
							break;
					}

					// Runs after either branch; the catch dismisses on parse errors.
					dismissProgressDialog();
				} catch (JSONException e) {
					dismissProgressDialog();
					e.printStackTrace();
				}
			}
		});
	}
}
