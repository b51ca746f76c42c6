package com.gartatra.lanxietrip.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class DistanceUtils {

    private static final double EARTH_RADIUS = 6378137; // 米
    private static final double DEFAULT_SPEED = 50;    // 公里/小时
    private static final Map<String, Double> AREA_SPEED = new HashMap<>();

    static {
        AREA_SPEED.put("中国", 40.0);
        AREA_SPEED.put("日本", 40.0);
        AREA_SPEED.put("泰国", 30.0);
        AREA_SPEED.put("美国", 70.0);
        AREA_SPEED.put("澳大利亚", 70.0);
    }

    /**
     * Great-circle distance in metres (haversine); each point is given longitude first.
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = Math.sin((radLat1 - radLat2) / 2);
        double b = Math.sin(Math.toRadians(lng1 - lng2) / 2);
        double h = a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b;
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }

    /**
     * Minutes a car needs for the distance at the usual road speed of the country.
     */
    public static double getAreaSpeed(String country, double metres) {
        Double speed = AREA_SPEED.get(country);
        return metres / 1000 / (speed == null ? DEFAULT_SPEED : speed) * 60;
    }

    /**
     * Opens Google Maps directions from the first point to the second (longitude first).
     */
    public static void openGoogleMaps(Context context, double lng1, double lat1, double lng2, double lat2) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/dir/?api=1&origin="
                + lat1 + "," + lng1 + "&destination=" + lat2 + "," + lng2));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
