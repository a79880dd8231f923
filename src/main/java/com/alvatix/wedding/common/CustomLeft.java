package com.alvatix.wedding.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvatix.wedding.R;

// 标题、内容和两个按钮的提示框(布局mydialog2)
public class CustomLeft extends Dialog {

	public CustomLeft(Context context) {
		super(context);
	}

	public CustomLeft(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;

		//点击确认按钮事件
		OnClickListener positiveButtonClickListener;
		//点击取消按钮事件
		OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomLeft create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CustomLeft dialog = new CustomLeft(context, R.style.dialog);
			View layout = inflater.inflate(R.layout.mydialog2, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			((TextView) layout.findViewById(R.id.left_title)).setText(title);
			((TextView) layout.findViewById(R.id.left_message)).setText(message);

			if (positiveButtonText != null) {
				((TextView) layout.findViewById(R.id.left_positive)).setText(positiveButtonText);
				if (positiveButtonClickListener != null) {
					layout.findViewById(R.id.left_positive).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			} else {
				layout.findViewById(R.id.left_positive).setVisibility(View.GONE);
			}

			if (negativeButtonText != null) {
				((TextView) layout.findViewById(R.id.left_negative)).setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					layout.findViewById(R.id.left_negative).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else {
				layout.findViewById(R.id.left_negative).setVisibility(View.GONE);
			}

			dialog.setContentView(layout);
			return dialog;
		}
	}
}
