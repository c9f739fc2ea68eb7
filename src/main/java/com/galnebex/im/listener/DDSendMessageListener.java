/*
 * Hooks RongIM message sending. Outgoing messages pass through onSend unchanged. After each send,
 * onSent reports the conversation to employer_set_talk.php at most once per day per target, using
 * a Realm cache entry keyed by today's date plus the target id as the marker. The marker is
 * written only when the request succeeds, so a failed report is tried again on the next send.
 */
package com.galnebex.im.listener;

import com.galnebex.client.application.DDApplication;
import com.galnebex.client.netcatch.RealmUtils;
import com.galnebex.client.util.DDDateUtils;
import com.galnebex.client.util.DDStringUtils;
import com.galnebex.client.util.DDUtils;
import com.galnebex.client.util.http.OkHttpUtils;
import com.galnebex.client.util.http.cache.Strategy;
import com.galnebex.client.util.http.callback.OkHttpCallback;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;

import java.util.Map;

import okhttp3.Call;

public class DDSendMessageListener implements RongIM.OnSendMessageListener {
	@Override
	public Message onSend(Message message) {
		return message;
	}

	@Override
	public boolean onSent(final Message message,
			RongIM.SentMessageErrorCode sentMessageErrorCode) {
		// setjob command messages return before any reporting, so they never count as a
		// conversation.
		if(message.getContent() instanceof CommandMessage){
			CommandMessage msgContent = (CommandMessage) message.getContent();
			if(msgContent.getName().equals("setjob")){
				return false;
			}
		}
		// The key is the date string from getNowDate2 followed by the target id, such as that date
		// plus "42_jobfinder". The request goes out only while DDStringUtils.isNull holds for the
		// cached value.
		if (DDStringUtils.isNull(RealmUtils.getJson1(DDDateUtils.getNowDate2()
				+ message.getTargetId()))) {
			Map<String, String> params = OkHttpUtils.getPostParam();
			// Removes every "_jobfinder" from the target id, so "42_jobfinder" is sent as
			// jobfinder_id "42".
			params.put("jobfinder_id", message.getTargetId().replace("_jobfinder", ""));
			OkHttpUtils.post("employer_set_talk.php", params, Strategy.NET, 24 * 60 * 60L, new OkHttpCallback() {
				@Override
				public void ok(Call call, String json) {
					RealmUtils.saveCatch(DDDateUtils.getNowDate2()
							+ message.getTargetId(), "0");
				}

				@Override
				public void error(Call call, Exception e) {
					DDUtils.showToast(DDApplication.getInstance().getApplicationContext(), e.getMessage());
				}

				@Override
				public void cache(String json) {

				}
			});
		}
		return false;
	}
}
