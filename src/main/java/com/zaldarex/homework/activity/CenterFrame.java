/*
 * Fragment showing the user's profile summary (avatar, name, VIP badge, points, question and
 * answer counts) and six menu rows that open other screens. Views are bound once in
 * onActivityCreated, and onResume repaints them from AppCache. If a user is set but
 * AppCache.userInfo is missing, a GetUserInfo request goes out; its callback stores the record and
 * calls refreshUserInfo again. Menu clicks and refreshContent both pass the app's login check
 * first.
 */
package com.zaldarex.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zaldarex.homework.AppCache;
import com.zaldarex.homework.HomeworkApp;
import com.zaldarex.homework.R;
import com.zaldarex.homework.net.Command;
import com.zaldarex.homework.net.NetHelper;
import com.zaldarex.homework.net.Respond;

public class CenterFrame extends BaseFragment implements View.OnClickListener
{
	private NetworkImageView avatarView;
	private TextView nameView;
	private ImageView vipView;
	/**
	 * Points are painted first from AppCache.yuDian, then overwritten by AppCache.userInfo.points
	 * once that record exists.
	 */
	private TextView yudianView;
	/**
	 * Bound inside the menu loop from row 1's value slot, not by its own id lookup.
	 */
	private TextView answerCountView;
	/**
	 * Bound inside the menu loop from row 0's value slot.
	 */
	private TextView questionCountView;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		return inflater.inflate( R.layout.center_frame, container, false );
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated( savedInstanceState );
		// initViews calls getView(), which exists only after onCreateView has returned, so binding
		// happens here.
		initViews();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Repaints on every resume, so AppCache changes made while other screens were in front
		// show up.
		refreshUserInfo();
	}

	@Override
	public void refreshContent()
	{
		// The request goes out only when requireLogin(true) returns true, because loadUserInfo
		// dereferences AppCache.user.
		if (HomeworkApp.getInstance().requireLogin( true ))
		{
			loadUserInfo();
		}
	}

	private void initViews()
	{
		avatarView = (NetworkImageView)getView().findViewById( R.id.center_icon );
		nameView = (TextView)getView().findViewById( R.id.center_name );
		vipView = (ImageView)getView().findViewById( R.id.center_vip );
		yudianView = (TextView)getView().findViewById( R.id.center_yudian );

		avatarView.setOnClickListener( new CenterFrameAvatarClickListener( this ) );

		// The three arrays are parallel and indexed by row position. That position is also stored
		// as the row's tag, and onClick switches on it, so reordering one array means reordering
		// the others and the switch cases too.
		int[] itemIds = { R.id.center_my_question_item, R.id.center_my_answer_item, R.id.center_setting_item, R.id.center_my_task_item, R.id.center_pay_item, R.id.center_about_item };
		String[] itemTexts = { "我的提问", "我的回答", "个人设置", "我的任务", "我要充值", "关于我们" };
		int[] itemIcons = { R.drawable.item_my_question_icon, R.drawable.item_my_answer_icon, R.drawable.item_setting_icon, R.drawable.item_task_icon, R.drawable.item_pay_icon, R.drawable.item_about_icon };
		View itemRoot;
		ImageView itemIcon;
		TextView itemText;
		for( int i = 0; i < itemIds.length; i++ )
		{
			itemRoot = getView().findViewById( itemIds[i] );
			itemIcon = (ImageView)itemRoot.findViewById( R.id.item_center_icon );
			itemIcon.setImageResource( itemIcons[i] );
			itemText = (TextView)itemRoot.findViewById( R.id.item_center_text );
			itemText.setText( itemTexts[i] );
			// Only rows 0 and 1 keep their value slot, which shows the question and answer counts.
			if( i == 0 ) questionCountView = (TextView)itemRoot.findViewById( R.id.item_center_value );
			if( i == 1 ) answerCountView = (TextView)itemRoot.findViewById( R.id.item_center_value );
			itemRoot.setTag( i );
			itemRoot.setOnClickListener( this );
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	final void refreshUserInfo()
	{

		// With no user, every view is reset to its empty state: default avatar, blank name, zero
		// counts and the non-VIP badge.
		if( AppCache.user == null )
		{
			avatarView.setImageResource( R.drawable.default_image );
			nameView.setText( "" );
			yudianView.setText( "0" );
			answerCountView.setText( "0" );
			questionCountView.setText( "0" );
			vipView.setImageResource( R.drawable.vip_icon_n );
		}
		else
		{
			// A missing detail record triggers a fetch. Until its callback repaints, this pass
			// shows only what AppCache.user and yuDian hold.
			if( AppCache.userInfo == null )
			{
				loadUserInfo();
			}
			// Setting an empty URL first clears NetworkImageView's current request, so the next
			// call loads the avatar again even though the URL, built only from the user ID, is
			// unchanged.
			avatarView.setImageUrl( "", NetHelper.getInstance().getImageLoader() );
			avatarView.setImageUrl( NetHelper.iconURL( AppCache.user.ID ), NetHelper.getInstance().getImageLoader() );
			avatarView.setDefaultImageResId( R.drawable.default_image );
			nameView.setText( AppCache.user.TrueName );
			// yuDian is read without a null check, so AppCache.yuDian must be set whenever
			// AppCache.user is.
			yudianView.setText( AppCache.yuDian.Points + "" );
			if( AppCache.userInfo != null )
			{
				yudianView.setText( AppCache.userInfo.points + "" );
				answerCountView.setText( AppCache.userInfo.answerrow + "" );
				questionCountView.setText( AppCache.userInfo.askrow + "" );
				// Only isvip equal to 1 shows vip_icon_y.
				vipView.setImageResource( Integer.valueOf( AppCache.userInfo.isvip ) == 1 ? R.drawable.vip_icon_y : R.drawable.vip_icon_n );
			}
		}
	}

	private void loadUserInfo()
	{
		Command.GetUserInfoCommand userInfoCommand = new Command.GetUserInfoCommand();
		// Reads AppCache.user.ID, so callers need a logged-in user; refreshUserInfo checks user !=
		// null before calling.
		userInfoCommand.userid = AppCache.user.ID;
		NetHelper.getInstance().request( userInfoCommand, Respond.GetUserInfoRespond.class, new CenterFrameUserInfoCallback( this ) );
	}

	@Override
	public void onClick( View v )
	{
		if (HomeworkApp.getInstance().requireLogin( true ))
		{
			// The tag is the row index set in initViews: 0 my questions, 1 my answers, 2 settings,
			// 3 tasks, 4 pay, 5 about. Any other tag does nothing.
			switch( (Integer)v.getTag() )
			{
				case 0:
					startActivity( new Intent( this.getActivity(), MyQuestions.class ) );
					break;
				case 1:
					startActivity( new Intent( this.getActivity(), MyAnswers.class ) );
					break;
				case 2:
					startActivity( new Intent( this.getActivity(), CenterSetting.class ) );
					break;
				case 3:
					startActivity( new Intent( this.getActivity(), MyTask.class ) );
					break;
				case 4:
					startActivity( new Intent( this.getActivity(), Pay.class ) );
					break;
				case 5:
					startActivity( new Intent( this.getActivity(), AboutUs.class ) );
					break;
			}
		}
	}
}
