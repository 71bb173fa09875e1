/*
 * Runs a phone verification step. requestCode asks the server for an SMS code and starts a
 * 120-second CountdownTask on the code button, and verifyCode sends the phone number and the
 * entered code. Both requests go through NetHelper with callback objects that receive this
 * activity, and the results arrive in handleMessage keyed by msg.what. A successful check opens
 * ForgetPwd with the returned user id and name and closes this screen.
 */
package com.zaldarex.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldarex.homework.CountdownTask;
import com.zaldarex.homework.R;
import com.zaldarex.homework.net.Command;
import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.net.Struct;
import com.zaldarex.homework.util.DialogUtil;

public class MobileVerrification extends BaseActivity implements Handler.Callback{

  EditText phoneEdit;
  EditText codeEdit;
  TextView codeButton;
  Button submitButton;
  CountdownTask countDownTask;

  private View.OnClickListener clickListener = new VerifyClickListener(this);


  /*************************  Life Cycle  *************************/

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mobile_verification);
    overridePendingTransition(android.R.anim.fade_in,
        android.R.anim.fade_out);
    super.showTitle("手机验证");

    initViews();
  }

  /************************* Interactions ******************************/

  public void initViews(){
    phoneEdit = (EditText) findViewById(R.id.forget_mobile_edit);
    codeEdit = (EditText) findViewById(R.id.forget_code_edit);

    codeButton = (TextView) findViewById(R.id.forget_code_btn);
    codeButton.setOnClickListener(clickListener);

    submitButton = (Button) findViewById(R.id.forget_submit_btn);
    submitButton.setOnClickListener(clickListener);
  }

  public void requestCode(String phone){
    // While a countdown is running, a tap only shows a toast and sends nothing, so repeated taps
    // during the countdown issue no new request.
    if(countDownTask != null && countDownTask.isRunning())
    {
      DialogUtil.showToast("验证码已发送，请稍后~");
    }else{
      countDownTask = new CountdownTask(codeButton);
      // The countdown starts before the request is sent. On a failed reply, the what 0 branch of
      // handleMessage stops it so that the next tap can request again.
      countDownTask.execute(new Integer[]{120});

      Command.FindPassWordgetcodeCommand command = new Command.FindPassWordgetcodeCommand();
      command.txtphone = phone;
      command.ip = "";
      NetHelper.getInstance().request(command, 
          Respond.BaseRespond.class, 
          new CodeResponseCallback(this), 
          new CodeErrorCallback(this));
    }
  }

  public void verifyCode(String phone, String code){
    Command.FindPassWordcheckcodeCommand command = new Command.FindPassWordcheckcodeCommand();
    command.txtcode = code;
    command.txtphone = phone;
    command.ip = "127.0.0.1";
    NetHelper.getInstance().request(command, 
        Respond.FindPassWordcheckcodeRespond.class, 
        new VerifyResponseCallback(this), 
        new VerifyErrorCallback(this));
  }


  @Override
  public boolean handleMessage(Message msg) {
    // Case 2 carries a FindPassWordcheckcodeRespond, 0 a BaseRespond for the code request, 1 a
    // String to show, and 3 an Integer seconds count for the button label.
    switch (msg.what) {
    case 2:
      Respond.FindPassWordcheckcodeRespond checkcodeRes = (Respond.FindPassWordcheckcodeRespond)msg.obj;
      // Any success value other than 1 falls through with no message, and the user stays on this
      // screen.
      if(checkcodeRes.success == 1){
        Struct.UserIDAndName data = checkcodeRes.getUserIDAndName();
        
        Intent intent = new Intent();
        intent.setClass(MobileVerrification.this, ForgetPwd.class);
        intent.putExtra("data", data);
        startActivity(intent);
        finish();
      }
      break;
    case 0:
      Respond.BaseRespond codeRes = (Respond.BaseRespond)msg.obj;
      if(codeRes.success == 1){
        DialogUtil.showToast("获取验证码成功，请收到短信后输入");
      }else
      {
        if(countDownTask != null)
          countDownTask.setRunning(false);
        DialogUtil.showToast(codeRes.message);
      }
      break;
    case 1:
      String msgContent = (String)msg.obj;
      DialogUtil.showToast(msgContent);
      break;
    case 3:
      // For example, a count of 45 shows the label with 45 seconds left, while 0 or less switches
      // it to the retry text.
      int count = (Integer)msg.obj;
      if(count > 0)
      {
        codeButton.setText("获取中（" + 
            count +
            "秒）");
      }else
      {
        codeButton.setText("重新获取");
      }
      break;
    default:
      break;
    }
    // Returning false lets the Handler's own handleMessage run after this one.
    return false;
  }


}
