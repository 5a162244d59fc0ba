// Stand-in for the Aliyun push SDK's CloudPushService: this device's registration and bound account.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {

    /**
     * Registers this device; onSuccess gets the device id.
     */
    void register(Context context, CommonCallback callback);

    /**
     * Binds the account to this registered device; onSuccess gets the account.
     */
    void bindAccount(String account, CommonCallback callback);

    /**
     * Unbinds the bound account; onSuccess gets the account that was bound.
     */
    void unbindAccount(CommonCallback callback);
}
