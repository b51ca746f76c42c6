// Stand-in for AMap location 1.x's LocationManagerProxy: reports Android's last known location, with its city from Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationManagerProxy {

    /** How often Android is asked again while there is no fix yet. */
    private static final long POLL_INTERVAL = 1000;
    private static LocationManagerProxy instance;
    private static Geocoder geocoder;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Request> requests = new ArrayList<Request>();

    private class Request implements Runnable {
        final AMapLocationListener listener;
        final long minTime;
        final float minDistance;
        Location reported;

        Request(AMapLocationListener listener, long minTime, float minDistance) {
            this.listener = listener;
            this.minTime = minTime;
            this.minDistance = minDistance;
        }

        @Override
        public void run() {
            if (!requests.contains(this)) {
                return;
            }
            final Location fix = lastKnownLocation();
            if (fix == null || (reported != null && (fix.getTime() == reported.getTime()
                    || fix.distanceTo(reported) < minDistance))) {
                mainHandler.postDelayed(this, reported == null ? POLL_INTERVAL : Math.max(minTime, POLL_INTERVAL));
                return;
            }
            reported = fix;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final AMapLocation location = geocode(fix);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!requests.contains(Request.this)) {
                                return;
                            }
                            if (minTime < 0) {
                                requests.remove(Request.this);
                            } else {
                                mainHandler.postDelayed(Request.this, Math.max(minTime, POLL_INTERVAL));
                            }
                            listener.onLocationChanged(location);
                        }
                    });
                }
            }, "LocationManagerProxy").start();
        }
    }

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManagerProxy(context);
        }
        return instance;
    }

    /** Any enabled Android provider is used, GPS or not, so this changes nothing here. */
    public void setGpsEnable(boolean enable) {
    }

    /** minTime -1 reports one fix; otherwise fixes at most every minTime ms, minDistance m apart. */
    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        // The provider argument is ignored in this stub, while AMap uses it to choose between its
        // network positioning and GPS.
        removeUpdates(listener);
        Request request = new Request(listener, minTime, minDistance);
        requests.add(request);
        mainHandler.post(request);
    }

    public void removeUpdates(AMapLocationListener listener) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).listener == listener) {
                mainHandler.removeCallbacks(requests.remove(i));
            }
        }
    }

    public void destroy() {
        for (Request request : requests) {
            mainHandler.removeCallbacks(request);
        }
        requests.clear();
        synchronized (LocationManagerProxy.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** The Geocoder that names the city of a fix: one per process, so that the host can give it addresses. */
    public static synchronized Geocoder getGeocoder(Context context) {
        if (geocoder == null) {
            geocoder = new Geocoder(context.getApplicationContext(), Locale.getDefault());
        }
        return geocoder;
    }

    /** The newest last known location of the enabled providers, or null. */
    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String name : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(name);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return newest;
    }

    private AMapLocation geocode(Location fix) {
        String province = "";
        String city = "";
        try {
            if (Geocoder.isPresent()) {
                List<Address> addresses = getGeocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    province = addresses.get(0).getAdminArea();
                    city = addresses.get(0).getLocality();
                }
            }
        } catch (Exception e) {
            // No address: the fix is reported with an empty city.
        }
        return new AMapLocation(fix, province, city);
    }
}
