/*
 * Shows a dropdown list of DDValue choices for a message entry, four fifths of the screen wide and
 * wrapping its height. The constructor stores the list, the id for the adapter and the caller's
 * listeners before calling initPopupWindow. initPopupWindow builds a DDMessageListAdapter from
 * them and sends list taps to the caller's item listener.
 */
package com.galnebex.client.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galnebex.client.R;
import com.galnebex.client.adapter.DDMessageListAdapter;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.util.DisplayUtil;

import java.util.List;

/**
 * 消息条目下的选择操作
 */
public class MessagePop extends BasePopupWindow {

	private List<DDValue> dataLists;
	/**
	 * Passed with the list to DDMessageListAdapter; it is read only when initPopupWindow builds
	 * the adapter.
	 */
	private String selectJobId;
	
	
	public MessagePop(Activity mContext,
			List<DDValue> dataLists,
            AdapterView.OnItemClickListener onItemClickListener,
			View.OnClickListener clickListener, String selectJobId) {
		super(mContext);		 
		this.dataLists = dataLists;
		this.selectJobId = selectJobId;
		setOnItemClickListener(onItemClickListener);
		setClickListener(clickListener);
		initPopupWindow();
	}

	 
	/**
	 * 初始化pop的view
	 */
	@Override
	protected void initPopupWindow() {
		super.initPopupWindow();
		if (mView == null) {
			mView = View.inflate(mContext, R.layout.dd_dialog_message, null);
		}
		// Integer math: a 1080 px wide screen gives 864 px.
		popupWindow.setWidth(DisplayUtil.getDisplayPxWidth(mContext) * 4 / 5);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        ListView lv = (ListView) mView.findViewById(R.id.first_listView);
        DDMessageListAdapter adapter = new DDMessageListAdapter(mContext,
				dataLists, selectJobId);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(onItemClickListener);

		popupWindow.setContentView(mView);
	}

}
