/*
 * Wraps an output stream and, after each write, reports the running total of bytes written so far
 * to an UploadProgressListner.
 */
package com.zaldarex.homework.net.upload;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends FilterOutputStream {

    private UploadProgressListner listener;
    private long transferredCount;

    public CountingOutputStream(final OutputStream out,
                                final UploadProgressListner listener) {
        super(out);
        this.listener = listener;
    }

    /**
     * 重写write方法，写入后通知已传输的字节数
     */
    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Writes straight to the wrapped stream instead of calling super, whose array write would
        // pass each byte through write(int) and count it a second time.
        out.write(b, off, len);
        this.transferredCount += len;
        this.listener.transferred(this.transferredCount);
    }

    @Override
    public void write(int b) throws IOException {
        super.write(b);
        this.transferredCount++;
        this.listener.transferred(this.transferredCount);
    }
}
