// Stand-in for the Baidu location SDK's BDAbstractLocationListener (com.baidu.location), written
// from the app's callers: LocationClient hands each fix to onReceiveLocation.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
