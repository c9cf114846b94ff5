/*
 * The admin parent u001 sees their own name and relation in the header and one other parent in the
 * list. Through ParentAddActivity they add a parent, then delete one, and a fresh screen confirms
 * the change on the server. u003 is not offered the add button.
 */
package com.belmenex.yellowhat.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belmenex.yellowhat.AppTest;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.me.activity.ParentActivity;
import com.belmenex.yellowhat.me.activity.ParentAddActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ParentActivityTest extends AppTest {

	@Test
	public void adminAddsAndDeletesAParent() {
		loginAs("u001");
		ParentActivity screen = open(ParentActivity.class, null);
		ListView list = (ListView) screen.findViewById(R.id.list_lv);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("张伟", text(screen, R.id.name_tv));
		assertEquals("父亲", text(screen, R.id.nation_tv));
		// The list starts with one parent, who differs from the one in the header.
		assertEquals("刘芳", rowText(list, 0, R.id.name_tv));

		click(screen.findViewById(R.id.top_right_tv));
		Intent request = waitForStarted(ParentAddActivity.class);
		ParentAddActivity add = open(ParentAddActivity.class, request);
		// Name is checked before phone, and each empty field stops the submit at its own toast.
		click(add.findViewById(R.id.sure_bt));
		assertEquals("请填写家长姓名！", ShadowToast.getTextOfLatestToast());
		type(add, R.id.name_et, "王芳");
		click(add.findViewById(R.id.sure_bt));
		assertEquals("请填写新增家长电话号码！", ShadowToast.getTextOfLatestToast());
		type(add, R.id.code_et, "13800000002");
		click(add.findViewById(R.id.sure_bt));
		// 13800000002 is refused because that parent is already added.
		waitForToast("该家长已添加");
		type(add, R.id.code_et, "13800000009");
		click(add.findViewById(R.id.sure_bt));
		waitForToast("绑定成功");
		// The add screen's result is handed back to ParentActivity, which reloads the list to two
		// rows.
		shadowOf(screen).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("13800000009", rowText(list, 1, R.id.mobile_tv));

		// Tapping row 0, the parent who was listed first, asks before deleting. Here the negative
		// button is the one that confirms.
		list.performItemClick(null, 0, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请问您是否确定删除该家长！", shadowOf(ask).getMessage().toString());
		click(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("王芳", rowText(list, 0, R.id.name_tv));
		// A new ParentActivity reloads from the server, so one row there proves the delete was
		// stored.
		ListView again = (ListView) open(ParentActivity.class, null).findViewById(R.id.list_lv);
		waitFor(() -> again.getAdapter().getCount() > 0);
		assertEquals(1, again.getAdapter().getCount());
	}

	@Test
	public void onlyTheAdminParentMayAdd() {
		loginAs("u003");
		ParentActivity screen = open(ParentActivity.class, null);
		// The add action is hidden entirely for a parent who isn't the admin.
		assertEquals(View.GONE, screen.findViewById(R.id.top_right_tv).getVisibility());
	}
}
