/*
 * Checks the one-to-one chat screen opened for teacher t001. It covers history loading, refusal of
 * an empty send, sending and the cleared input, and that a reopened screen shows the stored
 * message. Reopening shows the newest 10 rows, and a refresh pull loads the older page. After
 * that, the refresh layout is disabled because the whole history is shown.
 */
package com.belmenex.yellowhat.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belmenex.yellowhat.AppTest;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.home.activity.ChatActivity;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatActivityTest extends AppTest {
	/**
	 * This is the oldest message in the seeded history. It is shown first when the whole history
	 * is loaded.
	 */
	private static final String OLDEST = "L:张小明家长您好，明天请带美术用品。";

	@Before
	public void setUp() {
		loginAs("u001");
		Fresco.initialize(UILApplication.getInstance());
	}

	/**
	 * The id, head and name extras are what the chat screen reads for its partner, and the title
	 * shows the name.
	 */
	private static ChatActivity chatWithWangLi() {
		Intent intent = new Intent();
		intent.putExtra("id", "t001");
		intent.putExtra("head", "http://127.0.0.1/files/t001.png");
		intent.putExtra("name", "王丽");
		return open(ChatActivity.class, intent);
	}

	/** Each row's bubble text, "R:" when it sits on the right, "L:" on the left */
	private static List<String> rows(RecyclerView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			// A fresh holder is bound for each position, so the list needs no layout pass. View
			// type 0 is passed for every row.
			RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, 0);
			list.getAdapter().bindViewHolder(h, i);
			// Rows own both bubbles, and the visible right_rl decides which side's text is read.
			boolean right = h.itemView.findViewById(R.id.right_rl).getVisibility() == View.VISIBLE;
			out.add((right ? "R:" : "L:") + ((TextView) h.itemView.findViewById(right ? R.id.right_tv : R.id.left_tv)).getText());
		}
		return out;
	}

	@Test
	public void historySendAndReopen() {
		ChatActivity chat = chatWithWangLi();
		assertEquals("王丽", text(chat, R.id.top_center_tv));
		final RecyclerView list = chat.findViewById(R.id.list_rlv);
		// The seeded history has three rows.
		waitFor(() -> list.getAdapter().getItemCount() == 3);
		assertEquals(Arrays.asList(OLDEST, "R:好的，王老师，谢谢提醒。", "L:今天的语文作业请签字。"), rows(list));

		click(chat.findViewById(R.id.send_bt));
		assertEquals("请填写要发送的内容！", ShadowToast.getTextOfLatestToast());

		type(chat, R.id.content_et, "收到，已签字。");
		click(chat.findViewById(R.id.send_bt));
		waitFor(() -> list.getAdapter().getItemCount() == 4);
		assertEquals("R:收到，已签字。", rows(list).get(3));
		// A successful send clears the input.
		assertEquals("", text(chat, R.id.content_et));

		// A new screen instance reloads from the server, so the sent message must have been
		// stored.
		final RecyclerView again = chatWithWangLi().findViewById(R.id.list_rlv);
		waitFor(() -> again.getAdapter().getItemCount() == 4);
		assertTrue(rows(again).contains("R:收到，已签字。"));
	}

	@Test
	public void swipeLoadsOlderPagesUntilTotal() throws Exception {
		ChatActivity chat = chatWithWangLi();
		final RecyclerView list = chat.findViewById(R.id.list_rlv);
		for (int i = 1; i <= 9; i++) {
			// Each send adds one row to the three seeded rows, so n is the count expected after
			// send i. Nine sends make 12 messages in all.
			final int n = 3 + i;
			type(chat, R.id.content_et, "消息" + i);
			click(chat.findViewById(R.id.send_bt));
			waitFor(() -> list.getAdapter().getItemCount() == n);
		}
		final RecyclerView older = chatWithWangLi().findViewById(R.id.list_rlv);
		SwipeRefreshLayout srl = (SwipeRefreshLayout) older.getParent();
		// The reopened screen loads only the newest 10 of the 12 messages.
		waitFor(() -> older.getAdapter().getItemCount() == 10);
		assertFalse(rows(older).contains(OLDEST));
		// Refresh stays enabled while older messages remain.
		assertTrue(srl.isEnabled());
		// A pull-down ends in the layout's OnRefreshListener; call it as the gesture would.
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
		// The older page adds the remaining 2 rows, reaching all 12.
		waitFor(() -> older.getAdapter().getItemCount() == 12);
		// The older rows are inserted at the top, in time order.
		assertEquals(Arrays.asList(OLDEST, "R:好的，王老师，谢谢提醒。"), rows(older).subList(0, 2));
		// With all 12 shown, pull-to-refresh is switched off.
		assertFalse(srl.isEnabled());
	}
}
