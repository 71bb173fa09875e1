/*
 * Holds process-wide static lookup tables for subjects, genders and grade levels, plus the login
 * session objects. user and yuDian stay null until a successful login response fills them, and
 * HomeworkApp.requireLogin tests user to decide whether someone is signed in. Every field is
 * public and mutable, so any class may read or replace it.
 */
package com.zaldarex.homework;

import com.zaldarex.homework.net.Struct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class Description: 应用程序运行时的数据缓存，用于存储临时数据
 *
 */
public class AppCache {

	public static Map<String, String> fullSubjectNames = new HashMap<String, String>();
	static {
		fullSubjectNames.put("1001", "初中语文");
		fullSubjectNames.put("1002", "初中数学");
		fullSubjectNames.put("1003", "初中英语");
		fullSubjectNames.put("1004", "初中科学");
		fullSubjectNames.put("1005", "初中物理");
		fullSubjectNames.put("1006", "初中化学");
		fullSubjectNames.put("1008", "初中生物");

	}

	/**
	 * This map has two more ids than fullSubjectNames: 1009 and 1010 appear only here, so looking
	 * up either id in fullSubjectNames returns null.
	 */
	public static Map<String, String> subjectNames = new HashMap<String, String>();
	static {
		subjectNames.put("1001", "语文");
		subjectNames.put("1002", "数学");
		subjectNames.put("1003", "英语");
		subjectNames.put("1004", "科学");
		subjectNames.put("1005", "物理");
		subjectNames.put("1006", "化学");
		subjectNames.put("1008", "生物");
		subjectNames.put("1009", "地理");
		subjectNames.put("1010", "小学数学");
	}

	public static List<String> subjectIds;
	public static List<String> subjectLabels;
	static {
		// subjectIds and subjectLabels are parallel lists read by the same index. Index 0 pairs
		// the empty id with the label for all subjects, and index 2 pairs 1002 with its label.
		subjectLabels = new ArrayList<String>();
		subjectIds = new ArrayList<String>();
		subjectIds.add("");
		subjectLabels.add("全部");
		subjectIds.add("1001");
		subjectLabels.add("初中语文");
		subjectIds.add("1002");
		subjectLabels.add("初中数学");
		subjectIds.add("1003");
		subjectLabels.add("初中英语");
		subjectIds.add("1004");
		subjectLabels.add("初中科学");
		subjectIds.add("1005");
		subjectLabels.add("初中物理");
		subjectIds.add("1006");
		subjectLabels.add("初中化学");
	}
	public static String[] genders = { "男", "女" };
	public static String[] gradeLevels = { "一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级" };
	public static Struct.User user = null;// 用户
	public static Struct.YuDian yuDian = null;
	public static Struct.UserExtra userExtra = null;// 用户扩展信息
	public static Struct.UserInfo userInfo = null;
	public static String siteDescription =
		"知学堂是一个学习的好地方，我已经在知学堂安家了，您可以点击下面链接加入知学堂。"
		+ "http://www.studyhub.example";
}
