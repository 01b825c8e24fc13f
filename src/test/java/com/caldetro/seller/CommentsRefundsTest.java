/*
 * Drives the comment and refund screens against the test backend as seed seller 13800000001. One
 * test checks the rating averages and that each comment row opens the details screen for its
 * order's kind. Another walks a pending refund through ReturnActivity and checks that the pending
 * list, the done list and the done total follow. The third checks that a refund already done on
 * the server is refused.
 */
package com.caldetro.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caldetro.seller.model.HistoryObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Jobs 21 and 22: the shop's comments, and refunds from the pending list to the done one. */
@RunWith(RobolectricTestRunner.class)
public class CommentsRefundsTest extends BackendTest {

	@Test
	public void commentsShowTheAveragesAndATapOpensTheOrderByItsKind() {
		signIn("13800000001");
		CommentActivity a = Robolectric.buildActivity(CommentActivity.class).setup().get();
		ListView list = a.findViewById(R.id.list_comment);
		// The wait also requires the average field to be non-empty, so the assertion below never
		// reads it before it has been filled.
		waitFor(() -> list.getAdapter().getCount() == 5 && text(a, R.id.tv_jun).length() > 0);
		assertEquals("4.0 4.1 3.8 4.5", text(a, R.id.tv_pinzhi) + " " + text(a, R.id.tv_huanjing) + " "
				+ text(a, R.id.tv_fuwu) + " " + text(a, R.id.tv_jun));

		// Newest first: a reservation, an in-shop, a delivery, an in-shop and a quick-pay order.
		View row = list.getAdapter().getView(2, null, list);
		// Row 2 is bound fresh with a null convertView. It is the delivery order, whose tv_hj is
		// hidden.
		assertEquals("王五 4.3 外卖送得快，菜还是热的。", text(row, R.id.tv_mname) + " "
				+ text(row, R.id.tv_avg) + " " + text(row, R.id.tv_comment));
		assertEquals(View.GONE, row.findViewById(R.id.tv_hj).getVisibility());
		Class<?>[] screens = { ReservedetailsActivity.class, NoSupplyActivity.class,
				OutDetailsActivity.class, NoSupplyActivity.class, RandomDetailsActivity.class };
		String[] orders = { "202406013008", "202406011005", "202406014006", "202406011004", "202406012001" };
		for (int i = 0; i < 5; i++) {
			// performItemClick fires the list's item listener. The intent it started is read
			// straight away, so only one intent is ever queued at a time.
			list.performItemClick(null, i, i);
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(orders[i], next.getStringExtra("order_id"));
		}
	}

	@Test
	public void aPendingRefundIsRefundedAndShowsAmongTheDoneOnes() {
		signIn("13800000001");
		// Setting return 1's money to 18.29 gives the total non-zero cents, so "￥41.29" and later
		// "￥99.29" check that cents survive. The refund adds 99.29 − 41.29 = 58.00.
		backend.first("returns", "id", "1").put("money", "18.29");
		ReturnsActivity done = Robolectric.buildActivity(ReturnsActivity.class).setup().get();
		ListView doneList = done.findViewById(R.id.list_jine);
		waitFor(() -> doneList.getAdapter().getCount() == 2);
		assertEquals("￥41.29", text(done, R.id.tv_sumgold));

		done.findViewById(R.id.tv_add).performClick();
		// ReturnsActivity opens the pending list for a result. The intent is kept so that the test
		// can hand that result back later.
		Intent toPending = shadowOf(done).getNextStartedActivityForResult().intent;
		ReturnListActivity pending = Robolectric.buildActivity(ReturnListActivity.class, toPending).setup().get();
		ListView pendingList = pending.findViewById(R.id.list_jine);
		waitFor(() -> pendingList.getAdapter().getCount() == 2);
		// Position 1 of the pending list is return id 3, order 202406013006, which the server then
		// marks states "1".
		ReturnActivity refund = openRefund(pending, 1);
		assertEquals("订单号：202406013006", text(refund, R.id.tv_orderid));
		refund.findViewById(R.id.tv_sure).performClick();
		waitFor(refund::isFinishing);
		assertEquals("退款成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", backend.first("returns", "id", "3").getString("states"));

		// The result is handed back with the intent that was started, so the shadow matches it to
		// the pending screen's request. Even RESULT_CANCELED makes that list reload, and it drops
		// to one row.
		shadowOf(pending).receiveResult(refund.getIntent(), Activity.RESULT_CANCELED, null);
		waitFor(() -> pendingList.getAdapter().getCount() == 1);
		shadowOf(done).receiveResult(toPending, Activity.RESULT_CANCELED, null);
		waitFor(() -> doneList.getAdapter().getCount() == 3);
		assertEquals("￥99.29", text(done, R.id.tv_sumgold));
	}

	@Test
	public void aRefundDoneMeanwhileIsRefused() {
		signIn("13800000001");
		ReturnListActivity pending = Robolectric.buildActivity(ReturnListActivity.class).setup().get();
		waitFor(() -> ((ListView) pending.findViewById(R.id.list_jine)).getAdapter().getCount() == 2);
		// Position 0 is return id 4. Marking it done on the server after the refund screen has
		// opened makes the confirm fail.
		ReturnActivity refund = openRefund(pending, 0);
		backend.first("returns", "id", "4").put("states", "1");
		refund.findViewById(R.id.tv_sure).performClick();
		waitFor(() -> "退款失败".equals(ShadowToast.getTextOfLatestToast()));
		// A refused refund leaves the refund screen open.
		assertFalse(refund.isFinishing());
	}

	/** Taps the pending row and starts the refund screen it asks for, for request 101. */
	private ReturnActivity openRefund(ReturnListActivity pending, int position) {
		ListView list = pending.findViewById(R.id.list_jine);
		list.performItemClick(null, position, position);
		IntentForResult next = shadowOf(pending).getNextStartedActivityForResult();
		assertEquals(101, next.requestCode);
		assertTrue(next.intent.getSerializableExtra("mHistoryObject") instanceof HistoryObject);
		return Robolectric.buildActivity(ReturnActivity.class, next.intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
