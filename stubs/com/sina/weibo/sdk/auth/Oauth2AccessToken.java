// Stand-in for the Weibo SDK's OAuth2 access token: holds the token string.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {

	private String token = "";

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
