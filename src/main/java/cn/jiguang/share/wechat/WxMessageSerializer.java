/*
 * Flattens a WxMessageBuilder into Bundle extras. It writes fixed _wxobject_ keys for SDK version,
 * title, description, thumbnail and message type, plus one extra for each public String or byte[]
 * field of the message object.
 */
package cn.jiguang.share.wechat;

import android.os.Bundle;

import cn.jiguang.share.wechat.message.BaseMessage;
import cn.jiguang.share.wechat.message.WxMessageBuilder;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * 把要分享的消息写成微信读取的 Bundle
 */
class WxMessageSerializer {
	static Bundle toBundle(WxMessageBuilder builder) {
		Bundle bundle = new Bundle();
		bundle.putInt("_wxobject_sdkVer", builder.sdkVersion);
		bundle.putString("_wxobject_title", builder.title);
		bundle.putString("_wxobject_description", builder.description);
		bundle.putByteArray("_wxobject_thumbdata", builder.thumbData);

		BaseMessage message = builder.message;
		bundle.putInt("_wxobject_type", message.type());
		// The key prefix comes from the runtime class name. ImageMessage.imageData becomes
		// _wximagemessage_imageData, so renaming a message class or field changes the keys WeChat
		// reads.
		String prefix = "_wx" + message.getClass().getSimpleName()
				.toLowerCase(Locale.ROOT) + "_";
		try {
			for (Field field : message.getClass().getFields()) {
				// Null values, and values that are neither String nor byte[], fail both instanceof
				// tests and are left out of the bundle.
				Object value = field.get(message);
				if (value instanceof String) {
					bundle.putString(prefix + field.getName(), (String) value);
				} else if (value instanceof byte[]) {
					bundle.putByteArray(prefix + field.getName(), (byte[]) value);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return bundle;
	}
}
