/*
 * Resolves the launcher intent from the merged manifest, starts the screen it names and checks
 * that the running application is the instance MyApplication.getInstance() returns. The decor view
 * is then measured and laid out at 480 by 800, drawn into a bitmap and written as a PNG; NATIVE
 * graphics mode makes draw() produce real pixels.
 */
package com.caldetro.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does and leaves a picture of its first screen in
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

	@Test
	public void launcherIntentOpensTheLoginScreen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Finds the activity declared with MAIN and LAUNCHER; null would mean none is declared.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull(launch);
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		assertEquals("登录", ((Button) activity.findViewById(R.id.btn_login)).getText().toString());
		assertSame(app, MyApplication.getInstance());

		View screen = activity.getWindow().getDecorView();
		// Nothing has laid the window out, so the size is forced exactly before drawing.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory; FileOutputStream throws
		// FileNotFoundException if target does not exist.
		try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
