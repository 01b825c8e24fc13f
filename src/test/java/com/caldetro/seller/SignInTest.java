/*
 * Tests sign-in, registration, the password reset, the agreement screen, the home frame and log
 * out against the backend from BackendTest. Before each test the in-memory user is replaced and
 * earlier SMS handlers are dropped. Flows type into fields with set(), tap buttons and take the
 * next started intent through started(), which waits for it because most taps start a screen only
 * after a backend reply. SMS codes are read from log lines under the SMSSDK tag, and push state
 * through reflection on JPushInterface's static fields.
 */
package com.caldetro.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.bravevik.seller.utils.Utils;
import com.caldetro.seller.model.SellerObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import cn.smssdk.SMSSDK;

/**
 * Sign-in (seller, branch, refusals, remember), the home frame, registration, the password reset,
 * the agreement and log out, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends BackendTest {

	@Before
	public void reset() {
		// Log out leaves MyApplication.user null, as its test asserts, and most tests read fields
		// of it, so each one starts with an empty seller.
		MyApplication.user = new SellerObject();
		MyApplication.sellerrole = 0;
		// Screens of earlier tests were never destroyed, so their SMS handlers are still registered.
		SMSSDK.unregisterAllEventHandler();
	}

	@Test
	public void sellerSignsInToTheHomeFrameAndIsRemembered() {
		LoginActivity login = open(LoginActivity.class, null);
		((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
		// With the remember box ticked, the phone and password are kept for the next login screen.
		Intent home = logIn(login, "13800000001", "123456");
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("1", MyApplication.user.id);
		assertEquals(0, MyApplication.sellerrole);
		assertTrue(login.isFinishing());

		HomeActivity frame = open(HomeActivity.class, home);
		// The home frame starts MainActivity as its first tab as soon as it is created.
		assertEquals(MainActivity.class.getName(),
				shadowOf(frame).getNextStartedActivity().getComponent().getClassName());

		// Only the password's digest is kept, and the remembered fields sign in again.
		String kept = login.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("PASSWORD", null);
		assertEquals(Utils.encryption("123456"), kept);
		LoginActivity again = open(LoginActivity.class, null);
		assertEquals("13800000001", text(again, R.id.et_tel));
		// The password field is refilled with the kept digest, and tapping login with it signs in
		// again.
		assertEquals(kept, text(again, R.id.et_pwd));
		again.findViewById(R.id.btn_login).performClick();
		assertEquals(HomeActivity.class.getName(), started(again).getComponent().getClassName());
	}

	@Test
	public void statesZeroAndTwoGoToTheShopProfile() {
		// Seller 2 signs in straight to the shop profile instead of the home frame.
		Intent profile = logIn(open(LoginActivity.class, null), "13800000002", "123456");
		assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());

		LoginActivity login = open(LoginActivity.class, null);
		set(login, R.id.et_tel, "13800000003");
		set(login, R.id.et_pwd, "123456");
		login.findViewById(R.id.btn_login).performClick();
		String cause = backend.first("sellers", "id", "3").getString("cause");
		// Seller 3 gets a dialog whose message is the backend's cause for that seller, and no
		// screen is started until it is answered.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& cause.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertNull(shadowOf(login).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(UserInfoActivity.class.getName(), started(login).getComponent().getClassName());
	}

	@Test
	public void branchSignsInWithPhoneAndUsername() {
		// Phone and username joined by a colon sign in a branch: role 1, under the main seller's
		// id "1".
		Intent home = logIn(open(LoginActivity.class, null), "13800000001:branch1", "123456");
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(1, MyApplication.sellerrole);
		assertEquals("1", MyApplication.user.id);
		assertEquals("1", MyApplication.user.role);
	}

	@Test
	public void signInIsRefused() {
		LoginActivity login = open(LoginActivity.class, null);
		login.findViewById(R.id.btn_login).performClick();
		// The empty phone and empty password checks show their toasts at once, with no waiting,
		// before any request.
		assertEquals("请填写电话号码", ShadowToast.getTextOfLatestToast());
		set(login, R.id.et_tel, "13800000001");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		for (String tel : new String[] { "13800000001", "13999999999" }) { // wrong password, unknown phone
			// Clearing the toasts keeps the previous pass's identical message from answering this
			// one's wait.
			ShadowToast.reset();
			set(login, R.id.et_tel, tel);
			set(login, R.id.et_pwd, "654321");
			login.findViewById(R.id.btn_login).performClick();
			waitFor(() -> "用户名不存在或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		}
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void registersANewSellerWithTheSmsCode() {
		LoginActivity login = open(LoginActivity.class, null);
		login.findViewById(R.id.btn_regist).performClick();
		RegistActivity regist = open(RegistActivity.class, shadowOf(login).getNextStartedActivity());
		fillRegistration(regist, "13900000009");
		regist.findViewById(R.id.btn_register).performClick();

		// A new seller goes on to the profile screen, flagged with isRegist "1".
		Intent next = started(regist);
		assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("isRegist"));
		JSONObject seller = backend.first("sellers", "phone_no", "13900000009");
		assertEquals("新开小店", seller.getString("name"));
		// A new seller starts in state "0" with only the digest of the password stored, both in
		// the backend and in the saveUserNamePwd preferences.
		assertEquals("0", seller.getString("states"));
		assertEquals(Utils.encryption("abc123"), seller.getString("password"));
		assertEquals(seller.getString("id"), MyApplication.user.id);
		assertEquals(Utils.encryption("abc123"), regist.getSharedPreferences("saveUserNamePwd", Context.MODE_PRIVATE)
				.getString("password", null));
	}

	@Test
	public void registrationRefusesATakenPhoneAndAnUntickedAgreement() {
		RegistActivity regist = open(RegistActivity.class, null);
		set(regist, R.id.et_tel, "13800000001");
		regist.findViewById(R.id.btn_yz).performClick();
		// A taken phone is refused and cleared from its field, and no code is sent: nothing is
		// logged under SMSSDK.
		waitFor(() -> "该手机号已注册，请重新输入手机号码".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(regist, R.id.et_tel));
		assertTrue(ShadowLog.getLogsForTag("SMSSDK").isEmpty());

		fillRegistration(regist, "13900000009");
		((CheckBox) regist.findViewById(R.id.checkbox1)).setChecked(false);
		regist.findViewById(R.id.btn_register).performClick();
		// An unticked agreement is refused at once, with no request.
		assertEquals("注册前须同意服务协议", ShadowToast.getTextOfLatestToast());

		((CheckBox) regist.findViewById(R.id.checkbox1)).setChecked(true);
		set(regist, R.id.et_yanzhengma, "12345"); // not the code that was sent
		regist.findViewById(R.id.btn_register).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code creates no seller row.
		assertNull(backend.first("sellers", "phone_no", "13900000009"));
	}

	@Test
	public void resetsThePasswordWithTheSmsCode() {
		LoginActivity login = open(LoginActivity.class, null);
		login.findViewById(R.id.tv_findpwd).performClick();
		FindpwdActivity find = open(FindpwdActivity.class, shadowOf(login).getNextStartedActivity());
		set(find, R.id.et_tel, "13900000000");
		find.findViewById(R.id.btn_yz).performClick();
		// An unknown phone gets no code.
		waitFor(() -> "该手机号不存在，请重新输入".equals(ShadowToast.getTextOfLatestToast()));

		set(find, R.id.et_tel, "13800000002");
		find.findViewById(R.id.btn_yz).performClick();
		set(find, R.id.et_yanzhengma, smsCode("13800000002"));
		set(find, R.id.et_pwd, "654321");
		set(find, R.id.et_password, "654321");
		find.findViewById(R.id.btn_register).performClick();
		Intent back = started(find);
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		// The backend keeps only the digest of the new password.
		assertEquals(Utils.encryption("654321"), backend.first("sellers", "id", "2").getString("password"));

		// The login screen opened with the reset's intent signs in with the new password.
		Intent profile = logIn(open(LoginActivity.class, back), "13800000002", "654321");
		assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
	}

	@Test
	public void agreementShowsTheTextOfGetappinfo() {
		RegistActivity regist = open(RegistActivity.class, null);
		regist.findViewById(R.id.tv_xieyi).performClick();
		UserXieyiActivity xieyi = open(UserXieyiActivity.class, shadowOf(regist).getNextStartedActivity());
		WebView web = (WebView) xieyi.findViewById(R.id.wv_pay);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		// The web view loads the webprivacys text of appinfo row 1 as data, not a URL.
		assertEquals(backend.first("appinfo", "id", "1").getString("webprivacys"),
				shadowOf(web).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void logOutClearsPushAndReturnsToTheLoginScreen() throws Exception {
		signIn("13800000001");
		Context app = RuntimeEnvironment.getApplication();
		// Starting push and setting an alias gives log out some push state to clear.
		JPushInterface.init(app);
		JPushInterface.setAlias(app, "seller1", (code, alias, tags) -> { });
		HomeActivity home = open(HomeActivity.class, null);
		home.findViewById(R.id.tab_item_3).performClick();
		// The home frame started MainActivity on creation; that intent is dropped so the next one
		// is the settings screen.
		shadowOf(home).getNextStartedActivity(); // the first tab's MainActivity
		SettingActivity setting = open(SettingActivity.class, shadowOf(home).getNextStartedActivity());

		setting.findViewById(R.id.rl_exit).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出登录吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent login = started(setting);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen clears the task, so the home frame is not left behind it.
		int cleared = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		assertEquals(cleared, login.getFlags() & cleared);
		assertTrue(setting.isFinishing());
		// Log out clears the in-memory user.
		assertNull(MyApplication.user);
		// The push alias is emptied and push is stopped.
		assertEquals("", jpush("alias"));
		assertEquals(true, jpush("stopped"));
	}

	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Types phone and password, taps 登录 and answers the screen it starts. */
	private Intent logIn(LoginActivity login, String tel, String pwd) {
		set(login, R.id.et_tel, tel);
		set(login, R.id.et_pwd, pwd);
		login.findViewById(R.id.btn_login).performClick();
		return started(login);
	}

	/** Phone, SMS code (asked for and read from the log), name, password twice, agreement ticked. */
	private void fillRegistration(RegistActivity regist, String tel) {
		set(regist, R.id.et_tel, tel);
		regist.findViewById(R.id.btn_yz).performClick();
		set(regist, R.id.et_yanzhengma, smsCode(tel));
		set(regist, R.id.et_nickname, "新开小店");
		set(regist, R.id.et_pwd, "abc123");
		set(regist, R.id.et_password, "abc123");
		((CheckBox) regist.findViewById(R.id.checkbox1)).setChecked(true);
	}

	/** Waits for the SMS stand-in to send a code to the phone and answers it. */
	private String smsCode(String tel) {
		// An SMS log line reads phone, colon, code; for 13900000009, eleven digits long, the code
		// starts at index 12.
		waitFor(() -> lastSms().startsWith(tel + ":"));
		return lastSms().substring(tel.length() + 1);
	}

	private static String lastSms() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
		// With nothing logged the result is empty, so the startsWith check fails and waiting goes
		// on.
		return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
	}

	private Intent started(Activity screen) {
		// peek waits without taking the intent; get then takes it, so the next call sees the
		// screen started after it.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return shadowOf(screen).getNextStartedActivity();
	}

	private static void set(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		// Only used on EditText fields, since the cast fails on anything else.
		return ((EditText) screen.findViewById(id)).getText().toString();
	}

	/** The push stand-in's state, which it keeps to itself. */
	private static Object jpush(String field) throws Exception {
		// The field is private and static, so it is opened by reflection and read with a null
		// receiver.
		Field f = JPushInterface.class.getDeclaredField(field);
		f.setAccessible(true);
		return f.get(null);
	}
}
