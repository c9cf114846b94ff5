package com.belmenex.yellowhat.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmenex.yellowhat.AppTest;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.Const;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.find.activity.CirclesActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

public class CirclesActivityTest extends AppTest {

	private CirclesActivity circles;
	private LRecyclerView list;

	private void openCircles() {
		loginAs("u001");
		Fresco.initialize(UILApplication.getInstance());
		circles = open(CirclesActivity.class, null);
		list = (LRecyclerView) circles.findViewById(R.id.list_lv);
	}

	/** Lays the list out tall enough for every row and returns row i. */
	private View row(int i) {
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 40000);
		return list.findViewHolderForAdapterPosition(i).itemView;
	}

	private String text(int i, int id) {
		TextView view = (TextView) row(i).findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	/** The last "name：comment" line of row i, or null when the comments are hidden. */
	private String comment(int i) {
		ListView lv = (ListView) row(i).findViewById(R.id.comment_lv);
		return lv.getVisibility() != View.VISIBLE ? null : ((TextView) lv.getAdapter().getView(lv.getCount() - 1, null, lv)).getText().toString();
	}

	private void tap(int i, int id) {
		click(row(i).findViewById(id));
	}

	/** Feeds "feed0".. posted by stu001 from another phone. */
	private static void postFeeds(int count) throws Exception {
		for (int i = 0; i < count; i++) {
			new URL(Const.BASE_URL + "/feed/add?classId=cls001&userId=stu001&info=feed" + i).openStream().close();
		}
	}

	private void loaded(final int rows) {
		waitFor(() -> list.getAdapter().getItemCount() == rows);
	}

	@Test
	public void showsLikesCommentsAndDeletesOwnFeed() {
		openCircles();
		loaded(2);
		// Newest first: the student's own feed.
		assertEquals("张小明", text(0, R.id.name_tv));
		assertEquals("运动会跑了第一名！", text(0, R.id.content_tv));
		GridView pics = (GridView) row(0).findViewById(R.id.pic_gv);
		assertEquals(2, pics.getAdapter().getCount());
		assertEquals(2, pics.getNumColumns());
		assertEquals("刘芳", text(0, R.id.like_tv));
		assertEquals("张伟：真棒！", comment(0));
		assertEquals("删除", text(0, R.id.del_tv));
		assertEquals(null, text(1, R.id.like_tv));
		assertEquals(null, comment(1));
		assertEquals(null, text(1, R.id.del_tv));

		// Like adds the user's name.
		tap(1, R.id.menu_iv);
		tap(1, R.id.love_tv);
		waitFor(() -> "张伟".equals(text(1, R.id.like_tv)));

		// Comment opens the input bar; empty text is refused.
		View bar = circles.findViewById(R.id.bottom_rl);
		tap(1, R.id.menu_iv);
		tap(1, R.id.comment_tv);
		assertEquals(View.VISIBLE, bar.getVisibility());
		click(circles.findViewById(R.id.send_bt));
		assertEquals("请填写要发送的内容！", ShadowToast.getTextOfLatestToast());
		type(circles, R.id.content_et, "好看");
		click(circles.findViewById(R.id.send_bt));
		waitFor(() -> "张伟：好看".equals(comment(1)));
		assertEquals(View.GONE, bar.getVisibility());

		// Delete asks first; cancel keeps the feed, confirm removes it.
		tap(0, R.id.del_tv);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请问您是否确定删除该条内容？", shadowOf(ask).getMessage().toString());
		click(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertEquals(2, list.getAdapter().getItemCount());
		tap(0, R.id.del_tv);
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		loaded(1);

		// The stand-in kept every change: a refresh shows them.
		list.refresh();
		loaded(1);
		assertEquals("张小红", text(0, R.id.name_tv));
		assertEquals("张伟", text(0, R.id.like_tv));
		assertEquals("张伟：好看", comment(0));

		// A second like is refused.
		tap(0, R.id.menu_iv);
		assertEquals("您已经赞过了", clickForToast(row(0).findViewById(R.id.love_tv)));
	}

	@Test
	public void twoDeletesAtOnceRemoveTheirOwnFeeds() throws Exception {
		postFeeds(2);
		openCircles();
		loaded(4);
		// Both asked before either answers: each removes its own feed, whichever ends first.
		tap(0, R.id.del_tv);
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		tap(1, R.id.del_tv);
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		click(first.getButton(DialogInterface.BUTTON_POSITIVE));
		click(second.getButton(DialogInterface.BUTTON_POSITIVE));
		loaded(2);
		assertEquals("运动会跑了第一名！", text(0, R.id.content_tv));
	}

	@Test
	public void pagesOfTenWithLoadMoreAndRefresh() throws Exception {
		postFeeds(11);
		openCircles();
		loaded(10);
		list.loadMore();
		loaded(13);
		assertEquals("今天的手工课做了一只纸鹤。", text(12, R.id.content_tv));
		// The last page is in: no more loads.
		list.loadMore();
		loaded(13);
		list.refresh();
		loaded(10);
	}
}
