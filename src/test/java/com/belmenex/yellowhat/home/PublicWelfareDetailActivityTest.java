/*
 * Opens a charity item's detail screen from the list and checks its fields, HTML body, banner and
 * picture, and its donate button. The donate button starts the donation screen with the item's id
 * and its JSON. Items with empty fields hide those rows, an item without donations hides the
 * donate button, and an unknown id gives a toast.
 */
package com.belmenex.yellowhat.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.belmenex.yellowhat.AppTest;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.home.activity.DonationActivity;
import com.belmenex.yellowhat.home.activity.PublicWelfareDetailActivity;
import com.belmenex.yellowhat.home.activity.PublicWelfareListActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.jude.rollviewpager.RollPagerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * A 2000dp tall screen gives the list room to lay out all four rows, so row 1 has a view holder to
 * click.
 */
@Config(qualifiers = "h2000dp")
public class PublicWelfareDetailActivityTest extends AppTest {

	@Before
	public void initFresco() {
		Fresco.initialize(UILApplication.getInstance());
	}

	@Test
	public void tappedItemShowsItsDetailAndOffersDonation() {
		PublicWelfareListActivity list = open(PublicWelfareListActivity.class, null);
		final LRecyclerView lv = (LRecyclerView) list.findViewById(R.id.list_lv);
		// titles() is null before the list has data, so the count is checked only after it is not
		// null.
		waitFor(() -> PublicWelfareListActivityTest.titles(lv) != null && PublicWelfareListActivityTest.titles(lv).size() == 4);
		click(lv.findViewHolderForAdapterPosition(1).itemView);
		final PublicWelfareDetailActivity detail = open(PublicWelfareDetailActivity.class,
				waitForStarted(PublicWelfareDetailActivity.class));
		// The name is filled only when the detail reply arrives.
		waitFor(() -> text(detail, R.id.name_tv).length() > 0);
		assertEquals("[助学]小黄帽助学计划", text(detail, R.id.name_tv));
		assertEquals("市青少年发展基金会", text(detail, R.id.company_tv));
		assertEquals("项目目标：资助困难家庭学生完成学业", text(detail, R.id.target_tv));
		assertEquals("实施单位：市青少年发展基金会", text(detail, R.id.first_title_tv));
		assertEquals("保障对象：困难家庭在校学生", text(detail, R.id.second_title_tv));
		assertEquals("救助标准：每人每学期1000元", text(detail, R.id.three_title_tv));
		// The description HTML is loaded into the WebView with a base URL and wrapped in a body
		// element.
		String html = shadowOf((WebView) detail.findViewById(R.id.content_tv)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<body><p>为困难家庭学生提供学费和生活补助。</p></body>"));
		RollPagerView roll_vp = (RollPagerView) detail.findViewById(R.id.roll_vp);
		// This item has one banner image and one gallery picture.
		assertEquals(1, ((ViewPager) roll_vp.getChildAt(0)).getAdapter().getCount());
		assertEquals(1, ((GridView) detail.findViewById(R.id.pic_gv)).getAdapter().getCount());

		View donate = detail.findViewById(R.id.top_right_tv);
		assertEquals(View.VISIBLE, donate.getVisibility());
		assertEquals("爱心捐赠", text(detail, R.id.top_right_tv));
		click(donate);
		Intent intent = waitForStarted(DonationActivity.class);
		assertEquals("yellowhat_helper", intent.getStringExtra("id"));
		// The extras carry the item id and the whole item as JSON.
		assertTrue(intent.getStringExtra("publicWelfare").contains("\"title\":\"小黄帽助学计划\""));
	}

	@Test
	public void emptyRowsHideNonDonationItemsOfferNothingAndUnknownIdToasts() {
		final PublicWelfareDetailActivity flood = show("g004");
		waitFor(() -> text(flood, R.id.name_tv).length() > 0);
		assertEquals("[救灾]洪灾学校重建", text(flood, R.id.name_tv));
		// Empty fields of g004 hide their rows instead of showing blank labels.
		assertEquals(View.GONE, flood.findViewById(R.id.second_title_tv).getVisibility());
		assertEquals(View.GONE, flood.findViewById(R.id.three_title_tv).getVisibility());

		final PublicWelfareDetailActivity books = show("g005");
		waitFor(() -> text(books, R.id.name_tv).length() > 0);
		// g005 takes no donations, so the donate button stays hidden.
		assertEquals(View.GONE, books.findViewById(R.id.top_right_tv).getVisibility());

		// An unknown id gives the not-found toast.
		assertEquals("项目不存在", toastAfter(() -> show("nope")));
	}

	private static PublicWelfareDetailActivity show(String id) {
		return open(PublicWelfareDetailActivity.class, new Intent().putExtra("id", id));
	}
}
