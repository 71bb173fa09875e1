/*
 * Counts down a number of seconds on a background thread and shows the time left in a TextView,
 * then switches the text to the resend label. countDown publishes progress, which reaches
 * showRemaining; its return value reaches showResendLabel through onPostExecute. Calling
 * setRunning(false) from another thread ends the loop early, and the volatile field lets the loop
 * see that change.
 */
package com.zaldarex.homework;

import android.os.AsyncTask;
import android.widget.TextView;

public class CountdownTask extends AsyncTask {

	private TextView textView;

	private volatile boolean running = true;

	@Override
	protected Object doInBackground(Object... params) {
		return countDown((Integer[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResendLabel((Integer) result);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		showRemaining((Integer[]) values);
	}

	public CountdownTask(TextView textView) {
		this.textView = textView;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public boolean isRunning() {
		return this.running;
	}

	protected Integer countDown(Integer... values) {
		long startTime = System.currentTimeMillis();
		int contdown = 0;
		while (true) {
			// Gives whole seconds left, rounded down: for 60 seconds with 1500 ms elapsed, (60000
			// - 1500) / 1000 gives 58.
			int contdownNew = (int) ((values[0] * 1000 - (System.currentTimeMillis() - startTime)) / 1000L);
			if (contdownNew <= 0 || !running) {
				break;
			}
			// Publishing only when the value changes limits the UI to one update per second,
			// although the loop polls every 10 ms.
			if (contdownNew != contdown) {
				this.publishProgress(new Integer[]{contdownNew});
				contdown = contdownNew;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
		running = false;
		return 0;
	}

	protected void showRemaining(Integer... values) {
		textView.setText("剩余(" + values[0] + ")");
	}

	protected void showResendLabel(Integer result) {
		textView.setText("重新获取");
	}
}
