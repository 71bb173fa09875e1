/*
 * Connects the pull-to-refresh widget to an AnswerQuestion screen. Each pull on its ListView makes
 * that screen reload its answers through loadAnswers.
 */
package com.zaldarex.homework.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class AnswerQuestionRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	
	final AnswerQuestion question;

	AnswerQuestionRefreshListener(AnswerQuestion question)
	{
		this.question = question;
	}
	
	@Override
	public void onRefresh( PullToRefreshBase<ListView> refreshView )
	{
		question.loadAnswers();
	}
}
