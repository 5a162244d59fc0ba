// Stand-in for the Aliyun push SDK's PushServiceFactory: makes the push service of this process.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

/**
 * No push server is reached: the service keeps this device's registration and the bound account
 * in memory and answers on the main thread.
 */
public class PushServiceFactory {

    private static CloudPushService cloudPushService;

    /**
     * Makes a fresh push service, as a freshly started process has.
     */
    public static void init(Context context) {
        cloudPushService = new LocalPushService();
    }

    /**
     * The service made by init, or null before init.
     */
    public static CloudPushService getCloudPushService() {
        return cloudPushService;
    }

    private static class LocalPushService implements CloudPushService {

        private String deviceId;
        private String account;

        @Override
        public synchronized void register(Context context, CommonCallback callback) {
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
            succeed(callback, deviceId);
        }

        @Override
        public synchronized void bindAccount(String account, CommonCallback callback) {
            if (deviceId == null) {
                fail(callback, "NOT_REGISTERED", "the device is not registered");
            } else if (account == null || account.isEmpty()) {
                fail(callback, "NO_ACCOUNT", "the account is empty");
            } else {
                this.account = account;
                succeed(callback, account);
            }
        }

        @Override
        public synchronized void unbindAccount(CommonCallback callback) {
            if (account == null) {
                fail(callback, "NO_ACCOUNT", "no account is bound");
            } else {
                String unbound = account;
                account = null;
                succeed(callback, unbound);
            }
        }

        private static void succeed(final CommonCallback callback, final String response) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(response);
                }
            });
        }

        private static void fail(final CommonCallback callback, final String code, final String message) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed(code, message);
                }
            });
        }
    }
}
