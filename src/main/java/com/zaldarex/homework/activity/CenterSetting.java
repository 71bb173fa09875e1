/*
 * Personal settings screen. It builds nine setting rows, shows the cached profile, and edits
 * fields through child screens: TextInput, SingleSelect and SelectPicture. updateCommand is seeded
 * from AppCache.user and AppCache.userExtra, then keeps every edit. Each result or finished avatar
 * upload changes one field and resends the whole command through submitUpdate. An avatar goes from
 * picture selection to a saved file, then to an upload with progress, then onPostResult sets
 * headPhoto and saves. Logout clears the cached user and the stored credentials.
 */
package com.zaldarex.homework.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zaldarex.homework.AppCache;
import com.zaldarex.homework.ConfigStore;
import com.zaldarex.homework.R;
import com.zaldarex.homework.net.Command;
import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.net.upload.HttpPostUpload;
import com.zaldarex.homework.util.BitmapUtils;
import com.zaldarex.homework.util.DialogUtil;
import com.zaldarex.homework.util.FileUtil;
import com.zaldarex.homework.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpResponse;

/**
 * 个人设置
 */
public class CenterSetting extends BaseActivity implements View.OnClickListener,SelectPicture.PhotoCallback,HttpPostUpload.UploadListener{

    private TextView signView,nameView,sexView,gradeView,mobileView;
    private NetworkImageView avatarView;
    private ProgressDialog progressDialog;
    /**
     * Carries every field sent on each save. Fields are never reset, so a later save resends
     * earlier edits as well.
     */
    Command.UpdateUserCommand updateCommand=new Command.UpdateUserCommand();
    /**
     * While false, tapping the mobile row opens BindMobile; when true it only shows a toast.
     */
    boolean hasMobile=false;
    /**
     * Set true after a successful upload, just before the save request.
     */
    boolean avatarUploaded=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.center_setting);

        showTitle("个人设置");

        initSettingItems();

        if(AppCache.user!=null){
            updateCommand.userid=AppCache.user.ID;
            updateCommand.txtrealname=AppCache.user.TrueName;
            updateCommand.rdosex=AppCache.user.Sex;
        }

        if(AppCache.userExtra!=null){
            updateCommand.txtName=AppCache.userExtra.gxqm;
            updateCommand.selectGrade=AppCache.userExtra.grade;
        }


        Command.GetUserCommand getUserCommand=new Command.GetUserCommand();
        getUserCommand.userid=AppCache.user.ID;

        // The response goes to a callback object holding this activity, not to a method here.
        NetHelper.getInstance().request(getUserCommand, Respond.GetUserRespond.class, new CenterSettingUserCallback(this));

        Command.RecordPointBindCommand pointBindCommand=new Command.RecordPointBindCommand();
        pointBindCommand.userid=AppCache.user.ID;
        pointBindCommand.type=2;
        NetHelper.getInstance().request(pointBindCommand, Respond.RecordPointBindRespond.class, new CenterSettingPointBindCallback(this));

        // Opening with the "upload" extra set to true goes straight to picture selection.
        if(getIntent().getBooleanExtra("upload",false)){
            // SelectPicture.listener is static, so it must be set before starting that screen for
            // the chosen picture to reach onPictureSelected here.
            SelectPicture.listener=this;
            startActivity(new Intent(this,SelectPicture.class));
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return from a child screen, so values changed in AppCache show again.
        refreshInfo();
        super.onResume();
    }

    private void initSettingItems() {

        // viewIds and keys are parallel arrays, and the branches below rely on their positions: 0
        // avatar and name, 1 sex, 2 grade, 4 mobile, 5 signature, 6 share. Reordering either array
        // breaks that mapping.
        int[] viewIds={R.id.center_setting_icon_name,R.id.center_setting_sex,R.id.center_setting_clazz,
                R.id.center_setting_password,R.id.center_setting_mobile,R.id.center_setting_sign,
                R.id.center_setting_share,R.id.center_setting_scan,R.id.center_setting_score};

        String[] keys={"头像","性别","年级","修改密码","绑定手机","个性签名","分享给朋友们","扫一扫下载悦考","给应用评分"};

        for (int i = 0; i < viewIds.length; i++) {
            View view = findViewById(viewIds[i]);
            TextView keyView=(TextView)view.findViewById(R.id.item_center_setting_text);
            keyView.setText(keys[i]);

            TextView valueView=(TextView)view.findViewById(R.id.item_center_setting_value);

            if(i==0){//头像
                avatarView=(NetworkImageView)view.findViewById(R.id.item_center_setting_icon);
                avatarView.setOnClickListener(this);
                // Row 0 shows both the avatar image and the name; its value text holds the name.
                nameView=valueView;
            }
            else if(i==1){//性别
                sexView=valueView;
            }
            else if(i==2){//年级
                gradeView=valueView;
            }
            else if(i==4){
                mobileView=valueView;
            }
            else if(i==5){
                signView=valueView;
            }
            else if(i==6){
                // The share row shows a drawable background instead of value text.
                valueView.setBackgroundResource(R.drawable.center_setting_new_icon);
            }
            // Every row gets this listener, along with the avatar image set above.
            view.setOnClickListener(this);
        }
    }

    //刷新个人信息
    final void refreshInfo() {
        if(AppCache.user!=null){
            avatarView.setImageUrl(NetHelper.iconURL(AppCache.user.ID),NetHelper.getInstance().getImageLoader());
            avatarView.setDefaultImageResId(R.drawable.default_image);
            nameView.setText(AppCache.user.TrueName);
            // Sex 0 shows 男; any other value shows 女.
            sexView.setText(AppCache.user.Sex == 0 ? "男" : "女");
            mobileView.setText(AppCache.user.Mobile);
        }

        if(AppCache.userExtra!=null){
            gradeView.setText(AppCache.userExtra.grade);
            signView.setText(AppCache.userExtra.gxqm);
        }
    }

    @Override
    public void onClick(View v) {
        // Row view ids double as request codes, so onActivityResult tells results apart by the
        // same ids.
        switch (v.getId()) {
            case R.id.center_setting_icon_name:
                Intent nameIntent=new Intent(this,TextInput.class);
                nameIntent.putExtra("title","昵称");
                nameIntent.putExtra("text",AppCache.user.TrueName);
                startActivityForResult(nameIntent,R.id.center_setting_icon_name);
                break;

            // The avatar image has its own listener. Tapping the image picks a picture, while
            // tapping elsewhere in row 0 opens name editing.
            case R.id.item_center_setting_icon:
                SelectPicture.listener=this;
                startActivity(new Intent(this,SelectPicture.class));
                break;
            case R.id.center_setting_sex:
                Intent sexIntent=new Intent(this,SingleSelect.class);
                ArrayList<String> genders=new ArrayList<String>();
                genders.addAll(Arrays.asList(AppCache.genders));
                sexIntent.putStringArrayListExtra("items",genders);
                sexIntent.putExtra("title","性别");
                // The current Sex is used as the preselected position in AppCache.genders.
                sexIntent.putExtra("index",AppCache.user.Sex);
                startActivityForResult(sexIntent, R.id.center_setting_sex);
                break;

            case R.id.center_setting_clazz:
                Intent gradeIntent=new Intent(this,SingleSelect.class);
                ArrayList<String> levels=new ArrayList<String>();
                levels.addAll(Arrays.asList(AppCache.gradeLevels));
                gradeIntent.putStringArrayListExtra("items",levels);
                gradeIntent.putExtra("title","年级");
                // A grade not found in gradeLevels gives -1 and falls back to 0. An empty grade,
                // for example, preselects the first level.
                int idx=levels.indexOf(AppCache.userExtra.grade);
                if(idx<0){
                    idx=0;
                }
                gradeIntent.putExtra("index",idx);
                startActivityForResult(gradeIntent, R.id.center_setting_clazz);
                break;
            case R.id.center_setting_password:
                startActivity(new Intent(this,ModifyPassword.class));
                break;

            case R.id.center_setting_mobile:
                if(hasMobile){
                    DialogUtil.showToast("已绑定手机号码~");
                }
                else{
                    startActivity(new Intent(this,BindMobile.class));
                }
                break;

            case R.id.center_setting_sign:
                Intent signIntent=new Intent(this,TextInput.class);
                signIntent.putExtra("title","个性签名");
                signIntent.putExtra("text",AppCache.userExtra.gxqm);
                startActivityForResult(signIntent,R.id.center_setting_sign);
                break;

            case R.id.center_setting_share:
                startActivity(new Intent(this,InviteFriend.class));
                break;

            case R.id.center_setting_scan:
                startActivity(new Intent(this,ScanApp.class));
                break;
        }
    }

    @Override
    public void onButtonClick(View view) {

        // Logout clears user and userInfo, empties the stored password and turns off auto login,
        // then opens Login and closes this screen.
        if(view.getId()==R.id.center_setting_exit){
            AppCache.user=null;
            AppCache.userInfo=null;

            ConfigStore.getInstance().putString("password","");
            ConfigStore.getInstance().putBoolean("autologinflag",false);

            startActivity(new Intent(this, Login.class));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled screen or one with no data changes nothing.
        if(data==null || resultCode!=RESULT_OK){
            return;
        }

        if(requestCode==R.id.center_setting_sign){
            String text=data.getStringExtra("text");
            // Only a changed signature is sent. Returning the same text skips the request.
            if(!text.equals(AppCache.userExtra.gxqm)){
                updateCommand.txtName=text;
                submitUpdate();
            }
        }
        else if(requestCode==R.id.center_setting_icon_name){
            String text=data.getStringExtra("text");
            if(!text.equals(AppCache.user.TrueName)){
                updateCommand.txtrealname=text;
                submitUpdate();
            }
        }
        else if(requestCode==R.id.center_setting_sex){
            // A missing index counts as 0, the first gender entry.
            int sex=data.getIntExtra("index",0);
            updateCommand.rdosex=sex;
            submitUpdate();
        }
        else if(requestCode==R.id.center_setting_clazz){
            int index=data.getIntExtra("index",0);
            // The returned index maps back into gradeLevels, the same array the list was built
            // from in onClick. Index 2 gives gradeLevels[2].
            updateCommand.selectGrade=AppCache.gradeLevels[index];
            submitUpdate();
        }
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onPictureSelected(Bitmap bitmap) {
        if(bitmap==null){
            DialogUtil.showToast("获取图像失败~");
            return;
        }

        avatarView.setImageBitmap(bitmap);
        // The bitmap is written to a file first. An empty path means the save failed, so nothing
        // is uploaded.
        String iconPath = BitmapUtils.saveBitmap(bitmap);
        if(!StringUtil.isEmpty(iconPath)){
            BitmapUtils.cacheBitmap(bitmap);

            DialogUtil.dismissDialog(progressDialog);
            progressDialog=DialogUtil.showProgressDialog(this,"上传头像");

            // iconPath is passed as the tag too; onPostResult uses it to copy the uploaded file
            // locally.
            NetHelper.getInstance().uploadUserIcon(iconPath, this, iconPath);
        }
        else{
            DialogUtil.showToast("上传头像失败~");
        }
    }

    @Override
    public void onProgressUpdate(long progress, long total, Object tag) {
        if(progressDialog!=null){
            // The maximum is reset on each update because total is only known from the upload.
            progressDialog.setMax((int)total);
            progressDialog.setProgress((int)progress);
        }
    }

    @Override
    public void onPostResult(HttpResponse response, Object tag) {
        DialogUtil.dismissDialog(progressDialog);

        Respond.UploadRespond respond = NetHelper.uploadRespondFromResponse(response);
        // Only success == 1 counts. A null respond and a failed one show different toasts.
        if(respond!=null && respond.success==1){

            updateCommand.headPhoto=respond.getPath();
            //把图片缓存到本地
            String newPath = FileUtil.getDirectory("") + AppCache.user.UserName;
            FileUtil.copyFile((String)tag, newPath);
            avatarUploaded=true;
            submitUpdate();
        }
        else{
            if(respond!=null){//上传失败
                DialogUtil.showToast(respond.message);
            }
            else{//上传失败
                DialogUtil.showToast("上传头像失败~");
            }
        }
    }

    //提交更新
    private void submitUpdate() {
        // Sends the full accumulated updateCommand, with separate callbacks for success and error.
        NetHelper.getInstance().request(updateCommand, Respond.BaseRespond.class, new CenterSettingSaveCallback(this),new CenterSettingSaveErrorCallback(this));
    }
}
