/*
 * Integer codes for message subtypes; plain text is defined.
 */
package cn.com.quarinix.agrinews.constance;

public class MessageSubType {
	/**
	 * 文本消息
	 */
	public static final int TEXT = 1;

}
