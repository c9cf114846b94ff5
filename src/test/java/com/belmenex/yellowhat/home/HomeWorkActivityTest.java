/*
 * Checks the homework list: its first page of 10 rows and the first row's teacher, time, text and
 * one picture. The chat icon opens a chat with that teacher. Loading more adds a page of 2. A
 * refresh empties the list at once, then reloads the first page, after which paging works again.
 */
package com.belmenex.yellowhat.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.belmenex.yellowhat.AppTest;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.home.activity.ChatActivity;
import com.belmenex.yellowhat.home.activity.HomeWorkActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class HomeWorkActivityTest extends AppTest {

	@Test
	public void pagesRowsAndChatWithTheTeacher() {
		loginAs("u001");
		// Homework rows use SimpleDraweeView, so Fresco is set up first.
		Fresco.initialize(UILApplication.getInstance());
		HomeWorkActivity hw = open(HomeWorkActivity.class, null);
		final LRecyclerView list = hw.findViewById(R.id.list_lv);
		// Items must also be laid out as child views before getChildAt(0) gives a row.
		waitFor(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
		View row = list.getChildAt(0);
		Calendar c = Calendar.getInstance();
		// The seed posts this homework today at 16:00.
		c.set(Calendar.HOUR_OF_DAY, 16);
		c.set(Calendar.MINUTE, 0);
		assertEquals("王丽(语文)", text(row, R.id.name_tv));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(c.getTime()), text(row, R.id.time_tv));
		assertEquals("背诵课文《秋天》第一段。", text(row, R.id.content_tv));
		assertEquals(1, ((GridView) row.findViewById(R.id.pic_gv)).getAdapter().getCount());

		click(row.findViewById(R.id.chat_iv));
		Intent chat = waitForStarted(ChatActivity.class);
		assertEquals("t001", chat.getStringExtra("id"));
		assertEquals("王丽", chat.getStringExtra("name"));
		assertTrue(chat.getStringExtra("head").endsWith("/files/t001.png"));

		// The second page brings the list to 12, so it holds 2 more items.
		list.loadMore();
		waitFor(() -> list.getAdapter().getItemCount() == 12);
		// loadMore is called right before refresh.
		list.loadMore();
		list.refresh();
		// Refresh clears the list at once, before its reply arrives.
		assertEquals(0, list.getAdapter().getItemCount());
		waitFor(() -> list.getAdapter().getItemCount() == 10);
		list.loadMore();
		// After the refresh, loading more again gives 12.
		waitFor(() -> list.getAdapter().getItemCount() == 12);
	}
}
