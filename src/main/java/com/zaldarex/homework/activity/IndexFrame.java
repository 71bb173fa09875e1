/*
 * Home fragment that shows the solved-question count as a row of digit images, plus two ask
 * buttons behind a login check. At each start the last count saved in ConfigStore is painted. A
 * Timer then requests the count from the server every 10 seconds, and the reply reaches
 * showSolveNum through a handler message, which saves each new value back to ConfigStore.
 */
package com.zaldarex.homework.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldarex.homework.ConfigStore;
import com.zaldarex.homework.CrashHandler;
import com.zaldarex.homework.R;
import com.zaldarex.homework.net.Command;
import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;

import java.util.Timer;

public class IndexFrame extends BaseFragment {

	private LinearLayout numContainer;
	/**
	 * One Timer per fragment instance; cancelling it in onDestroy also stops its refresh tasks.
	 */
	private Timer timer = new Timer();

	private int[] numDrawables = { R.drawable.index_num_0, R.drawable.index_num_1, R.drawable.index_num_2, R.drawable.index_num_3, R.drawable.index_num_4, R.drawable.index_num_5, R.drawable.index_num_6, R.drawable.index_num_7, R.drawable.index_num_8, R.drawable.index_num_9 };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.index_frame, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		bindButtons();
		// bindButtons must run first, because it looks up the numContainer that showSolveNum
		// fills.
		showSolveNum(ConfigStore.getInstance().getStringOrDefault("solve_num", "0"));
		// With delay 0 and period 10000 ms, the first request goes out at once and then one every
		// 10 seconds.
		timer.schedule( new IndexFrameRefreshTask( this ), 0, 10000 );
	}

	@Override
	public void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}
	
	final void requestHelpAsk()
	{
		// Runs on the Timer's thread; when offline, the tick is skipped and the shown count stays
		// as it is.
		if( CrashHandler.isNetworkConnected( getActivity() ) )
		{
			Command.GetHelpAskCommand helpAskCommand = new Command.GetHelpAskCommand();
			helpAskCommand.type = 2;
			NetHelper.getInstance().request( helpAskCommand, Respond.GetHelpAskRespond.class, new IndexFrameHelpAskCallback( this ) );
		}
	}

	private void bindButtons()
	{
		Button teachSub = (Button)getView().findViewById( R.id.index_ask_teach_btn );
		teachSub.setOnClickListener( new IndexFrameTeachClickListener( this ) );
		
		Button netSub = (Button)getView().findViewById(R.id.index_ask_net_btn);
		netSub.setOnClickListener(new IndexFrameNetClickListener( this ) );

		numContainer = (LinearLayout) getView().findViewById(R.id.index_num_root);
	}

	/**
	 * solveNum must contain only decimal digits. Each character becomes one image, so "305" shows
	 * the images for 3, 0 and 5, and any other character makes Integer.parseInt throw.
	 */
	public void showSolveNum(String solveNum) {
		ConfigStore.getInstance().putString("solve_num", solveNum);
		numContainer.removeAllViews();
		for (int i = 0; i < solveNum.length(); i++) {
			String numStr = solveNum.charAt(i) + "";
			int num = Integer.parseInt(numStr);

			ImageView numView = new ImageView(getActivity());
			numView.setImageResource(numDrawables[num]);
			numContainer.addView(numView);
		}
	}
}
