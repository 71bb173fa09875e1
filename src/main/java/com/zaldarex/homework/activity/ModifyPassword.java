/*
 * Lets the logged-in user change the password. The save button's onButtonClick checks the three
 * fields, then sends the old and new passwords with the user id from AppCache.user in a
 * UserUpdatePwdCommand. The reply reaches handleMessage, which toasts success for what 1 and
 * otherwise shows the String in msg.obj.
 */
package com.zaldarex.homework.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldarex.homework.AppCache;
import com.zaldarex.homework.R;
import com.zaldarex.homework.net.Command;
import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.util.DialogUtil;
import com.zaldarex.homework.util.StringUtil;

public class ModifyPassword extends BaseActivity implements Handler.Callback{

  private EditText oldPwdEdit;
  private EditText newPwdEdit;
  private EditText repeatPwdEdit;

  /************************** Life Cycle ****************************/
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.modify_password);
    showTitle("修改密码");
    initViews();
  }
  
  /*********************** Interactions *****************************/
  
  private void initViews(){
    TextView name = (TextView) findViewById(R.id.modify_password_name);
    
    // AppCache.user must be set before this screen opens; its UserName labels the form and its ID
    // goes into the request.
    name.setText("用户名：" + AppCache.user.UserName);
    
    oldPwdEdit = (EditText) findViewById(R.id.modify_password_old_pwd);
    newPwdEdit = (EditText) findViewById(R.id.modify_password_new_pwd);
    repeatPwdEdit = (EditText) findViewById(R.id.modify_password_repeat_new_pwd);
    
  }

  @Override
  public void onButtonClick(View view) {
    if(view.getId() == R.id.modify_password_save_btn){
      String oldPwd = oldPwdEdit.getText().toString();
      String newPwd = newPwdEdit.getText().toString();
      String repeatNewPwd = repeatPwdEdit.getText().toString();

      // Checks run in order and stop at the first failure: any empty field, then a mismatch, then
      // length. For example, 'abc12' typed into both new fields passes the first two checks and
      // fails the six-character rule, which clears both new fields.
      if(StringUtil.isEmpty(oldPwd) 
          || StringUtil.isEmpty(newPwd) 
          || StringUtil.isEmpty(repeatNewPwd))
      {
        DialogUtil.showToast("请认真填写每一项再保存");
        return;
      }

      if(!newPwd.equals(repeatNewPwd)){
        DialogUtil.showToast("两次输入的密码不一致");
        // Only the two new-password fields are reset on a failed check; the old password field
        // keeps its text.
        newPwdEdit.setText("");
        repeatPwdEdit.setText("");
        return;
      }
      if(newPwd.length() < 6){
        DialogUtil.showToast("密码不能少于6位");
        newPwdEdit.setText("");
        repeatPwdEdit.setText("");
        return;
      }
      
      Command.UserUpdatePwdCommand command = new Command.UserUpdatePwdCommand();
      command.userid = AppCache.user.ID;
      command.txtpwd1 = oldPwd;
      command.txtpwd2 = newPwd;
      
      NetHelper.getInstance().request(command, 
          Respond.BaseRespond.class, 
          new PasswordResponseCallback(this));
    }
  }

  @Override
  public boolean handleMessage(Message msg) {
    // Any what other than 1 must carry a String in obj, or the cast fails.
    if(msg.what == 1){
      DialogUtil.showToast("修改密码成功");
    }else{
      DialogUtil.showToast((String)msg.obj);
    }
    return false;
  }

}
