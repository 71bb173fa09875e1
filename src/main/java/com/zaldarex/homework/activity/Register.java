/*
 * Sign-up screen that checks a phone number by SMS code before creating the account. The code
 * button calls requestVerificationCode, which starts a countdown on that button and sends the code
 * request. The register button's listener drives verifyCode. Phone, password and real name travel
 * with the verify listener, so they are at hand for registerAccount. Leaving the screen returns to
 * Login.
 */
package com.zaldarex.homework.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldarex.homework.CountdownTask;
import com.zaldarex.homework.R;
import com.zaldarex.homework.net.Command;
import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.util.DialogUtil;

public class Register extends BaseActivity{
	EditText mobileEdit,codeEdit,passwordEdit;
	private TextView codeButton;
	
	CountdownTask countdownTask;
	Dialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		super.showTitle("用户注册");
		initViews();
	}
	
	private void initViews(){
		mobileEdit = (EditText)findViewById(R.id.register_mobile_edit);
		codeEdit = (EditText)findViewById(R.id.register_code_edit);
		passwordEdit = (EditText)findViewById(R.id.register_password_edit);
		codeButton = (TextView)findViewById(R.id.register_code_btn);
		codeButton.setOnClickListener(new CodeButtonClickListener(this));
		Button registerButton = (Button)findViewById(R.id.register_register_btn);
		registerButton.setOnClickListener(new RegisterButtonClickListener(this));
	}
	
	@Override
	public void closeActivity() {
		// Closing this screen always goes back to the login screen rather than just finishing.
		startActivity(new Intent(this,Login.class));
		finish();
	}
	
	/**
	 * 发送验证码请求
	 */
	void requestVerificationCode(String txtphone){
		// While the countdown runs, a new code cannot be sent. The countdown starts before the
		// request; when the send fails, the code listeners stop it so a new code can be asked for.
		if (countdownTask != null && countdownTask.isRunning()) {
			DialogUtil.showToast("验证码已发送，请稍后~");
		} else {
			// A new CountdownTask is made for each send and counts down from 120 on codeButton.
			countdownTask = new CountdownTask(codeButton);
			countdownTask.execute(new Integer[]{120});
			Command.GetCodeCommand command = new Command.GetCodeCommand();
			// userid is always 0 here, the same as in verifyCode.
			command.userid = 0;
			command.txtphone = txtphone;
			Log.d("gaga", "获取验证码");
			NetHelper.getInstance().request(command, Respond.BaseRespond.class, 
					new GetCodeSuccessListener(this),new GetCodeErrorListener(this));
		}
	}
	
	/**
	 * 验证验证码
	 * @param phone
	 * @param password
	 * @param verificationCode
	 * @param realName
	 */
	final void verifyCode(String phone,final String password,String verificationCode,String realName){
		// Closes any earlier loading dialog first, so repeated register taps leave only one on
		// screen.
		DialogUtil.dismissDialog(loadingDialog);
		loadingDialog = DialogUtil.showLoadingDialog(this, "正在注册...请耐心等待~");
		Command.VerificationCodeCommand command = new Command.VerificationCodeCommand();
		command.txtphone = phone;
		command.userid = 0;
		command.txtcode = verificationCode;
		// The error listener gets only the activity, while the success listener also gets phone,
		// password and realName, the values registerAccount takes.
		NetHelper.getInstance().request(command, Respond.BaseRespond.class, 
				new VerifyCodeSuccessListener(this,phone, password,realName), new VerifyCodeErrorListener(this));
	}
	
	/**
	 * 注册新用户
	 * @param phone
	 * @param password
	 * @param realName
	 */
	final void registerAccount(final String phone,final String password,String realName){
		Command.RegisterCommand command = new Command.RegisterCommand();
		// The phone number serves as the user name, and the password goes in txtpwd1.
		command.username = phone;
		command.txtpwd1 = password;
		command.txtrealname = realName;
		// The success listener receives phone and password, the credentials of the new account.
		NetHelper.getInstance().request(command, Respond.RegisterRespond.class, 
				new RegisterSuccessListener(this,phone,password), new RegisterErrorListener(this));
	}
}
