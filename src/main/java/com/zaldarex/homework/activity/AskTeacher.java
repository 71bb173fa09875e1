/*
 * Runs a chat screen for one teacher question, identified by the askid extra. History is loaded a
 * page at a time, starting from the newest page; older pages are fetched through pull-to-refresh
 * and placed above what is already shown. A timer also runs a polling task every two seconds. Text
 * is sent as a message command at once, while pictures and voice recordings are uploaded first and
 * the returned server path is sent in the message command, with the upload tag telling which field
 * to fill. Request results and the posted refresh-complete message come back through
 * handleMessage, which sorts them by their what code and updates the list behind the adapter.
 */
package com.zaldarex.homework.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import com.zaldarex.homework.util.HandlerUtil;
import com.zaldarex.homework.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import org.apache.http.HttpResponse;

public class AskTeacher extends BaseActivity implements Handler.Callback,
        HttpPostUpload.UploadListener, ChatBarListener {
    int askId; // 提问ID
    /**
     * Largest message ID taken from loaded history pages.
     */
    long latestMessageId; // 最新的消息记录ID
    /**
     * Kept oldest message first; the adapter reads this list directly.
     */
    private List<Struct.IMMessage> messages = new ArrayList<Struct.IMMessage>();
    private MessageAdapter adapter = new MessageAdapter(); // 聊天消息列表
    private PullToRefreshListView listView; // 聊天消息列表View
    /**
     * 1-based number of the last history page requested.
     */
    int pageIndex = 0; // 分页第几页
    private int pageSize = 10; // 分页大小
    /**
     * Set once a page returns fewer than pageSize messages; after that, non-reset loads stop
     * without a request.
     */
    private boolean noMoreHistory = false; // 没有更多的历史聊天记录了
    /**
     * Kept so the local file can be deleted when its upload fails.
     */
    private String uploadPath; // 需要上传的文件
    /**
     * Recording length in milliseconds, turned into seconds when the voice message is sent.
     */
    private long voiceLength; // 语音长度
    private ProgressDialog progressDialog;
    ChatBar chatBar;
    /**
     * Cancelled in onDestroy so polling stops with the screen.
     */
    private Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_teacher);
        askId = getIntent().getIntExtra("askid", 0);
        // Without an ask ID there is nothing to show, so the screen closes and no polling is
        // scheduled.
        if (askId == 0)
            finish();
        else {
            showTitle("老师提问");
            initChat();
            // First poll after 2 seconds, then every 2 seconds.
            timer.schedule(new PollHelpMessagesTask(this), 2000l, 2000l);
        }
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    /**
     * 初始化聊天框
     */
    private void initChat() {
        // The chat bar's view is added to the root layout, and this activity receives its text,
        // picture and recording events.
        chatBar = new ChatBar(this);
        LinearLayout root = (LinearLayout) findViewById(R.id.chat_bar_root);
        root.addView(chatBar.getView());
        chatBar.setSendButtonText("提问");
        chatBar.setTextOnly(false);
        chatBar.setListener(this);

        listView = (PullToRefreshListView) findViewById(R.id.chat_list);
        listView.getRefreshableView().setCacheColorHint(Color.TRANSPARENT);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullRefreshListener(this));
        // The first load resets paging so the newest page is shown.
        loadMessages(true);
    }

    /**
     * 拉取聊天消息记录
     * @param reset 是否重置列表
     */
    void loadMessages(boolean reset) {
        // No request is made here: pageIndex is stepped back because no page was fetched, and
        // message 3 is posted so the pull-to-refresh indicator stops.
        if (noMoreHistory && !reset) {
            pageIndex--;
            DialogUtil.showToast("没有更多的聊天记录了~");
            HandlerUtil.postEmptyMessage(3, this);
        } else {
            // A reset restarts from page 1 and allows further history loads again.
            if (reset) {
                noMoreHistory = false;
                pageIndex = 1;
            }
            Command.GetHelpIMListCommand command = new Command.GetHelpIMListCommand();
            command.pagesize = pageSize;
            command.pageindex = pageIndex;
            command.askid = askId;
            NetHelper.getInstance().request(command,
                    Respond.GetHelpIMListRespond.class,
                    new MessageZeroCallback(this));
        }
    }

    /**
     * Every chat message command carries the ask ID; callers then set the text, image or voice
     * fields.
     */
    private Command.GetHelpIMCommand buildMessageCommand() {
        Command.GetHelpIMCommand command = new Command.GetHelpIMCommand();
        command.askid = askId;
        return command;
    }

    private void sendCommand(Command.GetHelpIMCommand command) {
        NetHelper.getInstance().request(command, Respond.GetHelpIMRespond.class,
                new MessageOneCallback(this));
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // 发送聊天消息的返回
                // A sent message is appended at the bottom and the list scrolls to it.
                Respond.GetHelpIMRespond imRespond = (Respond.GetHelpIMRespond) msg.obj;
                if (imRespond.success == 1) {
                    Struct.IMMessage message = imRespond.getMessage();
                    if (message != null) {
                        messages.add(message);
                        adapter.notifyDataSetChanged();
                        listView.getRefreshableView()
                                .setSelection(listView.getRefreshableView().getCount() - 1);
                    }
                } else {
                    DialogUtil.showToast("消息发送失败," + imRespond.message);
                }
                break;
            case 0: // 拉取聊天记录的返回
                // The refresh indicator is stopped whether or not the load succeeded.
                listView.onRefreshComplete();
                Respond.GetHelpIMListRespond imListRespond = (Respond.GetHelpIMListRespond) msg.obj;
                boolean succeeded = imListRespond.success == 1;
                if (!succeeded) {
                    DialogUtil.showToast("获取聊天记录失败~");
                } else {
                    List<Struct.IMMessage> list = imListRespond.getMessages();
                    if (list != null && list.size() > 0) {
                        // The first entry is taken as the newest, so the largest ID is read before
                        // the list is reversed.
                        latestMessageId = Math.max(list.get(0).ID, latestMessageId);
                    }
                    if (list != null) {
                        // Reversing puts the page in oldest-first order to match messages.
                        Collections.reverse(list);
                    }
                    // A short page ends the history: with pageSize 10, a page of 7 messages sets
                    // noMoreHistory, so the next pull makes no request.
                    if (list == null || list.size() < pageSize) {
                        noMoreHistory = true;
                    }
                    if (list != null) {
                        // Page 1 replaces the list; later pages are older, so they are inserted at
                        // the front, for example page 2 above page 1.
                        if (pageIndex == 1) {
                            messages.clear();
                        }
                        messages.addAll(0, list);
                        adapter.notifyDataSetChanged();
                        // Only the first page scrolls to the newest message; older pages leave the
                        // position alone.
                        if (pageIndex == 1) {
                            listView.getRefreshableView()
                                    .setSelection(listView.getRefreshableView().getCount() - 1);
                        }
                    }
                }
                break;
            // Posted by loadMessages when history has run out.
            case 3:
                listView.onRefreshComplete();
                break;
        }
        // Returning false lets the Handler also run its own handleMessage.
        return false;
    }

    @Override
    public void onPictureSelected(Bitmap bmp) {
        if (bmp == null) {
            DialogUtil.showToast("获取图像失败~");
        } else {
            // The bitmap is written to a file first, since the upload takes file paths; the tag
            // marks it as an image for onPostResult.
            String path = BitmapUtils.saveBitmap(bmp);
            if (!StringUtil.isEmpty(path)) {
                BitmapUtils.compressBitmap(bmp);
                // Any earlier progress dialog is closed before the new one opens.
                DialogUtil.dismissDialog(progressDialog);
                uploadPath = path;
                progressDialog = DialogUtil.showProgressDialog(this, "发送图片");
                NetHelper.getInstance().upload(NetHelper.UploadType.Upload_Img,
                        new String[] { path }, this,
                        NetHelper.UploadType.Upload_Img);
            } else {
                FileUtil.deleteFile(path);
                DialogUtil.showToast("发送图片失败~");
            }
        }
    }

    @Override
    public void onRecordCanceled() {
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
        if (respond != null && respond.success == 1) {
            Command.GetHelpIMCommand commmand = buildMessageCommand();
            // The tag given at upload time picks the field: voice uploads fill the voice path and
            // length, anything else the image URL.
            if ((NetHelper.UploadType) tag == NetHelper.UploadType.Upload_Mp3) {
                commmand.huativoice = respond.getPath();
                // The cast applies before the division, so 4500 ms becomes 4 seconds, truncated.
                commmand.askvoicelength = (int) voiceLength / 1000; // 毫秒到秒
            } else {
                commmand.imgurl = respond.getPath();
            }
            this.sendCommand(commmand);
        } else {
            // A failed upload removes the local file and no message is sent.
            FileUtil.deleteFile(uploadPath);
            if (respond != null)
                DialogUtil.showToast(respond.message);
            else
                DialogUtil.showToast("服务器未响应，上传失败~");
        }
    }

    @Override
    public void onRecordComplete(String path, long length) {
        if (StringUtil.isEmpty(path)) {
            DialogUtil.showToast("获取语音失败~");
        } else if (!StringUtil.isEmpty(path)) {
            DialogUtil.dismissDialog(progressDialog);
            progressDialog = DialogUtil.showProgressDialog(this, "发送语音");
            // Path and length are kept for onPostResult, which builds the message once the upload
            // succeeds.
            uploadPath = path;
            voiceLength = length;
            NetHelper.getInstance().upload(NetHelper.UploadType.Upload_Mp3,
                    new String[] { path }, this,
                    NetHelper.UploadType.Upload_Mp3);
        } else {
            FileUtil.deleteFile(path);
            DialogUtil.showToast("发送语音失败~");
        }
    }

    @Override
    public void onTextSent(String text) {
        // Empty text is rejected before any request; non-empty text needs no upload.
        if (StringUtil.isEmpty(text)) {
            DialogUtil.showToast("发送内容不能为空");
        } else {
            Command.GetHelpIMCommand commmand = buildMessageCommand();
            commmand.asktitle = text;
            this.sendCommand(commmand);
        }
    }

    /**
     * Messages whose role is LEFT use the left layout and the teacher's icon; all others use the
     * right layout and the student's icon.
     */
    class MessageAdapter extends BaseAdapter {
        final AskTeacher activity = AskTeacher.this;
        private MessageAdapter() {
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int i) {
            return messages.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Positions serve as item IDs.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Struct.IMMessage message = (Struct.IMMessage) getItem(i);
            boolean inflateNew = true;
            ViewHolder holder = null;
            // A recycled row is kept only when its holder's side matches the message's side; a
            // left row given a right message, or the reverse, is replaced by a newly inflated row
            // of the matching kind.
            if (view != null) {
                holder = (ViewHolder) view.getTag();
                if (holder != null
                        && (!holder.isLeft || message.UserRole != Struct.IMMessage.LEFT)
                        && (holder.isLeft || message.UserRole != Struct.IMMessage.RIGHT)) {
                    inflateNew = true;
                } else {
                    inflateNew = false;
                }
            }
            if (inflateNew) {
                holder = new ViewHolder();
                if (message.UserRole == Struct.IMMessage.LEFT) {
                    view = LayoutInflater.from(AskTeacher.this).inflate(R.layout.item_im_left, null);
                    holder.isLeft = true;
                } else {
                    view = LayoutInflater.from(AskTeacher.this).inflate(R.layout.item_im_right, null);
                    holder.isLeft = false;
                }
                holder.iconView = (NetworkImageView) view.findViewById(R.id.item_im_icon);
                holder.imageContainer = (LinearLayout) view.findViewById(R.id.item_im_img_root);
                holder.voiceContainer = (RelativeLayout) view.findViewById(R.id.item_im_voice_root);
                holder.timeView = (TextView) view.findViewById(R.id.item_im_time);
                holder.contentView = (TextView) view.findViewById(R.id.item_im_text);
                // The holder is stored on the row so later calls can reuse its child views without
                // looking them up again.
                view.setTag(holder);
            }

            holder.timeView.setText(StringUtil.formatTimestamp(
                    message.CreateTime,
                    "MM-dd HH:mm:ss"));
            boolean isLeft = message.UserRole == Struct.IMMessage.LEFT;
            holder.iconView.setDefaultImageResId(R.drawable.default_image);
            holder.iconView.setImageUrl(NetHelper.iconURL(
                            isLeft ? message.TeacherID : message.StudentID),
                    NetHelper.getInstance().getImageLoader());
            // A recycled row hides the images of its last message until this one shows its own.
            holder.imageContainer.setVisibility(View.GONE);
            if (!StringUtil.isEmpty(message.Content)) {
                // Content is split on "▓": the first part is HTML text and any further parts are
                // image paths, so "hi▓/UploadFile/a.jpg" shows "hi" and one picture.
                String[] item = message.Content.split("▓");
                HtmlImageGetter imageGetter = new HtmlImageGetter(AskTeacher.this,
                        holder.contentView);
                ImageTagHandler tagHandler = new ImageTagHandler(AskTeacher.this);
                if (StringUtil.isEmpty(item[0])) {
                    holder.contentView.setVisibility(View.GONE);
                } else if (item[0].startsWith("/UploadFile/")) {
                    // A leading image path has no text before it: every part is an image.
                    String[] newItem = new String[item.length + 1];
                    // With the empty first part added, "/UploadFile/a.jpg▓/UploadFile/b.jpg" gives
                    // image paths [a, b] below.
                    newItem[0] = "";
                    System.arraycopy(item, 0, newItem, 1, item.length);
                    item = newItem;
                    holder.contentView.setVisibility(View.GONE);
                } else {
                    // The HTML is rendered with the image getter and tag handler, and the movement
                    // method makes its links clickable.
                    holder.contentView.setText(Html.fromHtml(item[0], imageGetter, tagHandler));
                    holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.contentView.setVisibility(View.VISIBLE);
                }
                // The image row is shown only when the second part is non-empty.
                if (item.length > 1) {
                    if (!StringUtil.isEmpty(item[1])) {
                        // urls holds every part after the first, in order.
                        String[] urls = new String[item.length - 1];
                        for (int j = 1; j < item.length; j++) {
                            urls[j - 1] = item[j];
                        }
                        holder.imageContainer.setVisibility(View.VISIBLE);
                        addImages(urls, holder.imageContainer);
                    } else {
                        holder.imageContainer.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.contentView.setVisibility(View.GONE);
            }
            // A message with a voice clip of positive length shows the voice player and hides its
            // text view, even if text was set above; side 0 is passed for left rows and 1 for
            // right.
            if (!StringUtil.isEmpty(message.Voice) && message.Voice_Length > 0) {
                VoiceMessageView voiceView = new VoiceMessageView(AskTeacher.this,
                        holder.voiceContainer);
                holder.voiceContainer.setVisibility(View.VISIBLE);
                holder.contentView.setVisibility(View.GONE);
                voiceView.bind(message.Voice, message.Voice_Length, isLeft ? 0 : 1);
            } else {
                holder.voiceContainer.setVisibility(View.GONE);
            }
            return view;
        }

        private void addImages(String[] images, LinearLayout layout) {
            // Recycled rows still hold their old thumbnails, so the container is cleared before
            // adding new ones.
            layout.removeAllViews();
            if (images.length > 0) {
                for (int i = 0; i < images.length; i++) {
                    NetworkImageView imageView = new NetworkImageView(AskTeacher.this);
                    // Thumbnails are 80 by 80 pixels, cropped to fill.
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(80, 80));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Each path is loaded as its small variant, so /UploadFile/a.jpg is fetched as
                    // /UploadFile/a_small.jpg.
                    imageView.setImageUrl("http://www.homework.example"
                            + images[i].replace(".jpg", "_small.jpg"),
                            NetHelper.getInstance().getImageLoader());
                    imageView.setPadding(2, 0, 2, 0);
                    // The tag is the image's position, given to the preview listener along with
                    // the whole path array.
                    imageView.setTag(i);
                    imageView.setOnClickListener(new TeacherImagePreviewClickListener(
                            this, images));
                    layout.addView(imageView);
                }
            }
        }

        private class ViewHolder {
            private NetworkImageView iconView;
            /**
             * Records which layout the row was inflated from, for the reuse check in getView.
             */
            private boolean isLeft;
            private TextView timeView, contentView; // 消息时间和内容
            private LinearLayout imageContainer; // 附加图片
            private RelativeLayout voiceContainer; // 附加语音
        }
    }
}
