/*
 * Drives UserInfoActivity, the seller's profile screen, under Robolectric against the backend from
 * BackendTest, checking what it loads, what it sends back and how it routes through its pickers.
 * Each test signs a seller in by phone, opens the screen with open() and changes fields directly
 * or through CityActivity, mapActivity, the time picker dialogs or the photo flow. It then calls
 * save() and reads the stored seller row through seller(). Every picker is driven by hand: the
 * test takes the started intent from the shadow, builds or answers it, and hands the result back
 * with receiveResult. Photo uploads are awaited by queueing a marker task on AsyncTask's serial
 * executor.
 */
package com.caldetro.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Native graphics gives each Bitmap real pixels, so eraseColor, the PNG compress, the upload and
 * the decode keep the colour that assertColor reads back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends BackendTest {

	@Test
	public void showsAndSavesTheProfile() {
		// This seller's profile loads with state 审核通过 and the name, city and tv_tavg values
		// asserted below.
		signIn("13800000001");
		UserInfoActivity a = open();
		assertEquals("审核通过", text(a, R.id.tv_states));
		assertEquals("老街坊小馆", text(a, R.id.et_name));
		assertEquals("杭州市", text(a, R.id.tv_city));
		assertEquals("45", text(a, R.id.tv_tavg));
		((EditText) a.findViewById(R.id.et_name)).setText("");
		// An empty name is refused with a toast as soon as the button is tapped, so the plain
		// click is checked here instead of save(), which would wait for 修改成功.
		a.findViewById(R.id.btn_sure).performClick();
		assertEquals("请输入商户名称", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_name)).setText("老街坊新馆");
		((EditText) a.findViewById(R.id.bank_owner)).setText("王小明");
		save(a);
		assertEquals("老街坊新馆", seller().getString("name"));
		assertEquals("王小明", seller().getString("bank_owner"));
		// Saving also updates the in-memory MyApplication.user, not only the backend row.
		assertEquals("老街坊新馆", MyApplication.user.name);
		// A fresh screen loads from the backend again, so the edited values must have been stored,
		// not just kept in the first screen's fields.
		UserInfoActivity again = open();
		assertEquals("老街坊新馆", text(again, R.id.et_name));
		assertEquals("王小明", text(again, R.id.bank_owner));
	}

	@Test
	public void picksACity() {
		signIn("13800000001");
		UserInfoActivity a = open();
		a.findViewById(R.id.tv_city).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		// Building CityActivity from the started intent gives it the extras the profile put there.
		CityActivity c = Robolectric.buildActivity(CityActivity.class, intent).setup().get();
		ListView list = c.findViewById(R.id.list_city);
		// The city list fills asynchronously; six entries are expected for this backend.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertTrue(c.isFinishing());
		// Tapping a row finishes the city screen with result code 102.
		assertEquals(102, shadowOf(c).getResultCode());
		// The result goes back with no data intent, yet the profile shows 宁波市, so the chosen city
		// reaches it without that intent.
		shadowOf(a).receiveResult(intent, 102, null);
		assertEquals("宁波市", text(a, R.id.tv_city));
		save(a);
		// The stored geo_position is "2" while the tapped row was position 1, so it is the city's
		// own value, not the list index.
		assertEquals("2", seller().getString("geo_position"));
		assertEquals("宁波市", seller().getString("cityname"));
	}

	@Test
	public void picksTheAddress() {
		signIn("13800000002");
		UserInfoActivity a = open();
		// This seller's profile is still 审核中, unlike seller 1's.
		assertEquals("审核中", text(a, R.id.tv_states));
		a.findViewById(R.id.tv_address).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		mapActivity m = Robolectric.buildActivity(mapActivity.class, intent).setup().get();
		// The map screen fills labtt with coordinates once its lookup returns; the address field
		// already holds the seller's stored address.
		waitFor(() -> text(m, R.id.labtt).contains("30.2741"));
		assertEquals("宁波市海曙区中山西路8号", text(m, R.id.geocodekey));
		((EditText) m.findViewById(R.id.geocodekey)).setText("杭州市西湖区文三路90号");
		m.findViewById(R.id.geocode).performClick();
		// Tapping geocode finishes the map screen with result code 1003.
		assertEquals(1003, shadowOf(m).getResultCode());
		shadowOf(a).receiveResult(intent, 1003, null);
		assertEquals("杭州市西湖区文三路90号", text(a, R.id.et_address));
		save(a);
		assertEquals("杭州市西湖区文三路90号", seller().getString("address"));
		// The latitude and longitude saved are the ones the map screen showed, though the address
		// text was changed by hand.
		assertEquals("30.2741", seller().getString("lat"));
		assertEquals("120.1551", seller().getString("lng"));
		// one range and an empty second field go back as that one range
		assertEquals("08:00-20:00", seller().getString("service_time"));
	}

	@Test
	public void setsTheServiceTimes() {
		signIn("13800000001");
		UserInfoActivity a = open();
		assertEquals("09:00-14:00", text(a, R.id.tv_time1));
		assertEquals("16:30-21:30", text(a, R.id.tv_time2));
		// Tapping the second time field opens a start picker and then an end picker, answered in
		// that order by the two pickTime calls.
		a.findViewById(R.id.tv_time2).performClick();
		pickTime(17, 0);
		pickTime(22, 30);
		assertEquals("17:00-22:30", text(a, R.id.tv_time2));
		save(a);
		// The two ranges are joined with a comma, first field first, and read back into the same
		// two fields on the next open.
		assertEquals("09:00-14:00,17:00-22:30", seller().getString("service_time"));
		UserInfoActivity again = open();
		assertEquals("09:00-14:00", text(again, R.id.tv_time1));
		assertEquals("17:00-22:30", text(again, R.id.tv_time2));
	}

	@Test
	public void eachPhotoLandsInItsOwnImageAndField() throws Exception {
		signIn("13800000001");
		UserInfoActivity a = open();
		// Each image gets its own colour and the sources alternate, so a mix-up between images or
		// between upload fields shows as a wrong colour.
		photo(a, R.id.img_identity, true, Color.GREEN);
		photo(a, R.id.img_business, false, Color.BLUE);
		photo(a, R.id.img_avatar, true, Color.RED);
		assertColor(Color.GREEN, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.img_identity)).getDrawable()).getBitmap());
		assertColor(Color.BLUE, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.img_business)).getDrawable()).getBitmap());
		assertColor(Color.RED, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.img_avatar)).getDrawable()).getBitmap());
		save(a);
		// Each uploaded image is fetched from the URL stored in its own field and must still carry
		// its colour.
		assertColor(Color.GREEN, uploaded(seller().getString("identity_card")));
		assertColor(Color.BLUE, uploaded(seller().getString("business_license")));
		assertColor(Color.RED, uploaded(seller().getString("seller_pic")));
	}

	private UserInfoActivity open() {
		// Role 0 is set before the screen is built so it loads as the main seller; SignInTest
		// shows a branch sign-in setting 1.
		MyApplication.sellerrole = 0;
		UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		// tv_states stays empty until the profile reply has been handled, so waiting on it means
		// every later read sees loaded data.
		waitFor(() -> text(a, R.id.tv_states).length() > 0);
		return a;
	}

	private void save(UserInfoActivity a) {
		a.findViewById(R.id.btn_sure).performClick();
		// The 修改成功 toast marks that the save reply has come back, so the backend row can be read
		// right after.
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	private JSONObject seller() {
		// The row is looked up afresh on each call by the signed-in user's id, so it reflects the
		// latest save.
		return backend.first("sellers", "id", MyApplication.user.id);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void pickTime(int hour, int minute) {
		// The latest dialog is the picker the previous tap or answer just opened; setting the time
		// and pressing the positive button calls its listener as a user would.
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(hour, minute);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Picks a photo for the image by camera or gallery, answers the crop with a bitmap of the
	 * colour and waits for its upload. */
	private void photo(UserInfoActivity a, int image, boolean camera, int color) throws Exception {
		a.findViewById(image).performClick();
		// The latest alert dialog is the chooser the image tap opened.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(camera ? R.id.tv_camera : R.id.tv_photo).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		// The gallery path returns this content URI, and the crop request must carry it on.
		Uri source = Uri.parse("content://media/external/images/media/7");
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.getAction());
			// The camera path must leave its capture in temp.jpg in external storage; an 8 by 8
			// PNG is written there, and the crop request must then point at that file.
			File temp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
			temp.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(temp)) {
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			source = Uri.fromFile(temp);
			// A camera result has no data intent, so the screen has to take the capture from the
			// file.
			shadowOf(a).receiveResult(pick, Activity.RESULT_OK, null);
		} else {
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(source));
		}
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop must be asked for on the very image that was picked.
		assertEquals(source, crop.getData());
		Bitmap cropped = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(color);
		// The cropped bitmap, 64 by 64 in the given colour, comes back as the "data" extra, which
		// the screen shows and uploads.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// the upload runs on AsyncTask's serial executor: a task queued behind it marks its end
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		// The ten second limit fails the test instead of hanging it if the upload never ends.
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	private Bitmap uploaded(String url) throws Exception {
		// The stored URL must lie under the backend's /images/ path; the assertion message is the
		// URL itself.
		assertTrue(url, url.startsWith(backend.base() + "/images/"));
		try (InputStream in = new URL(url).openStream()) {
			return BitmapFactory.decodeStream(in);
		}
	}

	private static void assertColor(int expected, Bitmap bitmap) {
		// Only the centre pixel is checked. Each channel may differ by less than 40, which leaves
		// room for lossy re-encoding on the way through upload: a pixel of (5, 250, 3) passes
		// against GREEN (0, 255, 0), while (0, 200, 0) fails and is reported as its hex value.
		int c = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		assertTrue(Integer.toHexString(c), Math.abs(Color.red(c) - Color.red(expected)) < 40
				&& Math.abs(Color.green(c) - Color.green(expected)) < 40
				&& Math.abs(Color.blue(c) - Color.blue(expected)) < 40);
	}
}
