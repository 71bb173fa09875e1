/*
 * Daily check-in screen. Two endlessly repeating scale animations play, and the sign button is
 * wired to EverydaySignClickListener. doSign uses the signing flag so that only one AddSignCommand
 * is in flight while the flag is set.
 */
package com.zaldarex.homework.activity;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zaldarex.homework.AppCache;
import com.zaldarex.homework.R;
import com.zaldarex.homework.net.Command;
import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.util.DialogUtil;

public class EverydaySign extends BaseActivity {

    /**
     * While true, further sign attempts only show a toast.
     */
    boolean signing=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.everyday_sign);
		
		showTitle("每日签到");

        initAnimations();
	}

	private void initAnimations() {
        ImageView imageView=(ImageView)findViewById(R.id.everyday_sign_scale);
        Animation scaleAnim= AnimationUtils.loadAnimation(this,R.anim.scale);
        // Integer.MAX_VALUE repeats keep the animation going for as long as the screen is shown.
        scaleAnim.setRepeatCount(Integer.MAX_VALUE);
        imageView.startAnimation(scaleAnim);

        imageView=(ImageView)findViewById(R.id.everyday_sign_scale1);
        scaleAnim=AnimationUtils.loadAnimation(this,R.anim.scale1);
        scaleAnim.setRepeatCount(Integer.MAX_VALUE);
        imageView.startAnimation(scaleAnim);

        findViewById(R.id.everyday_sign_sign).setOnClickListener(new EverydaySignClickListener(this));

    }
	
	final void doSign(){

        if(signing){
            DialogUtil.showToast("正在签到中...");
            return;
        }
        // The flag is set before the request so a second tap arriving before the response is
        // rejected.
        signing=true;

        Command.AddSignCommand addSignCommand=new Command.AddSignCommand();
        addSignCommand.userid= AppCache.user.ID;
        NetHelper.getInstance().request(addSignCommand, Respond.BaseRespond.class, new EverydaySignResponseCallback(this),new EverydaySignErrorCallback(this));
    }
}
