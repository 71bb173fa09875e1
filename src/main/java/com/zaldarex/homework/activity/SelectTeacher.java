/*
 * Shows a pull-to-refresh list of teachers and opens either a teacher's profile or the question
 * form for the chosen one. onCreate builds the views, then loadTeachers shows a loading dialog and
 * sends the list request, whose outcome goes to SelectTeacherCallback or
 * SelectTeacherErrorCallback, both given this activity. TeacherAdapter reads the shared teachers
 * list directly.
 */
package com.zaldarex.homework.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldarex.homework.AppCache;
import com.zaldarex.homework.R;
import com.zaldarex.homework.net.Command.GetTeacherListCommand;
import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond.GetTeacherListRespond;
import com.zaldarex.homework.net.Struct.TeacherForList;
import com.zaldarex.homework.util.DialogUtil;
import com.zaldarex.homework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectTeacher extends BaseActivity implements Handler.Callback {

	PullToRefreshListView	listView;
	Dialog					progressDialog;
	TeacherAdapter			adapter;

	List<TeacherForList>	teachers	= new ArrayList<TeacherForList>();
	private View            emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_teacher);
		super.showTitle("选择老师");

		initViews();
		loadTeachers();
	}

    /**
     * The adapter is an inner instance so it can read teachers and start activities from this
     * screen.
     */
    private void initViews() {
        emptyView = findViewById(R.id.no_data_root);
        listView = (PullToRefreshListView) this.findViewById(R.id.select_teacher_list);
        listView.getRefreshableView().setCacheColorHint(Color.TRANSPARENT);
		listView.setOnRefreshListener(new SelectTeacherRefreshListener(this));
		adapter = this.new TeacherAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Exactly one of the empty view and the list is left visible, and the inner refreshable list
     * is toggled along with its wrapper.
     */
    final void updateEmptyView() {
        if (teachers.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            listView.getRefreshableView().setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            listView.getRefreshableView().setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * A dialog left open by an earlier load is dismissed first, so repeated refreshes do not stack
     * loading dialogs.
     */
    final void loadTeachers() {
		DialogUtil.dismissDialog(progressDialog);
		progressDialog = DialogUtil.showLoadingDialog(this, "获取老师列表，请稍后~");

		GetTeacherListCommand command = new GetTeacherListCommand();
		NetHelper.getInstance().request(command, GetTeacherListRespond.class, new SelectTeacherCallback(this),
				new SelectTeacherErrorCallback(this));
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {

		}
		return false;
	}

	/**
	 * Both the icon and the ask button in each row carry their row position as a tag, which
	 * onClick uses to find the teacher.
	 */
	class TeacherAdapter extends BaseAdapter implements View.OnClickListener {

		private TeacherAdapter() {
		}

		@Override
		public int getCount() {
			return teachers.size();
		}

		@Override
		public Object getItem(int position) {
			return teachers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			TeacherViewHolder holder;
			View layout;
			// A new row is inflated only when there is no recycled view; its child views go into a
			// TeacherViewHolder stored as the row's tag, so a recycled row skips the lookups.
			if (convertView == null) {
				layout = LayoutInflater.from(SelectTeacher.this).inflate(R.layout.item_teacher_list, null);

				holder = new TeacherViewHolder();

				holder.icon = (NetworkImageView)layout.findViewById(R.id.item_teacher_list_icon);
				holder.nameView = (TextView)layout.findViewById(R.id.item_teacher_list_name);
				holder.classView = (TextView)layout.findViewById(R.id.item_teacher_list_class);
				holder.answerCountView = (TextView)layout.findViewById(R.id.item_teacher_list_answer_number);
				holder.offlineView = (TextView)layout.findViewById(R.id.item_teacher_list_offline);
				holder.niceView = (TextView)layout.findViewById(R.id.item_teacher_list_nice);

                // The listener is set once per inflated row because it is the same adapter for
                // every row; the position tag is refreshed on each bind below.
                holder.icon.setOnClickListener(this);

				layout.setTag(holder);



			} else {
				// Get the ViewHolder back to get fast access to the TextViews
				// and the icon.
				layout = convertView;
				holder = (TeacherViewHolder)layout.getTag();
			}
			TeacherForList teacher = (TeacherForList)getItem(position);

            // The ask button is looked up on every bind, and its tag is reset each time because a
            // recycled row moves between positions. It is enabled only when IsOnline equals 1.
            View askButton = layout.findViewById(R.id.item_teacher_ask_btn);
            askButton.setOnClickListener(this);
            askButton.setTag(position);
            askButton.setEnabled((Integer.valueOf(teacher.IsOnline)==1));

			holder.icon.setTag(position);

			holder.icon.setImageUrl(NetHelper.iconURL(teacher.ID), NetHelper.getInstance().getImageLoader());
            holder.icon.setDefaultImageResId(R.drawable.default_image);

			holder.nameView.setText(teacher.TrueName);
			holder.answerCountView.setText(teacher.AnswerRows);
			holder.offlineView.setText(Integer.valueOf(teacher.IsOnline)==1?"在线":"离线");
			// setCompoundDrawables needs bounds on the drawable, so a fixed 28 by 30 pixel box is
			// set first.
			Drawable d = getResources().getDrawable(Integer.valueOf(teacher.IsOnline)==1?R.drawable.item_teacher_online:R.drawable.item_teacher_offline);
			if(d!=null){
				d.setBounds(0, 0, 28, 30);
				holder.offlineView.setCompoundDrawables(d, null, null, null);
			}
			
			
			// XueKe holds comma-separated subject codes; each code found in
			// AppCache.fullSubjectNames adds its full name and a comma, and unknown codes are
			// dropped. For codes a,b,c with only a and c known, the text is those two names with
			// one comma between them once the trailing comma is cut. With no known codes it stays
			// empty.
			String xueke = "";
			String[] xuekes = teacher.XueKe.split(",");
			for(String s:xuekes){
				if(AppCache.fullSubjectNames.containsKey(s)){
					xueke += AppCache.fullSubjectNames.get(s)+",";
				}
			}
			if(!StringUtil.isEmpty(xueke)) xueke = xueke.substring(0, xueke.length()-1);
			holder.classView.setText(xueke);
			
			// Good ratings as a whole percentage, truncated: 7 good, 2 middle and 1 bad give 70%.
			// A teacher with no ratings shows 100.
			int total = teacher.Good_Rate + teacher.Middle_Rate + teacher.Bad_Rate;
			int nice = 100;
			if (total>0) {
				nice = teacher.Good_Rate*100/total;
			}
			holder.niceView.setText(nice+"%");

			return layout;
		}

        @Override
        public void onClick(View v) {
            // The position tag is an Integer, so either view resolves to the teacher currently
            // bound to its row.
            TeacherForList teacher = (TeacherForList) getItem((Integer)v.getTag());
            if (v.getId() == R.id.item_teacher_list_icon) {
                // TeacherInfo reads the userid and name extras set here.
                Intent intent = new Intent(SelectTeacher.this, TeacherInfo.class);
                intent.putExtra("userid", teacher.ID);
                intent.putExtra("name", StringUtil.isEmpty(teacher.TrueName) ? teacher.TrueName
                        : teacher.TrueName);
                startActivity(intent);
            } else if (v.getId() == R.id.item_teacher_ask_btn) {
                // The question form opens for this teacher and this screen closes, so leaving the
                // form does not return to the list.
                Intent intent = new Intent(SelectTeacher.this, AskQuestion.class);
                intent.putExtra("teacherid", teacher.ID);
                startActivity(intent);
                finish();
            }
        }
    }

    private class TeacherViewHolder {
        private NetworkImageView icon;
        private TextView nameView;
        private TextView classView;
        private TextView answerCountView;
        private TextView offlineView;
        private TextView niceView;
    }

}
