/*
 * Shows a teacher's profile: name, school and major, introduction, answer count, agreement
 * percentage and score. onCreate binds the views, draws placeholders from the intent through
 * showInfo, then loadTeacher requests the full record. handleMessage takes what 1 with a
 * GetTeacherRespond, stores it in teacherRespond and calls showInfo again, so showInfo serves both
 * before and after a reply.
 */
package com.zaldarex.homework.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zaldarex.homework.R;
import com.zaldarex.homework.net.Command.GetTeacherCommand;
import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.net.Respond.GetTeacherRespond;
import com.zaldarex.homework.net.Struct.TeacherData;
import com.zaldarex.homework.net.Struct.User;
import com.zaldarex.homework.util.DialogUtil;
import com.zaldarex.homework.util.StringUtil;

public class TeacherInfo extends BaseActivity implements Handler.Callback {

	private Dialog				progressDialog;
	private TextView scoreView;
	private TextView agreeView;
	private TextView answersView;
	private TextView introView;
	private TextView schoolView;
	private TextView nameView;
	private NetworkImageView icon;
	private int userId;
	private Respond.GetTeacherRespond teacherRespond;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.teacher_info);
		this.showTitle("老师信息");
		
		// A missing userid extra gives 0, which loadTeacher treats as bad input and closes the
		// screen.
		this.userId = getIntent().getIntExtra("userid", 0);

		// Views must be bound before showInfo writes to them.
		bindViews();
		this.showInfo();
		loadTeacher();
	}
	
	private void bindViews(){
		icon = (NetworkImageView)findViewById(R.id.teacher_info_icon);
		nameView = (TextView)findViewById(R.id.teacher_info_name);
		schoolView = (TextView)findViewById(R.id.teacher_info_school);
		introView = (TextView)findViewById(R.id.teacher_info_introduce);
		answersView = (TextView)findViewById(R.id.teacher_info_answers);
		agreeView = (TextView)findViewById(R.id.teacher_info_agreen);
		scoreView = (TextView)findViewById(R.id.teacher_info_score);
	}
	
	private void showInfo(){
		// The icon comes from userId on every call, so it shows even before a reply arrives.
		icon.setImageUrl(NetHelper.iconURL(userId), NetHelper.getInstance().getImageLoader());
        icon.setDefaultImageResId(R.drawable.default_image);

		if(teacherRespond!=null){
			TeacherData data = teacherRespond.getTeacherData();
			User user = teacherRespond.getUser();

			// An empty TrueName falls back to UserName.
			String name = StringUtil.isEmpty(user.TrueName) ? user.UserName : user.TrueName;
			nameView.setText(name);

			if(data != null){
				schoolView.setText(data.GraduateSchool + " " + data.Professional);
				introView.setText(data.GXQM);

				answersView.setText(data.AnswerRows);
				// Agreement counts good ratings and the score out of 10 counts good plus middle. For 6
				// good, 2 middle and 2 bad: 60% and 8分. With no ratings: 100% and 10分.
				int total = data.Good_Rate + data.Middle_Rate + data.Bad_Rate;
				int agreePercent = 100;
				if (total>0) {
					agreePercent = data.Good_Rate*100/total;
				}
				agreeView.setText(agreePercent+"%");

				int score = 10;
				if (total>0) {
					score = (data.Good_Rate+data.Middle_Rate)*10/total;
				}
				scoreView.setText(score + "分");
			}

		}else{
			// Before a reply, the name and school come from intent extras and the counts show the
			// same defaults as a teacher with no ratings.
			nameView.setText(this.getIntent().getStringExtra("name"));
			schoolView.setText(this.getIntent().getStringExtra("School"));
			answersView.setText("0");
			agreeView.setText("100%");
			scoreView.setText("10分");
		}

	}
	
	private void loadTeacher(){
		if(userId == 0){
			DialogUtil.showToast("参数错误");
			this.finish();
		}else{
			// An earlier loading dialog is dismissed first so repeated loads do not stack dialogs.
			DialogUtil.dismissDialog(progressDialog);
			progressDialog = DialogUtil.showLoadingDialog(this, "正在获取教师信息，请稍候~");
			GetTeacherCommand command = new GetTeacherCommand();
			command.userid = this.userId;
			NetHelper.getInstance().request(command, GetTeacherRespond.class, new TeacherInfoCallback(this), new TeacherInfoErrorCallback(this));
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Any message ends the load, so the dialog closes before the case is chosen: 0 carries
		// error text to show, 1 carries the reply.
		DialogUtil.dismissDialog(progressDialog);
		switch (msg.what) {
		case 0:
			DialogUtil.showToast((String)msg.obj);
			break;
		case 1:
			teacherRespond = (GetTeacherRespond)msg.obj;
			showInfo();
			break;
		}
		return false;
	}
}
