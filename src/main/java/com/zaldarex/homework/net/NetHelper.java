/*
 * Central gateway for network traffic. JSON commands are posted through one Volley RequestQueue,
 * and Gson decodes each reply into a response class the caller supplies. Files are posted through
 * HttpPostUpload, and images load through a Volley ImageLoader backed by LruImageCache.
 * getInstance lazily creates one shared instance. Its constructor needs HomeworkApp to be running
 * already, because it builds the queue from the application context. Results come back through
 * callbacks: NetResponseCallback or NetErrorCallback for commands, and UploadListener for uploads.
 * uploadRespondFromResponse turns an upload's raw HttpResponse into an UploadRespond.
 */
package com.zaldarex.homework.net;

import com.google.gson.Gson;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.zaldarex.homework.AppCache;
import com.zaldarex.homework.HomeworkApp;
import com.zaldarex.homework.net.Command.BaseCommand;
import com.zaldarex.homework.net.Respond.UploadRespond;
import com.zaldarex.homework.net.upload.HttpPostUpload;
import com.zaldarex.homework.net.upload.HttpPostUpload.UploadListener;
import com.zaldarex.homework.util.DialogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

public class NetHelper {

	/**
	 * Chooses the endpoint in upload(); Upload_Mp3 is the fallback branch there.
	 */
	public static enum UploadType {
		Upload_Mp3,
		Upload_Img,
		Upload_Usericon,
		Upload_Log
	}
	
	public static final String ICONHOST = "http://face.edu-app.example";
	public static final String IMAGEHOST = "http://www.edu-app.example";
	public static final String APPHOST = "http://services.edu-app.example";
	public static final String UPLOAD_IMG_URL = APPHOST + "/Controls/Image/UpLoadImg.aspx";
	public static final String UPLOAD_MP3_URL = APPHOST + "/Controls/File/UpLoadFile.aspx";
	public static final String UPLOAD_USER_ICON_URL = APPHOST + "/Controls/Image/UpLoadUserImg.aspx";
	public static final String UPLOAD_LOG_URL = APPHOST + "/Controls/File/UpLoadLogFile.aspx";
	
	private static NetHelper instance; 
	
	private ImageLoader normalImageLoader;//普通图片加载器
	private ImageLoader roundImageLoader;//圆角图片等其他加载器
	private Gson gson;
	private RequestQueue queue;
	
	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static NetHelper getInstance() {
		if(instance == null) {
			instance = new NetHelper();
		}
		
		return instance;
	}
	
	public NetHelper() {
		super();
		gson = new Gson();
		queue = Volley.newRequestQueue(HomeworkApp.getInstance().getApplicationContext());
		// Empties the queue's response cache each time a NetHelper is built, so replies cached by
		// an earlier instance are not reused.
		queue.getCache().clear();
		//普通图片加载器
		normalImageLoader = new ImageLoader(queue, LruImageCache.getInstance()) {
			//只针对user头像特殊处理
			@Override
			public boolean isCached(String requestUrl, int maxWidth, int maxHeight) {
				// The signed-in user's own icon URL is reported as not cached, so each load of it
				// issues a request instead of using the memory cache; every other URL uses the
				// normal check.
				if(AppCache.user != null && requestUrl.equals(iconURL(AppCache.user.ID))) {
					return false;
				} else {
					return super.isCached(requestUrl, maxWidth, maxHeight);
				}
			}

			// The key ignores width and height, so all sizes of one URL share a single
			// LruImageCache entry; removeCache relies on the plain URL being the key.
			public String getCacheKey(String url, int maxWidth, int maxHeight) {
				return url;
			}
        	
        };
	}
	
    public interface NetResponseCallback {
        public <RESP> void onResponse(RESP response);
    }
    
    /**
     * Same as the four-argument request with no error callback, so a failure shows a toast.
     */
    public <CMD  , RESP> void request(final CMD cmd, Class<RESP> respClass, final NetResponseCallback callback) {
    	request(cmd, respClass, callback, null);
    }
	
    public interface NetErrorCallback {
        public <CMD> void onError(CMD command, String msg);
    }
    
    public <CMD  , RESP> void request(final CMD cmd, Class<RESP> respClass, final NetResponseCallback callback, final NetErrorCallback errorCallback) {
	        // cmd must be a BaseCommand, or this cast throws ClassCastException. Its addr is
	        // appended to APPHOST to form the endpoint, and the whole command, serialised by Gson,
	        // becomes the request body.
	        String urlString =  APPHOST + ((BaseCommand)cmd).addr;
	        String body = gson.toJson(cmd);
	        GsonRequest<RESP> request = new GsonRequest<RESP>(urlString, body, respClass, new Listener<RESP>() {

				@Override
				public void onResponse(RESP response) {
					if(callback != null) {
						callback.onResponse(response);
					}
				}
	        	
	        }, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					if(errorCallback != null) {
						// Every failure gets the same fixed message, whatever its cause; the
						// command is passed back so the caller can tell which request failed.
						errorCallback.onError(cmd, "网络连接不可用，请稍后再试");
					} else {
						DialogUtil.showToast("网络连接不可用，请稍后再试");
					}
				}
	    		
	    	});
	        
	        // The request runs on Volley's worker threads, and Volley's default delivery calls the
	        // listeners above on the main thread.
	        queue.add(request);
	}
    
    /**
     * Removes the URL from Volley's cache and its bitmap from LruImageCache, under both the plain
     * key and the "r_"-prefixed key.
     */
    public void removeCache(String url) {
    	queue.getCache().remove(url);
    	LruImageCache.getInstance().removeBitmap(url);
    	LruImageCache.getInstance().removeBitmap("r_" + url);
    }
    
    public void uploadUserIcon(String filePath, UploadListener uploadListener, Object object) {
    	HttpPostUpload upload = new HttpPostUpload(uploadListener);
    	upload.setUploadFiles(new String[]{filePath});
    	//添加额外参数
    	Map<String, String> map = new HashMap<String, String>();
    	// AppCache.user must be set before this call. The ID is sent as a small JSON text in the
    	// userid form value, e.g. ID 42 gives {"userid":42}.
    	map.put("userid", "{\"userid\":" + AppCache.user.ID + "}");
    	upload.setStringValues(map);
    	upload.setObject(object);
    	
    	upload.execute(UPLOAD_USER_ICON_URL);
    }
    
    public void upload(UploadType type, String[] filePaths, UploadListener uploadListener, Object object) {
    	HttpPostUpload upload = new HttpPostUpload(uploadListener);

    	// Upload_Mp3, and also a null type, fall through to UPLOAD_MP3_URL. Unlike uploadUserIcon,
    	// no extra string values are attached.
    	String urlStr = type == UploadType.Upload_Usericon 
    						? UPLOAD_USER_ICON_URL
    						: type == UploadType.Upload_Img
    						? UPLOAD_IMG_URL
    						: type == UploadType.Upload_Log 
    						? UPLOAD_LOG_URL
    						: UPLOAD_MP3_URL;
    	
    	upload.setUploadFiles(filePaths);
    	upload.setObject(object);
    	
    	upload.execute(urlStr);
    }
    
	public ImageLoader getImageLoader() {
		return normalImageLoader;
	}
	
	/**
	 * Splits the ID into three path parts. For example, 1234567 gives 1234567/250000 = 4, then
	 * 234567/500 = 469, then 1234567%500 = 67, so the path ends /4/469/67.jpg.
	 */
	public static String iconURL(int userID) {
		int part1 = userID / 250000;
		int part2 = userID % 250000 / 500;
		int part3 = userID % 500;
		
		return NetHelper.ICONHOST + "/UploadFile/DefaultImages/" + part1 + "/" + part2 + "/" + part3 + ".jpg";
	}
	
	public static UploadRespond uploadRespondFromResponse(HttpResponse httpRespond) {
		// Returns null for a missing response, for any status other than 200, or for any exception
		// while reading or parsing the body, so callers must check for null.
		if(httpRespond != null && httpRespond.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			try {
				String resultString = EntityUtils.toString(httpRespond.getEntity());
				Gson gson = new Gson();
				
				return gson.fromJson(resultString, UploadRespond.class);
				
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
}
