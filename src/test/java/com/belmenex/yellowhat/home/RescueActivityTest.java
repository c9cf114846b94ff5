/*
 * Walks the rescue application form from empty to sent. Each submit names the first missing text
 * field and focuses it, and a form without photos is refused. The photo grid follows the picker's
 * results, and a photo that can't be read stops the send before anything is stored. Once the photo
 * is restored, the screen finishes with RESULT_OK and the server keeps one application whose
 * fields and image URLs match, and fetching those URLs returns the picked files' bytes.
 */
package com.belmenex.yellowhat.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belmenex.yellowhat.AppTest;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.home.activity.RescueActivity;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

public class RescueActivityTest extends AppTest {

	@Test
	public void applicationWithPhotosIsUploadedAndKept() throws Exception {
		loginAs("u001");
		File png = writePicture("a.png", 8, 8);
		File jpg = writePicture("b.jpg", 8, 8);
		byte[] jpgBytes = Files.readAllBytes(jpg.toPath());

		RescueActivity rescue = open(RescueActivity.class, null);
		String[] toasts = {"请填写标题！", "请填写救助对象！", "请填写救助目标！", "请填写具体详情！"};
		int[] fields = {R.id.title_et, R.id.people_et, R.id.objective_et, R.id.content_et};
		String[] values = {"学生住院求助", "张小明", "医疗费用", "住院治疗需要帮助"};
		// Fields are checked in order: with the title empty the toast asks for the title and the
		// title field takes focus, and typing it moves the check on to the next field.
		for (int i = 0; i < 4; i++) {
			assertEquals(toasts[i], clickForToast(rescue.findViewById(R.id.top_right_tv)));
			assertTrue(rescue.findViewById(fields[i]).isFocused());
			type(rescue, fields[i], values[i]);
		}

		assertEquals("请上传图片！", clickForToast(rescue.findViewById(R.id.top_right_tv)));
		// While the form is refused, no application reaches the server's store.
		assertEquals(0, server.stored("personApplies").size());

		GridView pic_gv = (GridView) rescue.findViewById(R.id.pic_gv);
		pic_gv.performItemClick(null, 0, 0);
		assertEquals(2, pickPictures(rescue, "a.png", "b.jpg"));
		// Two picked photos show as three grid cells.
		assertEquals(3, pic_gv.getAdapter().getCount());
		// A photo deselected in the picker leaves the grid; picked again, it comes back.
		pic_gv.performItemClick(null, 2, 2);
		pickPictures(rescue, "b.jpg");
		assertEquals(2, pic_gv.getAdapter().getCount());
		pic_gv.performItemClick(null, 1, 1);
		pickPictures(rescue, "b.jpg");
		assertEquals(3, pic_gv.getAdapter().getCount());

		// A photo that can no longer be read fails its upload and nothing is applied for.
		assertTrue(jpg.delete());
		assertEquals("图片上传失败，发送失败，请重试！", clickForToast(rescue.findViewById(R.id.top_right_tv)));
		assertEquals(0, server.stored("personApplies").size());

		// Writing the saved bytes back makes b.jpg readable again for the final send.
		Files.write(jpg.toPath(), jpgBytes);
		assertEquals("申请发送成功，请等待相关工作人员的联系！",
				clickForToast(rescue.findViewById(R.id.top_right_tv)));
		assertTrue(rescue.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(rescue).getResultCode());
		JSONArray kept = server.stored("personApplies");
		assertEquals(1, kept.size());
		JSONObject apply = kept.getJSONObject(0);
		assertEquals("u001", apply.getString("applyUserId"));
		assertEquals("张伟", apply.getString("applyTureName"));
		assertEquals("学生住院求助", apply.getString("title"));
		assertEquals("张小明", apply.getString("object"));
		assertEquals("医疗费用", apply.getString("target"));
		assertEquals("住院治疗需要帮助", apply.getString("goods_detail"));
		JSONArray urls = apply.getJSONArray("imagesUrl");
		assertEquals(2, urls.size());
		// Each stored URL ends with an underscore plus the picked file name, in the order a.png,
		// b.jpg.
		assertTrue(urls.getString(0).endsWith("_a.png"));
		assertTrue(urls.getString(1).endsWith("_b.jpg"));
		assertArrayEquals(Files.readAllBytes(png.toPath()), fetch(urls.getString(0)));
		assertArrayEquals(jpgBytes, fetch(urls.getString(1)));
	}

	/**
	 * Reads the URL's stream in 4096-byte chunks until read reports no more bytes, and returns
	 * everything it collected.
	 */
	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}
}
