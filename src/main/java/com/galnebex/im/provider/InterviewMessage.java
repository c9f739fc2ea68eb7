/*
 * RongCloud message content that carries a DDInterviewBean as UTF-8 JSON. obtain builds one from a
 * JSON string for sending, the byte[] constructor rebuilds one from received data, and encode
 * writes the bean back as JSON bytes. Both ways in pass through parse, so the bean is never null.
 */
package com.galnebex.im.provider;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.galnebex.im.bean.DDInterviewBean;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * 面试邀约消息：BOSS 向牛人发出的面试邀请（类型、时间、地点、联系方式）。
 * 消息体即 DDInterviewBean 的 JSON（UTF-8），收到时经 byte[] 构造方法还原。
 */
@MessageTag(value = "DD:InterviewMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class InterviewMessage extends MessageContent {

	private static final Gson GSON = new Gson();

	private DDInterviewBean bean;

	/** 由 DDInterviewBean 的 JSON 串生成消息 */
	public static InterviewMessage obtain(String content) {
		InterviewMessage message = new InterviewMessage();
		message.bean = parse(content);
		return message;
	}

	private InterviewMessage() {
	}

	public InterviewMessage(byte[] data) {
		bean = parse(new String(data, StandardCharsets.UTF_8));
	}

	/** 解析 JSON，内容有误时返回空的 bean */
	private static DDInterviewBean parse(String json) {
		DDInterviewBean result = null;
		try {
			result = GSON.fromJson(json, DDInterviewBean.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		// A null result, which Gson gives for empty input, and a JSON error both become an empty
		// bean; only the error is logged.
		return result != null ? result : new DDInterviewBean();
	}

	/** 消息内容：DDInterviewBean 的 JSON 串 */
	public String getContent() {
		// The JSON is serialized from the bean, not from the string given to obtain, so keys the
		// bean has no field for are dropped.
		return GSON.toJson(bean);
	}

	@Override
	public byte[] encode() {
		return getContent().getBytes(StandardCharsets.UTF_8);
	}
}
