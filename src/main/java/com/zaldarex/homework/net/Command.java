/*
 * Request payloads for a server API: each nested command's constructor fixes an action name and a
 * server path, and its public fields carry that action's parameters. Many actions share one path,
 * so action rather than addr tells them apart. Unset int fields hold 0 and unset String fields
 * null; nothing here validates or fills them. Only LoginCommand sets sign, to an empty string;
 * every other command leaves it null.
 */
package com.zaldarex.homework.net;

import java.io.Serializable;

public class Command {
	
	/**
	 * Base of every command: action names the server operation and addr is a server-relative path.
	 */
	public static class BaseCommand {
		public String action;
		public String addr;
		public String sign;
		
		/**
		 * Leaves action, addr and sign all null.
		 */
		public BaseCommand(){}
		
		public BaseCommand(String action, String addr) {
			this.action = action;
			this.addr = addr;
		}
		
		public BaseCommand(String action, String addr, String sign) {
			this.action = action;
			this.sign = sign;
			this.addr = addr;
		}
	} 
	
	public static class LoginCommand extends BaseCommand {
		public LoginCommand() {
			// LoginCommand, RegisterCommand and the other account commands post to
			// /login/login.aspx and differ only in action and fields.
			super("UserLogin", "/login/login.aspx", "" );
		}
		public String txtpwd1;
		public String username;
	} 
	
	public static class RegisterCommand extends BaseCommand {
		public RegisterCommand() {
			super("InsertUser", "/login/login.aspx");
		}
		public String txtrealname;
		public String txtpwd1;
		public String username;
	}
	
	public static class GetHelpAskCommand extends BaseCommand {
		public GetHelpAskCommand() {
			// Ask-related actions all share /help/ask.aspx.
			super("GetHelpAsk", "/help/ask.aspx");
		}
		public int type;
	}
	
	public static class GetSubjectCommand extends BaseCommand {
		/**
		 * GetSubject and TQList share /tquestion/qlist.aspx.
		 */
		public GetSubjectCommand() {
			super("GetSubject", "/tquestion/qlist.aspx");
		}
		public String bb;
		public String nj;
		public int type;
		public String xk;
	}
	
	public static class TQListCommand extends BaseCommand implements Serializable {
		/**
		 * The only Serializable command, with serialVersionUID fixed at 1.
		 */
		private static final long serialVersionUID = 1L;
		public TQListCommand() {
			super("TQList", "/tquestion/qlist.aspx");
		}
		public String k;
		public int pageindex;
		public int userid;
		public int pagesize;
		public int t;
	}
	
	public static class GetTeacherListCommand extends BaseCommand {
		/**
		 * Adds no fields, so only the base values are sent.
		 */
		public GetTeacherListCommand() {
			super("GetTeacherList", "/login/login.aspx");
		}
	}
	
	public static class GetUserCommand extends BaseCommand {
		public GetUserCommand() {
			super("GetUser", "/login/login.aspx");
		}
		public int userid;
	}
	
	public static class GetAskModelCommand extends BaseCommand {
		public GetAskModelCommand() {
			super("GetAskModel", "/help/ask.aspx");
		}
		public int askid;
	}
	
	public static class GetTeacherCommand extends BaseCommand {
		public GetTeacherCommand() {
			super("GetTeacher", "/login/login.aspx");
		}
		public int userid;
	}
	
	public static class FindPassWordgetcodeCommand extends BaseCommand {
		/**
		 * Three actions share the FindPassWord prefix: getcode and checkcode both carry ip and
		 * txtphone, checkcode adding txtcode, while UpdatePwd carries userid and txtpwd1.
		 */
		public FindPassWordgetcodeCommand() {
			super("FindPassWordgetcode", "/login/login.aspx");
		}
		public String ip;
		public String txtphone;
	}
	
	public static class FindPassWordcheckcodeCommand extends BaseCommand {
		public FindPassWordcheckcodeCommand() {
			super("FindPassWordcheckcode", "/login/login.aspx");
		}
		public String ip;
		public String txtphone;
		public String txtcode;
	}
	
	public static class FindPassWordUpdatePwdCommand extends BaseCommand {
		public FindPassWordUpdatePwdCommand() {
			super("FindPassWordUpdatePwd", "/login/login.aspx");
		}
		public int userid;
		public String txtpwd1;
	}
	
	public static class GetCodeCommand extends BaseCommand {
		public GetCodeCommand() {
			// GetCode and VerificationCode carry the same txtphone and userid, the latter adding
			// txtcode.
			super("GetCode", "/login/login.aspx");
		}
		public String txtphone;
		public int userid;
	}
	
	public static class VerificationCodeCommand extends BaseCommand {
		public VerificationCodeCommand() {
			super("VerificationCode", "/login/login.aspx");
		}
		public String txtphone;
		public int userid;
		public String txtcode;
	}
	
	public static class UpdateUserCommand extends BaseCommand {
		public UpdateUserCommand() {
			super("UpdateUser", "/login/login.aspx");
		}
		public String txtrealname;
		public String txtName;
		public int rdosex;
		public String selectGrade;
		public int userid;
		public String headPhoto;
	}
	
	public static class UserUpdatePwdCommand extends BaseCommand {
		public UserUpdatePwdCommand() {
			// Carries two password fields, txtpwd1 and txtpwd2, together with userid.
			super("UserUpdatePwd", "/login/login.aspx");
		}
		public String txtpwd2;
		public String txtpwd1;
		public int userid;
	}

	
	public static class AddAnswerCommand extends BaseCommand {
		public AddAnswerCommand() {
			super("AddAnswer", "/help/ask.aspx");
		}
		public String huativoice;
		public int asksource;
		public int askvoicelength;
		public int userid;
		public String username;
		public String asktitle;
		public int askid;
		public String imgurl;
	}
	
	public static class AddSignCommand extends BaseCommand {
		public AddSignCommand() {
			// AddSign, GetShartIt, GetPointAndState and RecordPointBind share /mytask/mytask.aspx.
			super("AddSign", "/mytask/mytask.aspx");
		}
		public int userid;
	}
	
	public static class GetShartItCommand extends BaseCommand {
		public GetShartItCommand() {
			// Adds no fields of its own.
			super("GetShartIt", "/mytask/mytask.aspx");
		}
	}
	
	public static class GetAboutUsCommand extends BaseCommand {
		public GetAboutUsCommand() {
			super("GetAboutUs", "/MyTask/MyTask.aspx ");
		}
	}
	
	public static class GetPointAndStateCommand extends BaseCommand {
		public GetPointAndStateCommand() {
			super("GetPointAndState", "/mytask/mytask.aspx");
		}
		public int userid;
	}
	
	public static class UpdateAskCommand extends BaseCommand {
		public UpdateAskCommand() {
			super("UpdateAsk", "/help/ask.aspx");
		}
		public int askid;
		public String asktitle;
	}
	
	public static class AdoptionAnswerCommand extends BaseCommand {
		public AdoptionAnswerCommand() {
			super("AdoptionAnswer", "/help/ask.aspx");
		}
		public int askid;
		public int helpanswerid;
	}
	
	public static class GetAnswerListCommand extends BaseCommand {
		public GetAnswerListCommand() {
			super("GetAnswerList", "/help/ask.aspx");
		}
		public int pageindex;
		public String k;
		public int pagesize;
		public int userid;
	}
	
	public static class GetAnswerListByAskidCommand extends BaseCommand {
		public GetAnswerListByAskidCommand() {
			super("GetAnswerListByAskid", "/help/ask.aspx");
		}
		public int askid;
		public int userid;
	}
	
	public static class GetHelpIMListCommand extends BaseCommand {
		public GetHelpIMListCommand() {
			super("GetHelpIMList", "/help/ask.aspx");
		}
		public int pageindex;
		public int askid;
		public int pagesize;
	}
	
	public static class GetHelpIMCommand extends BaseCommand {
		public GetHelpIMCommand() {
			super("GetHelpIM", "/help/ask.aspx");
		}
		public String huativoice;
		public String asktitle;
		public String imgurl;
		public int askid;
		public int askvoicelength;
	}
	
	public static class GetUserInfoCommand extends BaseCommand {
		public GetUserInfoCommand() {
			super("GetUserInfo", "/help/ask.aspx");
		}
		public int userid;
	}
	
	public static class SubmitAskCommand extends BaseCommand {
		public SubmitAskCommand() {
			// The action sent is GetAsk, whatever the class is called.
			super("GetAsk", "/help/ask.aspx");
		}
		public int askmodel;
		public String huativoice;
		public int teacherid;
		public String asktitle;
		public int askvoicelength;
		public int userid;
		public String username;
		public String huatiid;
		public int asksource;
		public String imgurl;
		public String path;
		public int points;
	}
	
	public static class GetAskListCommand extends BaseCommand {
		public GetAskListCommand() {
			super("GetAskList", "/help/ask.aspx");
		}
		public int pageindex;
		public int type;
		public String k;
		public String path;
		public int pagesize;
		public int userid;
	}
	
	public static class RecordPointBindCommand extends BaseCommand {
		/**
		 * Three int constants, 1 to 3, declared beside the int type field.
		 */
		public static final int SIGN = 1;
		public static final int MOBILE = 2;
		public static final int UPLOAD = 3;
		
		public RecordPointBindCommand() {
			super("RecordPointBind", "/mytask/mytask.aspx");
		}
		public int type;
		public int userid;
	}
	
	
}
