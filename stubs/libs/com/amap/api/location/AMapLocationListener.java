// Stand-in for AMap location 3.x's AMapLocationListener (host service, not served).
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
