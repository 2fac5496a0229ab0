/*
 * Base FragmentActivity that stores a reference to itself in mActThis during onCreate, for
 * subclasses to use.
 */
package com.dalrevex.beiqi.activities.extra.multiplechoice;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract class AbsActivity extends FragmentActivity {

	protected AbsActivity mActThis = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActThis = this;
	}
	
}
