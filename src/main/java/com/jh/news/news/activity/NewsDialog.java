/*
 * Dialog built from news_dialog showing a message and a left button, plus a right button unless
 * twoButtons is false. Callers set button texts and click listeners through the setters after
 * construction.
 */
package com.jh.news.news.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jh.news.R;

/**
 * 带一条提示与两个按钮的对话框
 */
public class NewsDialog extends Dialog {

	private Button leftButton;
	private Button rightButton;

	public NewsDialog(Context context, String message, boolean twoButtons) {
		super(context);
		setContentView(R.layout.news_dialog);
		((TextView) findViewById(R.id.dialog_message)).setText(message);
		leftButton = (Button) findViewById(R.id.dialog_left);
		rightButton = (Button) findViewById(R.id.dialog_right);
		// A GONE right button takes no space; its setters still work but have no visible effect.
		if (!twoButtons) {
			rightButton.setVisibility(View.GONE);
		}
	}

	public void setLeftMsg(String msg) {
		leftButton.setText(msg);
	}

	public void setRightMsg(String msg) {
		rightButton.setText(msg);
	}

	public void setLeftButtonOnClickListener(View.OnClickListener listener) {
		leftButton.setOnClickListener(listener);
	}

	public void setRightButtonOnClickListener(View.OnClickListener listener) {
		rightButton.setOnClickListener(listener);
	}
}
