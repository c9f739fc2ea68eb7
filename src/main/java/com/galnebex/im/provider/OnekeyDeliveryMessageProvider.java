/*
 * Shows a one-click resume delivery message as a card in the chat and opens the sender's profile
 * when the card is tapped. newView inflates the card, attaches a ViewHolder and sets the card's
 * width. bindView parses the message's JSON into a DDOnekeyDeliveryBean to fill the fields, and it
 * records the conversation's targetId. onItemClick parses the JSON again to build the launch
 * Intent. That Intent relies on the context saved by newView and the targetId saved by the latest
 * bindView.
 */
package com.galnebex.im.provider;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnebex.client.R;
import com.galnebex.client.activity.DDTouristCattleInfoActivity;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.DisplayUtil;
import com.galnebex.im.bean.DDOnekeyDeliveryBean;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(centerInHorizontal = false, messageContent = OnekeyDeliveryMessage.class, showPortrait=true)
public class OnekeyDeliveryMessageProvider extends IContainerItemProvider.MessageProvider<OnekeyDeliveryMessage> {
	
	/**
	 * Overwritten on each bindView. onItemClick reads whatever value the latest call left here.
	 */
	private String targetId;
	/**
	 * Saved by newView. onItemClick starts activities with it and, on API 21 and up, casts it to
	 * Activity.
	 */
	private Context context = null;

	@Override
	public void bindView(View view, int position, OnekeyDeliveryMessage content, UIMessage data) {
		String contents = content.getContent();
		targetId = data.getTargetId();
		ViewHolder holder = (ViewHolder) view.getTag();
		JSONObject jsonObject;
		DDOnekeyDeliveryBean onekeyDeliveryBean = null;
		
		try {
			jsonObject = new JSONObject(contents);
			onekeyDeliveryBean = new DDOnekeyDeliveryBean(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			// Returning here leaves the holder's views showing whatever they held before.
			return;
		}
		
		holder.tv_onekeyName.setText(onekeyDeliveryBean.getName());
		holder.tv_onekeySex.setText(onekeyDeliveryBean.getSex());
		holder.tv_onekeyStatus.setText(onekeyDeliveryBean.getStatus());
		holder.tv_workposition.setText(onekeyDeliveryBean.getExpectjobcategory());
		holder.tv_monthlypay.setText(onekeyDeliveryBean.getExpectsalary());
		holder.tv_address.setText(onekeyDeliveryBean.getExpectcity());
		holder.tv_workyear.setText(onekeyDeliveryBean.getExperience());
		holder.tv_edu.setText(onekeyDeliveryBean.getEdu());
	}

	@Override
	public Spannable getContentSummary(OnekeyDeliveryMessage data) {
		String typeStr = "一键投递简历";
		return new SpannableString(typeStr);
	}

	@Override
	public void onItemClick(View view, int position, OnekeyDeliveryMessage content, UIMessage message) {
		String contents = content.getContent();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(contents);
			DDOnekeyDeliveryBean onekeyDeliveryBean = new DDOnekeyDeliveryBean(jsonObject);
			Intent intent = new Intent(context,DDTouristCattleInfoActivity.class);
			intent.putExtra("intent_jobfinder_id", onekeyDeliveryBean.getCattleUserID());
			intent.putExtra("intent_jobfinder_name",onekeyDeliveryBean.getName());

			// For messages not sent by the current user only, the Intent also carries a
			// resume-read flag, the job id from DDUtils.getDDJobId(targetId), and the user id.
			if (message.getMessageDirection() != Message.MessageDirection.SEND) {
				intent.putExtra("IS_READ_RESUME", true);
				intent.putExtra("JOB_ID", DDUtils.getDDJobId(targetId));
				intent.putExtra("USER_ID", onekeyDeliveryBean.getCattleUserID());
			}

			intent.putExtra("COME_FROM_CHAT", true);

			// Scene transitions need API 21 (Lollipop). The clicked view is shared under the name
			// shareNames, and older versions start the activity without a transition.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity)context, view, "shareNames").toBundle());
			} else {
				context.startActivity(intent);
			}

		} catch (JSONException e) {
			// On malformed JSON nothing is launched.
			e.printStackTrace();
		}
	}

	@Override
	public void onItemLongClick(View view, int position, OnekeyDeliveryMessage content, UIMessage message) {


	}

	@Override
	public View newView(Context context, ViewGroup group) {
		this.context = context;
		// Passing group as root with attachToRoot false gives the view layout params from the
		// parent, which the width change below needs.
		View view = LayoutInflater.from(context).inflate(R.layout.dd_item_onekey_delivery, group, false);
		
		ViewHolder holder = new ViewHolder(view);
		
		view.setTag(holder);
		// The card width is four fifths of the display width, dividing before multiplying. For
		// example, 1080 px gives 1080/5 = 216, times 4 = 864 px, and 1081 px also gives 864.
		view.getLayoutParams().width = DisplayUtil.getDisplayPxWidth(context)/5*4;
		return view;
	}
	
	class ViewHolder {

		LinearLayout ll_onekeyDelivery;
		RelativeLayout rl_contentTag;
		TextView tv_onekeyName;
		TextView tv_onekeySex;
		TextView tv_onekeyStatus;
		TextView tv_workposition;
		TextView tv_monthlypay;
		TextView tv_address;
		TextView tv_workyear;
		TextView tv_edu;
		
		/**
		 * Looks up each field once so bindView can reuse them through the view's tag.
		 */
		public ViewHolder(View view) {
			ll_onekeyDelivery = (LinearLayout) view.findViewById(R.id.ll_onekeyDelivery);
			rl_contentTag = (RelativeLayout) view.findViewById(R.id.rl_contentTag);
			tv_onekeyName = (TextView) view.findViewById(R.id.tv_onekeyName);
			tv_onekeySex = (TextView) view.findViewById(R.id.tv_onekeySex);
			tv_onekeyStatus = (TextView) view.findViewById(R.id.tv_onekeyStatus);
			tv_workposition = (TextView) view.findViewById(R.id.tv_workposition);
			tv_monthlypay = (TextView) view.findViewById(R.id.tv_monthlypay);
			tv_address = (TextView) view.findViewById(R.id.tv_address);
			tv_workyear = (TextView) view.findViewById(R.id.tv_workyear);
			tv_edu = (TextView) view.findViewById(R.id.tv_edu);
		}
	}
}
