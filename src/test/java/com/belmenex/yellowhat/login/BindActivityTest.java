/*
 * Exercises binding a student to a parent account: the form checks its three fields, then needs
 * camera permission before a scanner opens, and the scanned code decides the outcome. The scan
 * helper fills in the scanner screen, hands its result back to the bind screen held in the bind
 * field, and returns the toast that follows. A known code binds the student, clears the saved push
 * flag and opens the main tabs; an unknown one leaves the bind screen open.
 */
package com.belmenex.yellowhat.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belmenex.yellowhat.AppTest;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.Tool;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.login.activity.BindActivity;
import com.belmenex.yellowhat.main.activity.TabMainActivity;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BindActivityTest extends AppTest {
	private BindActivity bind;

	private void fill(String student, String card, String parent) {
		type(bind, R.id.student_name_et, student);
		type(bind, R.id.student_code_et, card);
		type(bind, R.id.name_et, parent);
		click(bind.findViewById(R.id.sure_bt));
	}

	/** Types the code into the scanner the bind screen opened, hands its answer back and returns the toast. */
	private String scan(String code) {
		Intent started = waitForStarted(CaptureActivity.class);
		CaptureActivity capture = open(CaptureActivity.class, started);
		// In the scanner layout, the first child of the content root holds an EditText at index 1
		// and the view clicked to answer at index 2.
		ViewGroup root = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) root.getChildAt(1)).setText(code);
		click(root.getChildAt(2));
		// Uses the very intent the bind screen started, so the result arrives as the answer to
		// that request.
		return toastAfter(() -> shadowOf(bind).receiveResult(started, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent()));
	}

	@Test
	public void scanBindsStudentAndOpensMainTabs() {
		loginAs("u004");
		UILApplication.getInstance().saveValue("push", true);
		// Granting the camera up front lets the first valid submit go straight to the scanner
		// without a permission request.
		shadowOf(UILApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
		bind = open(BindActivity.class, null);
		fill("李小华", "110101201505190033", "陈静");
		assertEquals("绑定成功", scan("stu003"));
		waitForStarted(TabMainActivity.class);
		assertTrue(bind.isFinishing());
		assertEquals("u004", Tool.getUser().get_id());
		assertEquals("stu003", Tool.getUser().getStudentInfo().get_id());
		assertFalse(UILApplication.getInstance().getBooleanValue("push"));
	}

	@Test
	public void checksFieldsThenAsksForCamera() {
		loginAs("u004");
		bind = open(BindActivity.class, null);
		fill("", "110101201505190033", "陈静");
		assertEquals("请填写学生姓名！", ShadowToast.getTextOfLatestToast());
		// A single space counts as an empty card number.
		fill("李小华", " ", "陈静");
		assertEquals("请填写学生身份证号！", ShadowToast.getTextOfLatestToast());
		fill("李小华", "110101201505190033", "");
		assertEquals("请填写家长姓名！", ShadowToast.getTextOfLatestToast());
		fill("李小华", "110101201505190033", "陈静");
		assertEquals(100, shadowOf(bind).getLastRequestedPermission().requestCode);
		bind.onRequestPermissionsResult(100, new String[] { Manifest.permission.CAMERA },
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals("该学生不存在，请确认二维码", scan("stu999"));
		assertFalse(bind.isFinishing());
	}
}
