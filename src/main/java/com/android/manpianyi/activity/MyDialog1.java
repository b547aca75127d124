/*
 * Builds a two-button dialog in the MyDialog1 style. The nested Builder collects the title,
 * message, button texts and listeners through chained setters. create then inflates the dialog1
 * layout, fills its views and wires each button to pass taps to the stored listener. The setters
 * must run before create, because create reads the fields only once.
 */
package com.android.manpianyi.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.tejiaaili.R;

/**
 * 自定义样式的提示框：标题、内容和左右两个按钮
 */
public class MyDialog1 extends Dialog {

	/**
	 * theme is a style resource id; the Builder passes R.style.MyDialog1.
	 */
	public MyDialog1(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * 按钮的点击交给调用者的监听，对话框由监听自己关闭
		 */
		public MyDialog1 create() {
			// Declared final so the click handlers below can pass this same dialog to the
			// listeners.
			final MyDialog1 dialog = new MyDialog1(context, R.style.MyDialog1);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog1, null);
			dialog.setContentView(layout);

			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.message)).setText(message);

			Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
			positiveButton.setText(positiveButtonText);
			// Clicks are passed on with DialogInterface.BUTTON_POSITIVE, so a listener shared by
			// both buttons can tell them apart by the which argument.
			positiveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});

			Button negativeButton = (Button) layout.findViewById(R.id.negativeButton);
			negativeButton.setText(negativeButtonText);
			negativeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});
			// Returned without being shown; the caller calls show().
			return dialog;
		}
	}
}
