package com.belmenex.yellowhat.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.belmenex.yellowhat.AppTest;
import com.belmenex.yellowhat.R;
import com.belmenex.yellowhat.login.activity.LogInActivity;
import com.belmenex.yellowhat.login.activity.LoginFlashActivity;
import com.belmenex.yellowhat.main.activity.TabMainActivity;

import org.junit.Test;

public class LoginFlashActivityTest extends AppTest {

	@Test
	public void withoutSavedUserOpensLogin() {
		open(LoginFlashActivity.class, null);
		LogInActivity login = open(LogInActivity.class, waitForStarted(LogInActivity.class));
		assertEquals("登录", text(login, R.id.top_center_tv));
		assertNotNull(login.findViewById(R.id.phone_et));
		assertNotNull(login.findViewById(R.id.code_et));
	}

	@Test
	public void savedUserWithOneAccountOpensMainTabs() {
		loginAs("u003");
		open(LoginFlashActivity.class, null);
		assertNotNull(waitForStarted(TabMainActivity.class));
	}
}
