/*
 * Lets the user narrow a question search by textbook version, grade, chapter and question type for
 * the subject given in the clazz extra. Each level's choices come from the server through
 * requestSubjects and are read from categoryCache, keyed by the parent's path: subject gives
 * versions, version gives grades, grade gives chapters. A filter tap opens SingleSelect with the
 * cached names. onActivityResult stores the picked index and path, clears the levels below, and
 * refreshLabels redraws all four labels. currentCategory yields the most specific path picked so
 * far.
 */
package com.zaldarex.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaldarex.homework.AppCache;
import com.zaldarex.homework.R;
import com.zaldarex.homework.net.Command;
import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.net.Struct;
import com.zaldarex.homework.util.DialogUtil;
import com.zaldarex.homework.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchCondition extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Category paths of the chosen levels; an empty or null value means that level is not chosen.
	 */
	String subject,version,grade,chapter;
	/**
	 * The order matches layoutIds in onCreate: version, grade, chapter, type.
	 */
	private TextView[] filterViews = new TextView[4];
	Map<String,List<Struct.SubjectPath>> categoryCache = new HashMap<String, List<Struct.SubjectPath>>();
	
	private String[] typeNames = new String[]{
			"全部","单选题","填空题","解答题","多选题"
	};
	
	/**
	 * versionIndex and gradeIndex use -1 for nothing chosen. chapterIndex counts the leading 全部
	 * entry, so 0 means all chapters and n means the chapter at list position n - 1. typeIndex
	 * indexes typeNames directly.
	 */
	int typeIndex = 0,versionIndex = -1,gradeIndex = -1,chapterIndex = 0;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_condition);
		//获得bundle的科目
		subject = getIntent().getStringExtra("clazz");
		if(AppCache.subjectNames.containsKey(subject)){
			showTitle(AppCache.subjectNames.get(subject)+"题库筛选");
		} else {
			// An unknown subject closes the screen, and the return skips setting up filters that
			// would have no subject to query.
			finish();
			DialogUtil.showToast("参数错误~");
			return;
		}
		
		int[]layoutIds = {R.id.search_condition_version,
				R.id.search_condition_grade,R.id.search_condition_zhangjie,
				R.id.search_condition_type};
		
		for(int i=0;i<layoutIds.length;i++){
			TextView filterView = (TextView)findViewById(layoutIds[i]);
			filterView.setOnClickListener(this);
			filterViews[i] = filterView;
		}
		
		Button searchBtn = (Button)findViewById(R.id.search_question_search_btn);
		searchBtn.setOnClickListener(new SearchClickListener(this));
		
		// Type 2 fetches the subject's versions; the grade and chapter levels use types 3 and 4
		// once a version or grade is chosen.
		requestSubjects(2);
		refreshLabels();
	}
	
	final void refreshLabels(){
		String name = "未选择";
		if (versionIndex >= 0) {
			List<String> names = getCategoryNames(subject);
			if (names != null) {
				name = names.get(versionIndex);
			}
		}
		filterViews[0].setText(name);
		
		name = "未选择";
		if (gradeIndex >= 0) {
			List<String> names = getCategoryNames(version);
			if (names != null) {
				name = names.get(gradeIndex);
			}
		}
		filterViews[1].setText(name);
		
		name = "全部";
		if (chapterIndex > 0) {
			List<String> names = getCategoryNames(grade);
			if (names != null) {
				// Shifted by one for the 全部 entry: chapterIndex 2 shows the name at position 1,
				// the second chapter.
				name = names.get(chapterIndex - 1);
			}
		}
		filterViews[2].setText(name);
		
		filterViews[3].setText(typeNames[typeIndex]);
		
	}
	
	/**
	 * 获取科目参数
	 */
	final String currentCategory(){
		// Example: with a version and a grade chosen and chapter still empty, the grade path is
		// returned.
		if (!StringUtil.isEmpty(chapter)) {
			return chapter;
		} else if (!StringUtil.isEmpty(grade)) {
			return grade;
		} else if (!StringUtil.isEmpty(version)) {
			return version;
		} else {
			return subject;
		}
	}
	
	
	/**
	 * Returns a new list in cache order, so a position picked from the names built by
	 * getCategoryNames maps to the matching path; returns null when the key was never cached.
	 */
	ArrayList<String> getCategoryPaths(String key){
		if (categoryCache.containsKey(key)) {
			List<Struct.SubjectPath>subjects = categoryCache.get(key);
			ArrayList<String>values = new ArrayList<String>();
			for (int i = 0; i < subjects.size(); i++) {
				values.add(subjects.get(i).CategoryPath);
			}
			return values;
		} else {
			return null;
		}
	}
	
	private ArrayList<String> getCategoryNames(String key){
		if (categoryCache.containsKey(key)) {
			List<Struct.SubjectPath>subjects = categoryCache.get(key);
			ArrayList<String>values = new ArrayList<String>();
			for (int i = 0; i < subjects.size(); i++) {
				values.add(subjects.get(i).CategoryName);
			}
			return values;
		} else {
			return null;
		}
	}
	
	@Override
	public void onClick(View view) {
		int requestCode = 0;
		ArrayList<String>values = null;
		int index = 0;
		String title = "";
		if (view.getId() == R.id.search_condition_type) {
			requestCode = R.id.search_condition_type;
			values = new ArrayList<String>();
			values.addAll(Arrays.asList(typeNames));
			title = "题型";
			index = typeIndex;
		} else if (view.getId() == R.id.search_condition_version) {
			//选择版本
			if (categoryCache.containsKey(subject)) {
				values = getCategoryNames(subject);
				// SingleSelect gets 0 as the marked row while no version is chosen yet.
				index = Math.max(0, versionIndex);
				requestCode = R.id.search_condition_version;
				title = "版本";
			} else {
				// When the choices are not cached yet, a tap only sends the request and opens no
				// list.
				requestSubjects(2);
			}
		} else if (view.getId() == R.id.search_condition_grade) {
			//选择年级
			if(!StringUtil.isEmpty(version)){
				if (categoryCache.containsKey(version)) {
					values = getCategoryNames(version);
					index = Math.max(0, gradeIndex);
					requestCode = R.id.search_condition_grade;
					title = "年级";
				} else {
					requestSubjects(3);
				}
			} else {
				DialogUtil.showToast("请先选择版本~");
			}
			
		} else if (view.getId() == R.id.search_condition_zhangjie) {
			//选择章节
			if (!StringUtil.isEmpty(grade)) {
				if (categoryCache.containsKey(grade)) {
					values = getCategoryNames(grade);
					requestCode = R.id.search_condition_zhangjie;
					index = Math.max(0, chapterIndex);
					// getCategoryNames builds a new list, so inserting 全部 here leaves the cache
					// untouched; this insertion is why chapter indexes are one higher than cache
					// positions.
					values.add(0, "全部");
					title = "章节";
				} else {
					requestSubjects(4);
				}
			} else {
				DialogUtil.showToast("请先选择年级~");
			}
		}
		
		if (values != null) {
			Intent intent = new Intent(this,SingleSelect.class);
			intent.putStringArrayListExtra("items", values);
			intent.putExtra("title", title);
			intent.putExtra("index", index);
			// The view id doubles as the request code, which onActivityResult uses to tell the
			// filters apart.
			startActivityForResult(intent, requestCode);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled selection, or one with no data, leaves every filter as it was.
		if (data != null && resultCode == RESULT_OK) {
			int index = data.getIntExtra("index", 0);
			if (requestCode == R.id.search_condition_type) {
				typeIndex = index;
			} else if (requestCode == R.id.search_condition_version) {
				// Picking the same version again keeps the grade and chapter already chosen.
				if (versionIndex != index) {
					versionIndex = index;
					// Example: picking the third version sets versionIndex to 2 and version to the
					// third cached path, then asks for its grades and clears grade and chapter.
					version = getCategoryPaths(subject).get(index);
					requestSubjects(3);
					gradeIndex = -1;
					// Set to -1 here, which refreshLabels shows as 全部, the same as 0.
					chapterIndex = -1;
					grade = "";
					chapter = "";
				}
			} else if (requestCode == R.id.search_condition_grade) {
				if (gradeIndex != index) {
					gradeIndex = index;
					grade = getCategoryPaths(version).get(index);
					requestSubjects(4);
					chapterIndex = 0;
					chapter = "";
				}
			} else if (requestCode == R.id.search_condition_zhangjie) {
				if (chapterIndex != index) {
					chapterIndex = index;
					// Index 0 is the 全部 row and clears the chapter, so currentCategory falls back
					// to the grade.
					if (index == 0) {
						chapter = "";
					} else {
						chapter = getCategoryPaths(grade).get(index - 1);
					}
				}
			}
			refreshLabels();
		}
	}
	
	/**
	 * 获取科目.
	 */
	public void requestSubjects(int type){
		Command.GetSubjectCommand command = new Command.GetSubjectCommand();
		command.type = type;
		command.xk = subject;
		// Levels not chosen yet are sent as they stand: null before the first pick, or empty after
		// a reset.
		command.bb = version;
		command.nj = grade;
		NetHelper.getInstance().request(command, Respond.GetSubjectRespond.class, new SubjectResponseListener(this,command));
	}
}
