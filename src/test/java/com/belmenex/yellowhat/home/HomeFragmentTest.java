/*
 * Checks the home tab as shown inside the main tab screen for a saved user. The title shows the
 * school name, or "首页" when it is blank. Other checks cover the last swipe line, banner pages that
 * open their HTML detail, four report rows that each open a screen, and a menu where one item is
 * not yet available. Each click is checked by waiting for the screen it starts.
 */
package com.belmenex.yellowhat.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belmenex.yellowhat.AppTest;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.Const;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.find.activity.CirclesActivity;
import com.belmenex.yellowhat.find.activity.ContactsActivity;
import com.belmenex.yellowhat.home.activity.AttendanceActivity;
import com.belmenex.yellowhat.home.activity.BannerDetailActivity;
import com.belmenex.yellowhat.home.activity.ChatActivity;
import com.belmenex.yellowhat.home.activity.CourseActivity;
import com.belmenex.yellowhat.home.activity.HomeWorkActivity;
import com.belmenex.yellowhat.home.activity.PublicWelfareDetailActivity;
import com.belmenex.yellowhat.home.activity.PublicWelfareListActivity;
import com.belmenex.yellowhat.home.fragment.HomeFragment;
import com.belmenex.yellowhat.login.unit.User;
import com.belmenex.yellowhat.main.activity.TabMainActivity;
import com.belmenex.yellowhat.me.activity.NoticeActivty;
import com.belmenex.yellowhat.safe.activity.SafeActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomeFragmentTest extends AppTest {

	/** The home tab's view for the saved user, hosted in the main tabs as the app shows it */
	private View home(User user) {
		// The user is saved under "user" before the main screen opens, so the fragment reads this
		// copy, whether as seeded or changed by a test.
		UILApplication.getInstance().saveValue("user", JSON.toJSONString(user));
		// Storage permission is granted before the main screen is opened.
		shadowOf(UILApplication.getInstance()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
		TabMainActivity main = open(TabMainActivity.class, null);
		return fragmentView(main, HomeFragment.class);
	}

	@Test
	public void showsSchoolBannersLastSwipeAndReports() {
		final View home = home(loginAs("u001"));
		assertEquals("阳光实验小学", text(home, R.id.top_center_tv));
		final ListView list = home.findViewById(R.id.list_lv);
		final TextView gd = home.findViewById(R.id.gdtext_tv);
		final ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.roll_vp)).getChildAt(0);
		// The rows, banner pages and swipe line load independently, so the test waits for all
		// three.
		waitFor(() -> list.getAdapter().getCount() == 4 && pager.getChildCount() == 2 && !gd.getText().toString().equals("暂无刷卡记录"));
		Calendar c = Calendar.getInstance();
		// The seed's last swipe is today at 17:10, an afternoon leave.
		c.set(Calendar.HOUR_OF_DAY, 17);
		c.set(Calendar.MINUTE, 10);
		assertEquals("张小明于" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(c.getTime()) + " 下午离校", gd.getText().toString());
		// The swipe report has no picture: drawn into a recycled row that had one, it shows none.
		View recycled = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertTrue(!String.valueOf(((SimpleDraweeView) recycled.findViewById(R.id.img_iv)).getController()).contains("/files/"));

		List<View> pages = new ArrayList<>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			pages.add(pager.getChildAt(i));
		}
		// Pager children are not kept in screen order, so they are sorted by left edge. Index 1 is
		// then the second banner.
		Collections.sort(pages, Comparator.comparingInt(View::getLeft));
		click(pages.get(1));
		Intent banner = waitForStarted(BannerDetailActivity.class);
		// The banner passes its HTML as the "data" extra, and the detail screen loads it into a
		// WebView.
		assertEquals("<h3>阳光实验小学运动会</h3><p>本周五举行秋季运动会。</p>", banner.getStringExtra("data"));
		BannerDetailActivity detail = open(BannerDetailActivity.class, banner);
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.main_wb)).getLastLoadDataWithBaseURL().data.contains("秋季运动会"));

		// Report rows 0 to 3 open these screens in order. Row 2 is the teacher chat.
		Class<?>[] screens = {HomeWorkActivity.class, AttendanceActivity.class, ChatActivity.class, SafeActivity.class};
		for (int i = 0; i < 4; i++) {
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			Intent started = waitForStarted((Class) screens[i]);
			// The chat row must pass the teacher's id, name and avatar path.
			if (i == 2) {
				assertEquals("t001", started.getStringExtra("id"));
				assertEquals("王丽", started.getStringExtra("name"));
				assertTrue(started.getStringExtra("head").endsWith("/files/t001.png"));
			}
		}
	}

	@Test
	public void menuOpensEachScreen() {
		View home = home(loginAs("u001"));
		// Menu ids and screens pair up by index. menu_7 is skipped here because it only shows a
		// toast.
		int[] ids = {R.id.menu_0_ll, R.id.menu_1_ll, R.id.menu_2_ll, R.id.menu_3_ll, R.id.menu_4_ll, R.id.menu_5_ll,
				R.id.menu_6_ll, R.id.menu_8_ll, R.id.menu_9_ll};
		Class<?>[] screens = {CourseActivity.class, HomeWorkActivity.class, NoticeActivty.class, CirclesActivity.class,
				ChatActivity.class, AttendanceActivity.class, PublicWelfareDetailActivity.class,
				PublicWelfareListActivity.class, ContactsActivity.class};
		for (int i = 0; i < ids.length; i++) {
			click(home.findViewById(ids[i]));
			Intent started = waitForStarted((Class) screens[i]);
			if (ids[i] == R.id.menu_6_ll) {
				// The public welfare menu opens the detail of the app's own item, whose id is
				// YELLOWHATID.
				assertEquals(Const.YELLOWHATID, started.getStringExtra("id"));
			}
		}
		click(home.findViewById(R.id.menu_7_ll));
		assertEquals("该功能暂未开通！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noSchoolNameAndNoCard() {
		User user = loginAs("u001");
		// Both fields are blanked before the home tab opens, so the title falls back and the swipe
		// line has nothing to show.
		user.getSchoolInfo().setSchoolName("");
		user.getStudentInfo().setCardId("");
		View home = home(user);
		final ListView list = home.findViewById(R.id.list_lv);
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("首页", text(home, R.id.top_center_tv));
		assertEquals("暂无刷卡记录", text(home, R.id.gdtext_tv));
	}
}
