/*
 * Handler bound to its creating thread's looper: a message whose what is below 10 shows that entry
 * of ampDrawables in the volume indicator, and any other value finishes the recording.
 */
package com.zaldarex.homework.uiextention;

import android.os.Handler;
import android.os.Message;

class RecordHandler extends Handler
	{
		final RecordButton recordButton;

		RecordHandler(RecordButton recordButton)
		{
			super();
			this.recordButton = recordButton;
		}

		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what < 10)
				recordButton.volumeIndicator.setImageResource(RecordButton.ampDrawables[msg.what]);
			else
				recordButton.finishRecording();
		}
	}
