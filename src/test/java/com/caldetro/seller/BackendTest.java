/*
 * Gives every screen test its own backend, started before the test and stopped after it, and
 * points the app's server constants at it. Tests call signIn to make a seed seller current. They
 * call waitFor to let replies posted to the main looper run before they check the screen.
 */
package com.caldetro.seller;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.bravevik.seller.utils.Constant;
import com.caldetro.seller.model.SellerObject;

import org.junit.After;
import org.junit.Before;

import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Base of the screen tests: a fresh backend stand-in on a free port for each test, the app
 * pointed at it, and a bounded wait for the replies that reach the main looper.
 */
public abstract class BackendTest {

	protected Backend backend;

	@Before
	public void startBackend() {
		// Port 0 lets the system pick a free port, so tests never compete for one.
		backend = Backend.start(0);
		// URL, API and JPUSH are rebuilt from the new base too, each under its own path.
		Constant.SERVER = backend.base();
		Constant.URL = Constant.SERVER + "/app";
		Constant.API = Constant.SERVER + "/upload";
		Constant.JPUSH = Constant.SERVER + "/push";
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Idles the main looper until the condition holds; fails after ten seconds. */
	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first runs whatever replies have been posted, so the condition sees their
			// effects.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the screen");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Makes the seed seller with this phone the signed-in seller, as sign-in does. */
	protected SellerObject signIn(String phone) {
		// The row is passed through its JSON text so that fastjson maps the row's columns onto
		// SellerObject fields.
		MyApplication.user = JSON.parseObject(
				backend.first("sellers", "phone_no", phone).toJSONString(), SellerObject.class);
		return MyApplication.user;
	}
}
