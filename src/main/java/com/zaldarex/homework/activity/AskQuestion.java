/*
 * Lets the user write a question with a subject, text and up to three pictures, then sends it
 * either to one teacher or to the open pool. Each picture chosen through the photo callback is
 * shown in one of three slots and saved to a file, whose path sits in a parallel array. On submit,
 * any saved files are uploaded first; the returned path is put on the shared submit command before
 * submitAsk sends it. Without pictures the command is sent at once. A successful reply opens the
 * question's next screen and closes this one, and leaving early asks for confirmation when
 * anything has been entered.
 */
package com.zaldarex.homework.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaldarex.homework.AppCache;
import com.zaldarex.homework.R;
import com.zaldarex.homework.net.Command;
import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;
import com.zaldarex.homework.net.Struct;
import com.zaldarex.homework.net.upload.HttpPostUpload;
import com.zaldarex.homework.uiextention.PopupMenu;
import com.zaldarex.homework.util.BitmapUtils;
import com.zaldarex.homework.util.DialogUtil;
import com.zaldarex.homework.util.FileUtil;
import com.zaldarex.homework.util.KeyboardUtils;
import com.zaldarex.homework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;

public class AskQuestion extends BaseActivity
        implements SelectPicture.PhotoCallback, HttpPostUpload.UploadListener {

    /**
     * The submit button is built in code and placed in the title bar, not taken from the layout.
     */
    Button submitButton, clazzButton;
    private ProgressDialog progressDialog;
    /**
     * Reused across attempts: submitQuestion fills it, and a successful picture upload adds imgurl
     * before it is sent.
     */
    private Command.SubmitAskCommand submitCommand = new Command.SubmitAskCommand();
    /**
     * Holds the chosen subject ID; empty means none has been chosen, which blocks submission.
     */
    String selectedSubject = "";
    /**
     * Three picture slots; imagePaths holds, at the same index, the file saved for the bitmap
     * shown in that button, or null for an empty slot.
     */
    ImageButton[] imageButtons = new ImageButton[3];
    String[] imagePaths = new String[3];
    private EditText questionInput;
    /**
     * Slot that the next selected picture is written into.
     */
    int currentImageIndex = 0;
    /**
     * Zero when the question is not aimed at one teacher; it decides askmodel and which screen
     * opens after success.
     */
    private int teacherId;
    private List<String> subjectIds, subjectNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_question);
        submitButton = new Button(this);
        submitButton.setText("提交");
        submitButton.setTextColor(0xFF7D4A00);
        submitButton.setBackgroundResource(R.drawable.btn_yellow);
        submitButton.setTextSize(14f);
        submitButton.setOnClickListener(new SubmitClickListener(this));
        initTitleBar("我要提问", submitButton);

        teacherId = getIntent().getIntExtra("teacherid", 0);
        initViews();
        showPoints();
    }

    @Override
    protected void onDestroy() {
        // Removes the files saved for selected pictures, which exist only to be uploaded from this
        // screen.
        for (int i = 0; i < imagePaths.length; i++) {
            if (!StringUtil.isEmpty(imagePaths[i]))
                FileUtil.deleteFile(imagePaths[i]);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void closeActivity() {
        confirmExit();
    }

    private void confirmExit() {
        // Any picture, text or chosen subject counts as unsent input and brings up the confirm
        // dialog; with none of them the screen closes at once.
        if (hasImages() || !StringUtil.isEmpty(questionInput.getText().toString())
                || !StringUtil.isEmpty(selectedSubject)) {
            DialogUtil.showConfirmDialog(this, "确定放弃提问吗？",
                    new BackClickListener(this));
        } else {
            finish();
        }
    }

    private boolean hasImages() {
        boolean hasImage = false;
        for (int i = 0; i < imagePaths.length; i++) {
            if (!StringUtil.isEmpty(imagePaths[i])) {
                hasImage = true;
                break;
            }
        }
        return hasImage;
    }

    private void initViews() {
        questionInput = (EditText) findViewById(R.id.ask_question_content);
        clazzButton = (Button) findViewById(R.id.ask_question_clazz_btn);
        imageButtons[0] = (ImageButton) findViewById(R.id.add_question_1);
        imageButtons[1] = (ImageButton) findViewById(R.id.add_question_2);
        imageButtons[2] = (ImageButton) findViewById(R.id.add_question_3);
        for (int i = 0; i < 3; i++) {
            // The tag tells each slot's click and long-click listeners which slot index they
            // belong to.
            imageButtons[i].setTag(i);
            imageButtons[i].setOnClickListener(new PictureClickListener(this));
            imageButtons[i].setOnLongClickListener(new PictureLongClickListener(this));
        }
        selectedSubject = "";
        clazzButton.setText("请选择学科");
        subjectIds = new ArrayList<String>();
        subjectNames = new ArrayList<String>();
        // The cached subject lists are copied into new lists, so removing the first entry below
        // leaves the cached lists untouched; the two copies stay index-aligned because the same
        // position is removed from each.
        subjectIds.addAll(AppCache.subjectIds);
        subjectNames.addAll(AppCache.subjectLabels);
        subjectIds.remove(0);
        subjectNames.remove(0);
        KeyboardUtils.showKeyboard(questionInput);
    }

    private void showPoints() {
        // 消耗0雨点
        TextView textView = (TextView) findViewById(R.id.ask_question_text1);
        SpannableString ss = new SpannableString("消耗0雨点");
        // The span runs from after the two-character prefix to before the two-character suffix, so
        // only the number is coloured: in "消耗0雨点" (length 5) it covers indices 2 to 3, the "0".
        ss.setSpan(new ForegroundColorSpan(0xFFFD4344), 2, ss.length() - 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        // 剩余0雨点
        textView = (TextView) findViewById(R.id.ask_question_text2);
        // With 15 points the text has length 6 and the span covers indices 2 to 4, the "15"; with
        // no user info the count shows as 0.
        ss = new SpannableString("剩余" + (AppCache.userInfo == null ? 0 : AppCache.userInfo.points)
                + "雨点");
        ss.setSpan(new ForegroundColorSpan(0xFFFD4344), 2, ss.length() - 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
    }

    @Override
    public void onButtonClick(View v) {
        if (v.getId() == R.id.ask_question_clazz_btn) { // 课程
            showSubjectPicker();
        } else if (v.getId() == R.id.ask_question_pay_btn) { // 充值
            Intent pay = new Intent(this, Pay.class);
            startActivity(pay);
        } else if (v.getId() == R.id.ask_question_task_btn) { // 任务
            Intent myTask = new Intent(this, MyTask.class);
            startActivity(myTask);
        }
    }

    final void submitQuestion() {
        // Subject is checked before anything else, and the picker is reopened so the user can
        // choose one straight away.
        if (StringUtil.isEmpty(selectedSubject)) {
            DialogUtil.showToast("请选择学科后再提交～");
            showSubjectPicker();
            return;
        }
        submitCommand.teacherid = teacherId;
        submitCommand.userid = AppCache.user.ID;
        submitCommand.username = AppCache.user.TrueName;
        submitCommand.asktitle = questionInput.getText().toString();
        // askmodel 1 marks a question for the given teacher, 2 one with no teacher.
        submitCommand.askmodel = teacherId != 0 ? 1 : 2;
        submitCommand.path = this.selectedSubject;
        submitCommand.asksource = 1;
        // The question must have at least text, a picture or a voice path before anything is sent.
        if (StringUtil.isEmpty(submitCommand.asktitle)
                && !hasImages() && StringUtil.isEmpty(submitCommand.huativoice)) {
            DialogUtil.showToast("提问内容不能为空～");
            return;
        }
        // Disabled so a second tap cannot start another upload or request; it is enabled again
        // only when the picture upload fails.
        submitButton.setEnabled(false);
        if (hasImages()) {
            // Any earlier progress dialog is closed before a new one is shown; onProgressUpdate
            // then drives it.
            DialogUtil.dismissDialog(progressDialog);
            progressDialog = DialogUtil.showProgressDialog(this, "上传图片");
            // Empty slots are skipped, so slots {a, null, c} are uploaded as [a, c].
            List<String> paths = new ArrayList<String>();
            for (int i = 0; i < this.imagePaths.length; i++) {
                if (!StringUtil.isEmpty(imagePaths[i])) {
                    paths.add(imagePaths[i]);
                }
            }
            NetHelper.getInstance().upload(NetHelper.UploadType.Upload_Img,
                    paths.toArray(new String[0]), this, null);
        } else {
            submitAsk();
        }
    }

    public void submitAsk() {
        Log.d("gaga", "提问");
        NetHelper.getInstance().request(submitCommand,
                Respond.SubmitAskRespond.class,
                new SubmitAskResponseCallback(this));
    }

    private void showSubjectPicker() {
        PopupMenu popupMenu = new PopupMenu(this,
                subjectIds.toArray(new String[0]),
                subjectNames.toArray(new String[0]),
                new TextChangeHandler(this));
        // indexOf gives -1 while no subject is chosen.
        popupMenu.highlightItem(subjectIds.indexOf(selectedSubject));
        popupMenu.showAt(clazzButton, Gravity.NO_GRAVITY, 0, 0);
    }

    String getSubjectName(String subjectId) {
        int idx = subjectIds.indexOf(subjectId);
        // An ID not in the list gets a fixed placeholder name instead of failing.
        return (idx >= 0 ? subjectNames.get(idx) : "未知学科");
    }

    /**
     * 提交提问的服务器返回事件
     */
    public void onSubmitAskResult(final Respond.SubmitAskRespond result) {
        DialogUtil.showToast("提问成功，请耐心等待回答～");
        Struct.Question question = result.getQuestion();
        // With no question in the reply the screen stays open.
        if (question != null) {
            // Open questions go to the answer view with the whole question object; teacher
            // questions go to the teacher chat, keyed by the new ask ID.
            if (teacherId == 0) {
                Intent intent = new Intent(this, AnswerQuestion.class);
                intent.putExtra("onlyMine", false);
                intent.putExtra("question", question);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, AskTeacher.class);
                intent.putExtra("teacherid", teacherId);
                intent.putExtra("askid", question.ID);
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onPictureSelected(Bitmap bmp) {
        if (bmp == null) {
            DialogUtil.showToast("获取图像失败！");
        } else {
            // The bitmap is shown right away, while the saved file path is what gets uploaded
            // later.
            final ImageButton imageButton = imageButtons[currentImageIndex];
            imageButton.setImageBitmap(bmp);
            String path = BitmapUtils.saveBitmap(bmp);
            imagePaths[currentImageIndex] = path;
        }
    }

    @Override
    public void onProgressUpdate(long progress, long total, Object tag) {
        if (progressDialog != null) {
            progressDialog.setMax((int) total);
            progressDialog.setProgress((int) progress);
        }
    }

    @Override
    public void onPostResult(HttpResponse response, Object tag) {
        DialogUtil.dismissDialog(progressDialog);
        Respond.UploadRespond respond = NetHelper.uploadRespondFromResponse(response);
        // A success code of 1 counts as uploaded; the returned path goes on the command and the
        // question is then sent.
        if (respond != null && respond.success == 1) {
            submitCommand.imgurl = respond.getPath();
            submitAsk();
        } else {
            // On failure the user can tap submit again, and the server's message is shown when a
            // reply was parsed.
            submitButton.setEnabled(true);
            if (respond != null) {
                DialogUtil.showToast(respond.message);
            } else {
                DialogUtil.showToast("上传图片失败~");
            }
        }
    }
}
