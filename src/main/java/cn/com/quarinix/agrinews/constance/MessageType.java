/*
 * Integer codes separating interaction messages from notices.
 */
package cn.com.quarinix.agrinews.constance;

public class MessageType {
	/**
	 * 互动消息
	 */
	public static final int INTER_ACT = 1;
	/**
	 * 通知
	 */
	public static final int NOTICE = 2;

}
