/*
 * Each construction re-initialises the shared WechatHelper singleton with these credentials and
 * hands it this platform, whose listener then receives the helper's callbacks.
 */
package cn.jiguang.share.wechat;

import android.content.Context;

import cn.jiguang.share.android.api.AbsPlatform;

/**
 * 微信平台：应用创建它来注册到微信，再通过 WechatHelper 授权、分享、获取用户信息
 */
public class Wechat extends AbsPlatform {
	public static final String NAME = "Wechat";

	public Wechat(Context context, String appId, String appSecret) {
		super(context);
		WechatHelper helper = WechatHelper.getInstance();
		helper.init(context, appId, appSecret);
		helper.setPlatform(this);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public int getVcode() {
		return 0x23010001;
	}
}
