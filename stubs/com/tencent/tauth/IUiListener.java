// Stand-in for the QQ SDK's result listener interface: the stand-in Tencent calls onComplete.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
