/*
 * Posts a multipart form to the URL in params[0] on a background thread. Each entry of the string
 * map becomes a UTF-8 text part, and each path from setUploadFiles becomes a file part named
 * "file". The body is a ProgressMultipartEntity whose running byte counts are published with
 * totalSize and reach the UploadListener's onProgressUpdate on the UI thread, along with the
 * object given to setObject. The response, buffered in memory, or null on failure, goes to
 * onPostResult. The setters must be called before execute, because doInBackground reads these
 * fields.
 */
package com.zaldarex.homework.net.upload;

import android.os.AsyncTask;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpPostUpload extends AsyncTask<String, Long, HttpResponse> {
    public interface UploadListener {
        void onPostResult(HttpResponse response, Object userObject);

        void onProgressUpdate(long currLen, long totalLen, Object userObject);
    }

    private UploadListener listener;

    private String[] uploadFiles;
    private Object userObject;
    /**
     * The body length, measured just before sending; the progress callback reads it, so every
     * update carries it as the total.
     */
    long totalSize;
    private Map<String, String> stringValues;

    public HttpPostUpload(UploadListener listener) {
        super();
        this.listener = listener;
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public void setObject(Object userObject) {
        this.userObject = userObject;
    }

    public void setUploadFiles(String[] uploadFiles) {
        this.uploadFiles = uploadFiles;
    }

    public void setStringValues(Map<String, String> stringValues) {
        this.stringValues = stringValues;
    }

    @Override
    protected HttpResponse doInBackground(String... params) {
        HttpClient httpClient = new DefaultHttpClient();
        // Both limits are 3000 ms: one for opening the connection and one for waiting on data from
        // the socket.
        httpClient.getParams().setParameter("http.connection.timeout", 3000);
        httpClient.getParams().setParameter("http.socket.timeout", 3000);
        httpClient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);

        String url = params[0];

        HttpPost post = new HttpPost(url);
        ProgressMultipartEntity entity = new ProgressMultipartEntity(new UploadProgressListner() {
            @Override
            public void transferred(long num) {
                // Runs on the thread that writes the body, which is the background thread;
                // publishProgress passes the cumulative count and the total to onProgressUpdate.
                publishProgress(num, totalSize);
            }
        });

        if (stringValues != null && stringValues.size() > 0) {
            Iterator<String> it = stringValues.keySet().iterator();

            while (it.hasNext()) {
                String key = it.next();
                String value = stringValues.get(key);
                try {
                    StringBody stringBody =
                            new StringBody(value, Charset.forName("utf-8"));
                    entity.addPart(new FormBodyPart(key, stringBody));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        // uploadFiles must be set beforehand, because the loop reads its length with no null
        // check; an empty array sends only the text parts.
        for (int i = 0; i < uploadFiles.length; i++) {
            File file = new File(uploadFiles[i]);

            // The type follows the file extension and is matched case-sensitively, so "photo.JPG"
            // keeps "unknow".
            String type = "unknow";
            if (file.getName().endsWith(".jpg") || file.getName().endsWith(".jpeg")) {
                type = "image/jpeg";
            } else if (file.getName().endsWith(".png")) {
                type = "image/x-png";
            } else if (file.getName().endsWith(".gif")) {
                type = "image/gif";
            } else if (file.getName().endsWith(".bmp")) {
                type = "image/bmp";
            } else if (file.getName().endsWith(".mp3")) {
                type = "audio/mp3";
            } else if (file.getName().endsWith(".log")) {
                type = "application/octet-stream";
            } else if (file.getName().endsWith(".txt")) {
                type = "text/plain";
            }

            entity.addPart("file", new FileBody(file, type));
        }

        HttpResponse response = null;

        try {// This is getting the content length
            // Read here, before execute starts writing the body, so even the first progress update
            // has the total.
            totalSize = entity.getContentLength();
            post.setEntity(entity);
            response = httpClient.execute(post);// Don't forget to shut down the connection to release all resources
            // Read the reply first: shutdown closes the connection its entity streams from.
            response.setEntity(new BufferedHttpEntity(response.getEntity()));
        } catch (Exception e) {
            // Any failure while sending or while reading the reply is reported to the listener as
            // a null response.
            response = null;
        } finally {
            // Runs on success and on failure, closing the client's connections.
            httpClient.getConnectionManager().shutdown();
        }

        return response;
    }

    @Override
    protected void onProgressUpdate(Long... progress) {
        if (listener != null) {
            listener.onProgressUpdate(progress[0], progress[1], userObject);
        }
    }

    @Override
    protected void onPostExecute(HttpResponse result) {
        if (listener != null) {
            listener.onPostResult(result, userObject);
        }
    }
}
