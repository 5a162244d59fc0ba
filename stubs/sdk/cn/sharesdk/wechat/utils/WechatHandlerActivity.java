// Stand-in for ShareSDK's WechatHandlerActivity (cn.sharesdk.wechat.utils), written from the app's
// callers: a plain Activity base. No WeChat client talks to this app here, so nothing calls the
// two request hooks; subclasses override them.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
