package com.belmenex.yellowhat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belmenex.yellowhat.base.Const;
import com.belmenex.yellowhat.base.HttpCallBack;
import com.belmenex.yellowhat.base.HttpClient;
import com.belmenex.yellowhat.base.HttpResult;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.login.unit.User;
import com.facebook.soloader.SoLoader;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import javax.imageio.ImageIO;

import backend.BackendServer;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Base of the app tests: the backend stand-in runs in-process on the port Const points at, and
 * each test starts from its seed with no saved login.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** The port Const points at; -Dbackend.port moves both, so that two runs can share a machine. */
	private static final int PORT = Integer.getInteger("backend.port", 8086);
	protected static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = BackendServer.start(PORT);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void resetServer() throws Exception {
		server.reset();
		Const.BASE_URL = "http://127.0.0.1:" + PORT;
		SoLoader.setInTestMode();
	}

	/** Lets this test's requests end in it: their answers would otherwise land in the next test. */
	@After
	public void settle() throws Exception {
		Field f = HttpClient.class.getDeclaredField("executor");
		f.setAccessible(true);
		ThreadPoolExecutor http = (ThreadPoolExecutor) f.get(UILApplication.getInstance().getClient());
		int[] calm = {0};
		waitFor(() -> (http.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? ++calm[0] : (calm[0] = 0)) > 2);
	}

	/**
	 * Runs the main looper until the condition holds, letting background HTTP calls finish; its
	 * clock moves on with the real one, so delayed posts run too.
	 */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("condition not reached");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits until the latest toast reads the text (the reply may come before the call). */
	public static void waitForToast(String expected) {
		try {
			waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
		} catch (AssertionError e) {
			assertEquals(expected, ShadowToast.getTextOfLatestToast());
		}
	}

	/** Runs the action and returns the toast it brings, shown at once or after a request. */
	public static String toastAfter(Runnable action) {
		final int before = ShadowToast.shownToastCount();
		action.run();
		waitFor(() -> ShadowToast.shownToastCount() > before);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks and returns the toast it brings. */
	public static String clickForToast(View view) {
		return toastAfter(() -> click(view));
	}

	/** Waits until the app starts another activity and returns that intent. */
	public static Intent waitForStarted(Class<? extends Activity> cls) {
		final Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent next;
			while ((next = shadowOf(UILApplication.getInstance()).getNextStartedActivity()) != null) {
				if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
					found[0] = next;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Starts an activity the way the app does, with the given intent extras, and shows it. */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(UILApplication.getInstance(), cls);
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		return controller.get();
	}

	/** Posts through the app's client and returns the stand-in's reply; a refusal fails the test. */
	public static HttpResult post(String path, HashMap<String, Object> params) {
		final HttpResult[] reply = new HttpResult[1];
		UILApplication.getInstance().getClient().post(null, path, params, new HttpCallBack() {
			@Override
			public void onSuccess(HttpResult result) {
				reply[0] = result;
			}

			@Override
			public void onFailure(String message) {
				throw new AssertionError(message);
			}
		});
		waitFor(() -> reply[0] != null);
		return reply[0];
	}

	/** Saves that user's accounts and the user itself, as the app does after a login. */
	public static User loginAs(String userId) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("userId", userId);
		params.put("safeKey", Const.SAFEKEY);
		params.put("modelId", Const.topModelId);
		String users = post("/user/relogin/safekey/new", params).getResources();
		UILApplication.getInstance().saveValue("users", users);
		for (User user : JSON.parseArray(users, User.class)) {
			if (user.get_id().equals(userId)) {
				UILApplication.getInstance().saveValue("user", JSON.toJSONString(user));
				return user;
			}
		}
		throw new AssertionError("no account " + userId);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The text of view id in row i, as the list's adapter draws it. */
	public static String rowText(AdapterView<?> list, int i, int id) {
		return text(list.getAdapter().getView(i, null, list), id);
	}

	/** The view of the activity's fragment of that class (a page of the main tabs). */
	public static View fragmentView(FragmentActivity activity, Class<? extends Fragment> cls) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	public static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	public static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Writes a width x height picture with one red dot into the pictures folder, as png or jpg after its name. */
	public static File writePicture(String name, int width, int height) throws IOException {
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
		file.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		image.setRGB(width / 2, height / 2, 0xFF0000);
		ImageIO.write(image, name.substring(name.lastIndexOf('.') + 1), file);
		return file;
	}

	/**
	 * In the image picker the caller started, picks the named pictures in that order, and hands the
	 * result back; returns how many pictures the picker listed.
	 */
	public static int pickPictures(Activity caller, String... names) {
		Intent request = waitForStarted(MultiImageSelectorActivity.class);
		MultiImageSelectorActivity picker = open(MultiImageSelectorActivity.class, request);
		ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		ListView images = (ListView) root.getChildAt(0);
		for (String name : names) {
			int i = 0;
			while (i < images.getCount() && !name.equals(images.getItemAtPosition(i))) {
				i++;
			}
			if (i == images.getCount()) {
				throw new AssertionError("no picture " + name);
			}
			images.performItemClick(null, i, i);
		}
		if (!picker.isFinishing()) {
			click(root.getChildAt(2));
		}
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		shadowOf(caller).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		return images.getCount();
	}
}
