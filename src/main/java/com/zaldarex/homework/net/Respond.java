/*
 * Gson target classes for server replies. Every reply carries success and message from
 * BaseRespond, and nearly all keep their payload in a JsonArray named datas, whose elements have
 * fixed meanings by position. Typed getters pick an element by index and decode it with a fresh
 * Gson into a Struct class, a list or a primitive. Most getters check whether the array is null
 * and long enough, and return null, zero, an empty string or a fixed default when the element is
 * absent. A few index straight in and throw if the element is missing. GetSubjectRespond and
 * GetTeacherListRespond instead read a field named data and decode the whole array as the list.
 */
package com.zaldarex.homework.net;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zaldarex.homework.net.Struct.Answer;
import com.zaldarex.homework.net.Struct.IMMessage;
import com.zaldarex.homework.net.Struct.ObjForMyAnswer;
import com.zaldarex.homework.net.Struct.Question;
import com.zaldarex.homework.net.Struct.TeacherData;
import com.zaldarex.homework.net.Struct.TeacherForList;
import com.zaldarex.homework.net.Struct.User;
import com.zaldarex.homework.net.Struct.UserExtra;
import com.zaldarex.homework.net.Struct.UserIDAndName;
import com.zaldarex.homework.net.Struct.UserInfo;
import com.zaldarex.homework.net.Struct.YuDian;

import java.lang.reflect.Type;
import java.util.List;

public class Respond {

	public static class BaseRespond {
		/**
		 * None of the getters below look at this value; they read datas whatever it holds.
		 */
		public int success;
		public String message;
	}
	
	public static class LoginRespond extends BaseRespond {
		/**
		 * Element 0 is the user and element 1 the YuDian record. Neither getter checks the array,
		 * so a null or shorter datas throws.
		 */
		public JsonArray datas;
		
		public User getUser() {
			JsonElement userStr = datas.get(0);
			
			// A new Gson decodes the element on every call, so two calls return two separate User
			// objects.
			return new Gson().fromJson(userStr, User.class);
		}
		
		public YuDian getYuDian() {
			JsonElement jiFenStr = datas.get(1);
			
			return new Gson().fromJson(jiFenStr, YuDian.class);
		}
	}
	
	public static class RegisterRespond extends BaseRespond {
		/**
		 * Same layout as LoginRespond, and the getters likewise index without checks.
		 */
		public JsonArray datas;
		
		public User getUser() {
			JsonElement userStr = datas.get(0);
			
			return new Gson().fromJson(userStr, User.class);
		}
		
		public YuDian getYuDian() {
			JsonElement jifenStr = datas.get(1);
			
			return new Gson().fromJson(jifenStr, YuDian.class);
		}
	}
	
	public static class SubmitAskRespond extends BaseRespond {
		public JsonArray datas;
		
		public Question getQuestion() {
			// Returns null when datas is null or empty, so callers must handle a missing question.
			if(datas != null && datas.size() > 0) {
				JsonElement askStr = datas.get(0);
				return new Gson().fromJson(askStr, Question.class);
			} else {
				return null;
			}
		}
	}
	
	public static class AddAnswerRespond extends BaseRespond {
		public JsonArray datas;
		
		public Answer getAnswer() {
			if(datas != null && datas.size() > 0) {
				JsonElement answerStr = datas.get(0);
				return new Gson().fromJson(answerStr, Answer.class);
			} else {
				return null;
			}
		}
	}
	
	public static class GetUserRespond extends BaseRespond {
		/**
		 * Element 0 is the User, 1 the YuDian and 2 the UserExtra. Each getter checks the length
		 * on its own, so a two-element array yields a user and a YuDian but a null extra.
		 */
		public JsonArray datas;
		
		public User getUser() {
			if(datas != null && datas.size() > 0) {
				JsonElement userStr = datas.get(0);
				return new Gson().fromJson(userStr, User.class);
			} else {
				return null;
			}
		}
		
		public YuDian getYuDian() {
			if(datas != null && datas.size() > 1) {
				JsonElement yudianStr = datas.get(1);
				return new Gson().fromJson(yudianStr, YuDian.class);
			} else {
				return null;
			}
		}
		
		public UserExtra getUserExtra() {
			if(datas != null && datas.size() > 2) {
				JsonElement userExtraStr = datas.get(2);
				return new Gson().fromJson(userExtraStr, UserExtra.class);
			} else {
				return null;
			}
		}
	}
	
	public static class GetUserInfoRespond extends BaseRespond {
		public JsonArray datas;
		
		public UserInfo getUserInfo() {
			if(datas != null && datas.size() > 0) {
				JsonElement userInfoStr = datas.get(0);
				return new Gson().fromJson(userInfoStr, UserInfo.class);
			} else {
				return null;
			}
		}
	}
	
	public static class GetPointAndStateRespond extends BaseRespond {
		/**
		 * Positions 0 to 2 hold sign, icon and invite points as numbers; positions 3 and 4 hold
		 * the signed and uploaded flags.
		 */
		public JsonArray datas;
		
		public int getSignPoint() {
			if(datas != null && datas.size() > 0) {
				JsonElement pointStr = datas.get(0);
				// getAsInt also accepts a numeric string, and throws on a JSON object, an array or
				// a JSON null.
				return pointStr.getAsInt();
			} else {
				return 0;
			}
		}
		
		public int getIconPoint() {
			if(datas != null && datas.size() > 1) {
				JsonElement iconPointStr = datas.get(1);
				return iconPointStr.getAsInt();
			} else {
				return 0;
			}
		}
		
		public int getInvitePoint() {
			if(datas != null && datas.size() > 2) {
				JsonElement invitePointStr = datas.get(2);
				return invitePointStr.getAsInt();
			} else {
				return 0;
			}
		}
		
		public boolean hasSigned() {
			if(datas != null && datas.size() > 3) {
				JsonElement hassignedStr = datas.get(3);
				return hassignedStr.getAsBoolean();
			} else {
				// A missing flag counts as already signed, unlike the point getters, which fall
				// back to zero.
				return true;
			}
		}
		
		public boolean hasUploaded() {
			if(datas != null && datas.size() > 4) {
				JsonElement hasUploadedStr = datas.get(4);
				return hasUploadedStr.getAsBoolean();
			} else {
				// A missing flag likewise counts as already uploaded.
				return true;
			}
		}
	}
	
	public class GetShartItRespond extends BaseRespond {
		public JsonArray datas;
		
		/**
		 * Returns an empty string, not null, when no element is present.
		 */
		public String getShareString() {
			if(datas != null && datas.size() > 0) {
				JsonElement shareStr = datas.get(0);
				return shareStr.getAsString();
			} else {
				return "";
			}
		}
	}
	
	public static class GetAboutUsRespond extends BaseRespond {
		public JsonArray datas;
		
		public String getAboutUs() {
			if(datas != null && datas.size() > 0) {
				JsonElement aboutUsStr = datas.get(0);
				return aboutUsStr.getAsString();
			} else {
				return "";
			}
		}
	}
	
	public static class GetAskListRespond extends BaseRespond {
		public JsonArray datas;
		
		public List<Question> getQuestions() {
			// Expects the question list at index 0 and the total at index 1; a null or shorter
			// array throws here and in getTotalNums.
			JsonElement questionsStr = datas.get(0);
			// The anonymous TypeToken subclass keeps the List<Question> element type, which
			// erasure would otherwise lose, so Gson builds Question objects rather than maps.
			Type type = new TypeToken<List<Question>>(){}.getType();
			
			return new Gson().fromJson(questionsStr, type);
		}
		
		public int getTotalNums() {
			// intValue truncates a fractional total, e.g. 12.7 gives 12.
			return datas.get(1).getAsNumber().intValue();
		}
	}
	
	public static class TQListRespond extends BaseRespond {
		public JsonArray datas;
		
		public List<Struct.TQuestion> getQuestions() {
			if(datas != null && datas.size() > 0) {
				JsonElement tquestionsStr = datas.get(0);
				Type type = new TypeToken<List<Struct.TQuestion>>(){}.getType();
				
				return new Gson().fromJson(tquestionsStr, type);
			} else {
				return null;
			}
		}
		
		/**
		 * Falls back to 0 when the total element is absent.
		 */
		public int getTotalNums() {
			if(datas != null && datas.size() > 1) {
				JsonElement totalStr = datas.get(1);
				return totalStr.getAsNumber().intValue();
			} else {
				return 0;
			}
		}
	}
	
	public class RecordPointBindRespond extends BaseRespond {
		public JsonArray datas;
		
		public boolean isFinished() {
			if(datas != null && datas.size() > 0) {
				JsonElement finishStr = datas.get(0);
				// Only the integer 1 counts as finished; 0, 2 or a missing element all give false.
				return finishStr.getAsInt() == 1;
			} else {
				return false;
			}
		}
	}
	
	public class GetSubjectRespond extends BaseRespond {
		/**
		 * Gson matches fields by name, so this class reads a key called "data", not "datas".
		 */
		public JsonArray data;

		public List<Struct.SubjectPath> getPaths() {
			if(data != null && data.size() > 0) {
				Type type = new TypeToken<List<Struct.SubjectPath>>(){}.getType();
				
				// Decodes the whole array, not element 0, and returns null for a null or empty
				// array.
				return new Gson().fromJson(data, type);
			} else {
				return null;
			}
		}
	}
	
	public static class GetAskModelRespond extends BaseRespond {
		public JsonArray datas;
		
		public Question getAskModel() {
			
			if(datas != null && datas.size() > 0) {
				JsonElement askmodelStr = datas.get(0);
				return new Gson().fromJson(askmodelStr, Question.class);
			} else {
				return null;
			}
		}
	}
	
	public static class GetAnswerListRespond extends BaseRespond {
		public JsonArray datas;
		
		public List<ObjForMyAnswer> getAnswers() {
			if(datas != null && datas.size() > 0) {
				JsonElement answersStr = datas.get(0);
				Type type = new TypeToken<List<ObjForMyAnswer>>(){}.getType();
				
				return new Gson().fromJson(answersStr, type);
			} else {
				return null;
			}
		}
	}
	
	public static class UploadRespond extends BaseRespond {
		public JsonArray datas;
		
		public String getPath() {
			if(datas != null && datas.size() > 0) {
				JsonElement pathStr = datas.get(0);
				// Falls back to an empty string, so a failed upload and a blank path look the same
				// to callers.
				return pathStr.getAsString();
			}
			return "";
		}
	}
	
	public static class GetTeacherRespond extends BaseRespond {
		public JsonArray datas;
		
		public User getUser() {
			User user = null;
			// datas itself is not null-checked; only its length decides whether a User is decoded.
			if(datas.size() > 0) {
				JsonElement userStr = datas.get(0);
				user = new Gson().fromJson(userStr, User.class);
			}
			return user;
		}
		
		public TeacherData getTeacherData() {
			TeacherData teacherData = null;
			if(datas.size() > 1) {
				JsonElement teacherDataStr = datas.get(1);
				teacherData = new Gson().fromJson(teacherDataStr, TeacherData.class);
			}
			return teacherData;
		}
		
	}
	
	public static class GetAnswerListByAskidRespond extends BaseRespond {
		public JsonArray datas;
		
		public List<Answer> getAnswers() {
			 List<Answer> list = null;
			if(datas != null && datas.size() > 0)
			{
			 	JsonElement answersStr = datas.get(0);
			 	Type type = new TypeToken<List<Answer>>(){}.getType();
			 	// Stays null, not an empty list, when datas is null or empty.
			 	list = new Gson().fromJson(answersStr, type);
			}
			
			return list;
		}
	}
	
	public static class FindPassWordcheckcodeRespond extends BaseRespond {
		public JsonArray datas;
		
		public UserIDAndName getUserIDAndName() {
			
			if(datas != null && datas.size() > 0) {
				JsonElement userIDAndNameStr = datas.get(0);
				return new Gson().fromJson(userIDAndNameStr, UserIDAndName.class);
			}
			
			return null;
		}
	}
	
	public static class GetHelpAskRespond extends BaseRespond {
		public JsonArray datas;
		
		public String getAllAskRow() {
			if(datas != null && datas.size() > 0) {
				// Element 0 must be a JSON object, or getAsJsonObject throws. The count comes back
				// as text, and is "0" when the key or the element is missing.
				JsonObject jsonObject = datas.get(0).getAsJsonObject();
				if(jsonObject.has("allaskrow")) {
					return jsonObject.get("allaskrow").getAsString();
				} else {
					return "0";
				}
			} else {
				return "0";
			}
		}
	}
	
	public static class GetHelpIMRespond extends BaseRespond {
		public JsonArray datas;
		
		public IMMessage getMessage() {
			if(datas != null && datas.size() > 0) {
				JsonElement msgStr = datas.get(0);
				return new Gson().fromJson(msgStr, IMMessage.class);
			} else {
				return null;
			}
		}
	}
	
	public static class GetHelpIMListRespond extends BaseRespond {
		public JsonArray datas;
		
		public List<IMMessage> getMessages() {
			List<IMMessage> list = null;
			// Element 0 holds the message list and element 1 the total count, as the inline notes
			// mark.
			if(datas != null && datas.size() > 0) { //IMList
				JsonElement msgListStr = datas.get(0);
				Type type = new TypeToken<List<IMMessage>>(){}.getType();
				list = new Gson().fromJson(msgListStr, type);
			}
			
			return list;
		}
		
		public int getTotalNums() {
			if(datas != null && datas.size() > 1) { //total
				return datas.get(1).getAsNumber().intValue();
			} else {
				return 0;
		
			}
		}
	}
	
	public static class GetTeacherListRespond extends BaseRespond {
		public JsonArray data;
		
		public List<TeacherForList> getTeachers() {
			// Only null is checked, so an empty data array gives an empty list here, whereas
			// GetSubjectRespond returns null for it.
			if(data != null) {
				Type type = new TypeToken<List<TeacherForList>>(){}.getType();
				
				return new Gson().fromJson(data, type);
			} else {
				return null;
			}
		}
	}
}
