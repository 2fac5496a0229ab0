package com.dalrevex.beiqi;

import android.location.Address;
import android.location.Location;

import java.util.Locale;

/**
 * The app object with the phone's geocoder, an online service that Robolectric lacks: every position is
 * named as one place, CITY and DISTRICT, as the phone's geocoder would name it.
 */
public class HostApplication extends IApplication {

    public static final String CITY = "西安市";
    public static final String DISTRICT = "未央区";

    @Override
    protected Address getAddress(Location location) {
        Address address = new Address(Locale.CHINA);
        address.setLocality(CITY);
        address.setSubLocality(DISTRICT);
        return address;
    }
}
