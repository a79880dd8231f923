/*
 * Fragment base holding at most one CustomDialog per fragment: showProgressDialog stops any
 * existing one and starts a new one for the host activity, and dismissProgressDialog stops the
 * current one but keeps the reference.
 */
package com.alvatix.wedding;

import android.support.v4.app.Fragment;

import com.alvatix.common.CustomDialog;

/**
 * 
 * @ClassName: BaseFragment
 * @Description: fragment基类
 * 
 */
public class BaseFragment extends Fragment {
	
	private CustomDialog mCustomDialog;
	
	/**
	 * 
	 * @Title: dismissProgressDialog
	 * @Description: 关闭dialog
	 * @param
	 * @return void
	 */
	public void dismissProgressDialog() {
		if (mCustomDialog != null) {
			mCustomDialog.onStop();
		}
	}

	public void showProgressDialog() {
		if (mCustomDialog == null) {
			mCustomDialog = new CustomDialog(getActivity());
			mCustomDialog.onStart();
		} else {
			mCustomDialog.onStop();
			mCustomDialog = null;
			mCustomDialog = new CustomDialog(getActivity());
		
			mCustomDialog.onStart();
		}
	}
	
	
}
