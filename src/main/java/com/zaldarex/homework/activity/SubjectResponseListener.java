/*
 * Stores subject-tree replies for SearchCondition and refreshes its labels. The command that made
 * the request is kept, so each reply is filed under the right level and key.
 */
package com.zaldarex.homework.activity;

import com.zaldarex.homework.net.Command;
import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.net.Struct;
import com.zaldarex.homework.util.HandlerUtil;

import java.util.List;

class SubjectResponseListener implements NetHelper.NetResponseCallback {
	final SearchCondition activity;
	private final Command.GetSubjectCommand command;

	SubjectResponseListener(SearchCondition searchCondition,
			Command.GetSubjectCommand command) {
		this.activity = searchCondition;
		this.command = command;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <RESP> void onResponse(RESP resp) {
		Respond.GetSubjectRespond respond = (Respond.GetSubjectRespond) resp;
		// Levels 2, 3 and 4 are cached under xk, bb and nj; paths are cached even when success is
		// not 1.
		if (command.type == 2) {
			List<Struct.SubjectPath> paths = respond.getPaths();
			activity.categoryCache.put(command.xk, paths);
			if (paths.size() > 0) {
				// A new level-2 list picks its first version and asks for level 3, so the grade
				// and chapter choices from the old version are cleared.
				activity.versionIndex = 0;
				activity.version = activity.getCategoryPaths(activity.subject).get(0);
				activity.requestSubjects(3);
				activity.gradeIndex = -1;
				activity.chapterIndex = -1;
				activity.grade = "";
				activity.chapter = "";
			}
		} else if (command.type == 3) {
			List<Struct.SubjectPath> paths = respond.getPaths();
			activity.categoryCache.put(command.bb, paths);
		} else if (command.type == 4) {
			List<Struct.SubjectPath> paths = respond.getPaths();
			activity.categoryCache.put(command.nj, paths);
		}
		// The labels are redrawn through a posted message rather than directly.
		if (respond.success == 1) {
			HandlerUtil.postEmptyMessage(0, new SearchSubjectHandler(this));
		}
	}
}
