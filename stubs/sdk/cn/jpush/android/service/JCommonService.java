// Stand-in for JPush/JCore's JCommonService: the SDK's background service, which here keeps no channel open.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The IM of this stand-in lives in the app's own process, so the service has no connection to keep
 * and offers no binding.
 */
public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
