// Stand-in for the JMessage IM SDK's MessageContent: the common type of a message's content.
package cn.jpush.im.android.api.content;

/**
 * Content of a message: text, voice, image or prompt. Contents hold only strings and numbers so
 * that a message can be written out with Gson.
 */
public abstract class MessageContent {
}
