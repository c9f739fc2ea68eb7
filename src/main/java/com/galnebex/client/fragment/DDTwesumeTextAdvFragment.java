/*
 * Shows two resume fields, a list of strengths joined into one line and an advantage text, and
 * lets the user edit each in another screen. setData stores the values, and onCreateView renders
 * them with "未填写" passed as the fallback text. Tapping a row starts an activity for result with
 * request code 12 or 13. onActivityResult reads the edited value back, from the transfer cache for
 * the list and from the "content" extra for the text, and updates both the field and its TextView.
 */
package com.galnebex.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.activity.DDMyLightsPot;
import com.galnebex.client.activity.DDUpdateInfoActivity;
import com.galnebex.client.bean.DDValue;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.ViewUtils;

import java.util.ArrayList;

public class DDTwesumeTextAdvFragment extends BaseFragment
{
	/*核心能力*/
	private TextView tv_bright;
	/*优势*/
	private TextView tv_advantage;

	private ArrayList<DDValue> list;
	private String youshi;

	/**
	 * Values are only read when the view is created, so calling this afterwards does not change
	 * the displayed text.
	 */
	public void setData(ArrayList<DDValue> list, String youshi)
	{
		this.list = list;
		this.youshi = youshi;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.twesume_text_adv_fragment, container, false);
		// Both rows use this fragment as their click listener, which routes taps to onClick below.
		view.findViewById(R.id.ly_wz_ld).setOnClickListener(this);
		tv_bright = (TextView) view.findViewById(R.id.tv_bright);

		view.findViewById(R.id.ly_wz_ys).setOnClickListener(this);
		tv_advantage = (TextView) view.findViewById(R.id.tv_advantage);

		ViewUtils.setText(tv_bright, parseListToStrengths(list), "未填写");
		ViewUtils.setText(tv_advantage, youshi, "未填写");

		return view;
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.ly_wz_ld:
			Intent intent = new Intent(mActivity, DDMyLightsPot.class);
			// The list travels to the editor through the transfer cache, not the Intent, and
			// onActivityResult reads the same key back.
			DDUtils.saveTransferCache("intent_ddexpectindustry_info", list);
			startActivityForResult(intent, 12);
			break;
		case R.id.ly_wz_ys:
			Intent intentYoushi = new Intent(mActivity, DDUpdateInfoActivity.class);
			intentYoushi.putExtra("title", "我的优势");
			intentYoushi.putExtra("tag", 13);
			intentYoushi.putExtra("content", youshi);
			startActivityForResult(intentYoushi, 13);
			break;
		}
	}

	/**
	 * Example: values "A", "B", "C" give "A | B | C". A null or empty list gives "".
	 */
	public String parseListToStrengths(ArrayList<DDValue> ddValueList){
		String strengths = "";
		if(ddValueList == null){
			return strengths;
		}
		int size = ddValueList.size();
		for (int i = 0; i < size; i++) {
			if(i != 0){
				strengths = strengths + " | " +ddValueList.get(i).getValue();
			}else{
				strengths = ddValueList.get(i).getValue();
			}
		}
		return strengths;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
			case 12:
				//核心能力
				list = (ArrayList<DDValue>) DDUtils.getTransferCache("intent_ddexpectindustry_info");
				// A cached result replaces the list and is then removed from the cache. Without
				// one, the list becomes empty and the text is set to "" directly, without the
				// fallback text.
				if (list != null)
				{
					tv_bright.setText(parseListToStrengths(list));
					DDUtils.removeTransferCache("intent_ddexpectindustry_info");
				} else
				{
					list = new ArrayList<DDValue>();
					tv_bright.setText(parseListToStrengths(list));
				}
				break;
			case 13:
				//我的优势
				youshi = data.getExtras().getString("content");
				tv_advantage.setText(youshi);
				break;
			}
		}
	}
}
