/*
 * Alarm receiver that compares the last known location with each stored alert. It tries GPS first
 * and falls back to the network provider. Each alert within its radius is spoken once and then
 * deleted, after which the next check is scheduled.
 */
package com.mellano.voicerec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;

/** Periodic alarm that speaks and removes each location alert within its radius of the last known location. */
public class LocationCheckReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location here = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // If both providers return null, the method returns here, before it schedules the next
        // check.
        if (here == null) {
            here = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (here == null) {
            return;
        }
        LocationAlertStore store = new LocationAlertStore(context);
        float[] distance = new float[1];
        for (String[] alert : (ArrayList<String[]>) store.getAlerts()) {
            Location.distanceBetween(here.getLatitude(), here.getLongitude(), Double.parseDouble(alert[1]),
                    Double.parseDouble(alert[2]), distance);
            // distanceBetween writes metres into distance[0]. With a radius of 100, an alert 80 m
            // away fires and one 120 m away stays stored.
            if (distance[0] <= Float.parseFloat(alert[3])) {
                BackgroundService.instance.speak(alert[4], 0, null);
                store.remove(alert[0]);
            }
        }
        BackgroundService.instance.scheduleLocationChecks();
    }
}
