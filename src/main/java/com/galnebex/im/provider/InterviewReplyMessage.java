/*
 * RongCloud message content that carries a DDInterviewReplyBean as UTF-8 JSON. obtain builds one
 * from a JSON string for sending, the byte[] constructor rebuilds one from received bytes, and
 * encode writes the bean back as JSON bytes. Both ways in pass through parse, so the bean is never
 * null.
 */
package com.galnebex.im.provider;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.galnebex.im.bean.DDInterviewReplyBean;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * 面试邀约提示消息：发起邀约或牛人接受/拒绝邀约后，居中显示的提示。
 * 消息体即 DDInterviewReplyBean 的 JSON（UTF-8），收到时经 byte[] 构造方法还原。
 */
@MessageTag(value = "DD:InterviewReplyMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class InterviewReplyMessage extends MessageContent {

	private static final Gson GSON = new Gson();

	private DDInterviewReplyBean bean;

	/** 由 DDInterviewReplyBean 的 JSON 串生成消息 */
	public static InterviewReplyMessage obtain(String content) {
		InterviewReplyMessage message = new InterviewReplyMessage();
		message.bean = parse(content);
		return message;
	}

	private InterviewReplyMessage() {
	}

	public InterviewReplyMessage(byte[] data) {
		bean = parse(new String(data, StandardCharsets.UTF_8));
	}

	/** 解析 JSON，内容有误时返回空的 bean */
	private static DDInterviewReplyBean parse(String json) {
		DDInterviewReplyBean result = null;
		try {
			result = GSON.fromJson(json, DDInterviewReplyBean.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		// A null result, which Gson gives for empty input, and a JSON syntax error both become an
		// empty bean; only the error is logged.
		return result != null ? result : new DDInterviewReplyBean();
	}

	/** 消息内容：DDInterviewReplyBean 的 JSON 串 */
	public String getContent() {
		// The JSON is serialized from the bean, not from the original string, so any key the bean
		// class has no field for is lost.
		return GSON.toJson(bean);
	}

	@Override
	public byte[] encode() {
		return getContent().getBytes(StandardCharsets.UTF_8);
	}
}
