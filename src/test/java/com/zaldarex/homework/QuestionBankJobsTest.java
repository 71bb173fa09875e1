/*
 * Drives the question-bank tab end to end on Robolectric against the test server. One path filters
 * by subject in SearchCondition, reads the page that TQuestionViewer loads, and follows a question
 * link into TQuestionDetail. Another searches by keyword in TQList, with paging, option labels and
 * inline pictures. The helpers build on JobTestBase's open, click, follow and waitFor:
 * `questionTab` must run before `search`, because the keyword field lives in that tab, and
 * `choose` carries a chooser's result back to the screen that opened it by hand.
 */
package com.zaldarex.homework;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.graphics.drawable.Drawable;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaldarex.homework.activity.MainFrame;
import com.zaldarex.homework.activity.PictureViewer;
import com.zaldarex.homework.activity.SearchCondition;
import com.zaldarex.homework.activity.TQList;
import com.zaldarex.homework.activity.TQuestionDetail;
import com.zaldarex.homework.activity.TQuestionViewer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuestionBankJobsTest extends JobTestBase {

	/**
	 * Opens MainFrame on the question tab and returns only once the tab's match button exists, so
	 * callers can use the tab's views right away.
	 */
	private static MainFrame questionTab() {
		MainFrame main = open(MainFrame.class);
		click(main, R.id.main_icon_question);
		waitFor(() -> main.findViewById(R.id.question_frame_match) != null);
		return main;
	}

	/**
	 * Builds the SearchCondition intent for one subject code in the "clazz" extra;
	 * subjectFilterChecks below shows that 1002 is accepted and 1007 is refused.
	 */
	private static Intent subject(String code) {
		return new Intent(RuntimeEnvironment.getApplication(), SearchCondition.class).putExtra("clazz", code);
	}

	/** Opens the chooser behind a filter, taps a row and hands its result back. */
	private static void choose(Activity from, int id, int position, String label) {
		click(from, id);
		// The request is captured before follow() so the same intent can be matched in
		// receiveResult below.
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		Activity select = follow(from);
		ListView list = (ListView) select.findViewById(R.id.single_select_list);
		// The chooser fills its list asynchronously, and getChildAt(position) is null until that
		// row has been laid out.
		waitFor(() -> list.getChildCount() > position);
		list.performItemClick(list.getChildAt(position), position, position);
		// A tap both picks and closes the chooser.
		assertTrue(select.isFinishing());
		// Delivers the chooser's code and data to the opener, which is what updates the filter
		// button's label checked next.
		shadowOf(from).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals(label, text(from, id));
	}

	/**
	 * Checks only the most recent toast, so it must be called right after the action that shows
	 * it.
	 */
	private static void assertToast(String text) {
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Types the key into the tab's search field and returns the TQList screen the search button
	 * starts.
	 */
	private static TQList search(MainFrame main, String key) {
		type(main, R.id.question_search_key, key);
		click(main, R.id.question_frame_search_btn);
		return (TQList) follow(main);
	}

	@Test
	public void browseBySubject() throws Exception {
		MainFrame main = questionTab();
		click(main, R.id.question_frame_match);
		SearchCondition condition = (SearchCondition) follow(main);
		assertEquals("数学题库筛选", text(condition, R.id.title_title));
		// The version list arrives over the network; once it has come, the first version is
		// already filled in.
		waitForNet();
		assertEquals("人教版", text(condition, R.id.search_condition_version));
		choose(condition, R.id.search_condition_grade, 0, "七年级");
		// Lets the request started by the grade choice finish before the chapter chooser is
		// opened, so the chooser has rows.
		waitForNet();
		choose(condition, R.id.search_condition_zhangjie, 3, "第三章 一元一次方程");
		choose(condition, R.id.search_condition_type, 3, "解答题");
		click(condition, R.id.search_question_search_btn);
		TQuestionViewer viewer = (TQuestionViewer) follow(condition);
		WebView web = (WebView) viewer.findViewById(R.id.tquestion_viewer_web);
		// The viewer loads a page URL, and the test fetches the same URL itself to check what the
		// page holds.
		String url = shadowOf(web).getLastLoadedUrl();
		String page = new String(new URL(url).openStream().readAllBytes(), UTF_8);
		// 12 解答题 in 七年级 第三章; no 单选题 there and nothing of 八年级.
		assertEquals(13, page.split("class=\"tq\"").length);
		assertTrue(page.contains("解方程：2x + 5 = 7") && !page.contains("的解是") && !page.contains("天平"));
		// The first link on the page is resolved against the page URL, since it may be relative.
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
		assertTrue(link.find());
		String detail = new URL(new URL(url), link.group(1)).toString();
		// Reloading the viewer's own page stays inside the WebView and starts nothing, while a
		// question link is taken over and opens TQuestionDetail on that very URL.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
		assertNull(shadowOf(viewer).getNextStartedActivity());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, detail));
		TQuestionDetail detailScreen = (TQuestionDetail) follow(viewer);
		WebView detailWeb = (WebView) detailScreen.findViewById(R.id.tquestion_detail_web);
		assertEquals(detail, shadowOf(detailWeb).getLastLoadedUrl());
		assertTrue(new String(new URL(detail).openStream().readAllBytes(), UTF_8).contains("答案：x = 1"));
	}

	@Test
	public void subjectFilterChecks() throws Exception {
		// Tapped before the versions have come.
		SearchCondition condition = Robolectric.buildActivity(SearchCondition.class, subject("1002")).create().get();
		click(condition, R.id.search_condition_grade);
		assertToast("请先选择版本~");
		click(condition, R.id.search_question_search_btn);
		assertToast("请选择版本再搜索");
		waitForNet();
		// Row 1 of the grade chooser is 八年级.
		choose(condition, R.id.search_condition_grade, 1, "八年级");
		waitForNet();
		// Another version drops the grade.
		choose(condition, R.id.search_condition_version, 1, "北师大版");
		// Changing the version resets the grade to its unset label, so the chapter chooser and the
		// search are blocked again.
		assertEquals("未选择", text(condition, R.id.search_condition_grade));
		click(condition, R.id.search_condition_zhangjie);
		assertToast("请先选择年级~");
		click(condition, R.id.search_question_search_btn);
		assertToast("请选择年级再搜索");
		// None of the refused taps above started a screen.
		assertNull(shadowOf(condition).getNextStartedActivity());

		// An unknown subject code makes the screen finish itself as soon as it opens.
		SearchCondition unknown = open(SearchCondition.class, subject("1007"));
		assertTrue(unknown.isFinishing());
		assertToast("参数错误~");
	}

	@Test
	public void searchByKeyword() throws Exception {
		TQList list = search(questionTab(), "方程");
		ListView listView = ((PullToRefreshListView) list.findViewById(R.id.tq_list)).getRefreshableView();
		// The pull-to-refresh list wraps its adapter with header and footer views, so counts are
		// taken from the wrapped adapter to include data rows only.
		ListAdapter rows = ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
		// Pages come 10 rows at a time: 10, then 20, then 25, so the last page is partial and the
		// fourth pull finds nothing more.
		waitFor(() -> rows.getCount() == 10);
		pull(list, R.id.tq_list, true);
		waitFor(() -> rows.getCount() == 20);
		pull(list, R.id.tq_list, true);
		waitFor(() -> rows.getCount() == 25);
		pull(list, R.id.tq_list, true);
		waitForToast("没有更多了...");
		// The list has ended its refresh, so the next pull tells it again.
		int toasts = ShadowToast.shownToastCount();
		pull(list, R.id.tq_list, true);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(25, rows.getCount());
		// Row 0 is the first result and row 24 the last of the 25.
		assertEquals("解方程：2x + 5 = 7", content(rows, 0, listView).getText().toString().trim());
		assertTrue(content(rows, 24, listView).getText().toString().startsWith("下列各式中"));
		// Only 单选题 rows show the option label.
		assertEquals(View.GONE, rows.getView(0, null, listView).findViewById(R.id.item_tquestion_option).getVisibility());
		assertEquals(View.VISIBLE, rows.getView(12, null, listView).findViewById(R.id.item_tquestion_option).getVisibility());

		// Row 23 is the question with a picture; its text holds both a clickable span and an image
		// span.
		TextView picture = content(rows, 23, listView);
		assertTrue(picture.getText().toString().contains("天平"));
		ClickableSpan tap = ((Spanned) picture.getText()).getSpans(0, picture.length(), ClickableSpan.class)[0];
		// The server's 320 x 200 picture replaces the placeholder.
		Drawable image = ((Spanned) picture.getText()).getSpans(0, picture.length(), ImageSpan.class)[0].getDrawable();
		// The image span's drawable starts as a placeholder and takes the downloaded picture's
		// size once it has loaded.
		waitFor(() -> image.getBounds().width() == 320 && image.getBounds().height() == 200);
		// Tapping the picture opens PictureViewer on a local file, and that file's bytes must
		// equal the server's copy.
		tap.onClick(picture);
		Intent viewer = shadowOf(list).getNextStartedActivity();
		assertEquals(PictureViewer.class.getName(), viewer.getComponent().getClassName());
		assertTrue(viewer.getBooleanExtra("isLocal", false));
		byte[] shown = Files.readAllBytes(Paths.get(viewer.getStringArrayExtra("imgURLs")[0]));
		assertArrayEquals(server.files.get("/UploadFile/tq/fig1.jpg"), shown);
	}

	/**
	 * Passes no view to recycle, so every call inflates a fresh row.
	 */
	private static TextView content(ListAdapter rows, int position, ListView parent) {
		return (TextView) rows.getView(position, null, parent).findViewById(R.id.item_tquestion_content);
	}

	@Test
	public void keywordChecks() {
		MainFrame main = questionTab();
		// An empty key only shows a toast and starts nothing.
		click(main, R.id.question_frame_search_btn);
		assertToast("请输入搜索关键字");
		assertNull(shadowOf(main).getNextStartedActivity());

		TQList list = search(main, "黑洞");
		// Waits for the message view as well as the dialog, so the lookup below cannot return
		// null.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_message) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("未搜到关于[黑洞]的试题", ((TextView) dialog.findViewById(R.id.alert_dialog_message)).getText().toString());
		assertFalse(list.isFinishing());
		// The list screen stays open under the dialog and closes only once OK is tapped.
		assertTrue(dialog.findViewById(R.id.alert_dialog_ok).performClick());
		assertTrue(list.isFinishing());
	}
}
