// Stand-in for Baidu's location client: answers from the device's own LocationManager, no network of its own.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<ReceiveListener> listeners = new ArrayList<ReceiveListener>();
    private boolean listening = false;

    // Waits for the next fix from any provider, then answers once.
    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // One fix can come from two providers: only the first, while still listening, answers.
            synchronized (LocationClient.this) {
                if (!listening) {
                    return;
                }
            }
            stop();
            answer(location);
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

    public LocationClient(Context context) {
        this.context = context;
    }

    public void addReceiveListener(ReceiveListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeReceiveListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    // Answers with the last known location, or else with the next one that arrives.
    public void getLocation() {
        LocationManager manager = manager();
        if (manager == null) {
            System.out.println("[location] no LocationManager");
            return;
        }
        List<String> providers;
        try {
            providers = manager.getAllProviders();
        } catch (SecurityException e) {
            System.out.println("[location] " + e);
            return;
        }
        if (providers == null) {
            return;
        }
        for (String provider : providers) {
            try {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    answer(last);
                    return;
                }
            } catch (SecurityException e) {
                System.out.println("[location] " + e);
            } catch (IllegalArgumentException e) {
                System.out.println("[location] " + e);
            }
        }
        synchronized (this) {
            if (listening) {
                return;
            }
            listening = true;
        }
        for (String provider : providers) {
            try {
                manager.requestLocationUpdates(provider, 0L, 0f, updates, Looper.getMainLooper());
            } catch (SecurityException e) {
                System.out.println("[location] " + e);
            } catch (IllegalArgumentException e) {
                System.out.println("[location] " + e);
            }
        }
    }

    // Stops waiting for location updates.
    public void stop() {
        synchronized (this) {
            if (!listening) {
                return;
            }
            listening = false;
        }
        LocationManager manager = manager();
        if (manager == null) {
            return;
        }
        try {
            manager.removeUpdates(updates);
        } catch (SecurityException e) {
            System.out.println("[location] " + e);
        }
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    // Builds the JSON text and posts it to every listener on the main looper.
    private void answer(Location location) {
        final String text = toJson(location);
        if (text == null) {
            return;
        }
        final List<ReceiveListener> targets;
        synchronized (listeners) {
            targets = new ArrayList<ReceiveListener>(listeners);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ReceiveListener listener : targets) {
                    listener.onReceive(text);
                }
            }
        });
    }

    private String toJson(Location location) {
        String province = "";
        String city = "";
        String street = "";
        try {
            List<Address> found = new Geocoder(context).getFromLocation(
                    location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty() && found.get(0) != null) {
                Address address = found.get(0);
                province = orEmpty(address.getAdminArea());
                city = orEmpty(address.getLocality());
                street = orEmpty(address.getThoroughfare());
            }
        } catch (Exception e) {
            // No address: IOException, no geocoder, or any other failure.
            province = "";
            city = "";
            street = "";
        }
        try {
            JSONObject point = new JSONObject();
            point.put("x", String.valueOf(location.getLongitude()));
            point.put("y", String.valueOf(location.getLatitude()));
            JSONObject addr = new JSONObject();
            addr.put("province", province);
            addr.put("city", city);
            addr.put("street", street);
            JSONObject content = new JSONObject();
            content.put("point", point);
            content.put("addr", addr);
            JSONObject root = new JSONObject();
            root.put("content", content);
            return root.toString();
        } catch (JSONException e) {
            System.out.println("[location] " + e);
            return null;
        }
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
