/*
 * Checks that ImageActivity loads the image whose URL arrives in the "url" extra and titles itself
 * "图片". Also checks that BuyActivity and PublicWelfareDetailActivity_old open without finishing at
 * once.
 */
package com.belmenex.yellowhat.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.belmenex.yellowhat.AppTest;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.Const;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.home.activity.PublicWelfareDetailActivity_old;
import com.belmenex.yellowhat.login.activity.BuyActivity;
import com.belmenex.yellowhat.main.activity.ImageActivity;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;

import me.relex.photodraweeview.PhotoDraweeView;

public class ImageActivityTest extends AppTest {

	@Test
	public void showsTheGivenUrl() {
		// Fresco has to be initialized before a screen that inflates a drawee view is opened.
		Fresco.initialize(UILApplication.getInstance());
		String url = Const.BASE_URL + "/files/hw1.png";
		ImageActivity screen = open(ImageActivity.class, new Intent().putExtra("url", url));
		assertEquals("图片", text(screen, R.id.top_center_tv));
		// The loaded image can't be read from the view, so the test checks that the controller's
		// string form names the URL.
		assertTrue(String.valueOf(((PhotoDraweeView) screen.findViewById(R.id.photo_iv)).getController()).contains(url));
	}

	@Test
	public void oldScreensOpen() {
		assertFalse(open(BuyActivity.class, null).isFinishing());
		PublicWelfareDetailActivity_old old = open(PublicWelfareDetailActivity_old.class, null);
		assertEquals("公益项目", text(old, R.id.top_center_tv));
		// The old detail screen marks the first main tab label as selected.
		assertTrue(old.findViewById(R.id.main_1_tv).isSelected());
	}
}
