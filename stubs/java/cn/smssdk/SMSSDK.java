/*
 * Stand-in for SMSSDK (an SMS-code service that can't be had here). It issues a random six-digit
 * code per phone, "sends" it by writing it to the log under the tag SMSSDK, and confirms only
 * that code for that phone. Results reach the registered handlers as the service reports them:
 * RESULT_COMPLETE with the event, or RESULT_ERROR with a Throwable. The app's server (the backend
 * stand-in) confirms a code once more with verifyCode, as a server asks the SMS service; that
 * check uses the code up.
 */
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SMSSDK {

	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;
	public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	private static final ArrayList<EventHandler> handlers = new ArrayList<EventHandler>();
	private static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();

	/**
	 * Keeps nothing and ignores the app key and secret, whereas SMSSDK sets itself up with them.
	 */
	public static void initSDK(Context context, String appkey, String appSecrect) {
	}

	public static void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static void unregisterAllEventHandler() {
		handlers.clear();
	}

	public static void getVerificationCode(String country, String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(country + phone, code);
		Log.i("SMSSDK", phone + ":" + code);
		// Handlers run at once on the calling thread here, while SMSSDK calls them later from a
		// background thread.
		afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		if (code != null && code.equals(codes.get(country + phone))) {
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
		} else {
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("验证码错误"));
		}
	}

	/** The service's check for the app's server: true once for the code last issued to the phone. */
	public static boolean verifyCode(String country, String phone, String code) {
		return code != null && codes.remove(country + phone, code);
	}

	private static void afterEvent(int event, int result, Object data) {
		for (EventHandler handler : new ArrayList<EventHandler>(handlers)) {
			handler.afterEvent(event, result, data);
		}
	}
}
