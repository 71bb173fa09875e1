/*
 * Hosts the app's four main pages in a FixedViewPager with swiping locked, so pages change only
 * through onIconClick or code calling setCurrentItem. Every page change highlights the matching
 * tab through selectTab and calls refreshContent on that fragment, and the first page is refreshed
 * once at start-up. The back key uses the static exitPending flag. The first press shows a toast
 * and schedules MainFrameResetTask; a press while the flag is set finishes all activities and ends
 * the process.
 */
package com.zaldarex.homework.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.zaldarex.homework.R;
import com.zaldarex.homework.uiextention.FixedViewPager;
import com.zaldarex.homework.uiextention.ChatPagerAdapter;
import com.zaldarex.homework.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * main frame of the APP.
 *
 */
public class MainFrame extends FragmentActivity implements ViewPager.OnPageChangeListener {

  private int currentIndex = -1;
  private FixedViewPager viewPager;
  private ChatPagerAdapter pagerAdapter;
  private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
  private List<Button> tabButtons = new ArrayList<Button>();
  /**
   * Static, so it is shared by every MainFrame instance and outlives a single activity.
   */
  static boolean exitPending = false;
  
  /***************** Life Cycle *****************/

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Registers with BaseActivity's list so the finishAll call in onBackPressed also closes this
    // activity; onDestroy removes it again.
    BaseActivity.addActivity(this);

    setContentView(R.layout.mainframe);

    initViews();
  }
  
  @Override
  protected void onDestroy() {
    BaseActivity.removeActivity(this);
    super.onDestroy();
  }
  
  

  @Override
  protected void onResume() {
    super.onResume();
    com.baidu.mobstat.f.a(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    com.baidu.mobstat.f.b(this);
  }

  /************************ init ****************************/

  private void initViews(){
    IndexFrame index = new IndexFrame();
    SolveFragment solve = new SolveFragment();
    QuestionFragment question = new QuestionFragment();
    CenterFrame center = new CenterFrame();
    
    // List position equals pager position and tab index, so tabButtons below and the ids in
    // onIconClick must follow this same order.
    fragments.add(index);
    fragments.add(solve);
    fragments.add(question);
    fragments.add(center);

    viewPager = (FixedViewPager) findViewById(R.id.viewpager_content);
    pagerAdapter = new ChatPagerAdapter(
        getSupportFragmentManager(), viewPager, fragments);
    viewPager.setAdapter(pagerAdapter);
    viewPager.setScrollLocked(true);
    viewPager.setCurrentItem(0, true);
    // The listener is attached after setCurrentItem(0), so page 0 produces no onPageSelected call.
    // The explicit selectTab(0) and refreshContent below do that first-time work instead.
    viewPager.setOnPageChangeListener(this);
    
    
    tabButtons.add((Button)findViewById(R.id.main_icon_index));
    tabButtons.add((Button)findViewById(R.id.main_icon_solve));
    tabButtons.add((Button)findViewById(R.id.main_icon_question));
    tabButtons.add((Button)findViewById(R.id.main_icon_center));
    
    selectTab(0);
    fragments.get(0).refreshContent();
  }
  
  private void selectTab(int index) {
    // The bound of 4 is fixed, so tabButtons needs at least four entries; an index of -1 or above
    // 3 leaves every tab unselected.
    for(int i = 0; i < 4; i++){
      tabButtons.get(i).setSelected(i == index);
    }
  }

  


  @Override
  public void onPageSelected(int position) {
    selectTab(position);
    
    //refresh each time you go into the page
    if(position >= 0 && position < fragments.size()){
      fragments.get(position).refreshContent();
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  /**************************** Interactions ********************************/

  @Override
  public void onBackPressed() {
    if(currentIndex >= 0){
      Fragment currentF = fragments.get(currentIndex);
    }
    if(!exitPending){
      DialogUtil.showToast("再按一次退出程序");
      Timer exitTimer = new Timer();
      // The task receives this activity and runs on the Timer's own thread, not the UI thread,
      // 2000 ms later.
      exitTimer.schedule(new MainFrameResetTask(this), 2000);
      exitPending = true;
    }else{
      BaseActivity.finishAll();
      System.exit(0);
    }
  }

  public void onIconClick(View view){
    // An id matching none of the four tabs leaves index at 0, so the pager goes to the first page.
    int index = 0;
    if(view.getId() == R.id.main_icon_index){
      index = 0;
    }else if(view.getId() == R.id.main_icon_solve){
      index = 1;
    }else if(view.getId() == R.id.main_icon_question){
      index = 2;
    }else if(view.getId() == R.id.main_icon_center){
      index = 3;
    }
    viewPager.setCurrentItem(index, true);
  }
}
