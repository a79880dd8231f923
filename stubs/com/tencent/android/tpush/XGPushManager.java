// Stand-in for the XG push SDK's XGPushManager: registration does nothing.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

	public static void registerPush(Context context) {
	}
}
