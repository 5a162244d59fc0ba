/*
 * IM helpers: the IM name for a user id, display time text, and sending a message with broadcasts
 * that refresh the message list.
 */
package cn.com.quarinix.agrinews.zlibrary.util;

import android.content.Context;
import android.content.Intent;

import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

/**
 * 极光IM工具类
 */
public class JMessageUtils {

	/**
	 * IM用户名即应用用户id的十进制字符串，可由 TypeConvert.parseInt 还原
	 */
	public static String formatUserId(int userId) {
		return String.valueOf(userId);
	}

	/**
	 * 消息时间显示，如“昨天 10:30”
	 */
	public static String formatTime(long time) {
		return TimeRender.getDisplayTimeAndDesc(time);
	}

	/**
	 * 发送消息：发送后滚动到底部并刷新消息列表，发送完成（成功或失败）后再刷新一次以更新状态
	 */
	public static void sendMessage(final Context context, Message message) {
		// The completion callback is attached before sending. A nonzero code is only logged, and
		// the list is reloaded either way to show the new status.
		message.setOnSendCompleteCallback(new BasicCallback() {
			@Override
			public void gotResult(int code, String msg) {
				if (code != 0) {
					Logger.error("发送消息失败，code = " + code + ", message = " + msg);
				}
				context.sendBroadcast(new Intent("BROADCAST_RELOAD_MESSAGE_LIST"));
			}
		});
		JMessageClient.sendMessage(message);
		// This broadcast goes out right after the send call, without waiting for the result, so
		// the list scrolls to the new message at once.
		context.sendBroadcast(new Intent("BROADCAST_MOVEBOTTOM_RELOAD_MESSAGE_LIST"));
	}
}
