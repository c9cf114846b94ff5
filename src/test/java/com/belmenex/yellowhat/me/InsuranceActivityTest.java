/*
 * Fills in and sends an injury report from InsuranceActivity. Empty content and missing pictures
 * are refused with toasts. A photo deleted after it was picked makes the upload fail. Writing the
 * photo again lets the send succeed, and the screen finishes. The report is then found through the
 * home report data endpoint.
 */
package com.belmenex.yellowhat.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.belmenex.yellowhat.AppTest;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.Const;
import com.belmenex.yellowhat.me.activity.InsuranceActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;

public class InsuranceActivityTest extends AppTest {

	@Test
	public void sendsReportWithPhotos() throws Exception {
		loginAs("u001");
		InsuranceActivity screen = open(InsuranceActivity.class, null);
		click(screen.findViewById(R.id.top_right_tv));
		assertEquals("请填写具体详情！", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.content_et, "课间摔伤了手臂");
		assertEquals("请上传图片！", clickForToast(screen.findViewById(R.id.top_right_tv)));

		GridView pics = (GridView) screen.findViewById(R.id.pic_gv);
		// Tapping item 0 starts the picture pick; once one photo is picked the grid holds two
		// items.
		pics.performItemClick(null, 0, 0);
		File photo = writePicture("hurt.png", 1, 1);
		pickPictures(screen, "hurt.png");
		assertEquals(2, pics.getAdapter().getCount());
		// The grid still lists the picked path, but the file is gone, so the upload step fails
		// before the report is sent.
		photo.delete();
		click(screen.findViewById(R.id.top_right_tv));
		waitForToast("图片上传失败，发送失败，请重试！");
		// Writing the same name again makes the listed path valid, so a second send needs no new
		// pick.
		writePicture("hurt.png", 1, 1);
		click(screen.findViewById(R.id.top_right_tv));
		waitForToast("申请发送成功，请等待相关工作人员的联系！");
		assertTrue(screen.isFinishing());

		// The home report list shows the latest report of the student.
		HashMap<String, Object> params = new HashMap<>();
		params.put("topModelId", Const.topModelId);
		params.put("studentId", "stu001");
		// The report is matched by its content text within the response's resources.
		assertTrue(post("/user/home/reportData", params).getResources().contains("课间摔伤了手臂"));
	}
}
