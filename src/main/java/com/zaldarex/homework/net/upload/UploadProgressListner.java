/*
 * Receives the cumulative number of bytes written so far, not the size of each write.
 */
package com.zaldarex.homework.net.upload;

public interface UploadProgressListner {
    void transferred(long num);
}
