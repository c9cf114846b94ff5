/*
 * Checks the "me" tab: the header shows the user's name, phone and avatar, and each menu row opens
 * its screen or answers with a toast. The switch-student and log-out rows are checked too. meTab
 * logs in, grants storage permission, opens the main tabs, selects the fourth tab and returns
 * MeFragment's view. The switch tests show that u001 can choose between two students and u003 has
 * none to switch to.
 */
package com.belmenex.yellowhat.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.belmenex.yellowhat.AppTest;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.Tool;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.login.activity.BindActivity;
import com.belmenex.yellowhat.login.activity.LogInActivity;
import com.belmenex.yellowhat.login.activity.LoginFlashActivity;
import com.belmenex.yellowhat.main.activity.TabMainActivity;
import com.belmenex.yellowhat.me.activity.InsuranceActivity;
import com.belmenex.yellowhat.me.activity.ParentActivity;
import com.belmenex.yellowhat.me.activity.StudetActivity;
import com.belmenex.yellowhat.me.fragment.MeFragment;
import com.belmenex.yellowhat.safe.activity.SafeActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MeFragmentTest extends AppTest {

	/** The main tabs on the "me" tab; returns the fragment's view. */
	private View meTab(String userId) {
		loginAs(userId);
		// The grant keeps the permission dialog away, so the latest alert dialog belongs to the
		// fragment.
		shadowOf(UILApplication.getInstance()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
		TabMainActivity main = open(TabMainActivity.class, null);
		click(main.findViewById(R.id.main_4_ll));
		return fragmentView(main, MeFragment.class);
	}

	@Test
	public void showsUserAndOpensEachMenu() {
		View me = meTab("u001");
		assertEquals("张伟", text(me, R.id.name_tv));
		// school_tv shows the user's phone number.
		assertEquals("13800000001", text(me, R.id.school_tv));
		assertTrue(String.valueOf(((SimpleDraweeView) me.findViewById(R.id.head_iv)).getController()).contains("u001.png"));
		int[] ids = { R.id.student_rl, R.id.parent_rl, R.id.menu_1_ll, R.id.menu_2_ll, R.id.menu_3_ll };
		// The screens array must follow the ids array in the same order, because entry i of each
		// is checked together.
		Class<?>[] screens = { StudetActivity.class, ParentActivity.class, InsuranceActivity.class, BindActivity.class,
				SafeActivity.class };
		for (int i = 0; i < ids.length; i++) {
			click(me.findViewById(ids[i]));
			// asSubclass turns each Class<?> entry into the Activity subtype that waitForStarted
			// takes.
			waitForStarted(screens[i].asSubclass(Activity.class));
		}
		click(me.findViewById(R.id.menu_4_ll));
		assertEquals("暂未开通！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void switchStudentWithTwoAccountsOffersTheList() {
		View me = meTab("u001");
		click(me.findViewById(R.id.menu_5_ll));
		// Switching finishes the main screen and starts LoginFlashActivity, which is opened from
		// the started intent to offer the choice.
		assertTrue(((Activity) me.getContext()).isFinishing());
		open(LoginFlashActivity.class, waitForStarted(LoginFlashActivity.class));
		waitFor(() -> "请选择学生".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// The choice lists both students of this account.
		assertEquals(2, list.getListView().getAdapter().getCount());
	}

	@Test
	public void switchStudentWithOneAccountIsRefused() {
		click(meTab("u003").findViewById(R.id.menu_5_ll));
		assertEquals("没有可切换的学生！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logOutClearsUserAndOpensLogin() {
		click(meTab("u003").findViewById(R.id.menu_6_ll));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出提示", shadowOf(dialog).getTitle().toString());
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		// Confirming clears the stored user before LogInActivity is started.
		assertTrue(Tool.isNoUser());
		waitForStarted(LogInActivity.class);
	}
}
