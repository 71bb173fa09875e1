/*
 * Sets up the question bank tab once its activity exists: each subject tile is tagged with its
 * subject code, and one click handler sends tiles to SearchCondition with that code, the search
 * button and keyboard action to TQList with a first-page keyword query, and the ask-teacher button
 * to SelectTeacher after a login check. Keyword searches need a non-blank key and carry the
 * current user's id, or 0 with no one logged in.
 */
package com.zaldarex.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaldarex.homework.AppCache;
import com.zaldarex.homework.HomeworkApp;
import com.zaldarex.homework.R;
import com.zaldarex.homework.net.Command;
import com.zaldarex.homework.util.DialogUtil;
import com.zaldarex.homework.util.StringUtil;

/**
 * Question bank tab: subject tiles open SearchCondition, the keyword search opens TQList.
 */
public class QuestionFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {

	/** Parallel: each tile and its subject code. */
	private static final int[] SUBJECT_TILES = { R.id.question_frame_chinese, R.id.question_frame_match, R.id.question_frame_english, R.id.question_frame_physics, R.id.question_frame_chemistry, R.id.question_frame_shengwu, R.id.question_frame_geography, R.id.question_frame_xiaoxueshuxue };
	/**
	 * Must keep the same length and order as SUBJECT_TILES: initViews pairs the two by index, so a
	 * tile added without a code throws ArrayIndexOutOfBoundsException.
	 */
	private static final String[] SUBJECT_CODES = { "1001", "1002", "1003", "1005", "1006", "1008", "1009", "1010" };

	private EditText keyEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.question_frame, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here, not in onCreateView, because initViews reaches them through
		// getView(), which is set only after onCreateView returns.
		initViews();
	}

	private void initViews() {
		keyEdit = (EditText) getView().findViewById(R.id.question_search_key);
		keyEdit.setOnEditorActionListener(this);
		getView().findViewById(R.id.question_frame_search_btn).setOnClickListener(this);
		getView().findViewById(R.id.question_ask_teacher_btn).setOnClickListener(this);
		for (int i = 0; i < SUBJECT_TILES.length; i++) {
			View tile = getView().findViewById(SUBJECT_TILES[i]);
			// The tag is how onClick learns the subject: any click not from the two buttons is
			// taken as a tile and its tag read as a String.
			tile.setTag(SUBJECT_CODES[i]);
			tile.setOnClickListener(this);
		}
	}

	private void search() {
		String key = keyEdit.getText().toString().trim();
		if (StringUtil.isEmpty(key)) {
			DialogUtil.showToast("请输入搜索关键字");
			return;
		}
		// Asks for the first page of ten results; the condition travels to TQList as an intent
		// extra, so TQList runs the query itself.
		Command.TQListCommand condition = new Command.TQListCommand();
		condition.k = key;
		condition.pageindex = 1;
		condition.pagesize = 10;
		condition.t = 0;
		condition.userid = AppCache.user != null ? AppCache.user.ID : 0;
		Intent intent = new Intent(getActivity(), TQList.class);
		intent.putExtra("condition", condition);
		startActivity(intent);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// A hardware Enter reports both down and up: search once.
		if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
			search();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.question_frame_search_btn) {
			search();
		} else if (v.getId() == R.id.question_ask_teacher_btn) {
			if (HomeworkApp.getInstance().requireLogin(true)) {
				startActivity(new Intent(getActivity(), SelectTeacher.class));
			}
		} else {
			Intent intent = new Intent(getActivity(), SearchCondition.class);
			intent.putExtra("clazz", (String) v.getTag());
			startActivity(intent);
		}
	}
}
