/*
 * Returns an immutable snapshot of the device's most recent cached fix. It never requests a new
 * location, so the value may be old or absent. getLoation checks permission, scans the enabled
 * providers and keeps the newest fix, and the getters expose its coordinates or null.
 */
package com.work.facesdk.core.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;

/**
 * 取设备最近一次的定位，用于验证上报时附带经纬度。
 * 没有定位权限或没有可用定位时经纬度为 null，上报时不带坐标。
 */
public class LocationUtils {

    private final Double latitude;
    private final Double longitude;

    private LocationUtils(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Either fine or coarse permission is enough to try; with neither, the result has null
     * coordinates.
     */
    public static LocationUtils getLoation(Activity activity) {
        Location best = null;
        if (activity.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
                || activity.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                // getProviders(true) lists only enabled providers.
                for (String provider : locationManager.getProviders(true)) {
                    try {
                        Location location = locationManager.getLastKnownLocation(provider);
                        // Keeps the fix with the largest getTime: a fix at time 1000500 beats one
                        // at 1000100 regardless of the provider.
                        if (location != null && (best == null || location.getTime() > best.getTime())) {
                            best = location;
                        }
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (best == null) {
            return new LocationUtils(null, null);
        }
        return new LocationUtils(best.getLatitude(), best.getLongitude());
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
