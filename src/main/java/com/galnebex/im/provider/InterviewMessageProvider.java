/*
 * Draws InterviewMessage chat items as interview invitation cards and sends the recipient's
 * answer. newView inflates the card, keeps a ViewHolder as its tag and stores the context.
 * bindView parses the message text into a DDInterviewBean, fills the card and sets the click
 * handlers. Accept or refuse records a result on replyBean and calls btnClick, which posts the new
 * state to the server and sends an InterviewReplyMessage to the chat partner. targetId and
 * replyBean are single fields reset on every bindView, so a click uses the values from the most
 * recently bound item.
 */
package com.galnebex.im.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.http.util.IRequestCallback;
import com.base.app.http.util.ResponseData;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.galnebex.client.R;
import com.galnebex.client.activity.InterviewDetailActivity;
import com.galnebex.client.bean.gson.DDInterviewListItem;
import com.galnebex.client.http.DDHttpUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.DisplayUtil;
import com.galnebex.client.util.PreferencesUtils;
import com.galnebex.im.bean.DDInterviewBean;
import com.galnebex.im.bean.DDInterviewReplyBean;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(messageContent = InterviewMessage.class, showPortrait = true, centerInHorizontal = false)
public class InterviewMessageProvider extends IContainerItemProvider.MessageProvider<InterviewMessage> {

	/**
	 * Set in newView and used for the error toast and for starting the detail screen.
	 */
	private Context context;
	private String targetId;
	private DDInterviewReplyBean replyBean;
	private String sendMessage;
	/**
	 * Written by btnClick and read later in the send callback to build the saved status key.
	 */
	private String interviewId;
	class ViewHolder {

		public ViewHolder(View v) {
			ll_interviewInfo = (LinearLayout) v.findViewById(R.id.ll_interviewInfo);
			tv_interviewType = (TextView) v.findViewById(R.id.tv_interviewType);
			tv_interviewTime = (TextView) v.findViewById(R.id.tv_interviewTime);
			tv_interviewAddress = (TextView) v.findViewById(R.id.tv_interviewAddress);
			tv_interviewPhone = (TextView) v.findViewById(R.id.tv_interviewPhone);
			ll_btn = (LinearLayout) v.findViewById(R.id.ll_btn);
			btn_refused = (Button) v.findViewById(R.id.btn_refused);
			btn_allow = (Button) v.findViewById(R.id.btn_allow);
		}

		LinearLayout ll_interviewInfo;
		TextView tv_interviewType;
		TextView tv_interviewTime;
		TextView tv_interviewAddress;
		TextView tv_interviewPhone;
		LinearLayout ll_btn;
		Button btn_refused;
		Button btn_allow;
	}


	/**
	 * Only failures are acted on, with a toast; a successful save shows nothing.
	 */
	IRequestCallback callback = new IRequestCallback() {
		@Override
		public void callback(ResponseData responseData, int status) {

			if (responseData.isErrorCaught()) {
				DDUtils.showToast(context, responseData.getErrorMessage());
			}

		}
	};

	@Override
	public void bindView(View v, int position, InterviewMessage content, UIMessage message) {

		String interview = content.getContent();
		DDInterviewBean ddinterview = null;
		targetId = message.getTargetId();
		ViewHolder holder = (ViewHolder) v.getTag();
		JSONObject obj;
		// If the text is not valid JSON, the method returns before touching the holder, so a
		// reused card keeps the content of the message it showed before.
		try {
			obj = new JSONObject(interview);
			ddinterview = new DDInterviewBean(obj);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// Only type 0 shows the phone and address; any other value hides them, which also removes
		// what a previously bound on-site invitation displayed.
		if (ddinterview.getInterviewType() == 0) {
			holder.tv_interviewType.setText("面试类型:现场面试");
			holder.tv_interviewPhone.setVisibility(View.VISIBLE);
			holder.tv_interviewAddress.setVisibility(View.VISIBLE);
			holder.tv_interviewPhone.setText("联系方式:"+ddinterview.getInterViewPhone());
			holder.tv_interviewAddress.setText("面试地点:"+ddinterview.getInterviewAddress());
		} else {
			holder.tv_interviewType.setText("面试类型:视频面试");
			holder.tv_interviewPhone.setVisibility(View.GONE);
			holder.tv_interviewAddress.setVisibility(View.GONE);
		}
		holder.tv_interviewTime.setText("面试时间:"+ddinterview.getInterviewTime());
		// The buttons are live only when the stored status is exactly "0"; after a reply is sent,
		// btnClick stores the interview id under this key instead.
		String statu = PreferencesUtils.getMsgStatu("interview_"+ddinterview.getInterviewId());
		String zero = "0";
		if (zero.equals(statu)) {
			holder.btn_allow.setTextColor(Color.parseColor("#30aead"));
			holder.btn_refused.setTextColor(Color.parseColor("#FF2F2F"));
			holder.btn_allow.setEnabled(true);
			holder.btn_refused.setEnabled(true);
		} else {
			holder.btn_allow.setTextColor(Color.parseColor("#797979"));
			holder.btn_refused.setTextColor(Color.parseColor("#797979"));
			holder.btn_allow.setEnabled(false);
			holder.btn_refused.setEnabled(false);
		}
		// Cards the user sent hide the buttons, so only the invited side can answer.
		if (message.getMessageDirection() == Message.MessageDirection.SEND) {
			holder.ll_interviewInfo.setBackgroundResource(R.drawable.img_interview_message);
			holder.ll_btn.setVisibility(View.GONE);
		} else {
			holder.ll_interviewInfo.setBackgroundResource(R.drawable.img_title_top);
			holder.ll_btn.setVisibility(View.VISIBLE);
		}
		replyBean  = new DDInterviewReplyBean();
		// The tags carry the bean and the id to the listeners, which read them back from the
		// clicked view.
		holder.btn_allow.setTag(ddinterview);
		holder.btn_refused.setTag(ddinterview);
		holder.ll_interviewInfo.setTag(ddinterview.getInterviewId());
		holder.ll_interviewInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, InterviewDetailActivity.class);
				DDInterviewListItem bean = new DDInterviewListItem();
				bean.setId((String) v.getTag());
				intent.putExtra("bean", bean);
				intent.putExtra("type", 1);
				context.startActivity(intent);
			}
		});
		holder.btn_allow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the text is greyed here; the buttons stay enabled until the card is bound
				// again with a saved status.
				holder.btn_allow.setTextColor(Color.parseColor("#797979"));
				holder.btn_refused.setTextColor(Color.parseColor("#797979"));
				// 1 means accept; btnClick maps it to server state 3.
				replyBean.setResult(1);
				btnClick((DDInterviewBean) v.getTag());
			}
		});
		holder.btn_refused.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.btn_allow.setTextColor(Color.parseColor("#797979"));
				holder.btn_refused.setTextColor(Color.parseColor("#797979"));
				replyBean.setResult(-1);
				btnClick((DDInterviewBean) v.getTag());
			}
		});
	}

	/**
	 * Completes replyBean with the names from PreferencesUtils and type 1, serializes it with
	 * Gson, posts the interview state and sends the JSON to targetId. The server post and the IM
	 * send run independently, so one can succeed while the other fails.
	 */
	public void btnClick(DDInterviewBean ddinterview) {
		Gson gson = new Gson();
		replyBean.setBossName(PreferencesUtils.getTalkBossName());
		replyBean.setCattleName(PreferencesUtils.getTalkCattleName());
		replyBean.setType(1);
		sendMessage = gson.toJson(replyBean);
		interviewId = ddinterview.getInterviewId();
		RequestParams params = new RequestParams();
		params.put("id", interviewId);
		// Accept (1) is sent as state 3, and any other result, e.g. refuse (-1), as state 2.
		params.put("state", replyBean.getResult() == 1 ? 3 : 2);
		DDHttpUtils.postHttp("interview.php?act=saveInterview", params, 0, callback);
		RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, targetId, InterviewReplyMessage.obtain(sendMessage), "", "", new RongIMClient.SendMessageCallback() {
			@Override
			public void onSuccess(Integer integer) {
				// The status and the EventBus "0" event are produced only when the send succeeds.
				// onError does nothing, so after a failed send the buttons are still enabled on
				// the next bind.
				PreferencesUtils.saveMsgStatu("interview_"+interviewId, interviewId);
				EventBus.getDefault().post("0");
			}

			@Override
			public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
			}
		});
	}
	@Override
	public Spannable getContentSummary(InterviewMessage interviewMessage) {
		// Every invitation gets the same fixed summary, whatever its content.
		String str = "发起了面试邀约";
		return new SpannableString(str);
	}

	@Override
	public void onItemClick(View view, int i, InterviewMessage interviewMessage, UIMessage message) {

	}

	@Override
	public void onItemLongClick(View view, int i, InterviewMessage interviewMessage, UIMessage message) {

	}

	@Override
	public View newView(Context context, ViewGroup viewGroup) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.dd_item_interview_message, viewGroup, false);
		ViewHolder holder = new ViewHolder(view);
		view.setTag(holder);
		// Sets the card to four fifths of the screen width using integer division, e.g. a width of
		// 1080 px gives 1080 / 5 * 4 = 864.
		view.getLayoutParams().width = DisplayUtil.getDisplayPxWidth(context) / 5 * 4;
		return view;
	}
}
