// Stand-in for ShareSDK's WXAppExtendObject (cn.sharesdk.wechat.utils), written from the app's
// callers: an app message's media object with the app's own info.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
