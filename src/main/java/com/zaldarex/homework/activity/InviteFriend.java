/*
 * Share screen. ShareSDK starts in onCreate and stops in onDestroy, and share item data is
 * requested from the server on open. Each platform button id maps to a ShareSDK platform name.
 * shareTo sends a fixed title, link and image, with text from AppCache.siteDescription, to that
 * platform.
 */
package com.zaldarex.homework.activity;

import android.os.Bundle;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zaldarex.homework.AppCache;
import com.zaldarex.homework.R;
import com.zaldarex.homework.net.Command;
import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.util.DialogUtil;
import com.zaldarex.homework.util.StringUtil;

/**
 * 分享给朋友们
 */
public class InviteFriend extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_friend);
		
		showTitle("分享");

        // Must run before any ShareSDK.getPlatform call in shareTo.
        ShareSDK.initSDK(this);

        requestShareItems();
	}

    @Override
    protected void onDestroy() {
        // Stopped before super.onDestroy, matching the start in onCreate.
        ShareSDK.stopSDK();
        super.onDestroy();
    }

    private void requestShareItems() {
        Command.GetShartItCommand command=new Command.GetShartItCommand();
        // The request carries no fields; the response goes to InviteFriendResponseCallback.
        NetHelper.getInstance().request(command,Respond.GetShartItRespond.class,new InviteFriendResponseCallback(this));
    }

    @Override
    public void onButtonClick(View view) {
        int id=view.getId();
        // Stays null when the clicked id matches none of the cases below.
        String platform_name=null;

        switch(id){
            case R.id.invite_friend_wb://微博
                platform_name= SinaWeibo.NAME;
                break;
            case R.id.invite_friend_pyq://朋友圈
                platform_name= WechatMoments.NAME;
                break;
            case R.id.invite_friend_wx://微信
                platform_name= Wechat.NAME;
                break;
            case R.id.invite_friend_message://短信
                platform_name= ShortMessage.NAME;
                break;
            case R.id.invite_friend_txwb://腾讯微博
                platform_name= TencentWeibo.NAME;
                break;
            case R.id.invite_friend_qq://QQ
                platform_name= QQ.NAME;
                break;
        }
        if(!StringUtil.isEmpty(platform_name)){
            shareTo(platform_name);
        }
    }

    private void shareTo(String platfrom){
        // A null platform means the name was not found, and the user gets a failure toast.
        Platform platform = ShareSDK.getPlatform(this, platfrom);
        if(platform!=null){
            // Title, link and image are fixed; only the text comes from cached data.
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle("悦考网");
            sp.setTitleUrl("http://www.exam-site.example");
            sp.setText(AppCache.siteDescription);
            sp.setImageUrl("http://www.exam-site.example/images/2014/xlogo.png");

            // No action listener is set on the platform, so this screen is not told whether
            // sharing succeeded.
            platform.share(sp);
        }
        else{
            DialogUtil.showToast("分享失败~");
        }
    }
}
