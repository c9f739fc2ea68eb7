/*
 * Process-wide Application that records itself as a static singleton and, in onCreate, sets up
 * config, the HTTP helper with a default base URL, the image loader and the RongIM chat SDK. It
 * also holds one DDBanner in memory for other screens to read and write.
 */
package com.galnebex.client.application;

import com.base.app.BaseApplication;
import com.galnebex.client.bean.DDBanner;
import com.galnebex.client.constant.IDDFieldConstants;
import com.galnebex.client.util.DDConfig;
import com.galnebex.client.util.http.OkHttpUtils;
import com.galnebex.im.listener.DDSendMessageListener;
import com.galnebex.im.listener.MessageReceiveMessageListener;
import com.galnebex.im.provider.InterviewMessage;
import com.galnebex.im.provider.InterviewMessageProvider;
import com.galnebex.im.provider.InterviewMessageReplyProvider;
import com.galnebex.im.provider.InterviewReplyMessage;
import com.galnebex.im.provider.OnekeyDeliveryMessage;
import com.galnebex.im.provider.OnekeyDeliveryMessageProvider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.imkit.RongIM;

/**
 * 应用入口：初始化配置、网络、图片加载与融云
 */
public class DDApplication extends BaseApplication {
	/**
	 * Set in onCreate; getInstance returns null until the framework has created the application.
	 */
	private static DDApplication instance;

	/** 首页广告 banner */
	private DDBanner ddBanner;

	public static DDApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		DDConfig.init();
		OkHttpUtils.init(IDDFieldConstants.BASE_URL_DEFAULT);
		// This guard keeps the image loader from being configured twice in one process.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}

		// 融云：自定义消息类型、消息模板与收发监听
		RongIM.init(this);
		// RongIM.init runs first so that the message types, templates and listeners below are
		// registered with an initialized SDK.
		RongIM.registerMessageType(InterviewMessage.class);
		RongIM.registerMessageType(InterviewReplyMessage.class);
		RongIM.registerMessageType(OnekeyDeliveryMessage.class);
		RongIM.registerMessageTemplate(new InterviewMessageProvider());
		RongIM.registerMessageTemplate(new InterviewMessageReplyProvider());
		RongIM.registerMessageTemplate(new OnekeyDeliveryMessageProvider());
		RongIM.setSendMessageListener(new DDSendMessageListener());
		RongIM.setOnReceiveMessageListener(new MessageReceiveMessageListener());
	}

	public DDBanner getDdBanner() {
		return ddBanner;
	}

	/**
	 * Kept only in this field, so the banner is lost when the process ends.
	 */
	public void setDdBanner(DDBanner ddBanner) {
		this.ddBanner = ddBanner;
	}
}
