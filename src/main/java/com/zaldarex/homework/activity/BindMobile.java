/*
 * Binds a phone number in two steps: request a verification code for the typed number, then submit
 * the number and the code. A code request starts a 120-second countdown on the get-code button,
 * and no new request is sent while that countdown runs. handleMessage maps codes 0 to 3 to toasts
 * and the tip text. Code 2 stores the number on AppCache.user and closes the screen.
 */
package com.zaldarex.homework.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldarex.homework.AppCache;
import com.zaldarex.homework.CountdownTask;
import com.zaldarex.homework.R;
import com.zaldarex.homework.net.Command;
import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.util.DialogUtil;
import com.zaldarex.homework.util.StringUtil;

/**
 * 手机绑定
 */
public class BindMobile extends BaseActivity implements Handler.Callback{

	private TextView tipText;
	private EditText codeEdit,mobileEdit;
	private Dialog progressDialog;
	private TextView getCodeBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_mobile);
		
		showTitle("手机绑定");
		
		tipText=(TextView)findViewById(R.id.bind_mobile_tip);
		mobileEdit=(EditText)findViewById(R.id.bind_mobile_mobile);
		codeEdit=(EditText)findViewById(R.id.bind_mobie_code);
		getCodeBtn=(TextView)findViewById(R.id.bind_mobile_get_code_btn);
	}
	
	@Override
	public void onButtonClick(View v) {
		// Get-code only checks that the number is filled; save leaves both checks to submitBind.
		if(v.getId()==R.id.bind_mobile_get_code_btn){
			if(!StringUtil.isEmpty(mobileEdit.getText().toString())){
                requestVerifyCode();
            }
            else{
                DialogUtil.showToast("请先输入要绑定的手机号，再点击获取验证码");
            }
		}
		else if(v.getId()==R.id.bind_mobile_save_btn){
			submitBind(); 
		}
		
	}
	
	private void requestVerifyCode() {

        // codeTimer is null before the first request. Once a countdown is running, taps within the
        // 120 seconds only show a toast and send nothing.
        if(codeTimer==null || !codeTimer.isRunning()){

            //按钮倒计时120秒
            codeTimer=new CountdownTask(getCodeBtn);
            codeTimer.execute(new Integer[]{120});

            Command.GetCodeCommand command=new Command.GetCodeCommand();
            // AppCache.user must already be set, or this throws before the request goes out.
            command.userid=AppCache.user.ID;
            command.txtphone=mobileEdit.getText().toString();
            
            NetHelper.getInstance().request(command, Respond.BaseRespond.class, new BindMobileCallback(this),new BindMobileErrorCallback(this));
        }
        else{
            DialogUtil.showToast("验证码已发送，请稍后~");
        }
	}

	//提交验证码
	private void submitBind() {
        // Any earlier loading dialog is dismissed first, so only one is on screen.
        DialogUtil.dismissDialog(progressDialog);
        progressDialog=DialogUtil.showLoadingDialog(this,"验证中...请稍候~");

        String mobile = mobileEdit.getText().toString();
        String code = codeEdit.getText().toString();

        // The dialog is shown before this check, so empty input dismisses it straight away.
        if(StringUtil.isEmpty(mobile) || StringUtil.isEmpty(code)){
            DialogUtil.dismissDialog(progressDialog);
            DialogUtil.showToast("请输入手机号码和验证码再提交");
        }
        else{
        	Command.VerificationCodeCommand command = new Command.VerificationCodeCommand();
            command.txtcode=code;
            command.txtphone=mobile;
            NetHelper.getInstance().request(command, Respond.BaseRespond.class, new BindMobileResponseCallback(this),new BindMobileVerifyErrorCallback(this));
          
        }
	}
	
	private void showTip(String tip,boolean isSuccess){
		tipText.setText(tip);
	}
	
	CountdownTask codeTimer;
	
	@Override
	public boolean handleMessage(Message msg) {
		// Every message first removes the loading dialog. Codes 0 and 3 expect msg.obj to be the
		// error text as a String.
		DialogUtil.dismissDialog(progressDialog);
		switch (msg.what) {
		case 1://获取验证码成功
			DialogUtil.showToast("验证码发送成功");
			showTip("验证码发送成功", true);
			break;
		case 2://验证完成，修改绑定
			DialogUtil.showToast("绑定成功~");
			// Takes the number from the field when the message arrives, so it is whatever the
			// field holds at that moment.
			AppCache.user.Mobile=mobileEdit.getText().toString();
			finish();
			break;
		case 0://获取验证码失败
			DialogUtil.showToast((String)msg.obj);
			showTip("获取验证码失败", false);
			break;
		case 3://验证失败
			DialogUtil.showToast((String)msg.obj);
			showTip("验证失败", false);
			break;

		default:
			break;
		}
		// Returning false tells the Handler the message was not fully handled, so its own
		// handleMessage also runs.
		return false;
	}
}
