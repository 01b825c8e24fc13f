/*
 * Tests the seller's order screens against the backend's orders: quick-pay lists and details,
 * reservation lists and details, and delivery lists and details. List tests wait for tab counts
 * and adapters to fill, switch tabs by clicking them and read rows through the adapter's getView.
 * Detail tests wait for tv_states and then act. Most actions go through JuJueActivity: jujue()
 * builds the screen from the intent the detail screen started, and submit() taps submit, waits for
 * the finish with result 101 and passes that result back with receiveResult. The test then reads
 * the order row by the number the screen shows. The last test holds the backend's monitor to hold
 * back replies and checks that banners still turn and that early taps do nothing.
 */
package com.caldetro.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Jobs 17 to 19: the quick-pay, reservation and delivery lists with their tabs and counts, their
 * detail screens, and the order actions (through JuJueActivity where the app goes there).
 */
@RunWith(RobolectricTestRunner.class)
public class ReservationsTest extends BackendTest {

	/**
	 * Every test starts signed in as seller 1 with both type flags at "1"; a test that needs
	 * another seller signs in again over this.
	 */
	@Before
	public void seller() {
		signIn("13800000001");
		MyApplication.type = "1";
		MyApplication.type1 = "1";
	}

	// ---- quick-pay ----

	@Test
	public void quickPayListTabsCountsAndRow() {
		Activity a = open(RandomOrderActivity.class, new Intent());
		// Waiting on both the tab count and the row count keeps the assertions off a half-loaded
		// list; the first row is the newest paid order.
		waitFor(() -> text(a, R.id.tv_success).equals("支付成功 2") && rows(a, R.id.list_randomorder) == 2);
		assertEquals("支付失败 1", text(a, R.id.tv_failed));
		assertEquals("单号：202406012002", rowText(a, R.id.list_randomorder, 0, R.id.tv_orderid));

		// The failed tab lists only the one failed order.
		a.findViewById(R.id.tv_failed).performClick();
		waitFor(() -> rows(a, R.id.list_randomorder) == 1);
		assertEquals("￥20.00", rowText(a, R.id.list_randomorder, 0, R.id.tv_money));

		// Here the row view itself takes the click; the details are started with the bare order
		// number, without the 单号： prefix the row shows.
		row(a, R.id.list_randomorder, 0).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(RandomDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("202406012003", next.getStringExtra("order_id"));
	}

	@Test
	public void quickPayListWithoutOrdersShowsTheNotice() {
		// Seller 2 has no quick-pay orders, so the count reads 0, the notice is shown and the list
		// is hidden.
		signIn("13800000002");
		Activity a = open(RandomOrderActivity.class, new Intent());
		waitFor(() -> text(a, R.id.tv_success).equals("支付成功 0"));
		waitFor(() -> a.findViewById(R.id.tv_news).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.list_randomorder).getVisibility());
	}

	@Test
	public void quickPayDetailsPaidAndFailed() {
		Activity paid = open(RandomDetailsActivity.class, order("202406012001"));
		waitFor(() -> text(paid, R.id.tv_state).equals("支付成功"));
		assertEquals("￥60.00", text(paid, R.id.tv_money));
		// The parts shown, 10, 5.50 and 44.50, add up to the ￥60.00 total; the match is exact,
		// spacing included.
		assertEquals("使用积分：10  余额支付：5.50  支付宝   ：￥44.50  ", text(paid, R.id.tv_payway));

		Activity failed = open(RandomDetailsActivity.class, order("202406012003"));
		waitFor(() -> text(failed, R.id.tv_state).equals("支付失败"));
		// A failed payment hides the payment section.
		assertEquals(View.GONE, failed.findViewById(R.id.rl_pay).getVisibility());
	}

	// ---- reservations ----

	@Test
	public void reservationListTabsCountsAndRow() {
		Activity a = open(ReserveOrderActivity.class, new Intent());
		// The first tab, tv_outside, shows the orders waiting for confirmation; the other tabs
		// only show their counts until tapped.
		waitFor(() -> text(a, R.id.tv_outside).equals("待确认 2") && rows(a, R.id.list_reserveorder) == 2);
		assertEquals("待支付 1", text(a, R.id.tv_reserve));
		assertEquals("待签收 2", text(a, R.id.tv_single));
		assertEquals("已完成 4", text(a, R.id.tv_pay));

		a.findViewById(R.id.tv_single).performClick();
		waitFor(() -> rows(a, R.id.list_reserveorder) == 2
				&& rowText(a, R.id.list_reserveorder, 0, R.id.tv_orderid).equals("单号：202406013009"));

		a.findViewById(R.id.tv_pay).performClick();
		// The tv_pay tab opens a second row of sub-tabs whose counts, 1 + 1 + 1 + 1, add up to the
		// 4 shown on tv_pay; tv_wancheng is selected first.
		waitFor(() -> text(a, R.id.tv_wancheng).equals("已完成 1") && rows(a, R.id.list_reserveorder) == 1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_states).getVisibility());
		assertEquals("商家已取消 1", text(a, R.id.tv_quxiao));
		assertEquals("用户已取消 1", text(a, R.id.tv_quxiao1));
		assertEquals("商家已拒绝 1", text(a, R.id.tv_jujue));
		a.findViewById(R.id.tv_quxiao1).performClick();
		waitFor(() -> rowText(a, R.id.list_reserveorder, 0, R.id.tv_orderid).equals("单号：202406013006"));

		// The reservation detail is started for a result with request code 1, unlike the quick-pay
		// detail.
		row(a, R.id.list_reserveorder, 0).performClick();
		ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ReservedetailsActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals("202406013006", next.intent.getStringExtra("order_id"));
		assertEquals(1, next.requestCode);
	}

	@Test
	public void reservationDetailsShowGoodsAndComments() {
		Activity a = open(ReservedetailsActivity.class, order("202406013008"));
		// The state, the two goods rows and the one comment row can arrive separately, so all
		// three are awaited together.
		waitFor(() -> text(a, R.id.tv_states).equals("已完成") && rows(a, R.id.list_shop) == 2 && rows(a, R.id.list_pj) == 1);
		assertEquals("2024-06-05 18:00", text(a, R.id.tv_times));
		assertEquals("包厢安静，上菜稍慢。", rowText(a, R.id.list_pj, 0, R.id.tv_comment));
		assertEquals("龙井虾仁", rowText(a, R.id.list_shop, 0, R.id.tv_name));
	}

	@Test
	public void reservationConfirm() {
		// Order 202406013001 is waiting for confirmation, so the confirm button leads to
		// JuJueActivity.
		Activity a = details(ReservedetailsActivity.class, "202406013001", "商家待确认");
		JuJueActivity j = jujue(a, R.id.tv_sure);
		((EditText) j.findViewById(R.id.et_content)).setText("已留座");
		submit(a, j);
		waitFor(() -> text(a, R.id.tv_states).equals("待支付"));
		JSONObject o = order(a);
		assertEquals("5", o.getString("orderstate"));
		assertEquals("已留座", o.getString("comments"));
		// Only a remark was typed, and the row ends with actualamount 88.00.
		assertEquals("88.00", o.getString("actualamount"));
	}

	@Test
	public void reservationRefuseAndCancel() {
		Activity a = details(ReservedetailsActivity.class, "202406013002", "商家待确认");
		JuJueActivity j = jujue(a, R.id.tv_refuse);
		((EditText) j.findViewById(R.id.et_content)).setText("当天已订满");
		submit(a, j);
		waitFor(() -> text(a, R.id.tv_states).equals("商家已拒绝"));
		assertEquals("2", order(a).getString("orderstate"));
		// The refusal reason is shown on the detail screen after the result comes back.
		assertEquals("当天已订满", text(a, R.id.tv_content2));

		Activity b = details(ReservedetailsActivity.class, "202406013003", "待支付");
		j = jujue(b, R.id.tv_cancel);
		((EditText) j.findViewById(R.id.et_content)).setText("厨房检修");
		submit(b, j);
		// showedToast matches any toast shown so far, not just the latest one.
		assertTrue(ShadowToast.showedToast("您已取消202406013003预订订单，款项会退回用户账户"));
		waitFor(() -> text(b, R.id.tv_states).equals("商家已取消"));
		assertEquals("4", order(b).getString("orderstate"));
		// The cancel reason is stored in the order's note.
		assertEquals("厨房检修", order(b).getString("note"));
	}

	@Test
	public void reservationShip() {
		Activity a = details(ReservedetailsActivity.class, "202406013009", "待发货");
		// A reservation in 待发货 ships straight from the detail screen, with no JuJueActivity and no
		// tracking number, unlike a delivery.
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_fahuo).getVisibility());
		a.findViewById(R.id.tv_fahuo).performClick();
		waitFor(() -> "已发货".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("9", order(a).getString("orderstate"));
	}

	// ---- delivery ----

	@Test
	public void deliveryListTabsCountsAndRow() {
		Activity a = open(OutOrderActivity.class, new Intent());
		// The delivery list has five tabs; tv_pay1 holds the finished orders.
		waitFor(() -> text(a, R.id.tv_outside).equals("待确认 2") && rows(a, R.id.list_reserveorder) == 2);
		assertEquals("待支付 1", text(a, R.id.tv_reserve));
		assertEquals("待发货 1", text(a, R.id.tv_single));
		assertEquals("待签收 1", text(a, R.id.tv_pay));
		assertEquals("已完成 4", text(a, R.id.tv_pay1));

		a.findViewById(R.id.tv_single).performClick();
		waitFor(() -> rows(a, R.id.list_reserveorder) == 1
				&& rowText(a, R.id.list_reserveorder, 0, R.id.tv_orderid).equals("单号：202406014004"));

		a.findViewById(R.id.tv_pay1).performClick();
		waitFor(() -> text(a, R.id.tv_wancheng).equals("已完成 1")
				&& rowText(a, R.id.list_reserveorder, 0, R.id.tv_orderid).equals("单号：202406014006"));
		assertEquals("商家已拒绝 1", text(a, R.id.tv_jujue));

		ListView list = a.findViewById(R.id.list_reserveorder);
		// Unlike the reservation list, this row is opened through the ListView's item click.
		list.performItemClick(row(a, R.id.list_reserveorder, 0), 0, 0);
		ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(OutDetailsActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals("202406014006", next.intent.getStringExtra("order_id"));
	}

	@Test
	public void deliveryDetailsShowGoodsAndComments() {
		Activity a = open(OutDetailsActivity.class, order("202406014006"));
		waitFor(() -> text(a, R.id.tv_states).equals("已完成") && rows(a, R.id.list_shop) == 1 && rows(a, R.id.list_pj) == 1);
		// A finished delivery shows its tracking number and each goods row as count × unit price.
		assertEquals("SF1000000002", text(a, R.id.tv_logistics));
		assertEquals("外卖送得快，菜还是热的。", rowText(a, R.id.list_pj, 0, R.id.tv_comment));
		assertEquals("2份×38.00", rowText(a, R.id.list_shop, 0, R.id.tv_number));
	}

	@Test
	public void deliveryConfirmAndRefuse() {
		Activity a = details(OutDetailsActivity.class, "202406014001", "商家待确认");
		JuJueActivity j = jujue(a, R.id.tv_sure);
		((EditText) j.findViewById(R.id.et_gold)).setText("58.00");
		submit(a, j);
		waitFor(() -> text(a, R.id.tv_states).equals("待支付"));
		assertEquals("58.00", order(a).getString("actualamount"));

		Activity b = details(OutDetailsActivity.class, "202406014002", "商家待确认");
		j = jujue(b, R.id.tv_refuse);
		((EditText) j.findViewById(R.id.et_content)).setText("超出配送范围");
		submit(b, j);
		waitFor(() -> text(b, R.id.tv_states).equals("商家已拒绝"));
		// The refusal reason is stored in the order's note.
		assertEquals("超出配送范围", order(b).getString("note"));
	}

	@Test
	public void deliveryCancel() {
		Activity a = details(OutDetailsActivity.class, "202406014003", "待支付");
		JuJueActivity j = jujue(a, R.id.tv_cancel);
		((EditText) j.findViewById(R.id.et_content)).setText("食材不足");
		submit(a, j);
		// The toast names the order and calls it a 外卖订单, where the reservation cancel says 预订订单.
		assertTrue(ShadowToast.showedToast("您已取消202406014003外卖订单，款项会退回用户账户"));
		waitFor(() -> text(a, R.id.tv_states).equals("商家已取消"));
		assertEquals("4", order(a).getString("orderstate"));
	}

	@Test
	public void deliveryShipWithLogistics() {
		Activity a = details(OutDetailsActivity.class, "202406014004", "待发货");
		JuJueActivity j = jujue(a, R.id.tv_fahuo);
		// Shipping a delivery goes through JuJueActivity, which shows a tracking number field for
		// this action.
		assertEquals(View.VISIBLE, j.findViewById(R.id.et_logistics).getVisibility());
		((EditText) j.findViewById(R.id.et_logistics)).setText("YT2024060401");
		submit(a, j);
		// The number typed in JuJueActivity is shown on the detail screen and the state moves to
		// 待签收.
		waitFor(() -> text(a, R.id.tv_states).equals("待签收") && text(a, R.id.tv_logistics).equals("YT2024060401"));
		assertEquals("9", order(a).getString("orderstate"));
	}

	// ---- helpers ----

	// ---- before the replies come ----

	@Test
	public void bannersTurnAndEarlyTapsWaitWhenTheRepliesCameAfterTheFirstTick() throws Exception {
		// Two ads for each of these type values give every screen's banner a second page to turn
		// to.
		for (String type : new String[] { "17", "18", "19", "21", "22", "23", "24" }) {
			for (String pic : new String[] { "ad1.png", "ad2.png" }) {
				backend.insert("ads", Map.of("name", "广告" + type, "pic", backend.base() + "/images/" + pic,
						"url", backend.base() + "/images/" + pic, "type", type, "city", "", "isactive", "1",
						"ordernum", "1"));
			}
		}
		List<Activity> screens = new ArrayList<>();
		// All eight screens are built and tapped inside the block, and the sleep keeps the monitor
		// held for 1.5 s after the last one opens, so their first banner tick runs before any ad
		// or order has arrived.
		synchronized (backend) { // the server answers nothing until the first tick has passed
			Activity inShop = open(NoSupplyActivity.class, order("202406011001"));
			Activity delivery = open(OutDetailsActivity.class, order("202406014001"));
			// an action tapped before its order has come does nothing
			inShop.findViewById(R.id.tv_sure).performClick();
			delivery.findViewById(R.id.tv_sure).performClick();
			// Neither tap started a screen.
			assertNull(shadowOf(inShop).getNextStartedActivity());
			assertNull(shadowOf(delivery).getNextStartedActivity());
			screens.add(inShop);
			screens.add(delivery);
			screens.add(open(ShopOrderActivity.class, new Intent()));
			screens.add(open(RandomOrderActivity.class, new Intent()));
			screens.add(open(RandomDetailsActivity.class, order("202406012001")));
			screens.add(open(ReserveOrderActivity.class, new Intent()));
			screens.add(open(ReservedetailsActivity.class, order("202406013001")));
			screens.add(open(OutOrderActivity.class, new Intent()));
			Thread.sleep(1500);
		}
		// Once the replies arrive, every banner must still move on to its second page, item 1.
		waitFor(() -> screens.stream().allMatch(a -> ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem() == 1));
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() runs the screen through create, start and resume, so it has sent its first
		// requests when it returns.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Intent order(String orderid) {
		// Every detail screen reads the order number from the "order_id" extra.
		return new Intent().putExtra("order_id", orderid);
	}

	/** Opens a detail screen on the order and waits for its state text. */
	private <T extends Activity> T details(Class<T> screen, String orderid, String state) {
		T a = open(screen, order(orderid));
		waitFor(() -> text(a, R.id.tv_states).equals(state));
		return a;
	}

	/** The backend's row of the order a detail screen shows. */
	private JSONObject order(Activity details) {
		// The lookup uses the text of tv_orderid as the orderid column, so the detail screen must
		// show the bare number.
		return backend.first("orders", "orderid", text(details, R.id.tv_orderid));
	}

	/** Taps an action of a detail screen and starts the JuJueActivity it asks for. */
	private JuJueActivity jujue(Activity details, int button) {
		details.findViewById(button).performClick();
		// peek leaves the intent queued, so submit can still take it later as the request this
		// screen started for a result.
		Intent next = shadowOf(details).peekNextStartedActivity();
		assertEquals(JuJueActivity.class.getName(), next.getComponent().getClassName());
		return open(JuJueActivity.class, next);
	}

	/** Submits JuJueActivity, waits for it to close, and hands its result to the detail screen. */
	private void submit(Activity details, JuJueActivity j) {
		j.findViewById(R.id.tv_submit).performClick();
		// The screen may finish only after the backend answers, so its finish is awaited.
		waitFor(j::isFinishing);
		assertEquals(101, shadowOf(j).getResultCode());
		ShadowActivity.IntentForResult request = shadowOf(details).getNextStartedActivityForResult();
		// The detail screen gets back the request it started, with JuJueActivity's own code and
		// data, as Android would deliver it.
		shadowOf(details).receiveResult(request.intent, shadowOf(j).getResultCode(), shadowOf(j).getResultIntent());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int rows(Activity a, int list) {
		return ((ListView) a.findViewById(list)).getAdapter().getCount();
	}

	private static View row(Activity a, int list, int position) {
		ListView l = a.findViewById(list);
		// A fresh row view is built from the adapter with no recycled view, so it reflects the
		// adapter's data whether or not the list has been laid out.
		return l.getAdapter().getView(position, null, l);
	}

	private static String rowText(Activity a, int list, int position, int id) {
		return ((TextView) row(a, list, position).findViewById(id)).getText().toString();
	}
}
