// Stand-in for ShareSDK's WXMediaMessage (cn.sharesdk.wechat.utils), written from the app's
// callers: a WeChat message and the media object it carries.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
