// Stand-in for the JMessage IM SDK's BasicCallback (cn.jpush.im.api): the result of an IM call.
package cn.jpush.im.api;

/**
 * Result of an IM call: responseCode 0 is success, any other code is an error described by
 * responseMessage. The stand-in calls it on the main thread.
 */
public abstract class BasicCallback {

    public BasicCallback() {
    }

    public abstract void gotResult(int responseCode, String responseMessage);
}
