// Stand-in for the QQ SDK's error report; never produced here.
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;
	public String errorDetail;
}
