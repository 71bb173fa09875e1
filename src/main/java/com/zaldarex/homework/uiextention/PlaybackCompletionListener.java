/*
 * When playback ends, has the VoiceMessageView reset its icon and release its player, so the next
 * tap starts fresh.
 */
package com.zaldarex.homework.uiextention;

import android.media.MediaPlayer;

class PlaybackCompletionListener
	implements android.media.MediaPlayer.OnCompletionListener
{

	final VoiceMessageView voiceView;

	PlaybackCompletionListener(VoiceMessageView voiceView)
	{
		this.voiceView = voiceView;
	}

	@Override
	public void onCompletion(MediaPlayer mediaplayer)
	{
		voiceView.stopPlayback();
	}
}
