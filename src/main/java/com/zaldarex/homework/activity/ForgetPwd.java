/*
 * Final step of password recovery. It needs a serialized Struct.UserIDAndName under the "data"
 * extra and closes itself without one. Otherwise it shows the user name, wires the save button to
 * ForgetPwdClickListener, and resetPassword sends the new password with that user's id.
 */
package com.zaldarex.homework.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldarex.homework.R;
import com.zaldarex.homework.net.Command;
import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.net.Struct;

/**
 * 忘记密码
 */
public class ForgetPwd extends BaseActivity {

	private Button saveBtn;
	private Struct.UserIDAndName userInfo;
	String placeholder="";
	EditText newPwdEdit,repeatPwdEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd);
		
		userInfo=(Struct.UserIDAndName)getIntent().getSerializableExtra("data");
		if(userInfo==null){
			// The return stops title and view setup from running with a null userInfo.
			finish();
			return;
		}
		
		showTitle("忘记密码");
		
		initViews();
	}
	
	private void initViews(){
		((TextView)findViewById(R.id.Forget_password_name)).setText("用户名："+userInfo.username);
		
		newPwdEdit=(EditText)findViewById(R.id.Forget_password_new_pwd);
		repeatPwdEdit=(EditText)findViewById(R.id.Forget_password_repeat_new_pwd);
		saveBtn=(Button)findViewById(R.id.Forget_save);
		saveBtn.setOnClickListener(new ForgetPwdClickListener(this));

	}
	public void resetPassword(String txtpwd1,String repeatPwd){
		Command.FindPassWordUpdatePwdCommand pwdCommand=new Command.FindPassWordUpdatePwdCommand();
        pwdCommand.userid=userInfo.userid;
        pwdCommand.txtpwd1=txtpwd1;

        // The server's answer is handled by ForgetPwdResponseCallback, which holds this activity.
        NetHelper.getInstance().request(pwdCommand, Respond.BaseRespond.class, new ForgetPwdResponseCallback(this));
	}

}
