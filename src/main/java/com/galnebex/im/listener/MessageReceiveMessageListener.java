/*
 * Watches received Rong messages for setjob command messages, parses their data as JSON into a
 * DDGetJobId and stores the job id against the sender's user id through DDUtils.insertDDJobId.
 * Invalid JSON is printed and skipped, and false is returned for every message.
 */
package com.galnebex.im.listener;

import com.base.app.http.BaseJSONObject;
import com.galnebex.client.bean.DDGetJobId;
import com.galnebex.client.util.DDUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;

import org.json.JSONException;

public class MessageReceiveMessageListener implements
		RongIMClient.OnReceiveMessageListener {
	@Override
	public boolean onReceived(final Message message, int left) {
		if (message.getContent() instanceof CommandMessage) {
			CommandMessage msgContent = (CommandMessage) message.getContent();
			String value = msgContent.getData();
			if (msgContent.getName().equals("setjob")) {
				try {
					DDGetJobId ddgetjobid = new DDGetJobId(new BaseJSONObject(value));
					DDUtils.insertDDJobId(message.getSenderUserId(), ddgetjobid.getJobid());
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
		}
		return false;
	}
}
