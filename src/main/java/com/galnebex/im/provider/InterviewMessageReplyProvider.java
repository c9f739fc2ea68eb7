/*
 * Renders chat items and list summaries for interview-invitation messages whose content is a JSON
 * string. newView inflates the row and stores a ViewHolder as its tag. bindView later reads that
 * tag, parses the JSON into a DDInterviewReplyBean and picks a title sentence. getContentSummary
 * parses the same JSON to produce a short label. Both parse paths write to the shared replyBean
 * field.
 */
package com.galnebex.im.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.util.DDUtils;
import com.galnebex.im.bean.DDInterviewReplyBean;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(centerInHorizontal = true, messageContent = InterviewReplyMessage.class, showPortrait = false)
public class InterviewMessageReplyProvider extends IContainerItemProvider.MessageProvider<InterviewReplyMessage> {
	
	/**
	 * Holds the last bean parsed by bindView or getContentSummary. It is one field for every row,
	 * so each call overwrites it.
	 */
	DDInterviewReplyBean replyBean = null;
	Context context = null;

	@Override
	public void bindView(View view, int position, InterviewReplyMessage content, UIMessage data) {
		String contents = content.getContent();
		// The holder is attached by newView, so the view passed in must have been created there.
		ViewHolder holder = (ViewHolder) view.getTag();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(contents);
			replyBean = new DDInterviewReplyBean(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (replyBean != null) {
			// Type 0 is an invitation and type 1 is a reply. getVersionForClient picks the
			// wording: 1 gives the inviter's phrasing naming the cattle, and any other value gives
			// the invitee's phrasing naming the boss.
			if (replyBean.getType() == 0) {
				if (DDUtils.getVersionForClient() == 1) {
					holder.tv_title.setText("你向牛人 "+replyBean.getCattleName() + " 发起了面试邀请");
				} else {
					holder.tv_title.setText("BOSS "+replyBean.getBossName() + " 向你发起了面试邀请");
				}
			} else if (replyBean.getType() == 1) {
				// Result -1 is a refusal and 1 is an acceptance; any other result sets no text.
				if (replyBean.getResult() == -1) {
					if (DDUtils.getVersionForClient() == 1) {
						holder.tv_title.setText("牛人 "+replyBean.getCattleName() + " 拒绝了你的面试邀请");
					} else {
						holder.tv_title.setText("你拒绝了BOSS "+replyBean.getBossName() + " 的面试邀请");
					}
				} else if (replyBean.getResult() == 1) {
					if (DDUtils.getVersionForClient() == 1) {
						holder.tv_title.setText("牛人 "+replyBean.getCattleName() + " 接受了你的面试邀请");
					} else {
						holder.tv_title.setText("你接受了BOSS "+replyBean.getBossName() + " 的面试邀请");
					}
				}
			}
		}
	}

	@Override
	public Spannable getContentSummary(InterviewReplyMessage data) {
		// The label stays empty when data is null, parsing fails, or the type is neither 0 nor 1,
		// so the summary is then an empty string.
		String typeStr = "";
		if (data != null) {
			String contents = data.getContent();
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(contents);
				replyBean = new DDInterviewReplyBean(jsonObject);
				if (replyBean.getType() == 0) {
					typeStr = "发起面试邀约";
				} else if (replyBean.getType() == 1){
					typeStr = "回复面试邀约";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		return new SpannableString(typeStr);
	}

	@Override
	public void onItemClick(View view, int position, InterviewReplyMessage content, UIMessage message) {

	}

	@Override
	public void onItemLongClick(View view, int position, InterviewReplyMessage content, UIMessage message) {

	}

	@Override
	public View newView(Context context, ViewGroup group) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.dd_item_interview_reply_message, group, false);
		
		ViewHolder holder = new ViewHolder(view);
		
		view.setTag(holder);
		return view;
	}
	
	class ViewHolder {

		TextView tv_title;
		public ViewHolder(View view) {
			tv_title = (TextView) view.findViewById(io.rong.imkit.R.id.tv_title);
		}
	}
}
