/*
 * Drives TabMainActivity's four-page pager, its version check and APK download, push alias
 * registration and the double-back exit. start logs in, optionally grants storage permission, and
 * stores the opened activity in tab. Every helper and later step reads tab, so start must come
 * first. Records set with server.set before start decide which dialogs appear. Tests read the
 * latest dialog through ShadowAlertDialog, so an extra dialog can change what they see.
 */
package com.belmenex.yellowhat.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmenex.yellowhat.AppTest;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.main.activity.TabMainActivity;
import com.belmenex.yellowhat.main.services.UpdateAPKService;
import com.belmenex.yellowhat.view.BadgeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import cn.jpush.android.api.JPushInterface;

public class TabMainActivityTest extends AppTest {
	/**
	 * Index i of BT and TV is tab i's button and label; assertTab expects only index n to be
	 * selected in both arrays.
	 */
	private static final int[] BT = { R.id.main_1_bt, R.id.main_2_bt, R.id.main_3_bt, R.id.main_4_bt };
	private static final int[] TV = { R.id.main_1_tv, R.id.main_2_tv, R.id.main_3_tv, R.id.main_4_tv };
	private TabMainActivity tab;

	private void start(String userId, boolean storage) {
		loginAs(userId);
		if (storage) {
			// Without this grant the activity shows the "权限不可用" dialog, which the push test relies
			// on.
			shadowOf(UILApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		tab = open(TabMainActivity.class, null);
	}

	private void assertTab(int n) {
		assertEquals(n, ((ViewPager) tab.findViewById(R.id.main_vp)).getCurrentItem());
		for (int i = 0; i < BT.length; i++) {
			assertEquals(i == n, tab.findViewById(BT[i]).isSelected());
			assertEquals(i == n, tab.findViewById(TV[i]).isSelected());
		}
	}

	private static String message(AlertDialog dialog) {
		// Returns null when there is no dialog, so callers can pass the result to String.valueOf
		// or equals without a null check.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void tabClicksAndSwipesSelectAndRefreshTheirPage() {
		// verNum 1 matches the app's version, so no update dialog appears and the latest alert is
		// the safe tab's card prompt.
		server.set("versions", "appName", "xat_parent_android", "verNum", 1);
		start("u002", true);
		assertTab(0);
		click(tab.findViewById(R.id.main_2_ll));
		assertTab(1);
		waitFor(() -> String.valueOf(message(ShadowAlertDialog.getLatestAlertDialog())).startsWith("您的孩子暂未绑定校园安全卡，订购"));
		ViewGroup frame = (ViewGroup) tab.findViewById(R.id.homework_iv).getParent();
		TextView badge = (TextView) frame.getChildAt(1);
		assertTrue(badge instanceof BadgeView);
		// The badge is cleared first so that the wait below proves that selecting page 2 reloaded
		// the count, here to "1".
		badge.setText("");
		((ViewPager) tab.findViewById(R.id.main_vp)).setCurrentItem(2);
		assertTab(2);
		waitFor(() -> "1".equals(badge.getText().toString()));
		// gdtext_tv is cleared for the same reason: its text returning proves that page 0
		// refreshed when it was selected again.
		type(tab, R.id.gdtext_tv, "");
		((ViewPager) tab.findViewById(R.id.main_vp)).setCurrentItem(0);
		assertTab(0);
		waitFor(() -> text(tab, R.id.gdtext_tv).startsWith("张小红于"));
		click(tab.findViewById(R.id.main_4_ll));
		assertTab(3);
	}

	@Test
	public void newerVersionOnWifiDownloadsAndAsksToInstall() {
		ConnectivityManager cm = (ConnectivityManager) UILApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks the active network as connected Wi‑Fi. The mobile-data test leaves this unset and
		// gets a second confirmation instead of a download.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		start("u001", true);
		waitFor(() -> "发现新版本1.1,请问是否马上升级？".equals(message(ShadowAlertDialog.getLatestAlertDialog())));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		Intent service = shadowOf(UILApplication.getInstance()).getNextStartedService();
		assertEquals(UpdateAPKService.class.getName(), service.getComponent().getClassName());
		// Robolectric doesn't run a started service by itself, so the recorded intent is run by
		// hand with flags 0 and start id 1.
		Robolectric.buildIntentService(UpdateAPKService.class, service).create().startCommand(0, 1);
		Intent[] install = new Intent[1];
		// The one-element array lets the lambda keep the intent. getNextStartedActivity consumes
		// each intent, so any non-VIEW start is skipped and the next poll reads the following one.
		waitFor(() -> (install[0] = shadowOf(UILApplication.getInstance()).getNextStartedActivity()) != null
				&& Intent.ACTION_VIEW.equals(install[0].getAction()));
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(UILApplication.getInstance().getExternalFilesDir(null), "update.apk");
		// The saved update.apk must be exactly 22 bytes, the size of the file the server delivers.
		assertEquals(22, apk.length());
	}

	@Test
	public void newerVersionOnMobileDataAsksAgainBeforeDownload() {
		start("u001", true);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		// On mobile data, accepting the first dialog starts no service; it opens a second dialog
		// titled "检查到新版本" instead.
		assertNull(shadowOf(UILApplication.getInstance()).getNextStartedService());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检查到新版本", shadowOf(ask).getTitle().toString());
		// In this second dialog the negative button starts the download, carrying a url extra that
		// ends in /files/app-release.apk.
		click(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertTrue(shadowOf(UILApplication.getInstance()).getNextStartedService().getStringExtra("url").endsWith("/files/app-release.apk"));
	}

	@Test
	public void sameVersionOffersNothing() throws Exception {
		server.set("versions", "appName", "xat_parent_android", "verNum", 1);
		start("u001", true);
		// settle lets queued work run, so finding no dialog afterwards means none was ever shown.
		settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void pushAliasAndTagsSetOnceAndBackTwiceExits() throws Exception {
		// lastAlias is static and outlives each test, so it is cleared before and again before the
		// reopen below.
		JPushInterface.lastAlias = null;
		start("u001", false);
		assertEquals("权限不可用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The "push" flag becomes true once the alias callback has reported success on the main
		// looper.
		waitFor(() -> UILApplication.getInstance().getBooleanValue("push"));
		assertEquals("u001", JPushInterface.lastAlias);
		// The tags are the student, class and school ids tied to u001.
		assertEquals(new HashSet<>(Arrays.asList("stu001", "cls001", "sch001")), JPushInterface.lastTags);
		tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(tab.isFinishing());
		// A second back press right after the toast finishes the activity; the first only warns.
		tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(tab.isFinishing());
		JPushInterface.lastAlias = null;
		tab = open(TabMainActivity.class, null);
		settle();
		// The "push" flag is still set from the first run, so the reopened screen doesn't register
		// the alias again.
		assertNull(JPushInterface.lastAlias);
	}
}
