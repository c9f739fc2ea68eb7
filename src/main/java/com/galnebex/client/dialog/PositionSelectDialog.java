/*
 * Shows a dialog with an expandable list of DDAllJobType2 groups for choosing a job type, sized to
 * four fifths of the screen width and 60 percent of its height. The same OnSingleClickListener
 * goes to the list adapter and to the dismiss listener. The dismiss listener calls it with a
 * single empty string whenever the dialog closes, whether through dismiss() or an outside tap. An
 * expand listener keeps at most one group open by collapsing the group remembered in
 * lastExpandIndex.
 */
package com.galnebex.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.galnebex.client.R;
import com.galnebex.client.adapter.DialogPositionSelectedAdapter;
import com.galnebex.client.bean.DDAllJobType2;
import com.galnebex.client.util.DisplayUtil;

import java.util.List;

/**
 * 选择职位类型
 */
public class PositionSelectDialog{
	private Dialog dialog;
	private Context context;
	private List<DDAllJobType2> ddalljobtype2List;
	private View view;
	private ExpandableListView elv_positionSelected;
	private DialogPositionSelectedAdapter adapter;
	/**
	 * The index of the last expanded group, -1 before any expansion; it is not reset when the
	 * dialog closes.
	 */
	public int lastExpandIndex = -1;

	private OnSingleClickListener onSingleClickListener;

	public PositionSelectDialog(Context context, List<DDAllJobType2> ddalljobtype2List, OnSingleClickListener onSingleClickListener) {
		dialog = new Dialog(context, R.style.PositionSelectDialog);
		dialog.setCanceledOnTouchOutside(true);
		this.context = context;
		this.ddalljobtype2List = ddalljobtype2List;
		this.onSingleClickListener = onSingleClickListener;
		initDialog();
	}

	public void initDialog() {
		// 使用layout定义的样式
		view = View.inflate(context, R.layout.dialog_position_selected, null);

		elv_positionSelected = (ExpandableListView) view.findViewById( R.id.elv_positionSelected );
		adapter = new DialogPositionSelectedAdapter(context, ddalljobtype2List, onSingleClickListener);

		// The width truncates before multiplying and the height is cast down, so a 1080 x 1920
		// screen gives 864 x 1152.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((DisplayUtil.getDisplayPxWidth(context) / 5 * 4), (int) (DisplayUtil.getDisplayPxHeight(context) * 0.6));

		elv_positionSelected.setAdapter( adapter );

		// 只保持一个分组展开
		elv_positionSelected.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// Expanding group 5 after group 2 collapses 2 and records 5; expanding the
				// recorded group again skips the collapse.
				if (lastExpandIndex != groupPosition) {
					elv_positionSelected.collapseGroup(lastExpandIndex);
				}

				lastExpandIndex = groupPosition;
			}
		});
		dialog.setContentView(view, params);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Fires on every close, whether or not a choice was made, so the listener also
				// receives ("") then.
				onSingleClickListener.onClick("");
			}
		});
	}
	
	public void show() {
		dialog.show();
	}
	
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
