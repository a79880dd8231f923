// Stand-in for the QQ SDK's Tencent: lets the app run; sends nothing and reports every QQ/Qzone share as complete.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onComplete(new JSONObject());
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
