/*
 * Shows the user's three tasks (daily sign-in, avatar upload and sharing) and whether each one is
 * done. initItems fills the three included item layouts from parallel arrays and keeps their
 * description and status views. loadPointAndState asks the server for the points and task state of
 * AppCache.user. onPointAndStateLoaded stores a successful reply in pointAndState and redraws
 * through refreshDescriptions. onClick opens a task's screen only while the cached state says that
 * task is unfinished.
 */
package com.zaldarex.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldarex.homework.AppCache;
import com.zaldarex.homework.R;
import com.zaldarex.homework.net.Command;
import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.util.DialogUtil;

public class MyTask extends BaseActivity implements View.OnClickListener {
	/**
	 * Starts as an empty reply so refreshDescriptions can run during onCreate before the server
	 * answers; it is replaced only by a reply whose success is 1.
	 */
	private Respond.GetPointAndStateRespond pointAndState = new Respond.GetPointAndStateRespond();
	private TextView signStatus, uploadStatus;
	private TextView signDescription, uploadDescription,friendDescription;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_task);
		showTitle("我的任务");
		initItems();
		loadPointAndState();
	}
	
	private void initItems(){
		// The three arrays are parallel: index 0 is sign-in, 1 is avatar upload and 2 is sharing,
		// and the index checks below rely on that order.
		int[]layoutIds = { 
				R.id.my_task_sign, R.id.my_task_upload_icon,
				R.id.my_task_friend};
		
		int[]icons = {R.drawable.icon_task_sign,R.drawable.icon_task_upload_icon,
				R.drawable.icon_task_friend};
		
		String[]titles = {"每日签到","上传头像","分享"};
		
		for(int i=0;i<layoutIds.length;i++){
			View itemView = findViewById(layoutIds[i]);
			ImageView image = (ImageView)itemView.findViewById(R.id.item_my_task_icon);
			image.setImageResource(icons[i]);
			
			TextView title = (TextView)itemView.findViewById(R.id.item_my_task_title);
			title.setText(titles[i]);
			
			TextView desc = (TextView)itemView.findViewById(R.id.item_my_task_desciption);
			if (i == 0) {
				signDescription = desc;
			} else if (i == 1) {
				uploadDescription = desc;
			}else if (i == 2) {
				friendDescription = desc;
			}
			
			// Only sign-in and upload keep their status view; the sharing item shows no done
			// state.
			TextView status = (TextView)itemView.findViewById(R.id.item_my_task_value);
			if (i == 0) {
				signStatus = status;
			} else if (i == 1) {
				uploadStatus = status;
			}
			itemView.setOnClickListener(this);
		}
		// Must run after the loop, since it writes to every view collected there.
		refreshDescriptions();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the screen comes back to the front, so a task finished in a screen
		// opened from onClick shows as done.
		loadPointAndState();
	}
	
	private void refreshDescriptions(){
		SpannableString desc = new SpannableString("（每日签到一次可获得"+pointAndState.getSignPoint()+"雨点）");
		// Colours only the point number: the prefix is 10 characters and the suffix 雨点） is 3, so
		// for 5 points the 14-character text gets the span 10 to 11, covering "5".
		desc.setSpan(new ForegroundColorSpan(0xFFFD4344), 10, desc.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		signDescription.setText(desc);
		
		desc = new SpannableString("（上传成功可获得"+pointAndState.getIconPoint()+"雨点）");
		// Same scheme with an 8-character prefix: for 20 points the text has 13 characters and the
		// span 8 to 10 covers "20".
		desc.setSpan(new ForegroundColorSpan(0xFFFD4344), 8, desc.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		uploadDescription.setText(desc);
		
		desc = new SpannableString("（分享给好友，邀请好友来星辰学堂学习。）");
		friendDescription.setText(desc);
		
		if (pointAndState.hasSigned()) {
			signStatus.setText("已完成");
		} else {
			signStatus.setText("未完成");
		}
		
		if (pointAndState.hasUploaded()) {
			uploadStatus.setText("已完成");
		} else {
			uploadStatus.setText("未完成");
		}
	}
	
	private void loadPointAndState(){
		Command.GetPointAndStateCommand command = new Command.GetPointAndStateCommand();
		command.userid = AppCache.user.ID;
		// The reply is handled by MyTaskStateListener, which is given this activity.
		NetHelper.getInstance().request(command, Respond.GetPointAndStateRespond.class, 
				new MyTaskStateListener(this));
	}
	
	public void onPointAndStateLoaded(Respond.GetPointAndStateRespond respond){
		// A null reply, or any success value other than 1, keeps the previous state and shows the
		// server message, or a fixed failure text when there is no reply at all.
		if (respond != null&&respond.success == 1) {
			pointAndState = respond;
			refreshDescriptions();
		} else {
			DialogUtil.showToast(respond != null ? respond.message : "获取我的任务失败!");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_task_sign:
			// Uses the cached state, so a tap before the first reply arrives is judged against the
			// empty default reply.
			if (!pointAndState.hasSigned()) {
				startActivity(new Intent(this,EverydaySign.class));
			} else {
				DialogUtil.showToast("该任务已完成~");
			}
			break;
			
		case R.id.my_task_upload_icon:
			if (!pointAndState.hasUploaded()) {
				Intent intent = new Intent(this,CenterSetting.class);
				intent.putExtra("upload", true);
				startActivity(intent);
			} else {
				DialogUtil.showToast("该任务已完成~");
			}
			break;
			
		case R.id.my_task_friend:
			startActivity(new Intent(this,InviteFriend.class));
			break;

		default:
			break;
		}
	}
}
