package com.ck.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Listens to the device's location and sends each fix as the broadcast
 * com.ck.sdk.GpsLocationManager (to this app only) with the String extras lon and lat.
 */
public class GpsLocationManager implements LocationListener {
    public static final String ACTION = "com.ck.sdk.GpsLocationManager";
    private static GpsLocationManager instance;
    private Context context;
    private LocationManager locationManager;

    private GpsLocationManager(Context context) {
        // The application context is kept, so the static instance never holds an activity.
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Starts listening to the GPS and network providers; fixes arrive on the looper given, or on
     * the calling thread's looper when it is null. Without the location permission nothing is
     * heard.
     */
    public static void init(Context context, Looper looper) {
        // Each call replaces the instance; an earlier one stays registered unless
        // destoryLocationManager was called on it first.
        instance = new GpsLocationManager(context);
        try {
            // At most one fix every 60 s per provider, with no minimum distance. If this call
            // throws, the network provider below is not requested either.
            instance.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000L, 0F, instance, looper);
            instance.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000L, 0F, instance, looper);
        } catch (Exception e) {
            LogUtil.i("GpsLocationManager", "no location updates: " + e);
        }
    }

    /**
     * Null until init has run.
     */
    public static GpsLocationManager getInstance() {
        return instance;
    }

    public void destoryLocationManager() {
        this.locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        Intent intent = new Intent(ACTION);
        // Setting the package keeps the broadcast inside this app.
        intent.setPackage(this.context.getPackageName());
        // Coordinates are sent as decimal text, e.g. "116.397", so receivers parse them back.
        intent.putExtra("lon", String.valueOf(location.getLongitude()));
        intent.putExtra("lat", String.valueOf(location.getLatitude()));
        this.context.sendBroadcast(intent);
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
}
