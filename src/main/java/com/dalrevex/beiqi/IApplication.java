package com.dalrevex.beiqi;

import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalrevex.beiqi.bean.City;
import com.dalrevex.beiqi.db.MyDBHelper;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The app object. It sets up the image loader and finds where the phone is: the city and
 * district that the local lists are asked for.
 *
 * requestLocation takes the phone's last known position, or waits for one new fix, turns it into
 * a city and district, keeps them in cityParent and district, and always ends by sending the
 * broadcast ACTION_LOCATION with the extras "city" (the city as named, e.g. "西安市") and
 * "district" (e.g. "未央区"). When no position can be had, the broadcast carries the last ones
 * found, or none.
 */
public class IApplication extends Application {

	private static final String TAG = "IApplication";

	public static final String ACTION_LOCATION = "com.dalrevex.location";
	/** How long to wait for a new fix before giving up. */
	private static final long LOCATION_TIMEOUT_MS = 15000;
	/** A region_type of the address database: 1 province, 2 city, 3 district. */
	private static final String REGION_TYPE_CITY = "2";

	/** The located city as the server and the address database name it, e.g. "西安". */
	public static String cityParent = "";
	/** The located district, e.g. "未央区". */
	public static String district = "";

	/** The last city and district found, as named by the geocoder. */
	private String locatedCity;
	private String locatedDistrict;

	private Handler mainHandler;
	private LocationManager locationManager;

	/**
	 * Receives the one fix asked for by requestSingleUpdate, on the main looper.
	 */
	private final LocationListener singleUpdateListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// The timeout is cancelled first. Otherwise it would still fire later and send a
			// second broadcast.
			mainHandler.removeCallbacks(locationTimeout);
			resolve(location);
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

	/**
	 * Runs when LOCATION_TIMEOUT_MS (15 s) pass with no fix. It stops listening and broadcasts the
	 * last city and district found, if any.
	 */
	private final Runnable locationTimeout = new Runnable() {
		@Override
		public void run() {
			stopUpdates();
			finishLocation(null, null);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mainHandler = new Handler(Looper.getMainLooper());
		initImageLoader();
		requestLocation();
	}

	/** The universal image loader that the shop screens use through ImageLoader.getInstance(). */
	private void initImageLoader() {
		// Only the first configuration counts. A loader that is already set up is left as it is.
		if (ImageLoader.getInstance().isInited()) {
			return;
		}
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/** Starts finding the phone's city and district; the answer comes as the broadcast. */
	public void requestLocation() {
		// requestLocation is public, so it may run before onCreate has made the handler.
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		// A request still waiting for a fix is replaced by this one.
		mainHandler.removeCallbacks(locationTimeout);
		// Listening for an earlier request stops before a new one starts, so at most one fix is
		// awaited.
		stopUpdates();
		try {
			locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			if (locationManager == null) {
				finishLocation(null, null);
				return;
			}
			// A last known position is used at once, however old, and no new fix is asked for.
			Location last = lastKnownLocation();
			if (last != null) {
				resolve(last);
				return;
			}
			String provider = enabledProvider();
			if (provider == null) {
				finishLocation(null, null);
				return;
			}
			// The fix is delivered on the main looper, the same thread as the timeout, so the two
			// never run at once.
			locationManager.requestSingleUpdate(provider, singleUpdateListener, Looper.getMainLooper());
			mainHandler.postDelayed(locationTimeout, LOCATION_TIMEOUT_MS);
		} catch (SecurityException e) {
			Log.w(TAG, "no location permission", e);
			finishLocation(null, null);
		} catch (RuntimeException e) {
			Log.w(TAG, "location request failed", e);
			finishLocation(null, null);
		}
	}

	/** The newest last known position among the enabled providers, or null. */
	private Location lastKnownLocation() {
		Location best = null;
		for (String provider : locationManager.getProviders(true)) {
			Location l = locationManager.getLastKnownLocation(provider);
			// getTime is in milliseconds; the larger one is the newer position.
			if (l != null && (best == null || l.getTime() > best.getTime())) {
				best = l;
			}
		}
		return best;
	}

	/** The network provider when enabled, else GPS, else any enabled one; null when none is. */
	private String enabledProvider() {
		List<String> providers = locationManager.getProviders(true);
		if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
			return LocationManager.NETWORK_PROVIDER;
		}
		if (providers.contains(LocationManager.GPS_PROVIDER)) {
			return LocationManager.GPS_PROVIDER;
		}
		for (String p : providers) {
			// The passive provider only relays fixes that others asked for. Waiting on it alone
			// could end only in the timeout.
			if (!LocationManager.PASSIVE_PROVIDER.equals(p)) {
				return p;
			}
		}
		return null;
	}

	private void stopUpdates() {
		if (locationManager != null) {
			try {
				locationManager.removeUpdates(singleUpdateListener);
			} catch (RuntimeException e) {
				Log.w(TAG, "removeUpdates failed", e);
			}
		}
	}

	/** Names the position's city and district off the main thread (the geocoder may go online). */
	private void resolve(final Location location) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String city = null;
				String dist = null;
				try {
					Address a = getAddress(location);
					if (a != null) {
						// When the address has no locality, the admin area stands in for the city.
						city = a.getLocality() != null ? a.getLocality() : a.getAdminArea();
						dist = a.getSubLocality();
					}
				} catch (Exception e) {
					Log.w(TAG, "geocoding failed", e);
				}
				final String c = city;
				final String d = dist;
				// finishLocation runs back on the main thread. It touches the static fields and
				// the timeout there, as the other paths do.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						finishLocation(c, d);
					}
				});
			}
		}, "IApplication-geocoder").start();
	}

	/**
	 * The address at the position, from Android's Geocoder; null when there is no geocoder or it
	 * knows no address there. Runs off the main thread.
	 */
	protected Address getAddress(Location location) throws IOException {
		if (!Geocoder.isPresent()) {
			return null;
		}
		// Locale.CHINA asks for Chinese names, the form that cityName's "市" handling works on.
		// Only one result is asked for.
		List<Address> list = new Geocoder(this, Locale.CHINA)
				.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Keeps a found city and district, then sends the broadcast. With no city found, the broadcast
	 * carries the last ones found.
	 */
	private void finishLocation(String city, String dist) {
		// Every path that ends a request cancels the pending timeout, so one request sends one
		// broadcast.
		mainHandler.removeCallbacks(locationTimeout);
		// A null or empty city leaves the kept values and the preference unchanged.
		if (city != null && city.length() > 0) {
			locatedCity = city;
			locatedDistrict = dist;
			cityParent = cityName(city);
			district = dist == null ? "" : dist;
			// The located city, as the screens read it back with getPreferenceString("city").
			getSharedPreferences("userinfo_pref", MODE_PRIVATE).edit().putString("city", cityParent).commit();
		}
		Intent intent = new Intent(ACTION_LOCATION);
		// Until a city has been found, the broadcast has no "city" or "district" extras.
		if (locatedCity != null) {
			intent.putExtra("city", locatedCity);
			intent.putExtra("district", locatedDistrict);
		}
		sendBroadcast(intent);
	}

	/**
	 * The city as the address database names it: the region whose user_city is the located name
	 * when the database knows it, else the city region of that name without "市", else the name
	 * without "市".
	 */
	private String cityName(String located) {
		// For example, "西安市" becomes "西安"; a name without a trailing "市" is kept as it is.
		String shortName = located.endsWith("市") ? located.substring(0, located.length() - 1) : located;
		MyDBHelper db = new MyDBHelper(this);
		City c = null;
		try {
			// The database is first searched by user_city under the geocoder's full name, then by
			// a city region under the short name.
			c = db.Loaction(located);
		} catch (RuntimeException e) {
			Log.w(TAG, "no user_city match in the address database", e);
		} finally {
			closeQuietly(db);
		}
		if (c == null) {
			try {
				c = db.getCity(shortName, REGION_TYPE_CITY);
			} catch (RuntimeException e) {
				Log.w(TAG, "address database not readable", e);
			} finally {
				closeQuietly(db);
			}
		}
		if (c != null && c.getRegion_name() != null && c.getRegion_name().length() > 0) {
			return c.getRegion_name();
		}
		// With no match in the database, the short name is kept, e.g. "西安".
		return shortName;
	}

	private static void closeQuietly(MyDBHelper db) {
		try {
			db.closeDatabase();
		} catch (RuntimeException e) {
			// never opened
		}
	}
}
