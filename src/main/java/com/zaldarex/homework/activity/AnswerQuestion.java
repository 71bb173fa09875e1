/*
 * Shows one question and its answers as a chat-style list, and lets the user reply with text, a
 * picture or a voice recording. The activity starts either from a serialized question, in which
 * case answers load at once, or from a question ID alone, in which case the question model loads
 * first. AnswerAdapter puts the question in row 0 and the answers after it, choosing left or right
 * layouts by whether the current user asked. Picture and voice replies upload a file first; the
 * upload callbacks receive the upload type as their tag and then submit an answer carrying the
 * returned path. The asker's text updates the question, anyone else's text adds an answer, and the
 * asker may adopt a best answer while the question is unresolved.
 */
package com.zaldarex.homework.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldarex.homework.AppCache;
import com.zaldarex.homework.R;
import com.zaldarex.homework.html.HtmlImageGetter;
import com.zaldarex.homework.html.ImageTagHandler;
import com.zaldarex.homework.net.Command;
import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.net.Struct;
import com.zaldarex.homework.net.upload.HttpPostUpload;
import com.zaldarex.homework.uiextention.ChatBar;
import com.zaldarex.homework.uiextention.ChatBarListener;
import com.zaldarex.homework.uiextention.VoiceMessageView;
import com.zaldarex.homework.util.BitmapUtils;
import com.zaldarex.homework.util.DialogUtil;
import com.zaldarex.homework.util.FileUtil;
import com.zaldarex.homework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;

public class AnswerQuestion extends BaseActivity 
		implements HttpPostUpload.UploadListener, ChatBarListener {
	PullToRefreshListView listView;
	AnswerAdapter adapter;
	ChatBar answerInputBar;
	Struct.Question question;
	
	/**
	 * When true, loadAnswers asks only for the current user's answers, and the title reads as
	 * answering the asker.
	 */
	private boolean onlyMine;
	/**
	 * Intent fallback used by initViews when no serialized question was passed.
	 */
	private int questionState;
	/**
	 * A value of 0 means no ID was given; onCreate finishes if the question is also absent.
	 */
	private int questionId;
	
	/**
	 * True when the current user asked the question; it picks the send label, text-only input and
	 * whether adopt buttons show.
	 */
	boolean isOwner;
	
	private ProgressDialog progressDialog;
	/**
	 * Local file of the pending upload, deleted in onPostResult when the upload fails.
	 */
	private String uploadPath;
	/**
	 * Recording length in milliseconds from onRecordComplete, turned into whole seconds when the
	 * voice answer is submitted.
	 */
	private long voiceLength;
	
	/**
	 * Each load dismisses this dialog before showing a new one, so loading dialogs do not stack.
	 */
	Dialog loadingDialog;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_question);

		Intent intent = getIntent();
		onlyMine = intent.getBooleanExtra("onlyMine", false);
		question = (Struct.Question) intent.getSerializableExtra("question");
		questionId = intent.getIntExtra("questionid", 0);
		questionState = intent.getIntExtra("questionstate", 0);
		// Three cases: nothing usable finishes the activity, a full question loads its answers,
		// and a bare ID loads the question model first.
		if (question == null && questionId == 0) {
			finish();
		} else if (question != null) {
			isOwner = question.AskUserID == AppCache.user.ID;
			String title = onlyMine 
					? "回答 "+question.AskName + "的问题" : (question.AskName +"的问题");
			showTitle(title);
			initViews();
			loadAnswers();
		} else {
			// With only an ID, the viewer is treated as the asker, which gives the follow-up label
			// and text-only input.
			isOwner = true;
			showTitle("回答详细页面");
			initViews();
			loadQuestionModel(); 
		}
		
	}

	private void loadQuestionModel() {
		DialogUtil.dismissDialog(loadingDialog);
		loadingDialog = DialogUtil
				.showLoadingDialog(this, getResources().getString(R.string.loading_tip));
		Command.GetAskModelCommand command = new Command.GetAskModelCommand();
		command.askid = questionId;
		NetHelper.getInstance().request(command, Respond.GetAskModelRespond.class,
				new AnswerQuestionAskModelCallback(this), new LoadDetailErrorCallback(this));
	}
	
	/**
	 * Row n of the adapter, for n of 1 or more, shows answers[n-1].
	 */
	List<Struct.Answer> answers = new ArrayList<Struct.Answer>();
	
	private void initViews() {
		// State 1 is shown as solved elsewhere; a solved question gets no input bar, so
		// answerInputBar stays null and later code checks for that.
		int state = question == null ? questionState : question.State;
		if (state != 1) {
			answerInputBar = new ChatBar(this);
			LinearLayout inputBar = (LinearLayout)findViewById(R.id.answer_question_bar_root);
			inputBar.addView(answerInputBar.getView());
			answerInputBar.setListener(this);
		}
		
		listView = (PullToRefreshListView) findViewById(R.id.answer_question_list);
		listView.getRefreshableView().setCacheColorHint(Color.TRANSPARENT);
		listView.setOnRefreshListener(new AnswerQuestionRefreshListener(this));
		listView.getRefreshableView().setOnItemClickListener(
				new AnswerQuestionItemClickListener(this));
		adapter = new AnswerAdapter();
		listView.getRefreshableView().setAdapter(adapter);
		// ALWAYS_SCROLL keeps the list on its last row whenever the data changes, so new replies
		// come into view.
		listView.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		
		updateTitle();
	}
	
	/**
	 * The asker gets the follow-up label and a text-only bar, and others get the answer label; the
	 * title is rebuilt so it matches a question loaded after onCreate.
	 */
	final void updateTitle() {
		if (answerInputBar != null) {
			String sendLabel = isOwner ? "追问" : "回答";
			answerInputBar.setSendButtonText(sendLabel);
			answerInputBar.setTextOnly(isOwner);
		}
		
		if (question != null) {
			String title = onlyMine 
					? "回答 "+question.AskName + "的问题" : (question.AskName +"的问题");
			showTitle(title);
		}
	}

	/**
	 * Requests the answer list for the current question; the response goes to
	 * AnswerListResponseCallback and failures go to ShowErrorCallback.
	 */
	final void loadAnswers() {
		if (question != null) {
			DialogUtil.dismissDialog(loadingDialog);
			loadingDialog = DialogUtil
					.showLoadingDialog(this, getResources().getString(R.string.loading_tip));
		}
		Command.GetAnswerListByAskidCommand command = new Command.GetAnswerListByAskidCommand();
		command.askid = question.ID;
		// Sending 0 asks for every answer, while the user's ID narrows the list to their own.
		command.userid = onlyMine ? AppCache.user.ID : 0;
		NetHelper.getInstance().request(command, Respond.GetAnswerListByAskidRespond.class,
			new AnswerListResponseCallback(this), new ShowErrorCallback(this));
	}

	/**
	 * Clears the loading dialog and ends any pull-to-refresh so the list can be pulled again.
	 */
	final void showLoadError(String msg) {
		DialogUtil.dismissDialog(loadingDialog);
		DialogUtil.showToast(msg);
		listView.onRefreshComplete();
	}

	/**
	 * Adapts the question plus its answers; it also handles the adopt button clicks.
	 */
	class AnswerAdapter extends BaseAdapter implements View.OnClickListener {
		final AnswerQuestion activity = AnswerQuestion.this;

		@Override
		public int getCount() {
			// With no question there are no rows; otherwise there is one question row plus the
			// answers, so 3 answers give 4 rows.
			return question != null ? (answers.size() + 1) : 0;
		}

		@Override
		public Object getItem(int position) {
			return position == 0 ? question : answers.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A fresh row is inflated on every call; convertView is not reused.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (position == 0) {
				view = buildQuestionView(question);
			} else {
				view = buildAnswerView(answers.get(position - 1));
			}
			return view;
		}
		
		/**
		 * Adds one 80x80 pixel thumbnail per path; each thumbnail's tag is its index, and the full
		 * path list goes to the preview listener.
		 */
		private void showImages(String[] list, LinearLayout linearLayout) {
			linearLayout.removeAllViews();
			if (list.length > 0) {
				for (int i = 0; i < list.length; i++) {
					NetworkImageView imageView = new NetworkImageView(AnswerQuestion.this);
					imageView.setLayoutParams(new ViewGroup.LayoutParams(80, 80));
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Asks for the small variant: a path such as /up/a.jpg becomes /up/a_small.jpg
					// under the site's base address.
					imageView.setImageUrl("http://www.homework-site.example"+list[i].replace(".jpg", "_small.jpg"),
							NetHelper.getInstance().getImageLoader());
					imageView.setPadding(2, 0, 2, 0);
					imageView.setTag(i);
					imageView.setOnClickListener(new ImagePreviewClickListener(AnswerAdapter.this, list));
					linearLayout.addView(imageView);
				}
			} 
		}
		
		private View buildQuestionView(Struct.Question question) {
			View convertView;
			// The asker's own question is drawn on the right and anyone else's on the left.
			if (question.AskUserID == AppCache.user.ID) {
				convertView = LayoutInflater.from(AnswerQuestion.this)
						.inflate(R.layout.item_chat_right_question, null);
			} else {
				convertView = LayoutInflater.from(AnswerQuestion.this).inflate(
						R.layout.item_chat_left_question, null);
			}
			NetworkImageView questionIcon = (NetworkImageView) convertView
					.findViewById(R.id.item_chat_question_icon);
			questionIcon.setDefaultImageResId(R.drawable.default_image);
			questionIcon.setImageUrl(NetHelper.iconURL(question.AskUserID), NetHelper.getInstance().getImageLoader());
			TextView questionName = (TextView) convertView
					.findViewById(R.id.item_chat_question_name);
			questionName.setText(question.AskName);
			TextView questionTime = (TextView) convertView
					.findViewById(R.id.item_chat_question_time);
			questionTime.setText(StringUtil.formatTimestamp(
					question.CreateTime, "MM-dd HH:mm:ss"));
			
			TextView chatTextView = (TextView) convertView
					.findViewById(R.id.item_chat_question_text);
			String text = question.AskTitle;
			// The title and content are joined with no separator; a null title leaves only the
			// content.
			if (!StringUtil.isEmpty(question.AskContent)) {
				if (text != null) {
					text += question.AskContent;
				} else {
					text = question.AskContent;
				}
			}
			if (!StringUtil.isEmpty(text)) {
				// Images come from HtmlImageGetter, and the tag handler adds click spans;
				// LinkMovementMethod makes those spans respond to taps.
				chatTextView.setText(Html.fromHtml(text,
						new HtmlImageGetter(AnswerQuestion.this, chatTextView), new ImageTagHandler(AnswerQuestion.this)));
				chatTextView.setMovementMethod(LinkMovementMethod.getInstance());
				chatTextView.setVisibility(View.VISIBLE);
			} else {
				chatTextView.setVisibility(View.GONE);
			}
			
			LinearLayout imgRoot = (LinearLayout) convertView.findViewById(R.id.item_chat_question_img_root);
			if (!StringUtil.isEmpty(question.ImgUrl)) {
				imgRoot.setVisibility(View.VISIBLE);
				showImages(question.ImgUrl.split(","), imgRoot);
			} else {
				imgRoot.setVisibility(View.GONE);
			}
			
			TextView tipView = (TextView) convertView.findViewById(R.id.item_chat_question_tip);
			// State 1 gets the green solved tip; any other state gets the orange unsolved tip.
			if (question.State == 1) {
				tipView.setText("已解决");
				tipView.setBackgroundResource(R.drawable.tip_green_bg);
			} else {
				tipView.setText("未解决");
				tipView.setBackgroundResource(R.drawable.tip_orange_bg);
			}
			return convertView;
		}

		private View buildAnswerView(Struct.Answer answer) {
			View convertView;
			// Answers take the side opposite to the question, so when the viewer asked, answers
			// are drawn on the left.
			if (question.AskUserID == AppCache.user.ID) {
				convertView = LayoutInflater.from(AnswerQuestion.this).inflate(
						R.layout.item_chat_left_answer, null);
			} else {
				convertView = LayoutInflater.from(AnswerQuestion.this)
						.inflate(R.layout.item_chat_right_answer, null);
			}
			
			NetworkImageView answerIcon = (NetworkImageView) convertView
					.findViewById(R.id.item_chat_answer_icon);
			answerIcon.setDefaultImageResId(R.drawable.default_image);
			answerIcon.setImageUrl(NetHelper.iconURL(answer.AnswerUserID), NetHelper.getInstance().getImageLoader());
			TextView answerName = (TextView) convertView
					.findViewById(R.id.item_chat_answer_name);
			answerName.setText(answer.AnswerName);
			TextView answerTime = (TextView) convertView
					.findViewById(R.id.item_chat_answer_time);
			answerTime.setText(StringUtil.formatTimestamp(answer.CreateTime, "MM-dd HH:mm:ss"));

			TextView answerText = (TextView) convertView
					.findViewById(R.id.item_chat_answer_text);
			if (!StringUtil.isEmpty(answer.AnswerContent)) {
				Html.ImageGetter imgGetter = new HtmlImageGetter(AnswerQuestion.this, answerText);
				Html.TagHandler taghandler = new ImageTagHandler(AnswerQuestion.this);
				// collapse runs of tab characters
				answer.AnswerContent = answer.AnswerContent.replace("\t\t", "\t")
						.replace("\t\t", "\t").replace("\t\t", "\t").replace("\t\t", "\t")
						.replace("\t\t", "\t").replace("\t\t", "\t").replace("\t\t", "\t");
				// Each replace pass turns a run of n tabs into ceil(n/2), so the seven passes
				// bring any run of up to 128 tabs down to one (8 to 4 to 2 to 1 takes three
				// passes).
				answerText.setText(Html.fromHtml(answer.AnswerContent, imgGetter, taghandler));
				answerText.setMovementMethod(LinkMovementMethod.getInstance());
				answerText.setVisibility(View.VISIBLE);
			} else {
				answerText.setVisibility(View.GONE);
			}
			
			RelativeLayout answerVoice = (RelativeLayout) convertView.findViewById(R.id.item_chat_answer_voice);
			VoiceMessageView voiceMsgViewHolder = new VoiceMessageView(AnswerQuestion.this, answerVoice);
			// A voice answer of positive length hides the text view, even when text content
			// exists.
			if (!StringUtil.isEmpty(answer.Voice) && answer.Voice_Length > 0) {
				answerVoice.setVisibility(View.VISIBLE);
				answerText.setVisibility(View.GONE);
				// The last argument is 0 when the viewer asked the question, which is the
				// left-side layout, and 1 otherwise.
				voiceMsgViewHolder.bind(answer.Voice, answer.Voice_Length, question.AskUserID == AppCache.user.ID ? 0 : 1);
			} else {
				answerVoice.setVisibility(View.GONE);
			}
			
			LinearLayout imgRoot = (LinearLayout) convertView.findViewById(R.id.item_chat_answer_img_root);
			if (!StringUtil.isEmpty(answer.ImgUrl)) {
				imgRoot.setVisibility(View.VISIBLE);
				showImages(answer.ImgUrl.split(","), imgRoot);
			} else {
				imgRoot.setVisibility(View.GONE);
			}
			
			Button goodAnswerBtn = (Button) convertView
					.findViewById(R.id.item_chat_answer_good_answer_btn);
			// Adopting is offered only to the asker on an unresolved question; the answer ID goes
			// in the tag for onClick.
			if (question.State != 1 && isOwner) {
				goodAnswerBtn.setOnClickListener(this);
				goodAnswerBtn.setTag(answer.ID);
				goodAnswerBtn.setVisibility(View.VISIBLE);
			} else {
				goodAnswerBtn.setVisibility(View.GONE);
			}
			
			TextView tipView = (TextView) convertView.findViewById(R.id.item_chat_answer_tip);
			// The best-answer tip shows only on a solved question's answer flagged IsTrue == 1.
			if (question.State == 1 && answer.IsTrue == 1) {
				tipView.setVisibility(View.VISIBLE);
			} else {
				tipView.setVisibility(View.GONE);
			}
			
			return convertView;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.item_chat_answer_good_answer_btn) {
				// Reads back the Integer answer ID that buildAnswerView stored in the button's
				// tag.
				final int answerId = (Integer) v.getTag();
				DialogUtil.showConfirmDialog(AnswerQuestion.this, "确认采纳最佳答案？",
						new ImageRemoveClickListener(this, answerId));
			} else if (id == R.id.item_chat_question_img_root) {
				
			}
		}
		
		/**
		 * Sends the question ID and the chosen answer ID; the response is parsed as BaseRespond
		 * and passed to ExitResponseCallback.
		 */
		void adoptAnswer(int answerId) {
			Command.AdoptionAnswerCommand command = new Command.AdoptionAnswerCommand();
			command.askid = question.ID;
			command.helpanswerid = answerId;
			NetHelper.getInstance().request(command, Respond.BaseRespond.class, 
					new ExitResponseCallback(this));
		}
	}
	
	/**
	 * Fills the fields shared by text, image and voice answers; callers then add the content
	 * field.
	 */
	private Command.AddAnswerCommand buildAnswerCommand() {
		Command.AddAnswerCommand command = new Command.AddAnswerCommand();
		command.askid = question.ID;
		command.userid = AppCache.user.ID;
		command.username = AppCache.user.TrueName;
		command.asksource = 1;
		return command;
	}
	
	@Override
	public void onPictureSelected(Bitmap bitmap) {
		if (bitmap == null) {
			DialogUtil.showToast("获取图像失败~");
		} else {
			String savePath = BitmapUtils.saveBitmap(bitmap);
			if (!StringUtil.isEmpty(savePath)) {
				DialogUtil.dismissDialog(progressDialog);
				uploadPath = savePath;
				progressDialog = DialogUtil.showProgressDialog(this, "上传图片");
				NetHelper.getInstance().upload(NetHelper.UploadType.Upload_Img, new String[]{savePath},
						this, NetHelper.UploadType.Upload_Img);
				// The bitmap is recycled once the upload is started from the saved file.
				BitmapUtils.recycle(bitmap);
			} else {
				FileUtil.deleteFile(savePath);
				DialogUtil.showToast("上传失败~");
			}
		}
	}
	@Override
	public void onProgressUpdate(long current, long total, Object tag) {
		if (progressDialog != null) {
			progressDialog.setMax((int)total);
			progressDialog.setProgress((int)current);
		}
	}
	@Override
	public void onPostResult(HttpResponse httpResponse, Object tag) {
		DialogUtil.dismissDialog(progressDialog);
		Respond.UploadRespond response = NetHelper.uploadRespondFromResponse(httpResponse);
		if (response != null && response.success == 1) {
			Command.AddAnswerCommand command = buildAnswerCommand();
			if ((NetHelper.UploadType) tag== NetHelper.UploadType.Upload_Mp3) {
				command.huativoice = response.getPath();
				// The cast applies before the division, so 4500 ms becomes 4 seconds, truncated.
				command.askvoicelength = (int)voiceLength/1000;
			} else {
				command.imgurl = response.getPath();
			}
			submitAnswer(command);
		} else {
			// Removes the file kept in uploadPath by the picture or voice handler.
			FileUtil.deleteFile(uploadPath);
			if (response != null) {
				DialogUtil.showToast(response.message);
			} else {
				DialogUtil.showToast("服务器未响应，上传失败~");
			}
		}
	}
	
	@Override
	public void onRecordComplete(String filePath, long voiceLength) {
		if (StringUtil.isEmpty(filePath)) {
			DialogUtil.showToast("获取语音失败~");
		} else {
			if (!StringUtil.isEmpty(filePath)) {
				DialogUtil.dismissDialog(progressDialog);
				progressDialog = DialogUtil.showProgressDialog(this, "上传语音");
				uploadPath = filePath;
				this.voiceLength = voiceLength;
				NetHelper.getInstance().upload(NetHelper.UploadType.Upload_Mp3, new String[]{filePath},
						this, NetHelper.UploadType.Upload_Mp3);
			} else {
				FileUtil.deleteFile(filePath);
				DialogUtil.showToast("上传语音失败~");
			}
		}
	}
	
	@Override
	public void onTextSent(String text) {
		if (StringUtil.isEmpty(text)) {
			DialogUtil.showToast("发送内容不能为空");
		} else if (!isOwner) { // 别人的问题我没关闭时是回答
			Command.AddAnswerCommand command = buildAnswerCommand();
			command.asktitle = text;
			submitAnswer(command);
		} else {
			// The asker's follow-up text updates the question itself, and its response is parsed
			// as the question model.
			Command.UpdateAskCommand command = new Command.UpdateAskCommand();
			command.askid = question.ID;
			command.asktitle = text;
			submitAskUpdate(command);
		}
	}
	
	private void submitAnswer(Command.AddAnswerCommand command) {
		NetHelper.getInstance().request(command,
				Respond.AddAnswerRespond.class,
				new AddAnswerResponseCallback(this));
	}
	
	private void submitAskUpdate(Command.UpdateAskCommand command) {
		NetHelper.getInstance().request(command, Respond.GetAskModelRespond.class, 
				new AskModelResponseCallback(this));
	}
	
	@Override
	public void onRecordCanceled() {
		
	}
}
