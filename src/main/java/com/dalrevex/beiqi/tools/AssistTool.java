package com.dalrevex.beiqi.tools;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a database shipped in assets into the app's files folder, where
 * com.dalrevex.beiqi.db.MyDBHelper opens it: "address.db3" becomes files/address.db.
 */
public class AssistTool {

	private static final String TAG = "AssistTool";
	private final Context context;

	public AssistTool(Context context) {
		this.context = context;
	}

	/**
	 * Copies the asset once; a copy already in place is kept. Returns true when the database is
	 * there afterwards.
	 */
	public boolean copyAssets(String assetName) {
		File target = new File(context.getFilesDir(), targetName(assetName));
		// A zero-length file counts as missing, so an empty leftover copy is redone.
		if (target.exists() && target.length() > 0) {
			return true;
		}
		File parent = target.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// The asset is written to a ".tmp" file beside the target, such as files/address.db.tmp,
		// and renamed only when complete, so the target never holds half a database.
		File temp = new File(target.getPath() + ".tmp");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(assetName);
			out = new FileOutputStream(temp);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();
			out.close();
			// Already closed here; null keeps the finally block from closing it again.
			out = null;
			// A failed rename gives false without an exception.
			return temp.renameTo(target);
		} catch (IOException e) {
			Log.e(TAG, "copy of " + assetName + " failed", e);
			temp.delete();
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/** "address.db3" gives "address.db"; any other name is kept as it is. */
	private static String targetName(String assetName) {
		// Only the last path part counts, so "data/address.db3" lands directly in files.
		String name = new File(assetName).getName();
		int dot = name.lastIndexOf('.');
		// dot > 0 leaves a name that starts with its only dot unchanged; ".db", ".db3" and ".dbx"
		// all become ".db".
		if (dot > 0 && name.substring(dot).startsWith(".db")) {
			return name.substring(0, dot) + ".db";
		}
		return name;
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
