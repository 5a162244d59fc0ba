/*
 * Holds one interaction message for the message list, converted from a server map. Only the read
 * flag can change after conversion, and args carries the JSON that opens the related screen.
 */
package cn.com.quarinix.agrinews.bo;

import cn.com.quarinix.agrinews.itf.IMapProcessor;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * 互动消息
 */
public class MessageBO implements Serializable {
	private static final long serialVersionUID = 1L;

	private int messageId;
	private String title;
	private String content;
	/** 消息所指的对象（如被评论的内容），可为空 */
	private String target;
	private String mediaUrl;
	/** 发送时间，原样显示 */
	private String sendTime;
	/** 1 已读 */
	private int isRead;
	/** 跳转参数 JSON：{activityName, activityParam, messageId} */
	private String args;

	/**
	 * 键：messageId（缺省-1）、title、content、target、mediaUrl、sendTime、isRead（缺省0）、args
	 */
	public static IMapProcessor<MessageBO> getMapProcessor() {
		return new IMapProcessor<MessageBO>() {
			@Override
			public MessageBO convert(Map<String, Object> map) {
				MessageBO bo = new MessageBO();
				// -1 marks a message whose messageId is missing or not a number.
				bo.messageId = TypeConvert.parseInt(map.get("messageId"), -1);
				bo.title = TypeConvert.parseString(map.get("title"));
				bo.content = TypeConvert.parseString(map.get("content"));
				bo.target = TypeConvert.parseString(map.get("target"));
				bo.mediaUrl = TypeConvert.parseString(map.get("mediaUrl"));
				bo.sendTime = TypeConvert.parseString(map.get("sendTime"));
				// A missing isRead becomes 0, so the message counts as unread.
				bo.isRead = TypeConvert.parseInt(map.get("isRead"), 0);
				bo.args = TypeConvert.parseString(map.get("args"));
				return bo;
			}
		};
	}

	public int getMessageId() {
		return messageId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTarget() {
		return target;
	}

	/**
	 * 相对路径加上服务器地址
	 */
	public String getMediaUrl() {
		// Same rule as CarouselBO: a relative path containing neither scheme gets the server URL
		// and a slash in front; null or empty is returned as is.
		if (!StringUtils.isEmpty(mediaUrl) && !mediaUrl.contains("http://") && !mediaUrl.contains("https://")) {
			return SessionUtils.getServerURL() + "/" + mediaUrl;
		}
		return mediaUrl;
	}

	public String getSendTime() {
		return sendTime;
	}

	public int getIsRead() {
		return isRead;
	}

	/**
	 * Lets the list mark a message read locally, for example by setting 1, without reloading it.
	 */
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public String getArgs() {
		return args;
	}
}
