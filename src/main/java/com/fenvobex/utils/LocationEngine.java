/*
 * Tracks the device position and turns coordinates into readable addresses. The first
 * getInstance(Context) call builds a shared instance. It registers the instance as a
 * network-provider listener and seeds location with the last known fix. onLocationChanged then
 * keeps location current. The address methods run the Geocoder on a coordinate and format its
 * first result, falling back to a default text.
 */
package com.fenvobex.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationEngine implements LocationListener {
    /**
     * Shared singleton. It stays null until getInstance(Context) or the public constructor's
     * caller sets it.
     */
    protected static LocationEngine mInstance = null;
    protected LocationManager locationManager;
    public Location location;
    protected Context context;

    /**
     * Only the first call's context is kept. Later calls return the existing instance and ignore
     * their argument.
     */
    public static LocationEngine getInstance(Context context) {
        Log.w("MY_TAG", "LocationEngine::getInstance()");
        if (null == mInstance)
            mInstance = new LocationEngine(context);
        return mInstance;
    }

    /**
     * Returns null if getInstance(Context) has not run yet.
     */
    public static LocationEngine getInstance() {
        Log.w("MY_TAG", "LocationEngine::getInstance()");
        return mInstance;
    }


    public LocationEngine(Context context) {
        this.context = context;
        // получаем местоположение

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Asks for network-provider updates no more often than every 1000 ms and only after 100 m
        // of movement. This needs location permission; without it the call throws.
        locationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, 1000, 100, this);

        // May be null when the provider has no cached fix. It stays null until the first
        // onLocationChanged.
        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }


    /**
     * Returns the first Geocoder match, or null when lookup throws IOException or finds nothing.
     */
    public Address getAddress(LatLng loc) {
        Address return_address = null;
        Geocoder geo = new Geocoder(context, Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = geo.getFromLocation(loc.latitude, loc.longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (addresses != null && addresses.size() != 0)
            return_address = addresses.get(0);
        return return_address;
    }

    /**
     * Uses the current location field. It returns the default text when there is no fix yet or no
     * address is found.
     */
    public String getAddressStr() {
        String address_str = "не определено";

        if (location != null) {
            Address address = getAddress(new LatLng(location.getLatitude(), location.getLongitude()));
            if (address != null) {
                // Puts line 1, when there is one, before line 0.
                address_str = (address.getAddressLine(1) != null ? address.getAddressLine(1) + ", " : "") + address.getAddressLine(0);
            }
        }
        return address_str;
    }

    /**
     * Same formatting as the no-argument version, but for a given coordinate, which must not be
     * null.
     */
    public String getAddressStr(LatLng loc) {
        String address_str = "не определено";

        Address address = getAddress(new LatLng(loc.latitude, loc.longitude));
        if (address != null) {
            address_str = (address.getAddressLine(1) != null ? address.getAddressLine(1) + ", " : "") + address.getAddressLine(0);
        }
        return address_str;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Replaces the shared fix that getAddressStr() reads.
        this.location = location;
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

}
