/*
 * Wraps a Dialog that has a title and two buttons for acting on one message item. initDialog, run
 * from the constructor, inflates the layout, sizes it to four fifths of the screen width and
 * attaches both buttons to onClick; setTitle and setTopText rely on the views it finds. Each
 * button closes the dialog and then reports to the listener: btn_top calls leftOnClick and
 * btn_delete calls rightOnClick.
 */
package com.galnebex.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.util.DisplayUtil;

/**
 * 消息列表，单个条item选择操作
 */
public class MessageItemDeletePop implements View.OnClickListener {
	private Dialog dialog;
	private Context context;
	private View view;
	TextView tv_title, btn_top, btn_bottom;
	DialogBtnClickListener listener;

	public MessageItemDeletePop(Context context, DialogBtnClickListener listener) {
		dialog = new Dialog(context, R.style.dialog_remind);
		this.context = context;
		this.listener = listener;
		initDialog();
	}


	public void initDialog() {
		// 使用layout定义的样式
		view = View.inflate(context, R.layout.dd_layout_msgitem, null);

		// Divides before multiplying, so the width is truncated first: 1082 / 5 * 4 = 216 * 4 =
		// 864.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.getDisplayPxWidth(context) / 5 * 4, LinearLayout.LayoutParams.WRAP_CONTENT);

		tv_title = (TextView) view.findViewById(R.id.tv_title);
		btn_top = (TextView) view.findViewById(R.id.btn_top);
		btn_top.setOnClickListener(this);
		btn_bottom = (TextView) view.findViewById(R.id.btn_delete);
		btn_bottom.setOnClickListener(this);

		dialog.setContentView(view, params);
		dialog.getWindow().setWindowAnimations(R.style.AlertDialogAnimation);
	}
	
	public View getView(){
		return view;
	} 
	
	public void setTitle(String title){
		tv_title.setText(title);
	}
	
	public void setTopText(String text){
		btn_top.setText(text);
	}

	public void show() {
		// Calling show while the dialog is already up does nothing.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top:
			dialog.dismiss();
			// The dialog is dismissed before the callback runs, and a null listener just closes
			// it.
			if (listener != null) {
				listener.leftOnClick(v);
			}
			break;
		case R.id.btn_delete:
			dialog.dismiss();
			if (listener != null) {
				listener.rightOnClick(v);
			}
			break;
		}

	}
	
}
