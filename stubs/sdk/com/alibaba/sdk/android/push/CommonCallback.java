// Stand-in for the Aliyun push SDK's CommonCallback: the result of a push service call.
package com.alibaba.sdk.android.push;

/**
 * The stand-in calls it on the main thread.
 */
public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
