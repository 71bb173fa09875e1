/*
 * Runs a question search page by page: the search conditions arrive in the intent, are pointed at
 * the question-list address, and each page request goes through NetHelper with the reply handled
 * by TQListResponseCallback. loadNextPage is called once from onCreate; the refresh listener and
 * the response callback are each given this activity. QuestionAdapter renders each question from
 * HTML.
 */
package com.zaldarex.homework.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldarex.homework.R;
import com.zaldarex.homework.html.HtmlImageGetter;
import com.zaldarex.homework.html.ImageTagHandler;
import com.zaldarex.homework.net.Command;
import com.zaldarex.homework.net.Command.TQListCommand;
import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond.TQListRespond;
import com.zaldarex.homework.net.Struct;
import com.zaldarex.homework.net.Struct.TQuestion;
import com.zaldarex.homework.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class TQList extends BaseActivity {
	
	/**
	 * The search request, reused across pages; its pageindex picks the page each request fetches.
	 */
	Command.TQListCommand condition;
	PullToRefreshListView listView;
	QuestionAdapter						adapter	= this.new QuestionAdapter();
	/**
	 * Set from condition.pagesize in onCreate, then to the server's total; the limit in loadNextPage.
	 */
	int totalCount = 0;
	List<TQuestion> questions = new ArrayList<Struct.TQuestion>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tq_list);
		showTitle("试题搜索");
		
		listView = (PullToRefreshListView)findViewById(R.id.tq_list);
		listView.getRefreshableView().setCacheColorHint(Color.TRANSPARENT);
		listView.setAdapter(adapter);

		//加载列表
		TQListRefreshListener listener = new TQListRefreshListener(TQList.this);
		listView.setOnRefreshListener(listener);

		// With no condition extra there is nothing to search, so the screen closes at once.
		condition = (TQListCommand) getIntent().getSerializableExtra("condition");

		if (condition == null) {
			this.finish();
		} else {
			// These overwrite whatever the caller set, so every request from this screen goes to
			// the question-list address.
			condition.action = "TQList";
			condition.addr = "/tquestion/qlist.aspx";
			// Starting totalCount at one page size lets the first page through: with pageindex 1
			// the check is 0 < pagesize.
			this.totalCount = condition.pagesize; 
			loadNextPage();
		}
	}

	final void loadNextPage() {
		// A page is requested while the pages before it hold fewer rows than totalCount (the
		// page size until a page has come): 25 rows at 10 a page load pages 1 to 3.
		if ((condition.pageindex - 1) * condition.pagesize < totalCount) {
			NetHelper.getInstance().request(condition, TQListRespond.class, new TQListResponseCallback(this));
		} else {
			// Past the last page the refresh indicator is stopped and a no-more toast shown
			// instead of a request.
			listView.onRefreshComplete();
			DialogUtil.showToast("没有更多了...");
		}
	}

	class QuestionAdapter extends BaseAdapter {

		private QuestionAdapter() {
		}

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

			QuestionViewHolder holder;
			View layout;
			// Views are found once per inflated row and kept in a QuestionViewHolder tag for
			// reuse.
			if (convertView == null) {
				layout = LayoutInflater.from(TQList.this).inflate(R.layout.item_tquestion_list, null);

				holder = new QuestionViewHolder();
				holder.contentView = (TextView)layout.findViewById(R.id.item_tquestion_content);
				holder.optionView = (TextView)layout.findViewById(R.id.item_tquestion_option);
				layout.setTag(holder);

			} else {
				layout = convertView;
				holder = (QuestionViewHolder)layout.getTag();
			}
			
			TQuestion question = (TQuestion)this.getItem(position);
			
			// A new getter and tag handler are built on each bind because the getter takes this
			// row's content view, which a recycled row carries to other positions.
			HtmlImageGetter getter = new HtmlImageGetter(TQList.this, holder.contentView);
			ImageTagHandler tagHandler = new ImageTagHandler(TQList.this);
			Spanned spanned = Html.fromHtml(question.TQContent, getter, tagHandler);
			holder.contentView.setText(spanned);
			// Makes links in the rendered HTML respond to taps.
			holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
			
			// The option view shows only for questions of type 1.
			if(question.TQType==1){
				holder.optionView.setVisibility(View.VISIBLE);
			}else{
				holder.optionView.setVisibility(View.GONE);
			}
			
			return layout;
		}
		
		private class QuestionViewHolder{
			private TextView contentView;
			private TextView optionView;
		}
	}
}
