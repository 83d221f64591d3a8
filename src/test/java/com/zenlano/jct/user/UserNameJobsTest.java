package com.zenlano.jct.user;

import static com.zenlano.jct.TestSupport.*;
import static org.junit.Assert.*;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.zenlano.jct.normal.R;

import stub.StubServer;
import stub.UserApi;
import zenlano.sdk.config.GlobalConfig;

/** The nickname screen (from Home's grid) changes the logged-in user's nickname. */
@RunWith(RobolectricTestRunner.class)
public class UserNameJobsTest {

	@Test
	public void nicknameChanges() {
		server();
		GlobalConfig.getInstance().userID = "10001";
		GlobalConfig.getInstance().userPhone = "13800000001";
		UserNameActivity screen = openFromHome("修改昵称", UserNameActivity.class);
		((EditText) screen.findViewById(R.id.chang_name)).setText("飞行家");
		click(screen.findViewById(R.id.chang_name_button));
		waitFor(screen::isFinishing);
		assertEquals("飞行家", UserApi.account("13800000001").getString("nickname"));
	}

	@Test
	public void loggedOutTheScreenStays() {
		StubServer server = server();
		UserNameActivity screen = openFromHome("修改昵称", UserNameActivity.class);
		((EditText) screen.findViewById(R.id.chang_name)).setText("飞行家");
		click(screen.findViewById(R.id.chang_name_button));
		waitFor(() -> server.last("JCTApi/editUserName") != null && !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(screen.isFinishing());
		assertEquals("旅客", UserApi.account("13800000001").getString("nickname"));
	}
}
