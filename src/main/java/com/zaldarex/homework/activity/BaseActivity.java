/*
 * Keeps one process-wide list of live activities. Each subclass instance adds itself in onCreate
 * and removes itself in onDestroy, so the last entry is the most recently created activity still
 * alive. Subclasses also get a shared title bar setup and an empty onButtonClick hook to override.
 */
package com.zaldarex.homework.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.f;
import com.zaldarex.homework.R;

import java.util.ArrayList;

public class BaseActivity extends Activity {

    /**
     * Static and shared by every instance; insertion order is creation order, and getTopActivity
     * depends on that.
     */
    private static ArrayList<Activity> activities=new ArrayList<Activity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//加入activity
		activities.add(this);
	}

	@Override
	protected void onDestroy() {
		
		//删除activity
		activities.remove(this);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		f.a(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		f.b(this);
	}

	public void showTitle(String title){
		initTitleBar(title,null);
	}
	
	/**
	 * The current layout must contain title_title and title_back_btn, or the casts act on null and
	 * throw. A non-null view is appended to the title_right_rootView frame.
	 */
	public void initTitleBar(String title,View view){
		
		((TextView)findViewById(R.id.title_title)).setText(title);
		
		//返回按钮
		ImageButton backButton=((ImageButton)findViewById(R.id.title_back_btn));
		backButton.setOnClickListener(new BaseClickListener(this));
		
		
		if(view!=null){
			FrameLayout rootView=((FrameLayout)findViewById(R.id.title_right_rootView));
			rootView.addView(view);
		}
		
	}	
	
	public void closeActivity(){
		finish();
	}
	
	public void onButtonClick(View view){
	}
	
	
	
	/**
	 * Returns the entry added last, or null when the list is empty.
	 */
	public static  Activity getTopActivity(){
		if(activities.size()>0){
			return activities.get(activities.size()-1);
		}
		else {
			return null;
		}
	}
	
	public static void addActivity(Activity activity){
		activities.add(activity);
	}
	
	/**
	 * ArrayList.remove drops only the first matching entry, so an activity added twice stays
	 * listed once.
	 */
	public static void removeActivity(Activity activity){
		activities.remove(activity);
	}
	/**
	 * Clearing right after finishing empties the list at once; the later onDestroy removals then
	 * find nothing to remove.
	 */
	public static void finishAll(){
		for(Activity activity:activities){
			if(activity!=null){
				activity.finish();
			}
		}
        activities.clear();
	}
}
