package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the JPush SDK's JPushInterface: the broadcast action and extra keys JPush uses for
 * its notifications (read by the app's JpushReceiver), and init / setTags / setAlias. There is no
 * push service behind it: the calls only record the state they set, which getTags / getAlias
 * expose (stand-in accessors, not JPush API), and report success to a non-null callback.
 */
public class JPushInterface {
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private static boolean initialized;
	private static String alias;
	private static Set<String> tags = Collections.emptySet();

	private JPushInterface() {
	}

	public static synchronized void init(Context context) {
		initialized = true;
	}

	/** Replaces the whole tag set of this device. */
	public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
		Set<String> copy;
		synchronized (JPushInterface.class) {
			copy = newTags == null ? Collections.<String>emptySet()
					: Collections.unmodifiableSet(new LinkedHashSet<String>(newTags));
			tags = copy;
		}
		// The callback runs at once with code 0, unlike JPush, which reports the server's result
		// later.
		if (callback != null) {
			callback.gotResult(0, alias, copy);
		}
	}

	/** Sets the alias this device is known by. */
	public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
		synchronized (JPushInterface.class) {
			alias = newAlias;
		}
		if (callback != null) {
			callback.gotResult(0, newAlias, getTags());
		}
	}

	/** Stand-in accessor: the tag set last given to setTags. */
	public static synchronized Set<String> getTags() {
		return tags;
	}

	/** Stand-in accessor: the alias last given to setAlias. */
	public static synchronized String getAlias() {
		return alias;
	}

	/** Stand-in accessor: whether init has been called. */
	public static synchronized boolean isInitialized() {
		return initialized;
	}
}
