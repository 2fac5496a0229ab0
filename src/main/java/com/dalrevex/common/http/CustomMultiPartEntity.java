/*
 * Wraps the stream passed to writeTo in a counting filter, so the body bytes written by the parent
 * entity pass through it. The listener hears the running total after each write call. writeTo
 * makes a new counter starting at zero on each call, so a body written twice reports from zero
 * again.
 */
package com.dalrevex.common.http;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A multipart request body that reports how many bytes have been sent while it is written.
 */
@SuppressWarnings("deprecation")
public class CustomMultiPartEntity extends MultipartEntity {

	private final ProgressListener listener;

	public CustomMultiPartEntity(ProgressListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new CountingOutputStream(outstream, listener));
	}

	/** Told the running total of bytes written after each write. */
	public interface ProgressListener {
		void transferred(long num);
	}

	static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long transferred = 0;

		CountingOutputStream(OutputStream out, ProgressListener listener) {
			super(out);
			this.listener = listener;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			// Counts len, not the array size: writing bytes 10 to 19 of a buffer adds 10.
			transferred += len;
			if (listener != null) {
				listener.transferred(transferred);
			}
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			transferred++;
			if (listener != null) {
				listener.transferred(transferred);
			}
		}
	}
}
