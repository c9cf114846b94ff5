/*
 * Opens the main tabs as a logged-in user, switches to the find tab, and checks what its data
 * request shows and which screens its menu entries start. Each test must call openFindTab first.
 * It grants the storage permission, saves the login and keeps the tab activity and the find
 * fragment's view that the other helpers read.
 */
package com.belmenex.yellowhat.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.belmenex.yellowhat.AppTest;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.Const;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.find.activity.CirclesActivity;
import com.belmenex.yellowhat.find.activity.ContactsActivity;
import com.belmenex.yellowhat.find.fragment.FindFragment;
import com.belmenex.yellowhat.home.activity.CourseActivity;
import com.belmenex.yellowhat.home.activity.HomeWorkActivity;
import com.belmenex.yellowhat.home.activity.PublicWelfareDetailActivity;
import com.belmenex.yellowhat.home.activity.PublicWelfareListActivity;
import com.belmenex.yellowhat.main.activity.TabMainActivity;
import com.belmenex.yellowhat.view.BadgeView;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


public class FindFragmentTest extends AppTest {

	private TabMainActivity tab;
	private View find;

	private void openFindTab() {
		shadowOf(UILApplication.getInstance()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
		loginAs("u001");
		tab = open(TabMainActivity.class, null);
		find = fragmentView(tab, FindFragment.class);
		click(tab.findViewById(R.id.main_3_ll));
	}

	/** The image a Drawee view was last given (its controller names the request's uri). */
	private boolean shows(int id, String file) {
		// A view with no controller yet returns false, so waitFor keeps polling until the image is
		// set.
		Object controller = ((SimpleDraweeView) find.findViewById(id)).getController();
		return controller != null && controller.toString().contains("/files/" + file);
	}

	@Test
	public void centerDataSetsHomeworkBadgeAndThumbnails() {
		openFindTab();
		// The badge sits beside the homework picture in the frame it wraps it in.
		final BadgeView badge = (BadgeView) ((ViewGroup) find.findViewById(R.id.homework_iv).getParent()).getChildAt(1);
		waitFor(() -> badge.getVisibility() == View.VISIBLE && shows(R.id.homework_iv, "t001.png"));
		assertEquals("1", badge.getText().toString());
		assertTrue(shows(R.id.head_iv, "feed2.png"));

		// No homework today: coming back to the tab hides the badge.
		server.set("homework", "_id", "hw001", "sendTime", 0L);
		click(tab.findViewById(R.id.main_1_ll));
		click(tab.findViewById(R.id.main_3_ll));
		waitFor(() -> badge.getVisibility() == View.GONE && shows(R.id.homework_iv, "t003.png"));
	}

	@Test
	public void menuOpensItsScreens() {
		openFindTab();
		// ids and screens are paired by index. Only the sixth entry (i == 5) is expected to carry
		// an "id" extra, Const.YELLOWHATID.
		int[] ids = {R.id.menu_0_ll, R.id.homework_rl, R.id.menu_1_rl, R.id.menu_2_rl, R.id.menu_3_rl, R.id.menu_4_rl};
		Class[] screens = {CirclesActivity.class, HomeWorkActivity.class, ContactsActivity.class, CourseActivity.class,
				PublicWelfareListActivity.class, PublicWelfareDetailActivity.class};
		for (int i = 0; i < ids.length; i++) {
			click(find.findViewById(ids[i]));
			@SuppressWarnings("unchecked")
			String id = waitForStarted(screens[i]).getStringExtra("id");
			assertEquals(i == 5 ? Const.YELLOWHATID : null, id);
		}
		// These two entries start no screen; each only shows the toast.
		for (int id : new int[] {R.id.menu_5_rl, R.id.menu_6_rl}) {
			click(find.findViewById(id));
			assertEquals("暂未开通", ShadowToast.getTextOfLatestToast());
		}
	}
}
