/*
 * Lists frequently asked questions, one row per DDQuestion that shows its question text from
 * getWen and answer text from getDa. initData replaces the list and refreshes it. Row views are
 * reused through a ViewHolder kept in each view's tag.
 */
package com.galnebex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.bean.DDQuestion;
import com.galnebex.client.util.ViewUtils;

import java.util.List;

/**
 * 常见问题列表
 */
public class DDQuestionAdapter extends BaseAdapter {

	private final Context context;
	private List<DDQuestion> list;

	public DDQuestionAdapter(Context context, List<DDQuestion> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the questions and refreshes immediately. A null list shows nothing.
	 */
	public void initData(List<DDQuestion> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView never reads from it.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewholder;
		// Inflation and the two findViewById lookups happen only for a new row. Reused rows take
		// their holder from the tag.
		if (view == null) {
			viewholder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.dd_item_question, parent, false);
			viewholder.question_tv = (TextView) view.findViewById(R.id.question_tv);
			viewholder.answer_tv = (TextView) view.findViewById(R.id.answer_tv);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}

		// Both texts are set on every bind, so a recycled row never shows the previous question's
		// answer.
		DDQuestion info = list.get(position);
		ViewUtils.setText(viewholder.question_tv, info.getWen());
		ViewUtils.setText(viewholder.answer_tv, info.getDa());
		return view;
	}

	public class ViewHolder {
		TextView question_tv; // 问
		TextView answer_tv; // 答
	}
}
