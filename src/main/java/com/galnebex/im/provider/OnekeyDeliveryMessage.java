/*
 * RongCloud message content that carries a DDOnekeyDeliveryBean as UTF-8 JSON. obtain builds one
 * from a JSON string for sending, the byte[] constructor rebuilds one from received bytes, and
 * encode writes the bean back as JSON bytes. Both ways in pass through parse, so the bean is never
 * null.
 */
package com.galnebex.im.provider;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.galnebex.im.bean.DDOnekeyDeliveryBean;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * 一键投递消息：牛人向 BOSS 投递的简历摘要。
 * 消息体即 DDOnekeyDeliveryBean 的 JSON（UTF-8），收到时经 byte[] 构造方法还原。
 */
@MessageTag(value = "DD:OnekeyDeliveryMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class OnekeyDeliveryMessage extends MessageContent {

	private static final Gson GSON = new Gson();

	private DDOnekeyDeliveryBean bean;

	/** 由 DDOnekeyDeliveryBean 的 JSON 串生成消息 */
	public static OnekeyDeliveryMessage obtain(String content) {
		OnekeyDeliveryMessage message = new OnekeyDeliveryMessage();
		message.bean = parse(content);
		return message;
	}

	private OnekeyDeliveryMessage() {
	}

	public OnekeyDeliveryMessage(byte[] data) {
		bean = parse(new String(data, StandardCharsets.UTF_8));
	}

	/** 解析 JSON，内容有误时返回空的 bean */
	private static DDOnekeyDeliveryBean parse(String json) {
		DDOnekeyDeliveryBean result = null;
		try {
			result = GSON.fromJson(json, DDOnekeyDeliveryBean.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		// A null result, which Gson gives for empty input, and a malformed JSON error both become
		// an empty bean; only the error is logged.
		return result != null ? result : new DDOnekeyDeliveryBean();
	}

	/** 消息内容：DDOnekeyDeliveryBean 的 JSON 串 */
	public String getContent() {
		// The JSON is serialized from the bean, not from the incoming string, so keys without a
		// matching bean field do not survive.
		return GSON.toJson(bean);
	}

	@Override
	public byte[] encode() {
		return getContent().getBytes(StandardCharsets.UTF_8);
	}
}
