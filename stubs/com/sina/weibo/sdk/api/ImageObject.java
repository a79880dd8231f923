// Stand-in for the Weibo SDK's image object: the picture of a share; sends nothing.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {

	public void setImageObject(Bitmap bitmap) {
	}
}
