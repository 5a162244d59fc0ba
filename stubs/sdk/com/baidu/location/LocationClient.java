// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), written from the
// app's callers. It reports the newest last known position Android's LocationManager has, with
// the address Android's Geocoder gives for it, to the registered listeners on start() and then
// every scan span (1 s or more) until stop(). Coordinates are the platform's WGS84 values.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private static final String TAG = "LocationClient";

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<BDAbstractLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation location = locate();
            if (location != null) {
                for (BDAbstractLocationListener listener : new ArrayList<BDAbstractLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * The first report runs inside this call on the calling thread, so listeners can hear from it
     * before start() returns; the Baidu SDK locates through its own service and answers
     * asynchronously.
     */
    public void start() {
        if (!started) {
            started = true;
            report.run();
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    /** The newest last known fix over all providers, or null when there is none. */
    @SuppressWarnings("deprecation")
    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                    newest = fix;
                }
            } catch (SecurityException e) {
                Log.w(TAG, "no permission for provider " + provider, e);
            }
        }
        if (newest == null) {
            return null;
        }
        BDLocation location = new BDLocation();
        location.setLatitude(newest.getLatitude());
        location.setLongitude(newest.getLongitude());
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(newest.getLatitude(), newest.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    location.setProvince(address.getAdminArea());
                    location.setCity(address.getLocality() != null ? address.getLocality() : address.getSubAdminArea());
                    location.setDistrict(address.getSubLocality());
                }
            } catch (Exception e) {
                Log.w(TAG, "no address for the position", e);
            }
        }
        return location;
    }
}
