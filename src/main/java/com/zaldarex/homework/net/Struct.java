/*
 * Plain data holders that Gson fills from the elements of a reply's datas or data array, as the
 * getters in Respond do. Each public field is matched to a JSON key by its exact name and case, so
 * renaming a field quietly leaves that key undecoded. The nested classes are static, so Gson can
 * build them without an enclosing Struct. They hold no behaviour apart from two constants in
 * IMMessage.
 */
package com.zaldarex.homework.net;

import java.io.Serializable;

public class Struct {

	/**
	 * 用户基本结构体
	 */
	public static class User {
		/**
		 * NetHelper.iconURL derives the avatar address from this ID, and the normal image loader
		 * skips its memory cache for the current user's icon URL.
		 */
		public int ID;
		public int UserRole;
		public int OrgRole;
		public int SchoolType;
		public String UserName;
		public String DefaultSubject;
		public String TrueName;
		public String HomePic;
		public String OrgPath;
		public String CirclePath;
		public int Sex;
		public String Birthday;
		public String Address;
		public String Mobile;
		public String Email;
		public String QQ;
		public String PwdHash;
		public String HeadPhoto;
		public int Province;
		public int City;
		public int Area;
		public String VipTime;
		public int Deleted;
		public String CreateTime;
		public String ModifiedTime;
		public String School;
	}
	
	/**
	 * 用户id和用户名
	 */
	public static class UserIDAndName implements Serializable {
		/**
		 * Java serialization rejects stored data only when this number differs, so changing the
		 * fields alone is not detected.
		 */
		private static final long serialVersionUID = 1L;
		public int userid;
		public String username;
	}
	
	/**
	 * 余点结构体
	 */
	public static class YuDian {
		/**
		 * Decoded from element 1 by LoginRespond, RegisterRespond and GetUserRespond.
		 */
		public int ID;
		public int UserID;
		public int Points;
		public int PointCount;
	}
	
	/**
	 * 用户统计信息
	 */
	public static class UserInfo {
		/**
		 * Every field is a String, counts included; Gson reads JSON numbers into them as text, so
		 * callers must parse them before doing arithmetic.
		 */
		public String isvip;
		public String askrow;
		public String answerrow;
		public String points;
	}
	
	/**
	 * 教师数据
	 */
	public static class TeacherData {
		/**
		 * Mixes String counts such as AnswerRows with int rates, so each field must be read by its
		 * declared type.
		 */
		public String UserID;
		
		public String ID;
		
		public String IDCard;
		
		public String Diploma;
		
		public String Careerage;
		
		public String GraduateSchool;
		
		public String Professional;
		
		public String ProfTitle;
		
		public String GXQM;
		
		public String IsOnline;
		
		public String AnswerRows;
		
		/**
		 * Being an int, this field makes Gson throw a JsonSyntaxException if the reply holds a
		 * fractional or non-numeric value.
		 */
		public int Good_Rate;
		
		public int Middle_Rate; 
		
		public int Bad_Rate;
		
		public int Deleted;
		
		public String CreateTime;
		
		public String ModifiedTime;
	}
	
	/**
	 * 用户附加信息
	 */
	public static class UserExtra {
		
		/**
		 * Read from element 2 by GetUserRespond; the whole object is null when the array is
		 * shorter.
		 */
		public String userpath;
		
		public String grade;
		
		public String gxqm;
	}
	
	public static class TeacherForList {
		/**
		 * Filled by GetTeacherListRespond, which decodes the entire data array into a list of
		 * these.
		 */
		public int ID;
		public String TeacherID;
		public String TrueName;
		public String XueKe;
		public String IsOnline;
		public String AnswerRows;
		public int Good_Rate; 
		public int Middle_Rate;
		public int Bad_Rate;
	}
	
	public static class Question implements Serializable {
		/**
		 * Question is Serializable, so it can be stored or passed with Java serialization, unlike
		 * User.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * Filled by SubmitAskRespond, GetAskModelRespond and GetAskListRespond.
		 */
		public int ID;
		public String AskTitle;
		public String AskContent;
		public int AskUserID;
		public int AskModel;
		public String ImgUrl;
		public String Voice;
		public int Voice_Length;
		public int Source;
		public String AskName;
		public int State;
		public String AnswerContent;
		public String Subject_Path;
		public int AnswerCount;
		public String ModifiedTime;
		public String CreateTime;
		public int Deleted;
		public int NoReadCount;
		public int Hits;
		public int IsPay;
		public int Integral;
		public int IsPhone;
		public int Appoint_UserID;
		public String Appoint_RealName;
	}
	
	public static class ObjForMyAnswer {
		/**
		 * Filled from element 0 of GetAnswerListRespond.
		 */
		public int AskID;
		public int AnswerID;
		public String AskContent;
		public String AnswerContent;
		public String AnswerDate;
		public int AnswerCount;
		public int State;
		public int IsTrue;
		public String AskTitle;
		public String Subject_Path;
	}
	
	public static class TQuestion {
		 /**
		  * Filled by TQListRespond from element 0; the numbered Label, LabelIndex and Subject_Path
		  * fields map one to one onto keys of the same names.
		  */
		 public int ID;
		 public String TQContent;
		 public int TQType;
		 public String Label1;
		 public String Label2;
		 public String Label3;
		 public String Label4;
		 public String Label5;
		 public String Label6;
		 public String Label7;
		 public String LabelIndex1;
		 public String LabelIndex2;
		 public String LabelIndex3;
		 public String LabelIndex4;
		 public String LabelIndex5;
		 public String LabelIndex6;
		 public String Answers;
		 public String TQResolve;
		 public String UpFileUrl;
		 public String UpVideoUrl;
		 public int HardLevel; 
		 public String Knowledge_Path;
		 public String Subject_Path;
		 public String Subject_Path1;
		 public String Subject_Path2;
		 public String Subject_Path3;
		 public String Subject_Path4;
		 public String Subject_Path5;
		 public String Subject_Path6;
		 public String Subject_Path7;
		 public String Subject_Path8;
		 public String Subject_Path9;
		 public String Subject_Path10;
		 public String Subject_Path11;
		 public String Subject_Path12;
		 public String Subject_Path13;
		 public String Subject_Path14;
		 public String Subject_Path15;
		 public int ListIndex;
		 public int Deleted;
		 public String CreateTime;
		 public String ModifiedTime;
		 public int TQID;
		 public int UserID;
		 public int TQCategory;
	}
	
	public static class SubjectPath {
		/**
		 * Filled by GetSubjectRespond, which decodes the whole data array.
		 */
		public int ID;
		public String CategoryName;
		public String CategoryPath;
		public String Introduction;
		public String ImgUrl;
		public String ImgUrl_Small;
		public int ListIndex;
		public int Deleted;
		public String CreateTime;
		public String ModifiedTime;
	}
	
	public static class Answer {
		/**
		 * Filled by AddAnswerRespond and GetAnswerListByAskidRespond.
		 */
		public int ID;
		public int Source;
		public int AskID;
		public String AnswerContent;
		public int AnswerUserID;
		public String AnswerName;
		public int IsTrue;
		public int Integral;
		public String Voice;
		public int Voice_Length;
		public String ImgUrl;
		public String CreateTime;
		public String ModifiedTime;
		public int Deleted;
	}
	
	public static class IMMessage {
		public int ID;
		/**
		 * Declared as a String here, while Question.ID is an int, so comparing the two needs a
		 * conversion.
		 */
		public String AskID;
		public String Content;
		public String Voice;
		public int Voice_Length;
		public int TeacherID;
		public int StudentID;
		public int UserRole;
		public String CreateTime;
		
		/**
		 * Gson skips static fields by default, so RIGHT and LEFT are never read from or written to
		 * JSON. They are not final, so any assignment changes them for all code.
		 */
		public static int RIGHT = 1;//表示消息再右边
		public static int LEFT = 2;
	}
}
