/*
 * Runnable that saves a RecordButton's audio to a file by repeatedly reading the recorder into the
 * button's shared audioBuffer and appending every sample read. It stops once the button's
 * recording flag turns false.
 */
package com.zaldarex.homework.uiextention;

import android.media.AudioRecord;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class RecordWriter
	implements Runnable
{

	final RecordButton recordButton;
	private final File outputFile;

	RecordWriter(RecordButton recordButton, File file)
	{
		this.recordButton = recordButton;
		outputFile = file;
	}

	@Override
	public void run()
	{
		DataOutputStream daos = null;
		try
		{
			daos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(outputFile)));
			// This recording's recorder: the button drops its own when it leaves the window.
			AudioRecord audioRecord = recordButton.audioRecord;
			do
			{
				// The flag is checked only between reads, so a stop takes effect after the current
				// read returns.
				if(!recordButton.recording)
					break;
				// A negative return from read makes the for loop write nothing, and reading
				// continues.
				int numberOfShort = audioRecord.read(recordButton.audioBuffer, 0, recordButton.audioBuffer.length);
				for(int i = 0; i < numberOfShort; i++)
					daos.writeShort(recordButton.audioBuffer[i]);

			} while(true);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		} finally{
			if(daos != null){
				try
				{
					// Flushing pushes the buffered tail of the recording to the file before the
					// stream closes.
					daos.flush();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
				finally
				{
					// the stream is closed even when flushing fails
					try
					{
						daos.close();
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
}
