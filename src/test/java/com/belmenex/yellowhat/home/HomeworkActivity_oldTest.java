/*
 * Checks the older homework screen: its title and the first subject page fragment. That fragment
 * lists the first 10 homework items and grows to 12 after one more page is loaded.
 */
package com.belmenex.yellowhat.home;

import static org.junit.Assert.assertEquals;

import com.belmenex.yellowhat.AppTest;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.home.activity.HomeworkActivity_old;
import com.belmenex.yellowhat.home.fragment.HomeWorkFragment;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.junit.Test;

public class HomeworkActivity_oldTest extends AppTest {

	@Test
	public void firstSubjectPageListsTheClassHomework() {
		loginAs("u001");
		Fresco.initialize(UILApplication.getInstance());
		HomeworkActivity_old screen = open(HomeworkActivity_old.class, null);
		assertEquals("作业帮", text(screen, R.id.top_center_tv));
		// The first fragment in the manager is the first subject page.
		HomeWorkFragment first = (HomeWorkFragment) screen.getSupportFragmentManager().getFragments().get(0);
		LRecyclerView list = (LRecyclerView) first.getView().findViewById(R.id.list_lv);
		waitFor(() -> list.getAdapter().getItemCount() == 10);
		// One more page brings the count from 10 to 12.
		list.loadMore();
		waitFor(() -> list.getAdapter().getItemCount() == 12);
	}
}
