package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's UpdateResponse: what an update check found. The stand-in
 * service never finds an update, so listeners get null instead of one; showUpdateDialog reads
 * these fields when it is given one.
 */
public class UpdateResponse {
	public boolean hasUpdate;
	public String version;
	public String updateLog;
}
