/*
 * Drives the public-welfare list screen from load to exit. It waits for the four rows below the
 * header and the two-page banner, then taps each of the four menus and expects the list to narrow
 * to the matching row. A refresh brings all four rows back, and the top-right button starts the
 * rescue screen. Row titles come from view holders that are already laid out, so every list check
 * polls titles through waitFor.
 */
package com.belmenex.yellowhat.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.belmenex.yellowhat.AppTest;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.home.activity.PublicWelfareListActivity;
import com.belmenex.yellowhat.home.activity.RescueActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.jude.rollviewpager.RollPagerView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The 2000dp screen height leaves room for the header and all four rows to be laid out together,
 * which titles needs in order to read them.
 */
@Config(qualifiers = "h2000dp")
public class PublicWelfareListActivityTest extends AppTest {

	@Test
	public void menusFilterByStyleAndRefreshDropsTheFilter() {
		Fresco.initialize(UILApplication.getInstance());
		PublicWelfareListActivity list = open(PublicWelfareListActivity.class, null);
		final LRecyclerView lv = (LRecyclerView) list.findViewById(R.id.list_lv);
		final List<String> all = Arrays.asList("[助学]小黄帽助学计划", "[助医]儿童大病救助", "[助困]冬日暖衣行动",
				"[救灾]洪灾学校重建");
		waitFor(() -> titles(lv).equals(all));
		final RollPagerView roll_vp = (RollPagerView) list.findViewById(R.id.roll_vp);
		waitFor(() -> ((ViewPager) roll_vp.getChildAt(0)).getAdapter().getCount() == 2);

		int[] menus = {R.id.menu_0_ll, R.id.menu_1_ll, R.id.menu_2_ll, R.id.menu_3_ll};
		for (int style = 0; style < 4; style++) {
			click(list.findViewById(menus[style]));
			// Menu i keeps only the i-th title: for style 2 the sublist from 2 to 3 holds just the
			// third entry.
			final List<String> one = all.subList(style, style + 1);
			waitFor(() -> titles(lv).equals(one));
		}
		lv.refresh();
		waitFor(() -> titles(lv).equals(all));

		click(list.findViewById(R.id.top_right_tv));
		assertNotNull(waitForStarted(RescueActivity.class));
	}

	/** The titles of the rows below the header, once they are laid out. */
	static List<String> titles(LRecyclerView lv) {
		List<String> out = new ArrayList<>();
		for (int i = 1; i < lv.getAdapter().getItemCount(); i++) {
			// A row that has not been laid out has no view holder, so the list counts as not ready
			// and no partial list is returned.
			if (lv.findViewHolderForAdapterPosition(i) == null) {
				return null;
			}
			out.add(((TextView) lv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title_tv)).getText().toString());
		}
		return out;
	}
}
