/*
 * Lists the current user's answers in a pull-to-refresh list, ten per page. loadAnswers sends a
 * GetAnswerListCommand through NetHelper, and the reply goes to MyAnswersListCallback or
 * MyAnswersErrorCallback, both of which receive this activity. MyAnswersRefreshListener handles
 * pulls and MyAnswerItemClickListener handles taps. AnswerAdapter reads the shared answers list
 * directly, so every change to that list must be followed by notifyDataSetChanged. updateEmptyView
 * switches between the list and the no-data view based on the list's size.
 */
package com.zaldarex.homework.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldarex.homework.AppCache;
import com.zaldarex.homework.R;
import com.zaldarex.homework.html.HtmlImageGetter;
import com.zaldarex.homework.html.ImageTagHandler;
import com.zaldarex.homework.net.Command;
import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.net.Struct;
import com.zaldarex.homework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MyAnswers extends BaseActivity{

  PullToRefreshListView listView;
  AnswerAdapter adapter;
  private View emptyView;
  /**
   * The 1-based number of the page last requested; loadAnswers moves it.
   */
  int pageIndex = 1;
  int pageSize = 10;

  boolean hasMore = true;

  List<Struct.ObjForMyAnswer> answers;

  /********************* Life Cycle ***********************/

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.my_answers);

    showTitle("我的回答");
    initViews();
    loadAnswers(false);

  }

  /******************** Interactions *********************/

  private void initViews(){
    answers = new ArrayList<Struct.ObjForMyAnswer>();
    emptyView = findViewById(R.id.no_data_root);
    listView = (PullToRefreshListView) findViewById(R.id.my_questions_list);
    adapter = new AnswerAdapter();
    listView.getRefreshableView().setCacheColorHint(Color.TRANSPARENT);
    listView.getRefreshableView().setAdapter(adapter);
    listView.getRefreshableView().setDividerHeight(1);
    MyAnswersRefreshListener refreshListener = new MyAnswersRefreshListener(this);
    listView.setOnRefreshListener(refreshListener);
    listView.getRefreshableView().setOnItemClickListener(new MyAnswerItemClickListener(this));
  }

  void loadAnswers(boolean loadMore){
    // A fresh load resets to page 1 and loading more advances by one; for example, after pages 1
    // and 2 the next loadMore asks for page 3. The value changes before the request is sent,
    // whether or not the request succeeds.
    pageIndex = loadMore ? pageIndex + 1 : 1;

    Command.GetAnswerListCommand command = new Command.GetAnswerListCommand();
    command.userid =  AppCache.user.ID;
    command.k = "";
    command.pageindex = pageIndex;
    command.pagesize = pageSize;
    
    NetHelper.getInstance().request(command, 
        Respond.GetAnswerListRespond.class, 
        new MyAnswersListCallback(this),
        new MyAnswersErrorCallback(this));
    
    // Old rows are dropped only on a fresh load, after the request is issued. The adapter is told
    // at once so that it never indexes past the cleared list.
    if(!loadMore){
      this.answers.clear();
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * When the list is empty, both the pull-to-refresh wrapper and its inner ListView are hidden;
   * otherwise both are shown. Callers choose when to run this after changing the list.
   */
  final void updateEmptyView(){
    if(this.answers.size() == 0){
      emptyView.setVisibility(View.VISIBLE);
      listView.setVisibility(View.GONE);
      listView.getRefreshableView().setVisibility(View.GONE);
    }else{
      listView.setVisibility(View.VISIBLE);
      listView.getRefreshableView().setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
    }
  }
  
  /********************* Adapter **********************/
  
  class AnswerAdapter extends BaseAdapter {

    private AnswerAdapter() {}

    @Override
    public int getCount() {
      return answers.size();
    }

    @Override
    public Object getItem(int position) {
      return answers.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder = null;
      View view = convertView;
      // Child views are looked up only for a newly inflated row; a recycled row carries its holder
      // in the tag.
      if (view == null) {
        view = LayoutInflater.from(MyAnswers.this).inflate(R.layout.item_my_answer, null);
        holder = new ViewHolder();
        holder.clazzView = (TextView) view.findViewById(R.id.item_my_answer_clazz);
        holder.dateView = (TextView) view.findViewById(R.id.item_my_answer_date);
        holder.questionView = (TextView) view.findViewById(R.id.item_my_question_content);
        holder.answerView = (TextView) view.findViewById(R.id.item_my_answer_content);
        holder.stateView = (TextView) view.findViewById(R.id.item_my_answer_state);
        holder.answerCountView = (TextView) view.findViewById(R.id.item_my_answer_answer_num);
        view.setTag(holder);
      } else {
        holder = (ViewHolder) view.getTag();
      }
      Struct.ObjForMyAnswer answer = (Struct.ObjForMyAnswer)getItem(position);
      String clazzName = AppCache.fullSubjectNames.get(answer.Subject_Path);
      if(StringUtil.isEmpty(clazzName)){
      }
      holder.clazzView.setText(AppCache.fullSubjectNames.get(answer.Subject_Path));
      holder.dateView.setText(StringUtil.formatTimestamp(answer.AnswerDate, "MM-dd"));
      
      // Each TextView gets its own HtmlImageGetter built with that view, while one ImageTagHandler
      // serves both the question text and the answer text.
      HtmlImageGetter getter = new HtmlImageGetter(MyAnswers.this, holder.questionView);
      ImageTagHandler handler = new ImageTagHandler(MyAnswers.this);
      holder.questionView.setText(Html.fromHtml(answer.AskTitle, getter, handler));

      getter = new HtmlImageGetter(MyAnswers.this, holder.answerView);
      holder.answerView.setText(Html.fromHtml(answer.AnswerContent, getter, handler));
      
      String state;
      int color;
      Drawable d;
      // State 1 means solved, shown with a blue label and the solved icon; any other value,
      // including 0 or negative, is shown as unsolved in red.
      if(answer.State == 1){
        state = "已解决";
        color = 0xff4fb6fb;
        d = getResources().getDrawable(R.drawable.question_solved_icon);
      }else{
        state = "未解决";
        color = 0xfffd635b;
        d = getResources().getDrawable(R.drawable.question_unsolve_icon);
      }
      holder.stateView.setText(state);
      holder.stateView.setTextColor(color);
      // setCompoundDrawables uses the drawable's existing bounds, so they are set to 46 by 36
      // pixels first; the icon goes on the left of the text.
      if(d != null){//dimension is set to 46 * 36
        d.setBounds(0, 0, 46, 36);
        holder.stateView.setCompoundDrawables(d, null, null, null);
      }
      
      holder.answerCountView.setText(answer.AnswerCount + "回答");
      return view;
    }
    /**
     * Holds the six looked-up TextViews of one row so that recycled rows skip findViewById.
     */
    private class ViewHolder {

      private TextView clazzView;
      private TextView dateView;
      private TextView questionView;
      private TextView answerView;
      private TextView stateView;
      private TextView answerCountView;
    }
  }

}
