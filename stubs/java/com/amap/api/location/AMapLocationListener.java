// Stand-in for the AMap location SDK, whose positioning needs its servers and a device: the
// listener a location client reports to.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
