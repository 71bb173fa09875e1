package com.zaldarex.homework.net;

import com.a.a.c.a_2;
import com.a.a.j;
import com.a.a.q;
import com.a.a.s;
import com.a.a.v;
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
		public int success;
		public String message;
	}
	
	public static class LoginRespond extends BaseRespond {
		public q datas;
		
		public User getUser() {
			s userStr = datas.a(0);
			
			return new j().a(userStr, User.class);
		}
		
		public YuDian getYuDian() {
			s jiFenStr = datas.a(1);
			
			return new j().a(jiFenStr, YuDian.class);
		}
	}
	
	public static class RegisterRespond extends BaseRespond {
		public q datas;
		
		public User getUser() {
			s userStr = datas.a(0);
			
			return new j().a(userStr, User.class);
		}
		
		public YuDian getYuDian() {
			s jifenStr = datas.a(0);
			
			return new j().a(jifenStr, YuDian.class);
		}
	}
	
	public static class SubmitAskRespond extends BaseRespond {
		public q datas;
		
		public Question getQuestion() {
			if(datas != null && datas.a() > 0) {
				s askStr = datas.a(0);
				return new j().a(askStr, Question.class);
			} else {
				return null;
			}
		}
	}
	
	public static class AddAnswerRespond extends BaseRespond {
		public q datas;
		
		public Answer getAnswer() {
			if(datas != null && datas.a() > 0) {
				s answerStr = datas.a(0);
				return new j().a(answerStr, Answer.class);
			} else {
				return null;
			}
		}
	}
	
	public static class GetUserRespond extends BaseRespond {
		public q datas;
		
		public User getUser() {
			if(datas != null && datas.a() > 0) {
				s userStr = datas.a(0);
				return new j().a(userStr, User.class);
			} else {
				return null;
			}
		}
		
		public YuDian getYuDian() {
			if(datas != null && datas.a() > 1) {
				s yudianStr = datas.a(1);
				return new j().a(yudianStr, YuDian.class);
			} else {
				return null;
			}
		}
		
		public UserExtra getUserExtra() {
			if(datas != null && datas.a() > 2) {
				s userExtraStr = datas.a(2);
				return new j().a(userExtraStr, UserExtra.class);
			} else {
				return null;
			}
		}
	}
	
	public static class GetUserInfoRespond extends BaseRespond {
		public q datas;
		
		public UserInfo getUserInfo() {
			if(datas != null && datas.a() > 0) {
				s userInfoStr = datas.a(0);
				return new j().a(userInfoStr, UserInfo.class);
			} else {
				return null;
			}
		}
	}
	
	public static class GetPointAndStateRespond extends BaseRespond {
		public q datas;
		
		public int getSignPoint() {
			if(datas != null && datas.a() > 0) {
				s pointStr = datas.a(0);
				return pointStr.f();
			} else {
				return 0;
			}
		}
		
		public int getIconPoint() {
			if(datas != null && datas.a() > 1) {
				s iconPointStr = datas.a(1);
				return iconPointStr.f();
			} else {
				return 0;
			}
		}
		
		public int getInvitePoint() {
			if(datas != null && datas.a() > 2) {
				s invitePointStr = datas.a(2);
				return invitePointStr.f();
			} else {
				return 0;
			}
		}
		
		public boolean hasSigned() {
			if(datas != null && datas.a() > 3) {
				s hassignedStr = datas.a(3);
				return hassignedStr.g();
			} else {
				return true;
			}
		}
		
		public boolean hasUploaded() {
			if(datas != null && datas.a() > 4) {
				s hasUploadedStr = datas.a(4);
				return hasUploadedStr.g();
			} else {
				return true;
			}
		}
	}
	
	public class GetShartItRespond extends BaseRespond {
		public q datas;
		
		public String getShareString() {
			if(datas != null && datas.a() > 0) {
				s shareStr = datas.a(0);
				return shareStr.c();
			} else {
				return "";
			}
		}
	}
	
	public static class GetAboutUsRespond extends BaseRespond {
		public q datas;
		
		public String getAboutUs() {
			if(datas != null && datas.a() > 0) {
				s aboutUsStr = datas.a(0);
				return aboutUsStr.c();
			} else {
				return "";
			}
		}
	}
	
	public static class GetAskListRespond extends BaseRespond {
		public q datas;
		
		public List<Question> getQuestions() {
			s questionsStr = datas.a(0);
			Type type = new a_2<List<Question>>(){}.getType();
			
			return new j().a(questionsStr, type);
		}
		
		public int getTotalNums() {
			return datas.a(1).b().intValue();
		}
	}
	
	public static class TQListRespond extends BaseRespond {
		public q datas;
		
		public List<Struct.TQuestion> getQuestions() {
			if(datas != null && datas.a() > 0) {
				s tquestionsStr = datas.a(0);
				Type type = new a_2<List<Struct.TQuestion>>(){}.getType();
				
				return new j().a(tquestionsStr, type);
			} else {
				return null;
			}
		}
		
		public int getTotalNums() {
			if(datas != null && datas.a() > 1) {
				s totalStr = datas.a(1);
				return totalStr.b().intValue();
			} else {
				return 0;
			}
		}
	}
	
	public class RecordPointBindRespond extends BaseRespond {
		public q datas;
		
		public boolean isFinished() {
			if(datas != null && datas.a() > 0) {
				s finishStr = datas.a(0);
				return finishStr.f() == 1;
			} else {
				return false;
			}
		}
	}
	
	public class GetSubjectRespond extends BaseRespond {
		public q data;

		public List<Struct.SubjectPath> getPaths() {
			if(data != null && data.a() > 0) {
				Type type = new a_2<List<Struct.SubjectPath>>(){}.getType();
				
				return new j().a(data, type);
			} else {
				return null;
			}
		}
	}
	
	public static class GetAskModelRespond extends BaseRespond {
		public q datas;
		
		public Question getAskModel() {
			
			if(datas != null && datas.a() > 0) {
				s askmodelStr = datas.a(0);
				return new j().a(askmodelStr, Question.class);
			} else {
				return null;
			}
		}
	}
	
	public static class GetAnswerListRespond extends BaseRespond {
		public q datas;
		
		public List<ObjForMyAnswer> getAnswers() {
			if(datas != null && datas.a() > 0) {
				s answersStr = datas.a(0);
				Type type = new a_2<List<ObjForMyAnswer>>(){}.getType();
				
				return new j().a(answersStr, type);
			} else {
				return null;
			}
		}
	}
	
	public static class UploadRespond extends BaseRespond {
		public q datas;
		
		public String getPath() {
			if(datas != null && datas.a() > 0) {
				s pathStr =  datas.a(0);
				return pathStr.c();
			}
			return "";
		}
	}
	
	public static class GetTeacherRespond extends BaseRespond {
		public q datas;
		
		public User getUser() {
			User user = null;
			if(datas.a() > 0) {
				s tmpStr = datas.a(0);
				user = new j().a(tmpStr, User.class);
			}
			return user;
		}
		
		public TeacherData getTeacherData() {
			TeacherData teacherData = null;
			if(datas.a() > 1) {
				s tmpStr = datas.a(1);
				teacherData = new j().a(tmpStr, TeacherData.class);
			}
			return teacherData;
		}
		
	}
	
	public static class GetAnswerListByAskidRespond extends BaseRespond {
		public q datas;
		
		public List<Answer> getAnswers() {
			 List<Answer> list = null;
			if(datas != null && datas.a() > 0)
			{
			 	s tmpStr = datas.a(0);
			 	Type type = new a_2<List<Answer>>(){}.getType();
			 	list = new j().a(tmpStr, type);
			}
			
			return list;
		}
	}
	
	public static class FindPassWordcheckcodeRespond extends BaseRespond {
		public q datas;
		
		public UserIDAndName getUserIDAndName() {
			
			if(datas != null && datas.a() > 0) {
				s list = datas.a(0);
				return new j().a(list, UserIDAndName.class);
			}
			
			return null;
		}
	}
	
	public static class GetHelpAskRespond extends BaseRespond {
		public q datas;
		
		public String getAllAskRow() {
			if(datas != null && datas.a() > 0) {
				v jsonObject = datas.a(0).l();
				if(jsonObject.a("allaskrow")) {
					return jsonObject.b("allaskrow").c();
				} else {
					return "0";
				}
			} else {
				return "0";
			}
		}
	}
	
	public static class GetHelpIMRespond extends BaseRespond {
		public q datas;
		
		public IMMessage getMessage() {
			if(datas != null && datas.a() > 0) {
				s msgStr = datas.a(0);
				return new j().a(msgStr, IMMessage.class);
			} else {
				return null;
			}
		}
	}
	
	public static class GetHelpIMListRespond extends BaseRespond {
		public q datas;
		
		public List<IMMessage> getMessages() {
			List<IMMessage> list = null;
			if(datas != null && datas.a() > 0) { //IMList
				s msgListStr = datas.a(0);
				Type type = new a_2<List<IMMessage>>(){}.getType();
				list = new j().a(msgListStr, type);
			}
			
			return list;
		}
		
		public int getTotalNums() {
			if(datas != null && datas.a() > 1) { //total
				return datas.a(1).b().intValue();
			} else {
				return 0;
		
			}
		}
	}
	
	public static class GetTeacherListRespond extends BaseRespond {
		public q data;
		
		public List<TeacherForList> getTeachers() {
			if(data != null) {
				Type type = new a_2<List<TeacherForList>>(){}.getType();
				
				return new j().a(data, type);
			} else {
				return null;
			}
		}
	}
}
