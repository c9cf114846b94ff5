package com.belmenex.yellowhat.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmenex.yellowhat.AppTest;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.find.activity.CirclesActivity;
import com.belmenex.yellowhat.find.activity.SendCirclesActivity;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class SendCirclesActivityTest extends AppTest {

	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4f4YBAASZAcwPiojEAAAAAElFTkSuQmCC");

	@Test
	public void publishesTextWithPhotosToTheCircle() throws Exception {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		File b = new File(pictures, "circle2.png");
		Files.write(new File(pictures, "circle1.png").toPath(), PNG);
		Files.write(b.toPath(), PNG);
		loginAs("u001");
		Fresco.initialize(UILApplication.getInstance());
		ActivityController<CirclesActivity> circles = Robolectric.buildActivity(CirclesActivity.class).setup();
		click(circles.get().findViewById(R.id.top_right_tv));
		SendCirclesActivity send = open(SendCirclesActivity.class, waitForStarted(SendCirclesActivity.class));
		circles.pause();

		View publish = send.findViewById(R.id.top_right_tv);
		click(publish);
		assertEquals("请填写发布内容！", ShadowToast.getTextOfLatestToast());
		type(send, R.id.content_et, "春游照片");
		click(publish);
		assertEquals("请上传图片！", ShadowToast.getTextOfLatestToast());

		// The add tile opens the picker; two pictures are picked.
		GridView grid = (GridView) send.findViewById(R.id.pic_gv);
		grid.performItemClick(null, 0, 0);
		Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
		MultiImageSelectorActivity picker = open(MultiImageSelectorActivity.class, pick);
		ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		ListView images = (ListView) root.getChildAt(0);
		for (int i = 0; i < images.getCount(); i++) {
			if (images.getItemAtPosition(i).toString().startsWith("circle")) {
				images.performItemClick(null, i, i);
			}
		}
		click(root.getChildAt(2));
		shadowOf(send).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(3, grid.getAdapter().getCount());

		// A picture gone before publishing fails its upload and nothing is posted; a retry posts.
		b.delete();
		click(publish);
		waitFor(() -> "图片上传失败，发布失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
		Files.write(b.toPath(), PNG);
		click(publish);
		waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
		assertTrue(send.isFinishing());

		// Back on the circle, the new feed heads it with its uploaded pictures.
		circles.resume();
		final RecyclerView list = (RecyclerView) circles.get().findViewById(R.id.list_lv);
		waitFor(() -> list.getAdapter().getItemCount() == 3);
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 20000);
		View row = list.findViewHolderForAdapterPosition(0).itemView;
		assertEquals("春游照片", ((TextView) row.findViewById(R.id.content_tv)).getText().toString());
		GridView pics = (GridView) row.findViewById(R.id.pic_gv);
		assertEquals(2, pics.getAdapter().getCount());
		assertTrue(pics.getAdapter().getItem(1).toString().matches(".*/files/up\\d+_circle[12]\\.png"));
	}
}
