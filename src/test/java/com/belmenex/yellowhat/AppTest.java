package com.belmenex.yellowhat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belmenex.yellowhat.base.Const;
import com.belmenex.yellowhat.base.HttpCallBack;
import com.belmenex.yellowhat.base.HttpResult;
import com.belmenex.yellowhat.base.UILApplication;
import com.belmenex.yellowhat.login.unit.User;
import com.facebook.soloader.SoLoader;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.Callable;

import backend.BackendServer;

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

	/** Runs the main looper until the condition holds, letting background HTTP calls finish. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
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

	/** Waits for the next toast and returns its text. */
	public static String waitForToast() {
		final int before = ShadowToast.shownToastCount();
		waitFor(() -> ShadowToast.shownToastCount() > before);
		return ShadowToast.getTextOfLatestToast();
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

	/** Saves that user's accounts and the user itself, as the app does after a login. */
	public static User loginAs(String userId) {
		final HttpResult[] reply = new HttpResult[1];
		HashMap<String, Object> params = new HashMap<>();
		params.put("userId", userId);
		params.put("safeKey", Const.SAFEKEY);
		params.put("modelId", Const.topModelId);
		UILApplication.getInstance().getClient().post(null, "/user/relogin/safekey/new", params, new HttpCallBack() {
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
		UILApplication.getInstance().saveValue("users", reply[0].getResources());
		for (User user : JSON.parseArray(reply[0].getResources(), User.class)) {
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

	public static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	public static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
