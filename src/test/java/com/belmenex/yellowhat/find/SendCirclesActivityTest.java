/*
 * Drives the circle screen through posting a text feed with two pictures, then checks the new feed
 * on the circle list. The circle screen stays paused while the send screen is in front and is
 * resumed at the end, so it reloads as it would on return. Publishing is first refused for missing
 * text and then for missing pictures. A picture file removed from disk makes the upload fail, and
 * a second publish then succeeds.
 */
package com.belmenex.yellowhat.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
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

public class SendCirclesActivityTest extends AppTest {

	@Test
	public void publishesTextWithPhotosToTheCircle() throws Exception {
		writePicture("circle1.png", 1, 1);
		// The second file is kept so it can be deleted later to make its upload fail.
		File b = writePicture("circle2.png", 1, 1);
		loginAs("u001");
		// SimpleDraweeView rows need Fresco set up before any layout inflates them.
		Fresco.initialize(UILApplication.getInstance());
		// setup() runs the circle screen through create, start and resume before its top-right
		// button is clicked.
		ActivityController<CirclesActivity> circles = Robolectric.buildActivity(CirclesActivity.class).setup();
		click(circles.get().findViewById(R.id.top_right_tv));
		// The send screen is built from the intent the circle screen actually started, so it gets
		// the same extras.
		SendCirclesActivity send = open(SendCirclesActivity.class, waitForStarted(SendCirclesActivity.class));
		// Pausing matches the circle screen going behind the send screen, so the resume call
		// further down replays a return to it.
		circles.pause();

		View publish = send.findViewById(R.id.top_right_tv);
		click(publish);
		// Clicking with no text yields the content toast before any picture check.
		assertEquals("请填写发布内容！", ShadowToast.getTextOfLatestToast());
		type(send, R.id.content_et, "春游照片");
		click(publish);
		// Once text is typed, the missing-picture check is reached.
		assertEquals("请上传图片！", ShadowToast.getTextOfLatestToast());

		// The add tile opens the picker; two pictures are picked.
		GridView grid = (GridView) send.findViewById(R.id.pic_gv);
		// Position 0 of the still-empty grid is the tile that opens the picker.
		grid.performItemClick(null, 0, 0);
		pickPictures(send, "circle1.png", "circle2.png");
		// Two pictures plus the add tile make three grid cells.
		assertEquals(3, grid.getAdapter().getCount());
		// A picture deselected in the picker leaves the grid; picked again, it comes back.
		grid.performItemClick(null, 2, 2);
		// Only circle1 stays selected, so circle2 drops out and the grid holds one picture plus
		// the tile.
		pickPictures(send, "circle1.png");
		assertEquals(2, grid.getAdapter().getCount());
		// With one picture left, position 1 is the last cell in the grid.
		grid.performItemClick(null, 1, 1);
		pickPictures(send, "circle1.png");
		assertEquals(3, grid.getAdapter().getCount());

		// A picture gone before publishing fails its upload and nothing is posted; a retry posts.
		b.delete();
		// circle2 no longer exists on disk, so its upload fails and the toast reports that nothing
		// was published.
		click(publish);
		waitForToast("图片上传失败，发布失败，请稍后重试！");
		// Rewriting the file under the same name makes the retry succeed.
		writePicture("circle2.png", 1, 1);
		click(publish);
		waitForToast("发布成功");
		// A successful post sets RESULT_OK and finishes the screen, which tells the circle screen
		// to refresh.
		assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
		assertTrue(send.isFinishing());

		// Back on the circle, the new feed heads it with its uploaded pictures.
		circles.resume();
		final RecyclerView list = (RecyclerView) circles.get().findViewById(R.id.list_lv);
		// The new feed brings the circle list to three rows.
		waitFor(() -> list.getAdapter().getItemCount() == 3);
		// A RecyclerView binds no holders without a measure and layout pass. The 720 by 20000 box
		// is tall enough that row 0 gets a holder.
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 20000);
		// Position 0 is the newest feed.
		View row = list.findViewHolderForAdapterPosition(0).itemView;
		assertEquals("春游照片", ((TextView) row.findViewById(R.id.content_tv)).getText().toString());
		GridView pics = (GridView) row.findViewById(R.id.pic_gv);
		assertEquals(2, pics.getAdapter().getCount());
		// Uploaded pictures come back as stored paths ending in "/files/up<digits>_circle1.png" or
		// "_circle2.png", not as the local file names.
		assertTrue(pics.getAdapter().getItem(1).toString().matches(".*/files/up\\d+_circle[12]\\.png"));
	}
}
