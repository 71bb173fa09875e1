/*
 * Shows a paged list of questions from all users in a pull-to-refresh list, filtered by the
 * subject code in selectedSubject. loadQuestions sends a page request through NetHelper;
 * SolveFragmentListCallback fills or extends the shared questions list and
 * SolveFragmentErrorCallback steps pageIndex back, both ending the spinner, while
 * SolveFragmentRefreshListener and SolveFragmentSubjectListener decide when to load. Each row's
 * two buttons carry their row position as tag and open AnswerQuestion after a login check.
 */
package com.zaldarex.homework.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldarex.homework.AppCache;
import com.zaldarex.homework.HomeworkApp;
import com.zaldarex.homework.R;
import com.zaldarex.homework.html.HtmlImageGetter;
import com.zaldarex.homework.html.ImageTagHandler;
import com.zaldarex.homework.net.Command;
import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.net.Struct;
import com.zaldarex.homework.uiextention.PopupMenu;
import com.zaldarex.homework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Solve tab: everyone's questions, newest first, filtered by subject.
 */
public class SolveFragment extends BaseFragment implements View.OnClickListener {

	PullToRefreshListView listView;
	QuestionAdapter adapter;
	Button clazzButton;
	/**
	 * Page last requested, starting at 1; loadQuestions sets it before the reply arrives, and the
	 * callbacks step it back by one when a later page fails.
	 */
	int pageIndex = 1;
	int pageSize = 10;
	/**
	 * Total the server reported, -1 until a reply arrives; the pull-up listener treats zero or
	 * less as unknown and keeps loading.
	 */
	int totalCount = -1;
	/** Subject code of the filter, "" for all. */
	String selectedSubject = "";

	/**
	 * Shared with the callbacks, which clear it on page 1 and append to it otherwise; the adapter
	 * reads it directly, so rows and tag positions follow its order.
	 */
	List<Struct.Question> questions = new ArrayList<Struct.Question>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.solve_frame, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	/**
	 * Reloads page one with the current filter.
	 */
	@Override
	public void refreshContent() {
		loadQuestions(false);
	}

	private void initViews() {
		clazzButton = (Button) getView().findViewById(R.id.solve_clazz_btn);
		clazzButton.setOnClickListener(this);
		getView().findViewById(R.id.solve_ask_btn).setOnClickListener(this);

		listView = (PullToRefreshListView) getView().findViewById(R.id.solve_list);
		// BOTH enables pull-down to reload and pull-up for the next page, handled by the listener
		// set below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new QuestionAdapter();
		listView.getRefreshableView().setCacheColorHint(Color.TRANSPARENT);
		listView.getRefreshableView().setAdapter(adapter);
		listView.setOnRefreshListener(new SolveFragmentRefreshListener(this));
	}

	void loadQuestions(boolean loadMore) {
		// A reload resets to page 1; loading more moves on one page, e.g. from 2 to 3, before the
		// reply is known.
		pageIndex = loadMore ? pageIndex + 1 : 1;

		Command.GetAskListCommand command = new Command.GetAskListCommand();
		// Sent as 0 when no one is logged in.
		command.userid = AppCache.user != null ? AppCache.user.ID : 0;
		command.path = selectedSubject;
		command.type = 1;
		command.k = "";
		command.pageindex = pageIndex;
		command.pagesize = pageSize;

		NetHelper.getInstance().request(command,
				Respond.GetAskListRespond.class,
				new SolveFragmentListCallback(this),
				new SolveFragmentErrorCallback(this));
	}

	/**
	 * Offers AppCache's subject ids and labels, which must be parallel lists, with the current
	 * filter highlighted; indexOf gives -1 when selectedSubject is not in the id list.
	 */
	private void showSubjectPicker() {
		PopupMenu popupMenu = new PopupMenu(getActivity(),
				AppCache.subjectIds.toArray(new String[0]),
				AppCache.subjectLabels.toArray(new String[0]),
				new SolveFragmentSubjectListener(this));
		popupMenu.highlightItem(AppCache.subjectIds.indexOf(selectedSubject));
		popupMenu.showAt(clazzButton, 0, 0, 0);
	}

	/**
	 * position indexes questions directly, as the adapter sets it as the button tag; the whole
	 * Question goes as an extra, and onlyMine tells AnswerQuestion which row button was pressed.
	 */
	private void openQuestion(int position, boolean onlyMine) {
		if (HomeworkApp.getInstance().requireLogin(true)) {
			Intent intent = new Intent(getActivity(), AnswerQuestion.class);
			intent.putExtra("onlyMine", onlyMine);
			intent.putExtra("question", questions.get(position));
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.solve_clazz_btn:
			showSubjectPicker();
			break;
		case R.id.solve_ask_btn:
			if (HomeworkApp.getInstance().requireLogin(true)) {
				Intent intent = new Intent(getActivity(), AskQuestion.class);
				intent.putExtra("teacherid", 0);
				startActivity(intent);
			}
			break;
		case R.id.item_solve_question_look_answer:
			// Row buttons reach this method through the adapter, which tags each with its row
			// position as an Integer.
			openQuestion((Integer) v.getTag(), false);
			break;
		case R.id.item_solve_question_answer:
			openQuestion((Integer) v.getTag(), true);
			break;
		}
	}

	class QuestionAdapter extends BaseAdapter {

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
			ViewHolder holder;
			View view = convertView;
			// A fresh row has its views looked up once into a ViewHolder kept as the row's tag; a
			// recycled row reuses them.
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.item_solve_question, null);
				holder = new ViewHolder();
				holder.iconView = (NetworkImageView) view.findViewById(R.id.item_solve_question_icon);
				holder.nameView = (TextView) view.findViewById(R.id.item_solve_question_name);
				holder.clazzView = (TextView) view.findViewById(R.id.item_solve_question_clazz);
				holder.dateView = (TextView) view.findViewById(R.id.item_solve_question_date);
				holder.questionView = (TextView) view.findViewById(R.id.item_solve_question_question);
				holder.imgRoot = (LinearLayout) view.findViewById(R.id.item_solve_question_question_img_root);
				holder.answerButton = view.findViewById(R.id.item_solve_question_answer);
				holder.lookAnswerButton = view.findViewById(R.id.item_solve_question_look_answer);
				// Listeners are set once per row view; the position they act on comes from the tag
				// refreshed on each bind below.
				holder.answerButton.setOnClickListener(SolveFragment.this);
				holder.lookAnswerButton.setOnClickListener(SolveFragment.this);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			Struct.Question question = (Struct.Question) getItem(position);
			holder.iconView.setDefaultImageResId(R.drawable.default_image);
			holder.iconView.setImageUrl(NetHelper.iconURL(question.AskUserID), NetHelper.getInstance().getImageLoader());
			holder.nameView.setText(question.AskName);
			// The subject path is looked up in AppCache's full-name map; a path not in the map
			// gives null and an empty label.
			holder.clazzView.setText(AppCache.fullSubjectNames.get(question.Subject_Path));
			holder.dateView.setText(StringUtil.formatTimestamp(question.CreateTime, "MM-dd"));

			// Title and content are joined with no separator; a null title leaves the content
			// alone, and empty content leaves the title as it is.
			String askContent = question.AskTitle;
			if (!StringUtil.isEmpty(question.AskContent)) {
				askContent = askContent != null ? askContent + question.AskContent : question.AskContent;
			}
			HtmlImageGetter getter = new HtmlImageGetter(getActivity(), holder.questionView);
			holder.questionView.setText(Html.fromHtml(askContent, getter, new ImageTagHandler(getActivity())));

			// Rows are recycled: clear the last row's thumbnails.
			holder.imgRoot.removeAllViews();
			// ImgUrl is a comma-separated list of paths; each gets an 80x80 px centre-cropped
			// thumbnail whose name has .jpg turned into _small.jpg, e.g. /a/b.jpg becomes
			// /a/b_small.jpg.
			if (!StringUtil.isEmpty(question.ImgUrl)) {
				for (String path : question.ImgUrl.split(",")) {
					NetworkImageView imageView = new NetworkImageView(getActivity());
					imageView.setLayoutParams(new ViewGroup.LayoutParams(80, 80));
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setPadding(2, 0, 2, 0);
					imageView.setImageUrl("http://www.homework-site.example" + path.replace(".jpg", "_small.jpg"),
							NetHelper.getInstance().getImageLoader());
					holder.imgRoot.addView(imageView);
				}
			}

			// Set on every bind, since a recycled row's buttons still hold the position of the row
			// they showed before.
			holder.answerButton.setTag(position);
			holder.lookAnswerButton.setTag(position);
			return view;
		}

		private class ViewHolder {
			private NetworkImageView iconView;
			private TextView nameView;
			private TextView clazzView;
			private TextView dateView;
			private TextView questionView;
			private LinearLayout imgRoot;
			private View answerButton;
			private View lookAnswerButton;
		}
	}
}
