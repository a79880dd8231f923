// Stand-in for the Weibo SDK's media object base: the card fields a share carries; sends nothing.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public abstract class BaseMediaObject {
	public String actionUrl;
	public String identify;
	public String title;
	public String description;

	public void setThumbImage(Bitmap bitmap) {
	}
}
