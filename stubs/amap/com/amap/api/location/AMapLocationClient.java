// Stand-in for AMap location's AMapLocationClient (fixes from Android's LocationManager), not the real library.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.StandInPlaces;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the fix from Android's LocationManager (the last known fix of the GPS/network providers,
 * else the next update) and names its city and address after the nearest place of
 * {@link StandInPlaces}. A single request that gets no fix in 30 s, and a start with no provider on,
 * answer an error location; so does a missing location permission.
 */
public class AMapLocationClient {
    private static final long ONCE_TIMEOUT_MS = 30000;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private LocationListener updates;
    private Runnable timeout;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void startLocation() {
        stopLocation();
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        final AMapLocationClientOption current = option;
        try {
            // Only the Android GPS and network providers are used, so a start with neither on
            // fails at once; AMap's client also locates through its own service from Wi-Fi and
            // cell data.
            List<String> providers = enabledProviders(manager, current);
            if (providers.isEmpty()) {
                postError(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "定位服务未开启");
                return;
            }
            Location last = null;
            for (String provider : providers) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (last == null || fix.getTime() > last.getTime())) {
                    last = fix;
                }
            }
            if (last != null) {
                final Location known = last;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(known, current);
                    }
                });
                if (current.isOnceLocation()) {
                    return;
                }
            }
            updates = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (current.isOnceLocation()) {
                        stopLocation();
                    }
                    deliver(location, current);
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
            long minTime = current.isOnceLocation() ? 0 : Math.max(0, current.getInterval());
            for (String provider : providers) {
                manager.requestLocationUpdates(provider, minTime, 0, updates, Looper.getMainLooper());
            }
            if (current.isOnceLocation()) {
                timeout = new Runnable() {
                    @Override
                    public void run() {
                        stopLocation();
                        deliverError(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "定位超时");
                    }
                };
                main.postDelayed(timeout, ONCE_TIMEOUT_MS);
            }
        } catch (SecurityException e) {
            stopLocation();
            postError(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
        }
    }

    public void stopLocation() {
        if (timeout != null) {
            main.removeCallbacks(timeout);
            timeout = null;
        }
        if (updates != null) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            manager.removeUpdates(updates);
            updates = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static List<String> enabledProviders(LocationManager manager, AMapLocationClientOption option) {
        List<String> wanted = new ArrayList<>();
        AMapLocationClientOption.AMapLocationMode mode = option.getLocationMode();
        if (mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            wanted.add(LocationManager.GPS_PROVIDER);
        }
        if (mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            wanted.add(LocationManager.NETWORK_PROVIDER);
        }
        List<String> enabled = new ArrayList<>();
        List<String> all = manager.getAllProviders();
        for (String provider : wanted) {
            if (all.contains(provider) && manager.isProviderEnabled(provider)) {
                enabled.add(provider);
            }
        }
        return enabled;
    }

    private void deliver(Location fix, AMapLocationClientOption current) {
        if (timeout != null) {
            main.removeCallbacks(timeout);
            timeout = null;
        }
        AMapLocation location = new AMapLocation(fix.getProvider());
        // Coordinates are copied as Android reports them (WGS-84), while AMap's client gives
        // GCJ-02 in mainland China, the system the fixed places use.
        location.set(fix);
        // City and address come from the nearest entry of the fixed place list, not from an online
        // reverse geocode as in AMap's client, so a fix far from every listed place still gets
        // that place's city.
        StandInPlaces.Place place = StandInPlaces.nearest(fix.getLatitude(), fix.getLongitude());
        location.setCity(place.city);
        if (current.isNeedAddress()) {
            location.setAddress(place.formatAddress());
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    private void postError(final int code, final String info) {
        main.post(new Runnable() {
            @Override
            public void run() {
                deliverError(code, info);
            }
        });
    }

    private void deliverError(int code, String info) {
        AMapLocation location = new AMapLocation(null);
        location.setCity("");
        location.setError(code, info);
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
