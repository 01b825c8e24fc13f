/*
 * Exercises the in-shop order list, the order info and no-supply screens with their confirm,
 * refuse and cancel actions, and the order details and goods lists, all against BackendTest's
 * backend while signed in as the first seller. Actions that need a reason open JuJueActivity:
 * submit() fills it, sends it and checks result code 101, and reload() hands that result back so
 * the calling screen fetches the order again. Every change is checked in the orders table through
 * order(), and the tests pin the orderstate codes: 6 after confirming from the info screen, 5
 * after confirming with an amount, 2 after refusing, 4 after cancelling.
 */
package com.caldetro.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

/** Shop orders, in-shop order details with their actions, and an order's details and goods. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends BackendTest {

	/**
	 * Seeded orders: two awaiting the seller's confirmation and one finished with payment and a
	 * comment.
	 */
	private static final String NEW1 = "202406011001", NEW2 = "202406011002", DONE = "202406011004";

	@Before
	public void seller() {
		signIn("13800000001");
		// type2 is static and a tab click sets it (to 7 for the cancelled tab below), so each test
		// starts it empty.
		MyApplication.type2 = "";
	}

	@Test
	public void shopOrderTabsCountsAndOpening() {
		ShopOrderActivity a = start(ShopOrderActivity.class);
		// Tab labels carry each status's count; waiting on one makes sure the counts have arrived.
		waitFor(() -> text(a, R.id.tv_outside).equals("未供应 2"));
		assertEquals("待支付 1", text(a, R.id.tv_reserve));
		assertEquals("已完成 2", text(a, R.id.tv_single));
		assertEquals("已取消/失效 3", text(a, R.id.tv_pay));

		a.findViewById(R.id.tv_outside).performClick();
		ListView list = a.findViewById(R.id.list_order);
		waitFor(() -> list.getAdapter().getCount() == 2);
		a.findViewById(R.id.tv_pay).performClick();
		waitFor(() -> list.getAdapter().getCount() == 3);
		// Selecting a tab records its code in MyApplication.type2 and draws its label white.
		assertEquals("7", MyApplication.type2);
		assertEquals(a.getResources().getColor(R.color.white), ((TextView) a.findViewById(R.id.tv_pay)).getCurrentTextColor());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("单号：202406011006", ((TextView) row.findViewById(R.id.tv_orderid)).getText().toString());

		// The row's click passes order id, amount and state as string extras to OrderInfoActivity.
		row.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("202406011006", next.getStringExtra("order_id"));
		assertEquals("58.00", next.getStringExtra("money"));
		assertEquals("2", next.getStringExtra("orderstate"));
	}

	@Test
	public void orderInfoConfirmsAndRejects() {
		// Extras are given the way ShopOrderActivity sends them.
		OrderInfoActivity a = start(OrderInfoActivity.class, "order_id", NEW1, "money", "74.00", "orderstate", "1");
		waitFor(() -> text(a, R.id.tv_name).equals("张三") && text(a, R.id.tv_num).equals("合计：2份"));
		assertEquals("店内1号桌", text(a, R.id.tv_address));
		assertEquals("总计：￥74.00", text(a, R.id.tv_moneys));
		a.findViewById(R.id.tv_sure).performClick();
		waitFor(() -> text(a, R.id.tv_sure).equals("已确认"));
		// Confirming from the info screen needs no reason and sets orderstate 6.
		assertEquals("6", order(NEW1).getString("orderstate"));

		OrderInfoActivity b = start(OrderInfoActivity.class, "order_id", NEW2, "money", "68.00", "orderstate", "1");
		b.findViewById(R.id.tv_jujue).performClick();
		// Refusing opens JuJueActivity titled for refusal; the reason lands in the order's note
		// and orderstate becomes 2.
		JuJueActivity j = submit(b, "食材不足", null);
		assertEquals("拒绝订单", text(j, R.id.tv_title));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("2", order(NEW2).getString("orderstate"));
		assertEquals("食材不足", order(NEW2).getString("note"));
	}

	@Test
	public void noSupplyConfirmsThenCancels() {
		NoSupplyActivity a = start(NoSupplyActivity.class, "order_id", NEW1);
		waitFor(() -> text(a, R.id.tv_states).equals("商家待确认"));
		waitFor(() -> ((ListView) a.findViewById(R.id.list_shop)).getAdapter().getCount() == 2);
		// The cancel button stays hidden until the order has been confirmed with a price.
		assertEquals(View.GONE, a.findViewById(R.id.tv_cancel).getVisibility());

		a.findViewById(R.id.tv_sure).performClick();
		// Confirming from this screen takes a text and an amount: comments gets the text,
		// actualamount 70 and orderstate 5.
		JuJueActivity j = submit(a, "已备餐", "70");
		assertEquals("确认订单", text(j, R.id.tv_title));
		JSONObject o = order(NEW1);
		assertEquals("5", o.getString("orderstate"));
		assertEquals("已备餐", o.getString("comments"));
		assertEquals("70", o.getString("actualamount"));
		// The screen refreshes only when handed the JuJueActivity result; it then shows the order
		// awaiting payment at ￥70 and offers cancel.
		reload(a);
		waitFor(() -> text(a, R.id.tv_states).equals("待支付"));
		assertEquals("￥70", text(a, R.id.tv_gold));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_cancel).getVisibility());

		a.findViewById(R.id.tv_cancel).performClick();
		// Cancel writes state 4 with the reason, which shows in tv_fuse after reload, and the
		// cancel button hides again.
		submit(a, "暂停营业", null);
		assertEquals("4", order(NEW1).getString("orderstate"));
		reload(a);
		waitFor(() -> text(a, R.id.tv_states).equals("商家已取消"));
		assertEquals("暂停营业", text(a, R.id.tv_fuse));
		assertEquals(View.GONE, a.findViewById(R.id.tv_cancel).getVisibility());
	}

	@Test
	public void noSupplyRefuses() {
		NoSupplyActivity a = start(NoSupplyActivity.class, "order_id", NEW2);
		waitFor(() -> text(a, R.id.tv_states).equals("商家待确认"));
		a.findViewById(R.id.tv_refuse).performClick();
		submit(a, "已打烊", null);
		assertEquals("2", order(NEW2).getString("orderstate"));
		reload(a);
		waitFor(() -> text(a, R.id.tv_states).equals("商家已拒绝"));
		assertEquals("已打烊", text(a, R.id.tv_fuse));
	}

	@Test
	public void noSupplyShowsPaymentGoodsAndComments() {
		NoSupplyActivity a = start(NoSupplyActivity.class, "order_id", DONE);
		ListView comments = a.findViewById(R.id.list_pj);
		waitFor(() -> comments.getAdapter().getCount() == 1
				&& ((ListView) a.findViewById(R.id.list_shop)).getAdapter().getCount() == 2);
		// The payment line joins points used, balance paid and the third-party amount with the
		// screen's own spacing, so the comparison is exact down to the spaces.
		assertEquals("使用积分：10  余额支付：6.00  支付宝   ：￥90.00  ", text(a, R.id.tv_payment));
		// A finished order offers no confirm button.
		assertEquals(View.GONE, a.findViewById(R.id.tv_sure).getVisibility());
		View row = comments.getAdapter().getView(0, null, comments);
		assertEquals("张三", ((TextView) row.findViewById(R.id.tv_mname)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.tv_ps).getVisibility());
	}

	@Test
	public void orderDetailsAndGoods() {
		OrderDetailsActivity a = start(OrderDetailsActivity.class, "order_id", "202406011003");
		waitFor(() -> text(a, R.id.tv_num).equals("合计：2份") && text(a, R.id.tv_mname).equals("顾客昵称：王五"));
		assertEquals("订单号：202406011003", text(a, R.id.tv_orderid));
		assertEquals("总计：￥96.00", text(a, R.id.tv_moneys));

		GoodListActivity g = start(GoodListActivity.class, "order_id", "202406011003");
		ListView list = g.findViewById(R.id.list_good);
		waitFor(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("西湖醋鱼", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("x1", ((TextView) row.findViewById(R.id.tv_count)).getText().toString());
		assertEquals("￥58.00", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
	}

	@Test
	public void juJueRefusedForAnUnknownOrderStaysOpen() {
		// An order id the backend has no row for makes the submit fail.
		JuJueActivity j = start(JuJueActivity.class, "order_id", "nope", "states", "4", "orderstates", "1", "types", "3");
		j.findViewById(R.id.tv_submit).performClick();
		waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		// On failure the screen shows the failure toast and does not finish.
		assertFalse(j.isFinishing());
	}

	private <T extends Activity> T start(Class<T> c, String... extras) {
		Intent i = new Intent();
		// Pairs the varargs as key then value; an odd count throws ArrayIndexOutOfBoundsException
		// on the last key.
		for (int n = 0; n < extras.length; n += 2) {
			i.putExtra(extras[n], extras[n + 1]);
		}
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Starts the JuJueActivity the screen just opened, fills it in, submits and waits for it to close. */
	private JuJueActivity submit(Activity from, String content, String gold) {
		// Takes the intent the calling screen just started and fails unless it targets
		// JuJueActivity.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(JuJueActivity.class.getName(), i.getComponent().getClassName());
		JuJueActivity j = Robolectric.buildActivity(JuJueActivity.class, i).setup().get();
		((EditText) j.findViewById(R.id.et_content)).setText(content);
		// Only confirm-with-price passes an amount; the other actions leave et_gold untouched.
		if (gold != null) {
			((EditText) j.findViewById(R.id.et_gold)).setText(gold);
		}
		j.findViewById(R.id.tv_submit).performClick();
		waitFor(j::isFinishing);
		// 101 is the code the calling screens treat as the order having changed; reload() sends
		// the same code back.
		assertEquals(101, shadowOf(j).getResultCode());
		return j;
	}

	/** Answers the screen's JuJueActivity request with its "order changed" result. */
	private void reload(Activity a) {
		// Robolectric matches this intent against the screen's earlier request for JuJueActivity
		// to find the request code, so reload only works after a submit from the same screen.
		shadowOf(a).receiveResult(new Intent(a, JuJueActivity.class), 101, new Intent());
	}

	private JSONObject order(String orderid) {
		return backend.first("orders", "orderid", orderid);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
