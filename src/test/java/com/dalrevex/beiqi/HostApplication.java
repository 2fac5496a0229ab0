package com.dalrevex.beiqi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Location;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * The app object with the phone's geocoder, an online service that Robolectric lacks: every position is
 * named as one place, CITY and DISTRICT, as the phone's geocoder would name it. It also decodes one picture
 * file at its start, on the main thread: Robolectric's native graphics set up their JNI constants at the
 * first decode of a file and abort the JVM when two threads (the image loaders') do that at once.
 */
public class HostApplication extends IApplication {

    /**
     * Host.locate waits until the app's district equals DISTRICT.
     */
    public static final String CITY = "西安市";
    public static final String DISTRICT = "未央区";

    @Override
    public void onCreate() {
        File first = new File(getCacheDir(), "first.png");
        // A 1x1 PNG is written to the cache folder, only so that there is a file to decode.
        try (FileOutputStream out = new FileOutputStream(first)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The decode comes before super.onCreate, so it happens before the app can start any image
        // loading. The bitmap itself is not used.
        BitmapFactory.decodeFile(first.getPath());
        super.onCreate();
    }

    @Override
    protected Address getAddress(Location location) {
        // Every location gets this same address, whatever its coordinates.
        Address address = new Address(Locale.CHINA);
        address.setLocality(CITY);
        address.setSubLocality(DISTRICT);
        return address;
    }
}
