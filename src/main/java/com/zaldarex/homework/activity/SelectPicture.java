/*
 * Menu screen that gets one picture from the camera or from a gallery app and hands it back
 * through the static listener. Callers set SelectPicture.listener before starting it. The camera
 * writes to photoFile, which the saved state keeps across recreation. onActivityResult decodes the
 * picture for request code 1 (camera) or 2 (gallery). Cancel, or a touch that reaches the screen
 * itself, reports onCancelled and closes the menu.
 */
package com.zaldarex.homework.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zaldarex.homework.HomeworkApp;
import com.zaldarex.homework.R;
import com.zaldarex.homework.util.BitmapUtils;

import java.io.File;

/**
 * 选择图片，调用拍照或从图库中选择
 */
public class SelectPicture extends Activity implements View.OnClickListener {

	private Button takePhotoButton;
	private Button pickPhotoButton;
	private Button cancelButton;
	private LinearLayout popLayout;
	/**
	 * The file the camera writes into; it is set only when taking a photo and is needed again when
	 * the camera result comes back.
	 */
	private File photoFile;
	/**
	 * Static, so it is shared by every instance and stays set after this screen closes.
	 */
	public static PhotoCallback listener;

	public interface PhotoCallback {

		/**
		 * 用户从图库中选择图片，或使用相机拍摄之后会回调这个方法。
		 * 
		 * @param bitmap 被选择或拍摄的图片
		 */
		public void onPictureSelected(Bitmap bitmap);

		/**
		 * 选择图片的动作被取消
		 */
		public void onCancelled();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_picture_menu);
		takePhotoButton = (Button) findViewById(R.id.btn_take_photo);
		pickPhotoButton = (Button) findViewById(R.id.btn_pick_photo);
		cancelButton = ((Button) findViewById(R.id.btn_cancel));
		popLayout = ((LinearLayout) findViewById(R.id.pop_layout));

		popLayout.setOnClickListener(new PopLayoutClickListener(this));
		cancelButton.setOnClickListener(this);
		pickPhotoButton.setOnClickListener(this);
		takePhotoButton.setOnClickListener(this);
		// The system may recreate this screen while the camera is open.
		if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
			photoFile = new File(savedInstanceState.getString("photoFile"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photoFile != null) {
			// The key photoFile must match the one read back in onCreate.
			outState.putString("photoFile", photoFile.getPath());
		}
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches reach here only when no child view consumes them, so a tap outside the menu
		// counts as cancelling.
		if (listener != null) {
			listener.onCancelled();
		}
		finish();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Any result other than RESULT_OK leaves the menu open and calls no callback.
		if (resultCode == RESULT_OK) {
			Bitmap bitmap = null;
			if (requestCode == 1) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// Decodes at half width and half height, a quarter of the pixels: a 4000 by 3000
				// photo becomes 2000 by 1500.
				opt.inSampleSize = 2;
				bitmap = BitmapFactory.decodeFile(photoFile.getPath(), opt);
			} else if (requestCode == 2) {
				Uri originalUri = intent.getData(); // 获得图片的uri
				if (originalUri != null) {
					try {
						bitmap = MediaStore.Images.Media.getBitmap(HomeworkApp.getInstance().getContentResolver(), 
								originalUri);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Runs even when no bitmap was obtained, so callers must handle null.
			if (SelectPicture.listener != null) {
				SelectPicture.listener.onPictureSelected(bitmap);
			}
			finish();
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_take_photo: {
			//调用系统相机拍照需要拍照后图片路径
			try {
				photoFile = new File(BitmapUtils.getPhotoPath());
				// The file is created at the path BitmapUtils gives before the camera starts, and
				// its URI goes in EXTRA_OUTPUT so the full image is written there instead of
				// coming back in the result intent.
				photoFile.createNewFile();
				Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE); 
				intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(photoFile));
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult( intent, 1); 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
			
		case R.id.btn_pick_photo: {
			try {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// Request code 2 routes the reply to the gallery branch of onActivityResult.
				startActivityForResult(intent, 2);
			} catch (ActivityNotFoundException e) {
				// no gallery app available; ignore
			}
		}
			break;
			
		case R.id.btn_cancel: {
			if (listener != null) {
				listener.onCancelled();
			}
			finish();
		}
			break;
		default:
			break;
		}
	}
}
