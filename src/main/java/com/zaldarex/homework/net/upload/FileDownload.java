/*
 * Downloads the URL in params[0] to the file path in params[1] on a background thread and reports
 * progress and a result code through an optional DownloadListener. doInBackground streams the
 * response into the file in 1024-byte chunks and publishes the bytes read so far together with the
 * content length. onProgressUpdate and onPostExecute pass these on the UI thread, along with the
 * object given to setObject. Result 0 means success, -1 a cancel or a malformed URL, and -2 an I/O
 * failure; a nonzero result deletes any file already created.
 */
package com.zaldarex.homework.net.upload;

import android.os.AsyncTask;

import com.zaldarex.homework.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownload extends AsyncTask<String, Integer, Integer> {

  public interface DownloadListener {
    void onPostExecute(Object userObject, int result, String savePath);

    void onProgressUpdate(Object userObject, int progress, int totalLen);
  }

  DownloadListener progressListener = null;
  Object userObject;
  String outFilePath = null;

  public FileDownload() {
    super();
  }

  public FileDownload(DownloadListener listener) {
    super();
    progressListener = listener;
  }

  public void setObject(Object userObject) {
    this.userObject = userObject;
  }

  @Override
  protected Integer doInBackground(String... params) {
    int result = -1;
    try {
      URL url = new URL(params[0]);
      HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
      urlConnection.setConnectTimeout(3000);
      urlConnection.setReadTimeout(3000);
      urlConnection.setRequestMethod("GET");
      urlConnection.connect();
      // The content length is -1 when the server sends none, and listeners receive that value
      // unchanged as the total.
      int len = urlConnection.getContentLength();

      outFilePath = params[1];
      final FileOutputStream fos = new FileOutputStream(new File(params[1])); // 写入文件
      final InputStream in = urlConnection.getInputStream();
      final byte[] buffer = new byte[1024]; // 每次读时的缓存
      int count = 0;
      long total = 0;
      while ((count = in.read(buffer)) > 0) {
        if (isCancelled()) {
          break;
        }

        total += count;
        publishProgress((int) total, len);
        fos.write(buffer, 0, count);
      }// end while
      fos.close(); // 关闭输出流
      // A cancelled download is incomplete, and its file is deleted below.
      result = isCancelled() ? -1 : 0;
    } catch (MalformedURLException e) {
    } catch (IOException e) {
      result = -2;
    }

    // 下载失败时删除不完整的文件
    if (result != 0 && !StringUtil.isEmpty(outFilePath)) {
      // outFilePath is set only after the connection succeeds, so a failure before that point
      // leaves no path and nothing is deleted.
      File f = new File(outFilePath);
      if (f != null && f.exists()) {
        f.delete();
      }
    }

    return result;
  }

  @Override
  protected void onProgressUpdate(Integer... progress) {
    if (progressListener != null) {
      progressListener.onProgressUpdate(userObject, progress[0], progress[1]);
    }
  }

  @Override
  protected void onPostExecute(Integer result) {
    // After a cancel, AsyncTask calls onCancelled instead of this method, so the listener gets no
    // final callback for a cancelled download.
    if (progressListener != null) {
      progressListener.onPostExecute(userObject, result, outFilePath);
    }
  }

}
