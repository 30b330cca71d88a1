/*
 * Gets one location fix and reports it through a LocationCallback. getLocation checks permissions
 * and the service, then takes the newest last-known fix from the enabled providers. When there is
 * none, it registers a listener on the network provider (or GPS) with a timeout. A done flag,
 * touched only on the main looper, lets either the first fix or the timeout report, never both.
 * resolve builds the map and runs the Geocoder on its own thread, then posts the result back to
 * the main thread.
 */
package com.dalsalia.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.dalsalia.protostar.app.MyApp;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The device's location for login statistics: the newest last-known fix (or one fresh fix within
 * 15 s), with its address from the Geocoder. The map holds Latitude, Longitude, Accuracy, Altitude,
 * Bearing, Speed and, when the Geocoder knows them, Country, Province, City, District; on failure it
 * holds only errorMsg. The callback runs on the main thread.
 */
public class LocationInfo {
    /**
     * Limits the wait for a fresh fix when no provider has a cached one; after it the listener is
     * removed and a timeout error is reported.
     */
    private static final long FIX_TIMEOUT_MS = 15000;

    public interface LocationCallback {
        void onGetLocation(boolean isOK, HashMap<String, String> locationMap);
    }

    @SuppressLint("MissingPermission")
    public static void getLocation(final LocationCallback callback) {
        final Context context = MyApp.mContext;
        final Handler main = new Handler(Looper.getMainLooper());
        // Either permission is enough; the method fails early only when both are missing.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Errors are posted rather than called directly, so the callback runs on the main
            // thread even when getLocation is called from another thread.
            main.post(() -> callback.onGetLocation(false, error("no location permission")));
            return;
        }
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            main.post(() -> callback.onGetLocation(false, error("no location service")));
            return;
        }
        Location best = null;
        // getProviders(true) lists only enabled providers; the fix with the latest getTime wins
        // regardless of its accuracy.
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                // GPS needs the fine permission; the other providers may still answer.
            }
        }
        if (best != null) {
            resolve(context, best, callback, main);
            return;
        }
        // Network is tried first and GPS only when network is disabled; with neither enabled the
        // call fails at once.
        final String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER
                : manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null;
        if (provider == null) {
            main.post(() -> callback.onGetLocation(false, error("location disabled")));
            return;
        }
        // A one-element array lets the listener and the timeout lambda share and change the flag;
        // both run on the main looper, so no locking is needed.
        final boolean[] done = {false};
        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (done[0]) {
                    return;
                }
                done[0] = true;
                // Removing the listener after the first fix turns the 0 ms, 0 m update request
                // into a single update.
                manager.removeUpdates(this);
                resolve(context, location, callback, main);
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String p) {
            }

            @Override
            public void onProviderDisabled(String p) {
            }
        };
        try {
            // Passing the main looper delivers onLocationChanged on the main thread, the same
            // thread the timeout runs on.
            manager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
        } catch (SecurityException e) {
            main.post(() -> callback.onGetLocation(false, error("no location permission")));
            return;
        }
        // If a fix arrived first, done is already true and this does nothing; otherwise the
        // listener is removed so it cannot report later.
        main.postDelayed(() -> {
            if (!done[0]) {
                done[0] = true;
                manager.removeUpdates(listener);
                callback.onGetLocation(false, error("location timeout"));
            }
        }, FIX_TIMEOUT_MS);
    }

    private static void resolve(final Context context, final Location location, final LocationCallback callback, final Handler main) {
        new Thread(() -> {
            final HashMap<String, String> map = new HashMap<>();
            // Every value is stored as a string via String.valueOf; Altitude, Bearing and Speed
            // read 0 when the fix does not carry them.
            map.put("Latitude", String.valueOf(location.getLatitude()));
            map.put("Longitude", String.valueOf(location.getLongitude()));
            map.put("Accuracy", String.valueOf(location.getAccuracy()));
            map.put("Altitude", String.valueOf(location.getAltitude()));
            map.put("Bearing", String.valueOf(location.getBearing()));
            map.put("Speed", String.valueOf(location.getSpeed()));
            if (Geocoder.isPresent()) {
                try {
                    List<Address> list = new Geocoder(context, Locale.getDefault())
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (list != null && !list.isEmpty()) {
                        Address address = list.get(0);
                        putIfSet(map, "Country", address.getCountryName());
                        putIfSet(map, "Province", address.getAdminArea());
                        putIfSet(map, "City", address.getLocality());
                        putIfSet(map, "District", address.getSubLocality());
                    }
                } catch (Exception ignored) {
                    // The coordinates alone are still a location.
                }
            }
            main.post(() -> callback.onGetLocation(true, map));
        }, "LocationInfo").start();
    }

    /**
     * Skips null address parts; for example, an address without a sub-locality gets no District
     * key.
     */
    private static void putIfSet(HashMap<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    private static HashMap<String, String> error(String message) {
        HashMap<String, String> map = new HashMap<>();
        map.put("errorMsg", message);
        return map;
    }
}
