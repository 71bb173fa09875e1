/*
 * Lists the current user's questions in a pull-to-refresh list, ten per page. loadQuestions sends
 * a GetAskListCommand for the user with an empty path and keyword and type 0. The reply goes to
 * MyQuestionsListCallback or MyQuestionsErrorCallback, both of which receive this activity.
 * QuestionAdapter reads the shared questions list, and bindItem fills each row from one
 * Struct.Question. updateEmptyView swaps between the list and the no-data view based on the list's
 * size.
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

public class MyQuestions extends BaseActivity {
  
  PullToRefreshListView listView;
  QuestionAdapter adapter;
  private View emptyView;
  /**
   * The 1-based number of the page last requested.
   */
  int pageIndex = 1;
  int pageSize = 10;
  
  int totalCount = -1;

  /**
   * Created in initViews. The adapter and updateEmptyView both read it, so it must exist before
   * either of them runs.
   */
  List<Struct.Question> questions;

  /**************** Life Cycle *******************/

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.my_questions);

    showTitle("我的提问");
    initViews();
    loadQuestions(false);
  }

  /*********************** Interactions **************************/

  private void initViews(){
    questions = new ArrayList<Struct.Question>();
    emptyView = findViewById(R.id.no_data_root);
    listView = (PullToRefreshListView) findViewById(R.id.my_questions_list);
    adapter = new QuestionAdapter();
    listView.getRefreshableView().setCacheColorHint(Color.TRANSPARENT);
    listView.getRefreshableView().setAdapter(adapter);
    listView.getRefreshableView().setDividerHeight(1);
    MyQuestionsRefreshListener refreshListener = new MyQuestionsRefreshListener(this);
    listView.setOnRefreshListener(refreshListener);
    listView.getRefreshableView().setOnItemClickListener(new MyQuestionsItemClickListener(this));
  }
  
  /**
   * The pull-to-refresh wrapper and its inner ListView are hidden or shown together, always the
   * opposite of the no-data view.
   */
  final void updateEmptyView(){
    if(this.questions.size() == 0){
      emptyView.setVisibility(View.VISIBLE);
      listView.setVisibility(View.GONE);
      listView.getRefreshableView().setVisibility(View.GONE);
    }else{
      listView.setVisibility(View.VISIBLE);
      listView.getRefreshableView().setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
    }
  }

  void loadQuestions(boolean loadMore){
    // A fresh load goes back to page 1, and loadMore asks for the next page, for example page 2
    // after page 1. This method only sets the page and sends the request; it does not change the
    // questions list.
    pageIndex = loadMore ? pageIndex + 1 : 1;

    Command.GetAskListCommand command = new Command.GetAskListCommand();
    command.userid =  AppCache.user.ID;
    command.path = "";
    command.type = 0;
    command.k = "";
    command.pageindex = pageIndex;
    command.pagesize = pageSize;

    NetHelper.getInstance().request(command, 
        Respond.GetAskListRespond.class, 
        new MyQuestionsListCallback(this),
        new MyQuestionsErrorCallback(this));
  }

  /*********************** Adapters *****************************/
  class QuestionAdapter extends BaseAdapter{

    private QuestionAdapter() {}

    @Override
    public int getCount() {
      return questions.size();
    }

    @Override
    public Object getItem(int position) {
      return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder = null;
      View view = convertView;
      // Child views are inflated and looked up only when no recycled row is offered; otherwise the
      // holder stored in the tag is reused.
      if (view == null) {
        view = LayoutInflater.from(MyQuestions.this).inflate(R.layout.item_my_question, null);
        holder = new ViewHolder();
        holder.clazzView = (TextView) view.findViewById(R.id.item_my_question_clazz);
        holder.dateView = (TextView) view.findViewById(R.id.item_my_question_date);
        holder.contentView = (TextView) view.findViewById(R.id.item_my_question_content);
        holder.stateView = (TextView) view.findViewById(R.id.item_my_question_state);
        holder.costView = (TextView) view.findViewById(R.id.item_my_question_cost);
        holder.answerNumView = (TextView) view.findViewById(R.id.item_my_question_answer_num);
        view.setTag(holder);
      } else {
        holder = (ViewHolder) view.getTag();
      }

      Struct.Question question = (Struct.Question)getItem(position);
      // Binding is split out so that getView handles only row creation and recycling.
      bindItem(question, holder);
      return view;
    }

    private void bindItem(Struct.Question question, ViewHolder holder){
      String clazzName = AppCache.fullSubjectNames.get(question.Subject_Path);
      if(StringUtil.isEmpty(clazzName)){
      }
      holder.clazzView.setText(AppCache.fullSubjectNames.get(question.Subject_Path));
      holder.dateView.setText(StringUtil.formatTimestamp(question.CreateTime, "MM-dd"));
      // A new HtmlImageGetter and ImageTagHandler are built on every bind, tied to this row's
      // content view.
      HtmlImageGetter getter = new HtmlImageGetter(MyQuestions.this, holder.contentView);
      ImageTagHandler tagHandler = new ImageTagHandler(MyQuestions.this);
      // The row text is the title followed by the content, with no separator. Title 'A' and
      // content 'B' give 'AB', a null title gives just 'B', and an empty content leaves the title
      // alone.
      String askContent = question.AskTitle;
      if(!StringUtil.isEmpty(question.AskContent)){
        if(askContent != null){
          askContent += question.AskContent;
        }else{
          askContent = question.AskContent;
        }
      }
      holder.contentView.setText(Html.fromHtml(askContent, getter, tagHandler));
      
      String state;
      int color;
      Drawable d;
      // State 1 shows the solved label in blue with the solved icon; every other value shows
      // unsolved in red.
      if(question.State == 1){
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
      // setCompoundDrawables keeps the drawable's own bounds, so they are set to 46 by 36 pixels
      // first; the icon sits to the left of the text.
      if(d != null){//dimension is set to 46 * 36
        d.setBounds(0, 0, 46, 36);
        holder.stateView.setCompoundDrawables(d, null, null, null);
      }
      // Integral is the cost, shown with its unit label, and AnswerCount is the number of replies.
      holder.costView.setText(question.Integral + "个雨点币");
      holder.answerNumView.setText(question.AnswerCount + "回答");
    }
    private class ViewHolder {

      private TextView clazzView;
      private TextView dateView;
      private TextView contentView;
      private TextView stateView;
      private TextView costView;
      private TextView answerNumView;
    }
  }
}
