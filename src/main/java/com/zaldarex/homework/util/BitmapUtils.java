/*
 * Static helpers for bitmaps: decoding a resource, recycling, JPEG compression and saving to a new
 * file, caching the current user's avatar, and clipping to a circle or rounded corners. Both
 * rounding methods go through clip, which draws the source centred through a shader into a new
 * ARGB_8888 bitmap; cacheBitmap uses the circular one for a second, round copy of the avatar.
 */
package com.zaldarex.homework.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.zaldarex.homework.AppCache;
import com.zaldarex.homework.net.LruImageCache;
import com.zaldarex.homework.net.NetHelper;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	/** 读取资源图片，调用者负责回收 */
	public static Bitmap decodeResource(Context context, int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		if (bitmap == null) {
			// Not a bitmap file (an XML drawable): draw it into a new bitmap.
			Drawable drawable = context.getResources().getDrawable(resId);
			// Drawables with no intrinsic size report -1; the 1 px floor keeps createBitmap from
			// throwing.
			int width = Math.max(1, drawable.getIntrinsicWidth());
			int height = Math.max(1, drawable.getIntrinsicHeight());
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			drawable.setBounds(0, 0, width, height);
			drawable.draw(new Canvas(bitmap));
		}
		return bitmap;
	}

	/** 回收图片 */
	public static void recycle(Bitmap bitmap) {
		// Null and already-recycled bitmaps are skipped, so callers may call this without
		// checking.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/** 压缩成JPEG */
	public static byte[] compressBitmap(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 80 of 100; JPEG keeps no alpha channel.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}

	/** 保存为jpg文件，返回路径，失败返回"" */
	public static String saveBitmap(Bitmap bitmap) {
		String path = getPhotoPath();
		try {
			FileOutputStream out = new FileOutputStream(path);
			out.write(compressBitmap(bitmap));
			out.close();
			return path;
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 新图片文件路径 */
	public static String getPhotoPath() {
		// Named by the current time in milliseconds, so two calls within the same millisecond give
		// the same path.
		return FileUtil.getDirectory("image") + System.currentTimeMillis() + ".jpg";
	}

	/** 缓存当前用户的新头像 */
	public static void cacheBitmap(Bitmap bitmap) {
		// Needs AppCache.user to be set, or this throws NullPointerException.
		String url = NetHelper.iconURL(AppCache.user.ID);
		LruImageCache.getInstance().putBitmap(url, bitmap);
		// NetRoundImageView looks for the round avatar under "r_".
		LruImageCache.getInstance().putBitmap("r_" + url, toRoundedBitmap(bitmap));
	}

	/** 圆形图片（取中间的正方形） */
	public static Bitmap toRoundedBitmap(Bitmap bitmap) {
		// Example: a 200x120 bitmap gives a 120x120 output with radius 60, showing the middle 120
		// columns because clip centres the source.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		return clip(bitmap, size, size, size / 2f);
	}

	/** 圆角图片，radius为圆角半径(px) */
	public static Bitmap toRoundedCornerBitmap(Bitmap bitmap, int radius) {
		return clip(bitmap, bitmap.getWidth(), bitmap.getHeight(), radius);
	}

	/** New width x height bitmap of the centred source, clipped to a rounded rectangle. */
	private static Bitmap clip(Bitmap bitmap, int width, int height, float radius) {
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		// Moves the source's centre onto the output's; for 200x120 into 120x120 the offset is
		// (-40, 0). CLAMP matters only where the source is smaller than the output.
		matrix.setTranslate((width - bitmap.getWidth()) / 2f, (height - bitmap.getHeight()) / 2f);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		// Only pixels inside the rounded rectangle are painted; the rest of the new bitmap stays
		// transparent.
		new Canvas(output).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		return output;
	}
}
