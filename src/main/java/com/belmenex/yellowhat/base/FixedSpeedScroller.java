/*
 * Scroller that ignores every requested duration and always scrolls over DURATION. A ViewPager
 * whose scroller is swapped for it pages at the same speed whatever duration the pager computes.
 */
package com.belmenex.yellowhat.base;

import android.content.Context;
import android.widget.Scroller;

/**
 * 固定时长的 Scroller，通过反射替换 ViewPager 的 mScroller 以控制翻页速度
 */
public class FixedSpeedScroller extends Scroller {

	/** 每次翻页的时长（毫秒） */
	private static final int DURATION = 500;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The passed duration is dropped in favour of DURATION.
		super.startScroll(startX, startY, dx, dy, DURATION);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, DURATION);
	}
}
