/*
 * Walks the app's startup chain. It builds the launcher activity, polls for the next activity that
 * screen starts, prints the screen's visible non-empty texts, then builds the started activity
 * from its intent. It stops after five screens or when a screen starts nothing within its polling
 * limit.
 */
package com.belmenex.yellowhat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.login.activity.LoginFlashActivity;
import com.facebook.soloader.SoLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: starts the app's launcher in Robolectric against the backend stand-in already
 * running on this machine (see README), follows the screens the app routes to, and prints each
 * one with the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

	@Test
	public void launch() throws Exception {
		SoLoader.setInTestMode();
		Intent intent = new Intent(UILApplication.getInstance(), LoginFlashActivity.class);
		for (int screen = 0; intent != null && screen < 5; screen++) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			// Each poll idles the main looper and sleeps 20 ms, so a screen gets about two seconds
			// to route onward. The found intent is left in intent for the next pass.
			for (int i = 0; i < 100 && (intent = shadowOf(UILApplication.getInstance()).getNextStartedActivity()) == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			StringBuilder texts = new StringBuilder();
			collect(activity.getWindow().getDecorView(), texts);
			System.out.println("screen: " + activity.getClass().getSimpleName() + "\n  texts:" + texts);
		}
	}

	/**
	 * Depth-first over the view tree; isShown skips views that are hidden themselves or sit under
	 * a hidden parent.
	 */
	private static void collect(View view, StringBuilder texts) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
