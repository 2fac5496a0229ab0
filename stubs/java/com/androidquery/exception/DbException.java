package com.androidquery.exception;

/**
 * Stand-in for the object store's DbException (the xUtils-style DbUtils the app imports under
 * com.androidquery, which the served android-query jar does not contain): the checked exception
 * every DbUtils operation throws when the underlying SQLite work fails.
 */
public class DbException extends Exception {

	public DbException(String message) {
		super(message);
	}

	public DbException(String message, Throwable cause) {
		super(message, cause);
	}
}
