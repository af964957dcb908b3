// Stand-in for AMap location 3.x's AMapLocationClient (host service, not served): hands on to Android's
// LocationManager. startLocation reports the newest last known fix at once, then fixes from the enabled providers
// (every interval, or the first only for a once-location); the city and district come from the Geocoder, else are
// the default 北京市/东城区. With no provider, or no fix within the
// time-out, the listener gets null. Results arrive on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    private static final String DEFAULT_CITY = "北京市";
    private static final String DEFAULT_DISTRICT = "东城区";

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean fixed;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (!fixed) {
                // On failure the AMap library passes the listener an AMapLocation carrying an
                // error code. This stub passes null instead, here and when no provider could be
                // requested (the time-out is then posted with no delay).
                report(null);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        stopUpdates();
        fixed = false;
        final Location last = lastKnownLocation();
        if (last != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(last);
                }
            });
            if (option.isOnceLocation()) {
                return;
            }
        }
        boolean requested = false;
        if (locationManager != null) {
            for (String provider : locationManager.getProviders(true)) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    continue;
                }
                try {
                    locationManager.requestLocationUpdates(provider, option.getInterval(), 0f, updates,
                            Looper.getMainLooper());
                    requested = true;
                } catch (SecurityException | IllegalArgumentException e) {
                    // provider not usable: try the next one
                }
            }
        }
        if (last == null) {
            handler.postDelayed(timeout, requested ? option.getHttpTimeOut() : 0L);
        }
    }

    public void onDestroy() {
        stopUpdates();
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    private void stopUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(updates);
        }
    }

    private Location lastKnownLocation() {
        if (locationManager == null) {
            return null;
        }
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no access to this provider
            }
        }
        return newest;
    }

    private void deliver(Location location) {
        fixed = true;
        handler.removeCallbacks(timeout);
        if (option.isOnceLocation()) {
            stopUpdates();
        }
        AMapLocation result = new AMapLocation(location);
        if (option.isNeedAddress()) {
            findCity(result);
        }
        report(result);
    }

    private void report(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    private void findCity(AMapLocation location) {
        String city = null;
        String district = null;
        if (Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.CHINA)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    city = address.getLocality() != null ? address.getLocality() : address.getAdminArea();
                    district = address.getSubLocality() != null ? address.getSubLocality() : address.getSubAdminArea();
                }
            } catch (Exception e) {
                // geocoder unavailable: fall back below
            }
        }
        // The AMap library takes the address from its own service. This stub asks the platform
        // Geocoder and falls back to the fixed defaults when that gives nothing.
        location.setCity(city != null ? city : DEFAULT_CITY);
        location.setDistrict(district != null ? district : DEFAULT_DISTRICT);
    }
}
