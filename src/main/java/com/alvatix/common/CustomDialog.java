/*
 * Shows a modal loading dialog with a frame animation and a hint line, built from the dialog
 * layout when the object is created. onStart shows the dialog, and the animation starts in onShow
 * once the window is up; onStop stops the animation and dismisses the dialog. The isAnimating flag
 * guards both calls, so a repeated onStart or onStop does nothing. getInstance keeps one shared
 * object and rebuilds it whenever a different Context is passed in.
 */
package com.alvatix.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.wedding.R;

public class CustomDialog implements DialogInterface.OnKeyListener,DialogInterface.OnShowListener {
	
	private Context mContext;
	private Dialog dialog;
	private TextView mHint;
	private ImageView mImageView;
	private AnimationDrawable animationDrawable;
	private static CustomDialog instance = null;
	private boolean isAnimating = false;
	public CustomDialog(Context context ){
		mContext = context;
		View mView = View.inflate(mContext, R.layout.dialog, null);//加载对话框布局
		mImageView = (ImageView) mView.findViewById(R.id.dialog_imageView);//获得对话框里的显示动画的imagView
		mHint = (TextView) mView.findViewById(R.id.hint);//获得对话框里的提示文字
		dialog = new Dialog(mContext,R.style.dialog);//你可以设置Dialog样式
		dialog.setContentView(mView);
		dialog.setCanceledOnTouchOutside(false);
		mImageView.setBackgroundResource(R.drawable.loading3);
		// The cast holds only because loading3 was set as the background on the line above; the
		// animation itself is started later, from onShow.
		animationDrawable = (AnimationDrawable) mImageView.getBackground();
		dialog.setOnKeyListener(this);
	}
	
	
	public static CustomDialog getInstance(Context context) {
		// Contexts are compared by reference, so switching between two activities builds a new
		// dialog on each switch.
		if(null==instance||instance.mContext!=context) {
			instance = new CustomDialog(context);
		}
		return instance;
	}
	
	public void setHint(String hint) {
		if (mHint!=null) {
			mHint.setText(hint);
		}
	}
	

	
	public Boolean isAnimating(){
		return isAnimating;
	}
	
	public void onStart(){
		if(!isAnimating){
			isAnimating = true;
			// The listener is set again on each show, so every time the dialog appears its onShow
			// restarts the animation.
			dialog.setOnShowListener(this);
			dialog.show();//显示此Dialog
		}
	}
	
	public void onStop(){
		if(isAnimating){
			animationDrawable.stop();
			isAnimating = false;
			dialog.dismiss();
		}
	}


	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {  
			if(dialog != null){
				dialog.dismiss();
			}
		}
		// Returning false lets the dialog's default key handling run after this dismiss.
		return false;  

	}


	@Override
	public void onShow(DialogInterface dialogInterface) {
		animationDrawable.start();
	}

}
