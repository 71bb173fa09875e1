/*
 * Multipart entity that reports upload progress: writeTo sends the body through a
 * CountingOutputStream, which gives the listener the running byte total after each write.
 */
package com.zaldarex.homework.net.upload;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class ProgressMultipartEntity extends MultipartEntity {
	private UploadProgressListner listener;

	public ProgressMultipartEntity(final UploadProgressListner listener) {
		super();
		this.listener = listener;
	}

	public ProgressMultipartEntity(final HttpMultipartMode mode,
			final UploadProgressListner listener) {
		super(mode);
		this.listener = listener;
	}

	public ProgressMultipartEntity(final HttpMultipartMode mode, final String boundary,
			final Charset charset, final UploadProgressListner listener) {
		super(mode, boundary, charset);
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		// Each call makes a new counter, so a body written a second time counts again from zero.
		super.writeTo(new CountingOutputStream(outstream, this.listener));
	}
}
