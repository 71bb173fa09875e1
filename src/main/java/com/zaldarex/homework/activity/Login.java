/*
 * Shows the account login screen and prefills the username, password and remember box from
 * ConfigStore. The register, forgot and submit buttons go to listener classes that receive this
 * activity. Submitting goes through doLogin, which sends a LoginCommand through NetHelper with a
 * response callback carrying the entered username, password and remember flag. saveLoginInfo
 * writes those values back to ConfigStore, so the next onCreate prefills them.
 */
package com.zaldarex.homework.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zaldarex.homework.ConfigStore;
import com.zaldarex.homework.R;
import com.zaldarex.homework.net.Command;
import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.util.DialogUtil;

public class Login extends BaseActivity{

  EditText usernameEdit;
  EditText passwordEdit;
  Dialog loadingDialog;
  CheckBox rememberCheckBox;

  /**
   * Fallbacks used by initViews when ConfigStore has no saved username, password or checked value;
   * the remember box starts ticked.
   */
  private String defaultText = "";
  private boolean defaultRemember = true;

  private View.OnClickListener clickListener = new LoginForgetRegisterClickListener(this);

  
  /************************** Life Cycle ******************************/

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.login);
    super.showTitle("帐号登录");
    
    initViews();
  }

  /************************** Interactions ******************************/

  private void initViews(){
    Button register_btn = (Button) findViewById(R.id.login_register);
    Button forget_btn = (Button) findViewById(R.id.login_forget);
    register_btn.setOnClickListener(clickListener);
    forget_btn.setOnClickListener(clickListener);

    usernameEdit = (EditText) findViewById(R.id.login_username);
    passwordEdit = (EditText) findViewById(R.id.login_password);
    rememberCheckBox = (CheckBox) findViewById(R.id.login_remember_pwd);
    
    //Load saved values from the config store.
    usernameEdit.setText(ConfigStore.getInstance().getStringOrDefault("username", defaultText));
    passwordEdit.setText(ConfigStore.getInstance().getStringOrDefault("password", defaultText));
    rememberCheckBox.setChecked(ConfigStore.getInstance().getBoolean("checked", defaultRemember));

    Button login_btn = (Button) findViewById(R.id.login_login_btn);
    login_btn.setOnClickListener(new LoginSubmitClickListener(this));
  }

  /**
   * The username is saved in both branches and the 'checked' key always gets isChecked. With the
   * box ticked, the password is stored and autologinflag is set true. Unticked, the password key
   * is removed and autologinflag is set false, so the next initViews puts the default text in the
   * password field.
   */
  final void saveLoginInfo(String username, String password, boolean isChecked){
    ConfigStore.getInstance().putString("username", username);
    if (isChecked) {
      ConfigStore.getInstance().putBoolean("checked", isChecked);
      ConfigStore.getInstance().putString("password", password);
      ConfigStore.getInstance().putBoolean("autologinflag", true);
    }else{
      ConfigStore.getInstance().putBoolean("autologinflag", false);
      ConfigStore.getInstance().remove("password");
      ConfigStore.getInstance().putBoolean("checked", isChecked);
    }
  }

  final void doLogin(String username, String password, boolean isChecked){
    Command.LoginCommand command = new Command.LoginCommand();
    command.username = username;
    command.txtpwd1 = password;
    // The dialog is kept in a field so it can still be reached after this method returns and the
    // request completes.
    loadingDialog = DialogUtil.showLoadingDialog(this, "登陆中，请稍候~");
    // LoginResponseCallback gets the same username, password and remember flag, so these values
    // travel with the request rather than being read back from the fields.
    NetHelper.getInstance().request(command, Respond.LoginRespond.class, 
        new LoginResponseCallback(this, username,password,isChecked),
        new LoginErrorCallback(this));
  }
}
