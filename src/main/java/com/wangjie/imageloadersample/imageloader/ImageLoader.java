package com.wangjie.imageloadersample.imageloader;

/**
 * The same loader as com.wangjie.imageloadersample.customerloader.ImageLoader, under the name
 * most screens import, reached through getInstances(). Both share one memory cache and one set
 * of loading threads.
 */
public class ImageLoader extends com.wangjie.imageloadersample.customerloader.ImageLoader {

	/**
	 * This instance is separate from the parent's getInstance one. The cache and threads are
	 * shared through the parent's static fields.
	 */
	private static ImageLoader instances;

	private ImageLoader() {
		// The parent's constructor builds the shared cache and threads only if they don't exist
		// yet.
		super();
	}

	public static synchronized ImageLoader getInstances() {
		if (instances == null) {
			instances = new ImageLoader();
		}
		return instances;
	}
}
