/*
 * Shows one voice chat message inside a given RelativeLayout as a speaker icon and a seconds
 * label, with the container's width growing with the clip's length. bind maps the message URL to a
 * local file under the voice directory and downloads it when it is absent. FileDownload's progress
 * and completion callbacks then update the label and the width. Taps toggle play and pause of the
 * local file through a lazily created MediaPlayer, while the icon switches between a static frame
 * and a frame animation; bind must run before a tap, since play needs path and side.
 */
package com.zaldarex.homework.uiextention;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarex.homework.R;
import com.zaldarex.homework.net.upload.FileDownload;
import com.zaldarex.homework.util.DialogUtil;
import com.zaldarex.homework.util.FileUtil;

import java.io.File;

public class VoiceMessageView implements View.OnClickListener, FileDownload.DownloadListener {
	private RelativeLayout container;
	private Context context;
	private ImageView icon;
	private TextView durationText;
	private String path;
	/**
	 * Width cap in the container's layout width units; updateWidth never sets more than this.
	 */
	private int maxWidth = 200;
	/**
	 * Clip length given to bind, used to scale download progress into seconds.
	 */
	private int durationSeconds;
	/**
	 * 0 puts the icon on the left and 1 on the right; play and stopPlayback treat every value
	 * other than 0 as right.
	 */
	private int side;
	private MediaPlayer player;
	/**
	 * While true, taps only show a toast; it stays true after a failed download.
	 */
	private boolean downloading = false;
	/**
	 * Seconds shown in the label and used for the width; during a download it grows from 0 towards
	 * durationSeconds.
	 */
	private int elapsedSeconds;

	public VoiceMessageView(Context context, RelativeLayout container) {
		this.context = context;
		this.container = container;
		initViews();
	}

	private void initViews() {
		// The whole bubble is the tap target for play and pause.
		container.setOnClickListener(this);
		icon = new ImageView(context);

		android.widget.RelativeLayout.LayoutParams icLp = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		icLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		icon.setLayoutParams(icLp);
		container.addView(icon);

		durationText = new TextView(context);
		android.widget.RelativeLayout.LayoutParams txtLp = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		txtLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		durationText.setLayoutParams(txtLp);
		container.addView(durationText);
	}

	public void bind(final String url, int durationSeconds, int side) {
		this.durationSeconds = durationSeconds;
		this.side = side;
		// Slashes and backslashes become underscores so the URL forms one file name, e.g.
		// "voice/a.mp3" becomes "voice_a.mp3"; URLs differing only in those characters share a
		// file.
		path = FileUtil.getDirectory("voice")
				+ url.replace("\\", "_").replace("/", "_");

		// A file already on disk skips the download and shows the full duration at once.
		if (!new File(path).exists()) {
			// 下载
			final String urlStr = "http://www.files.example/" + url;
			FileDownload download = new FileDownload(this);
			download.execute(urlStr, path);

			durationText.setText("0\"");

			downloading = true;
		} else {
			elapsedSeconds = this.durationSeconds;
			durationText.setText(elapsedSeconds + "\"");
			downloading = false;
		}

		// The static frame is set and then replaced by the animation resource, which play starts;
		// a side other than 0 or 1 leaves the icon and alignment rules untouched.
		if (side == 0) {
			icon.setImageResource(R.drawable.left_voice_anim_3);
			icon.setImageResource(R.anim.left_voice_anim);

			android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) icon
					.getLayoutParams();
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			icon.setLayoutParams(lp);

			lp = (android.widget.RelativeLayout.LayoutParams) durationText
					.getLayoutParams();
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			durationText.setLayoutParams(lp);
		} else if (side == 1) {
			icon.setImageResource(R.drawable.right_voice_anim_3);
			icon.setImageResource(R.anim.right_voice_anim);

			android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) icon
					.getLayoutParams();
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			icon.setLayoutParams(lp);

			lp = (android.widget.RelativeLayout.LayoutParams) durationText
					.getLayoutParams();
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			durationText.setLayoutParams(lp);
		}

		updateWidth();
	}

	private void updateWidth() {
		// Four units per second over a base of 80, capped at maxWidth: 10 s gives 120, 30 s gives
		// 200, and 40 s gives 240, clamped to 200.
		int wid = elapsedSeconds * 4 + 80;
		// Edits the container's existing LayoutParams in place, so the container must already have
		// them.
		container.getLayoutParams().width = Math.min(wid, maxWidth);
	}

	@Override
	public void onProgressUpdate(Object obj, int current, int total) {
		// Scales bytes received to seconds: 512 of 1024 for a 20 s clip shows 10", giving a width
		// of 120.
		elapsedSeconds = (int) (current / (float) total * durationSeconds);
		durationText.setText(elapsedSeconds + "\"");
		
		updateWidth();
	}

	@Override
	public void onPostExecute(Object obj, int result, String savePath) {
		// Result 0 counts as success; any other value shrinks the width to the base 80 and keeps
		// downloading true, so later taps keep showing the wait toast.
		if (result == 0) {
			elapsedSeconds = durationSeconds;
			durationText.setText(elapsedSeconds + "\"");
			updateWidth();
			
			downloading = false;
		} else {
			elapsedSeconds = 0;
			updateWidth();
			
			downloading = true;
		}
	}

	@Override
	public void onClick(View v) {
		if (downloading) {
			DialogUtil.showToast("正在下载语音中,请等待~");
			return;
		}
		// A paused player is non-null and not playing, so a tap after pause goes to play and
		// resumes where it stopped.
		if (player==null || !player.isPlaying()) {
			play();
		} else if (player.isPlaying()) {
			pausePlayback();
		}
	}

	public void play() {
		if (side == 0) {
			icon.setImageResource(R.anim.left_voice_anim);
		} else {
			icon.setImageResource(R.anim.right_voice_anim);
		}
		
		// The cast holds because the resource just set is an animation; pausePlayback and
		// stopPlayback read the same drawable.
		AnimationDrawable voiceAnim = (AnimationDrawable) icon.getDrawable();
		voiceAnim.start();
		
		// The player is prepared once and kept across pauses; only stopPlayback releases it.
		if (player == null) {
			player = new MediaPlayer();
			try {
				player.setDataSource(path);
				player.prepare();
			} catch (Exception e) {
				DialogUtil.showToast("播放mp3失败~");
				// The broken player is dropped, so the next tap tries the file again.
				stopPlayback();
				return;
			}

			// On completion the listener calls stopPlayback, which releases this player so the
			// next tap prepares a new one.
			player.setOnCompletionListener(new PlaybackCompletionListener(this));
		}
		player.start();
	}

	public void stopPlayback() {
		// Stops the animation and restores the static frame before releasing the player, so the
		// icon shows as idle.
		AnimationDrawable voiceAnim = (AnimationDrawable) icon.getDrawable();
		voiceAnim.stop();
		if (side == 0) {
			icon.setImageResource(R.drawable.left_voice_anim_3);
		} else {
			icon.setImageResource(R.drawable.right_voice_anim_3);
		}
		if (player != null) {
			player.release();
			player = null;
		}
	}

	public void pausePlayback() {
		// Leaves the animation on its current frame and keeps the player, so play can resume it
		// with start.
		AnimationDrawable voiceAnim = (AnimationDrawable) icon.getDrawable();
		voiceAnim.stop();
		if (player != null) {
			player.pause();
		}
	}
}
