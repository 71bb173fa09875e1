/*
 * Replaces the default uncaught-exception handler. On a crash it shows a toast and records the app
 * version and Build fields. It writes those with the stack trace to a timestamped log file and
 * uploads the file when a network is connected. Then it relaunches Splash and kills the process.
 * init must run before any crash, because the crash path uses the context it stores.
 */
package com.zaldarex.homework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.zaldarex.homework.activity.Splash;
import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录发送错误报告.
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/** 异常日志文件存放的路径 */
	public static String logDirectory = "";
	static {
		// saveCrashLog joins logDirectory and the file name with no separator, so this string must
		// end in one for files to land inside the directory.
		logDirectory = FileUtil.getDirectory("log");
		new File(logDirectory).mkdirs();
	}

	/** 程序的Context对象 */
	Context context;
	/** 系统默认的UncaughtException处理类 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	/** 用来存储设备信息和异常信息 */
	private Map<String, String> deviceInfo = new HashMap<String, String>();
	/** 用于格式化日期,作为日志文件名的一部分 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	/** CrashHandler实例 */
	private static CrashHandler instance = new CrashHandler();

	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * 初始化
	 *
	 * @param context
	 */
	public void init(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 * @param ex ex
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		// handleException returns true for every non-null throwable, so the saved default handler
		// is reached only for a null one. The restart branch also runs when no default handler was
		// saved.
		if (handleException(ex) || defaultHandler == null) {
			// 如果自己处理了异常，则不会弹出错误对话框，则需要手动退出app
			try {
				// The 3-second pause gives the toast thread time to show its message before the
				// process is killed.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			Intent intent = new Intent();
			intent.setClass(context, Splash.class);
			// HomeworkApp passes init the application context, and starting an activity from a
			// non-activity context needs this flag.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		// 使用Toast来提示用户
		new CrashToastThread(this).start();

		// 收集设备参数信息
		collectDeviceInfo(context);
		// 保存日志文件
		String logfile = saveCrashLog(ex);
		// 网络连接上默认上传日志
		if ( isNetworkConnected(context) && logfile != null) {
			// The upload result is ignored, since both callbacks are null.
			NetHelper.getInstance().upload(NetHelper.UploadType.Upload_Log, new String[]{ logfile }, null, null);
		}
		return true;
	}

	/**
	 * 收集设备参数信息
	 */
	public void collectDeviceInfo(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("CrashHandler", "an error occured when collect package info", e);
		}
		// Build's static fields are read with a null receiver. A field whose read or toString
		// throws is logged and skipped. Entries stay in deviceInfo across calls, and a repeated
		// key is overwritten.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				deviceInfo.put(field.getName(), field.get(null).toString());
				Log.d("CrashHandler", field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				Log.e("CrashHandler", "an error occured when collect crash info", e);
			}
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
        if (networkInfos != null) {
            for (int i = 0; i < networkInfos.length; i++) {
                // One connected network of any type is enough to return true.
                if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
	}

	/**
	 * 保存日志文件
	 * @param ex ex
	 * @return 日志文件路径，保存失败时为null
	 */
	private String saveCrashLog(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		// Each cause in the chain gets its own printStackTrace call after the top-level one; with
		// two nested causes that makes three calls.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);

		// 保存文件
		String time = dateFormat.format(new Date());
		// Names have one-second resolution, so two crashes in the same second write to the same
		// file.
		String fileName = "crash-" + time + ".log";
		String filepath = null;
		try {
			FileOutputStream fos = new FileOutputStream(logDirectory + fileName);
			fos.write(sb.toString().getBytes());
			fos.close();
			filepath = logDirectory + fileName;
		} catch (Exception e) {
			Log.e("CrashHandler", "an error occured while writing file...", e);
		}
		return filepath;
	}
}
