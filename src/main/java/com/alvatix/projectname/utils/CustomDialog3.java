/*
 * Builds a themed dialog from the login_dialog1 layout with a title and up to three buttons.
 * Callers configure Builder through chained setters, then call create(), which inflates the layout
 * into a new CustomDialog3 using R.style.dialog. For each button, create() either sets the text
 * and forwards clicks to the caller's DialogInterface.OnClickListener together with the dialog, or
 * hides the button when no text was given. create() does not show the dialog.
 */
package com.alvatix.projectname.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvatix.wedding.R;

/**
 * Adds no behavior to Dialog; both constructors pass straight through, and create() uses the
 * themed one.
 */
public class CustomDialog3 extends Dialog {
	
	public CustomDialog3(Context context) {
	 super(context);
 }
 
 public CustomDialog3(Context context, int theme) {
     super(context, theme);
}
 /**
  * Each setter returns this so calls can be chained; every field stays null until set, and a null
  * button text makes create() hide that button.
  */
 public static class Builder {
	 
		//变量
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private String neutralButtonText;
		private View contentView;

	 //点击确认按钮事件
	 OnClickListener positiveButtonClickListener;
	 //点击取消按钮事件
	 OnClickListener negativeButtonClickListener;
	 //点击中性按钮事件
	 OnClickListener neutralButtonClickListener;
	 
	 //构造函数
	 public Builder(Context context) {
		 this.context = context;
	}
	 
	 //传字符串显示内容
	public Builder setMessage(String message) {
		this.message = message;
		return this;
	}
	//传id显示内容
	public Builder setMessage(int message) {
		// The int overloads resolve the resource id through the context at call time and store the
		// resulting text, not the id.
		this.message = (String)context.getText(message);
		return this;
	}
	
	//传id显示标题
	public Builder setTitle(int title) {
		this.title = (String) context.getText(title);
		return this;
	}

	//显示标题
	public Builder setTitle(String title) {
		this.title = title;
		return this;
	}
	
	//显示内容布局
	public Builder setContentView(View v){
		 this.contentView = v;
		 return this;
	 }
	
	//确认按钮
	public Builder setPositiveButton(int positiveButtonText, OnClickListener listener) {
		 // Text and listener are stored together, so a later call to either overload for the same
		 // button replaces both.
		 this.positiveButtonText = (String) context.getText(positiveButtonText);
		 this.positiveButtonClickListener = listener;
		 return this;
	 }
	
	 //确认按钮
	 public Builder setPositiveButton(String positiveButtonText,OnClickListener listener) {
		 this.positiveButtonText = positiveButtonText;
		 this.positiveButtonClickListener = listener;
		 return this;
	 }
	 
	 //中性按钮
	 public Builder setNeutralButton(int neutralButtonText, OnClickListener listener) {
		 this.neutralButtonText = (String) context.getText(neutralButtonText);
		 this.neutralButtonClickListener = listener;
		 return this;
	 }
	 
	 //中性按钮
	 public Builder setNeutralButton(String neutralButtonText,OnClickListener listener) {
		 this.neutralButtonText = neutralButtonText;
		 this.neutralButtonClickListener = listener;
		 return this;
	 }
	 
	//取消按钮
	public Builder setNegativeButton(int negativeButtonText, OnClickListener listener) {
		 this.negativeButtonText = (String) context.getText(negativeButtonText);
		 this.negativeButtonClickListener = listener;
		 return this;
	 }
	
	 //取消按钮
	 public Builder setNegativeButton(String negativeButtonText,OnClickListener listener) {
		 this.negativeButtonText = negativeButtonText;
		 this.negativeButtonClickListener = listener;
		 return this;
	 }
	
	/**
	 * Can be called repeatedly; each call inflates a fresh layout and builds a new dialog from the
	 * builder's current state.
	 */
	public CustomDialog3 create() {
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Declared final so the anonymous click listeners below can hand this same dialog to the
		// caller's listener.
		final CustomDialog3 dialog = new CustomDialog3(context, R.style.dialog);
		View layout = inflater.inflate(R.layout.login_dialog1, null);
		// MATCH_PARENT width with WRAP_CONTENT height makes the layout span the dialog window and
		// grow only as tall as its content.
		dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		//设置标题
		((TextView) layout.findViewById(R.id.login_dialog_title)).setText(title);
		
		// set the Ok button
		if (positiveButtonText != null) {
			((TextView) layout.findViewById(R.id.login_dialog_ok)).setText(positiveButtonText);
			// With text but no listener, the button is visible, but this builder attaches no click
			// handling to it.
			if (positiveButtonClickListener != null) {
				((TextView) layout.findViewById(R.id.login_dialog_ok)).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Clicking does not dismiss the dialog here; the caller's listener
						// receives the dialog and must dismiss it if that is wanted.
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
				});
			}
		} else {
			// GONE rather than INVISIBLE, so a missing button takes up no room in the layout.
			layout.findViewById(R.id.login_dialog_ok).setVisibility(View.GONE);
		}
		
		// set the cancel button
		if (negativeButtonText != null) {
			((TextView) layout.findViewById(R.id.login_dialog_cancel)).setText(negativeButtonText);
			if (negativeButtonClickListener != null) {
				((TextView) layout.findViewById(R.id.login_dialog_cancel)).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
					negativeButtonClickListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}
		} else {
			layout.findViewById(R.id.login_dialog_cancel).setVisibility(View.GONE);
		}
		
		// set the neutral button
		if (neutralButtonText != null) {
			((TextView) layout.findViewById(R.id.login_dialog_neutral)).setText(neutralButtonText);
			if (neutralButtonClickListener != null) {
				((TextView) layout.findViewById(R.id.login_dialog_neutral)).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
					neutralButtonClickListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}
		} else {
			layout.findViewById(R.id.login_dialog_neutral).setVisibility(View.GONE);
		}
		
		dialog.setContentView(layout);
		// The dialog is returned unshown; the caller must call show().
		return dialog;
		}
	 }
 }
