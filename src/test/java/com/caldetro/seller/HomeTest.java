/*
 * Drives the seller app's home, order-centre, settings, news, withdrawal, push, feedback, share
 * and about screens under Robolectric against the backend that BackendTest provides. The tests
 * sign in as an approved seller and as one whose gated entries only toast. Each test starts a
 * screen through buildActivity(...).setup(), waits for its network data to reach the views, then
 * clicks and checks three things: the Intent the screen started, the latest toast, and the rows
 * written to the backend tables. Started intents are taken from the shadow one at a time, so every
 * click is checked before the next.
 */
package com.caldetro.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bravevik.seller.download.ImageFileCache;
import com.caldetro.seller.model.NewsObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Jobs 6 to 9 and 11: home, ads, order centre, news, withdrawals, push, feedback, share, about. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends BackendTest {

	/**
	 * Toast text each gated entry shows instead of opening its screen when the signed-in seller is
	 * not approved; the tests compare it exactly.
	 */
	private static final String REVIEW = "商家信息正在审核中，请耐心等待！";

	@Before
	public void firstShop() {
		// MyApplication.sellerrole is static, so a value set by an earlier test would carry over;
		// each test starts with it at 0.
		MyApplication.sellerrole = 0;
	}

	/**
	 * setup() runs create, start and resume and returns the live activity; the given intent
	 * becomes its getIntent(), so extras put on it are what the screen reads.
	 */
	private static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static <T extends Activity> T start(Class<T> c) {
		// Builds an explicit intent with no extras for the class, as a screen opened from a plain
		// button would get.
		return start(c, new Intent(RuntimeEnvironment.getApplication(), c));
	}

	/**
	 * Throws ClassCastException if the id is not a TextView and NullPointerException if the layout
	 * lacks it.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Removes and returns the oldest intent this activity started that the test has not taken yet,
	 * or null when there is none, so each click's intent is checked once.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void homeShowsTheSellerAndTheOrderCounts() {
		signIn("13800000001");
		MainActivity m = start(MainActivity.class);
		// Waits until the counters are filled and the takeaway label has its count appended in
		// brackets, so every assertion below reads loaded data.
		waitFor(() -> !text(m, R.id.tv_count).isEmpty() && text(m, R.id.tv_out).contains("("));
		assertEquals("老街坊小馆", text(m, R.id.tv_name));
		assertEquals("商家ID:1", text(m, R.id.tv_sid));
		assertEquals("老街坊小馆", text(m, R.id.et_name));
		assertEquals("积分：320", text(m, R.id.tv_integrals));
		assertEquals("￥1560.00", text(m, R.id.tv_money));
		// The total 29 is the four counts below added: 9 + 9 + 8 + 3.
		assertEquals("29", text(m, R.id.tv_count));
		assertEquals("外卖来单(9)", text(m, R.id.tv_out));
		assertEquals("预订来单(9)", text(m, R.id.tv_reserve));
		assertEquals("店内来单(8)", text(m, R.id.tv_shoporder));
		assertEquals("临时支付来单(3)", text(m, R.id.tv_random));
	}

	/**
	 * Clickable home views, paired by index with HOME_SCREENS; both arrays must keep the same
	 * length and order or the loop compares a click with the wrong screen.
	 */
	private static final int[] HOME_ENTRIES = { R.id.tv_reserve, R.id.img_news, R.id.tv_comment, R.id.tv_out,
			R.id.tv_shoporder, R.id.tv_random, R.id.tv_return, R.id.tv_withdraw, R.id.tv_shoping, R.id.tv_goodstype,
			R.id.tv_activity, R.id.tv_feedback, R.id.tv_integral, R.id.tv_info, R.id.tv_share };
	private static final Class<?>[] HOME_SCREENS = { ReserveOrderActivity.class, NewActivity.class,
			CommentActivity.class, OutOrderActivity.class, ShopOrderActivity.class, RandomOrderActivity.class,
			ReturnsActivity.class, WithDrawActivity.class, GoodsActivity.class, GoodsTypeActivity.class,
			SalesActivity.class, FeedBackActivity.class, IntegralActivity.class, UserInfoActivity.class,
			ShareActivity.class };

	@Test
	public void homeEntriesOpenOnlyForAnApprovedSeller() {
		signIn("13800000001");
		MainActivity m = start(MainActivity.class);
		// Clicks start only after the seller's name has shown, that is, after the seller's data
		// has loaded.
		waitFor(() -> !text(m, R.id.et_name).isEmpty());
		for (int i = 0; i < HOME_ENTRIES.length; i++) {
			m.findViewById(HOME_ENTRIES[i]).performClick();
			// The first seller is approved, so each entry starts exactly its paired screen.
			assertEquals(HOME_SCREENS[i].getName(), next(m).getComponent().getClassName());
		}
		// The second seller is not approved: each click must start nothing and show the toast text
		// held in the constant above.
		signIn("13800000002");
		MainActivity r = start(MainActivity.class);
		waitFor(() -> !text(r, R.id.et_name).isEmpty());
		for (int id : HOME_ENTRIES) {
			// Clearing the recorded toasts first makes the check fail if this click showed no
			// toast, instead of passing on the previous click's one.
			ShadowToast.reset();
			r.findViewById(id).performClick();
			assertNull(next(r));
			assertEquals(REVIEW, ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void adOpensItsPage() {
		signIn("13800000001");
		MainActivity m = start(MainActivity.class);
		ViewPager pager = m.findViewById(R.id.viewPager);
		// Each banner page is tagged with the address its picture was downloaded from; this is the
		// address the test follows.
		String pic = backend.base() + "/images/ad2.png";
		// ViewPager keeps only the current page and its neighbours as children; with two ads both
		// are attached, so page() can find this one once its picture has arrived.
		waitFor(() -> pager.getAdapter() != null && page(pager, pic) != null);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, m.findViewById(R.id.ty_guanggao).getVisibility());
		ImageView ad = page(pager, pic);
		// A drawable on the view shows the download finished and was applied.
		assertNotNull(ad.getDrawable());
		ad.performClick();
		Intent open = next(m);
		assertEquals(HomeAdActivity.class.getName(), open.getComponent().getClassName());
		// Started with the captured intent so the ad screen gets the extras the banner click put
		// on it.
		HomeAdActivity page = start(HomeAdActivity.class, open);
		assertEquals("会员积分翻倍", text(page, R.id.tv_title));
		// The ad screen loads the picture's own address into its WebView, and its title comes from
		// the ad's record.
		assertEquals(pic, shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl());
	}

	@Test
	public void bannersTurnWhenTheAdsCameAfterTheFirstTick() throws Exception {
		signIn("13800000001");
		MainActivity m;
		DemoActivity d;
		// Holding the backend's monitor for 1.5 seconds while both screens start pushes the ad
		// data past the banner timer's first run; both pagers must still move on to page 1 once it
		// arrives.
		synchronized (backend) { // the server answers nothing until the first tick has passed
			m = start(MainActivity.class);
			d = start(DemoActivity.class);
			Thread.sleep(1500);
		}
		ViewPager home = m.findViewById(R.id.viewPager);
		ViewPager centre = d.findViewById(R.id.viewPager);
		waitFor(() -> home.getCurrentItem() == 1 && centre.getCurrentItem() == 1);
	}

	/** The banner page whose downloaded picture came from this address. */
	private static ImageView page(ViewPager pager, String pic) {
		// Scans the pager's attached children rather than the adapter, so a page not yet attached
		// or not yet tagged yields null and the caller keeps waiting.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pic.equals(pager.getChildAt(i).getTag())) {
				return (ImageView) pager.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void orderCentreShowsTheCounters() {
		signIn("13800000001");
		DemoActivity d = start(DemoActivity.class);
		waitFor(() -> !text(d, R.id.tv_count1).isEmpty() && !text(d, R.id.tv_withdraw).isEmpty());
		assertEquals("老街坊小馆", text(d, R.id.tv_name));
		assertEquals("320", text(d, R.id.tv_integrals));
		// Values are printed as the screen formats them: counts plain, amounts as a double prints
		// them (444.0), and pairs whose second number matches the home counts 9, 9 and 8.
		assertEquals("6", text(d, R.id.tv_count1));
		assertEquals("444.0", text(d, R.id.tv_count2));
		assertEquals("29", text(d, R.id.tv_count3));
		assertEquals("2048.0", text(d, R.id.tv_count4));
		assertEquals("4.0", text(d, R.id.tv_comment));
		assertEquals("2/9", text(d, R.id.tv_out));
		assertEquals("2/9", text(d, R.id.tv_reserve));
		assertEquals("2/8", text(d, R.id.tv_shoporder));
		assertEquals("3", text(d, R.id.tv_random));
		assertEquals("2", text(d, R.id.tv_return));
		assertEquals("1/2", text(d, R.id.tv_withdraw));
		// The order-centre entry opens the same takeaway list as the home entry.
		d.findViewById(R.id.tv_out).performClick();
		assertEquals(OutOrderActivity.class.getName(), next(d).getComponent().getClassName());

		// the banner's dots follow its page
		ViewPager pager = d.findViewById(R.id.viewPager);
		waitFor(() -> pager.getAdapter() != null);
		LinearLayout dots = d.findViewById(R.id.dot);
		// One dot per ad page.
		assertEquals(2, dots.getChildCount());
		// setCurrentItem dispatches the page change at once, so the selected page's dot has
		// point_select and the other has point when read straight after.
		pager.setCurrentItem(1);
		assertEquals(R.drawable.point, dot(dots, 0));
		assertEquals(R.drawable.point_select, dot(dots, 1));
		pager.setCurrentItem(0);
		assertEquals(R.drawable.point_select, dot(dots, 0));
		assertEquals(R.drawable.point, dot(dots, 1));
	}

	private static int dot(LinearLayout dots, int i) {
		// Robolectric records the resource each drawable was inflated from; this returns it for
		// the i-th dot's background.
		return shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId();
	}

	@Test
	public void settingsEntriesOpenTheirScreens() {
		// Entries gated by approval, paired by index with gatedScreens.
		int[] gated = { R.id.rl_feedback, R.id.rl_info, R.id.rl_shoping, R.id.rl_goodstype, R.id.rl_activity,
				R.id.rl_integrals, R.id.rl_comment, R.id.rl_integral, R.id.rl_share };
		Class<?>[] gatedScreens = { FeedBackActivity.class, UserInfoActivity.class, GoodsActivity.class,
				GoodsTypeActivity.class, SalesActivity.class, IntegralSalesActivity.class, CommentActivity.class,
				IntegralListActivity.class, ShareActivity.class };
		// Entries that open for any seller, paired by index with openScreens.
		int[] open = { R.id.rl_tuisong, R.id.rl_pwd, R.id.rl_xieyi, R.id.rl_tel };
		Class<?>[] openScreens = { SetpushActivity.class, FindpwdActivity.class, UserXieyiActivity.class,
				AboutActivity.class };
		signIn("13800000001");
		SettingActivity s = start(SettingActivity.class);
		for (int i = 0; i < gated.length; i++) {
			s.findViewById(gated[i]).performClick();
			assertEquals(gatedScreens[i].getName(), next(s).getComponent().getClassName());
		}
		// The seller changes without restarting the settings screen, so the gate is read at each
		// click: open entries still start their screens, while gated ones now only toast.
		signIn("13800000002");
		for (int i = 0; i < open.length; i++) {
			s.findViewById(open[i]).performClick();
			assertEquals(openScreens[i].getName(), next(s).getComponent().getClassName());
		}
		for (int id : gated) {
			ShadowToast.reset();
			s.findViewById(id).performClick();
			assertNull(next(s));
			assertEquals(REVIEW, ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void newsOpenAndDelete() {
		signIn("13800000001");
		MainActivity m = start(MainActivity.class);
		m.findViewById(R.id.tv_news).performClick();
		assertEquals(NewActivity.class.getName(), next(m).getComponent().getClassName());
		NewActivity news = start(NewActivity.class);
		ListView list = news.findViewById(R.id.list_news);
		// getView builds row 0 straight from the adapter, independent of what the ListView itself
		// has laid out.
		waitFor(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("提现到账时间调整", text(row, R.id.tv_title));
		assertEquals("2024-05-28 10:30:00", text(row, R.id.tv_time));

		// The details screen is started with the intent the item click produced and shows the same
		// title and time as the row.
		list.performItemClick(row, 0, 0);
		Intent open = next(news);
		assertEquals(NewDetailsActivity.class.getName(), open.getComponent().getClassName());
		NewDetailsActivity details = start(NewDetailsActivity.class, open);
		assertEquals("提现到账时间调整", text(details, R.id.tv_title));
		assertEquals("2024-05-28 10:30:00", text(details, R.id.tv_time));
		assertEquals("自6月1日起，提现申请将在3个工作日内审核到账。", text(details, R.id.tv_content));

		// A long press asks for confirmation; the dialog's positive button sends the delete.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The delete marks the record rather than removing it: news id 2 keeps its row with
		// del_flag 1, and the row left on screen is id 1, so row 0 was id 2.
		assertEquals("1", backend.first("news", "id", "2").getString("del_flag"));
		NewsObject left = (NewsObject) list.getAdapter().getItem(0);
		assertEquals("1", left.id);
	}

	@Test
	public void withdrawalIsRecordedAndTakenOffTheBalance() {
		signIn("13800000001");
		WithDrawActivity w = start(WithDrawActivity.class);
		ListView list = w.findViewById(R.id.list_integral);
		// Both the two past withdrawals and the balance must have loaded before anything is read.
		waitFor(() -> list.getAdapter().getCount() == 2 && text(w, R.id.tv_money).equals("￥1560.00"));
		assertEquals("￥1500.00", text(w, R.id.tv_fumoney));
		assertEquals("￥200.00", text(w, R.id.tv_tg));
		assertEquals("￥100.00", text(w, R.id.tv_shz));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("￥100.00", text(row, R.id.tv_money));
		assertEquals("申请中", text(row, R.id.tv_state));
		assertEquals("2024-05-30 11:05:00", text(row, R.id.tv_time));

		((EditText) w.findViewById(R.id.et_money)).setText("60.29");
		w.findViewById(R.id.btn_yz).performClick();
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
		assertEquals("￥1499.71", text(w, R.id.tv_money));
		assertEquals("￥160.29", text(w, R.id.tv_shz));
		assertEquals("1499.71", backend.first("sellers", "id", "1").getString("amount"));
		// The new record is found by seller and amount, and it starts with states 0.
		JSONObject rec = backend.first("withdraws", "seller_id", "1", "amount", "60.29");
		assertEquals("0", rec.getString("states"));
	}

	@Test
	public void withdrawalRefusesAnEmptyAmountAndMoreThanTheBalance() {
		signIn("13800000001");
		WithDrawActivity w = start(WithDrawActivity.class);
		waitFor(() -> text(w, R.id.tv_money).equals("￥1560.00"));
		// Three refusals in order: no text, a lone dot that is no number, and 1560.01, one cent
		// above the 1560.00 balance.
		w.findViewById(R.id.btn_yz).performClick();
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
		((EditText) w.findViewById(R.id.et_money)).setText(".");
		w.findViewById(R.id.btn_yz).performClick();
		assertEquals("请输入正确的提现金额", ShadowToast.getTextOfLatestToast());
		((EditText) w.findViewById(R.id.et_money)).setText("1560.01");
		w.findViewById(R.id.btn_yz).performClick();
		assertEquals("可提现余额不足,请重新输入", ShadowToast.getTextOfLatestToast());
		// The withdraws table keeps its 3 seeded rows and the balance is unchanged, so none of the
		// refusals recorded anything.
		assertEquals(3, backend.table("withdraws").size());
		assertEquals("1560.00", backend.first("sellers", "id", "1").getString("amount"));
	}

	@Test
	public void pushTurnsOnAndOff() throws Exception {
		signIn("13800000001");
		Context app = RuntimeEnvironment.getApplication();
		// Deleting the saved setting makes the box start unchecked.
		app.deleteFile("sellerpush.txt");
		SetpushActivity s = start(SetpushActivity.class);
		CheckBox cb = s.findViewById(R.id.cb1);
		assertFalse(cb.isChecked());
		cb.performClick();
		assertTrue(cb.isChecked());
		// The stored flag is the inverse of the box: checked saves 0 and unchecked saves 1;
		// turning on also sets the push alias seller1 and leaves push not stopped.
		assertEquals("0", saved(app));
		assertEquals("seller1", pushField("alias"));
		assertEquals(false, pushField("stopped"));

		// A fresh screen reads the file back, so the setting outlives the screen; cb below is
		// still the first screen's box.
		assertTrue(((CheckBox) start(SetpushActivity.class).findViewById(R.id.cb1)).isChecked());
		cb.performClick();
		assertFalse(cb.isChecked());
		assertEquals("1", saved(app));
		assertEquals("", pushField("alias"));
		assertFalse(((CheckBox) start(SetpushActivity.class).findViewById(R.id.cb1)).isChecked());
	}

	private static String saved(Context app) throws Exception {
		// Reads the whole settings file as UTF-8; openFileInput throws FileNotFoundException if
		// the screen never wrote it.
		try (FileInputStream in = app.openFileInput("sellerpush.txt")) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static Object pushField(String name) throws Exception {
		// get(null) works only for a static field, and setAccessible lets the test read it even
		// when it is not public.
		Field f = JPushInterface.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	@Test
	public void openedPushShowsItAndOpensTheBill() throws Exception {
		signIn("13800000001");
		Context app = RuntimeEnvironment.getApplication();
		// The package name goes in as a category because an intent matches a filter only if the
		// filter lists all its categories, and the query below must find the receiver.
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		opened.addCategory(app.getPackageName());
		opened.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "新订单");
		opened.putExtra(JPushInterface.EXTRA_ALERT, "您有一笔新的外卖订单");
		opened.putExtra(JPushInterface.EXTRA_EXTRA, "{\"billid\":\"20240601001\"}");
		opened.putExtra(JPushInterface.EXTRA_CONTENT_TYPE, "1");
		// As the system delivers it: the manifest's receiver for the broadcast gets it.
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(opened, 0);
		// Exactly one receiver is declared for it; it is created through its no-argument
		// constructor and called directly, as the system would call it.
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor()
				.newInstance()).onReceive(app, opened);
		// The receiver keeps the raw extra JSON and the content type in static fields of
		// MyApplication.
		assertEquals("{\"billid\":\"20240601001\"}", MyApplication.Extras);
		assertEquals("1", MyApplication.billtype);

		// The receiver starts PushActivity from the application context, so the intent is taken
		// from the application's shadow, not from an activity's.
		Intent show = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PushActivity.class.getName(), show.getComponent().getClassName());
		PushActivity push = start(PushActivity.class, show);
		assertEquals("新订单", text(push, R.id.tv_title));
		assertEquals("推送内容:您有一笔新的外卖订单", text(push, R.id.tv_content));
		// The look button opens the takeaway bill details with the billid from the extra JSON as
		// order_id and finishes the push screen.
		push.findViewById(R.id.btn_look).performClick();
		Intent bill = next(push);
		assertEquals(OutDetailsActivity.class.getName(), bill.getComponent().getClassName());
		assertEquals("20240601001", bill.getStringExtra("order_id"));
		assertTrue(push.isFinishing());
	}

	@Test
	public void feedbackIsStored() {
		signIn("13800000001");
		FeedBackActivity f = start(FeedBackActivity.class);
		f.findViewById(R.id.tv_submit).performClick();
		assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) f.findViewById(R.id.et_content)).setText("希望增加夜间配送设置");
		f.findViewById(R.id.tv_submit).performClick();
		// Success closes the screen, so waiting on isFinishing waits for the server's answer.
		waitFor(f::isFinishing);
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		// Exactly one feedback row exists for seller 1, holding the submitted text.
		List<JSONObject> rows = backend.where("feedbacks", "seller_id", "1");
		assertEquals(1, rows.size());
		assertEquals("希望增加夜间配送设置", rows.get(0).getString("content"));
	}

	@Test
	public void shareHandsTheShopToTheShareSheet() {
		signIn("13800000001");
		ShareActivity s = start(ShareActivity.class);
		s.findViewById(R.id.tv_weixin).performClick();
		// Sharing goes through a chooser wrapping a plain-text ACTION_SEND that carries the shop
		// name and id.
		Intent chooser = next(s);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("老街坊小馆（店铺编号：1）", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aboutShowsNameAndVersion() {
		// The about screen needs no signed-in seller.
		assertEquals("商家版 V1.0", text(start(AboutActivity.class), R.id.tv_version));
	}

	@Test
	public void imageCacheKeepsEachUrlInAFileOfItsOwn() {
		// Marks external storage mounted and registers 100000 blocks for it, 50000 free and 50000
		// available, so the cache finds room to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		ImageFileCache cache = new ImageFileCache();
		// The two addresses share the file name x.png in different folders; only the saved one is
		// found, so cache files are not keyed by the last path segment alone.
		cache.saveBmpToSd(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), backend.base() + "/a/x.png");
		assertNotNull(cache.getImage(backend.base() + "/a/x.png"));
		assertNull(cache.getImage(backend.base() + "/b/x.png"));
		// removeCache counts and evicts only the files named as the cache's own.
		for (File f : new File(cache.getSDPath()).listFiles()) {
			assertTrue(f.getName().endsWith(".cache"));
		}
	}
}
