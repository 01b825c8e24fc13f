/*
 * Exercises the goods screens end to end against the test backend: the goods list with pinning and
 * soft deletion; adding and revising goods with a category and a photo; adding, renaming and
 * deleting categories; discount sales with picked goods; points promotions; and points records.
 * Each test starts screens with Robolectric and feeds them the intents and results the previous
 * screen produced. It waits on the main looper for replies, then checks both the screen and the
 * backend rows. The helpers bind fresh rows, press dialog buttons, and answer the category, date
 * and time pickers.
 */
package com.caldetro.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Goods, categories, discount sales and points (jobs 12 to 15) against the backend stand-in, as
 * seller 1 of the seed.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest extends BackendTest {

	@Before
	public void seller() {
		signIn("13800000001");
		// sellerrole is a static field, so it is reset to 0 before every test rather than taking
		// whatever an earlier test left.
		MyApplication.sellerrole = 0;
	}

	@Test
	public void goodsListPinsUnpinsAndDeletes() {
		GoodsActivity goods = start(GoodsActivity.class, null);
		ListView list = goods.findViewById(R.id.list_goods);
		// count returns 0 until the first reply installs an adapter, so this wait also covers the
		// adapter not being set yet.
		waitFor(() -> count(list) == 4);
		// pinned first, then newest first
		assertEquals("东坡肉", text(row(list, 0), R.id.tv_mname));
		assertEquals("已置顶", text(row(list, 0), R.id.tv_isStick));
		View noodles = row(list, 1);
		assertEquals("葱油拌面", text(noodles, R.id.tv_mname));
		assertEquals("￥15.00", text(noodles, R.id.tv_time));

		// Each tap flips the pin: first to "已置顶" with isPromotion "1", then back to "置顶" with "0".
		// The row from row() is not the list's own view, yet its label changes, so the handler
		// updates the view that was tapped.
		noodles.findViewById(R.id.tv_isStick).performClick();
		waitFor(() -> "已置顶".equals(text(noodles, R.id.tv_isStick)));
		assertEquals("1", backend.first("goods", "id", "4").getString("isPromotion"));
		noodles.findViewById(R.id.tv_isStick).performClick();
		waitFor(() -> "置顶".equals(text(noodles, R.id.tv_isStick)));
		assertEquals("0", backend.first("goods", "id", "4").getString("isPromotion"));

		// The long-click listener is called directly with position 1. Confirming deletes 葱油拌面,
		// goods id 4, by setting its del_flag to "1"; the row stays in the table.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		confirm(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> count(list) == 3);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", backend.first("goods", "id", "4").getString("del_flag"));
	}

	@Test
	public void deletingGoodsGoneFromTheServerIsRefused() {
		GoodsActivity goods = start(GoodsActivity.class, null);
		ListView list = goods.findViewById(R.id.list_goods);
		waitFor(() -> count(list) == 4);
		// Marking the goods deleted on the server while the list still shows it makes the delete
		// request fail with "删除失败".
		backend.first("goods", "id", "4").put("del_flag", "1");
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		confirm(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void addsGoodsWithCategoryAndPhoto() {
		GoodsActivity goods = start(GoodsActivity.class, null);
		ListView list = goods.findViewById(R.id.list_goods);
		waitFor(() -> count(list) == 4);
		goods.findViewById(R.id.tv_add).performClick();
		Intent open = shadowOf(goods).getNextStartedActivity();
		AddGoodsActivity add = start(AddGoodsActivity.class, open);

		// A save without a name is refused at once with the name prompt, with no wait needed.
		add.findViewById(R.id.tv_add).performClick();
		assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());

		type(add, R.id.et_name, "桂花糖藕");
		type(add, R.id.et_pic, "22.5");
		type(add, R.id.et_number, "40");
		type(add, R.id.et_remark, "糯米灌藕");
		add.findViewById(R.id.cb).performClick();
		add.findViewById(R.id.cb2).performClick();
		// Category position 1 is 爽口凉菜, which is stored below as category_goods_id "2".
		pickCategory(add, 1);
		assertEquals("爽口凉菜", text(add.getWindow().getDecorView(), R.id.tv_type));

		// From here on, AsyncTasks run inline on the thread that executes them, so any task the
		// photo steps start has finished before the next line.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		add.findViewById(R.id.img_pic1).performClick();
		// The dialog's tv_photo starts an ACTION_PICK. The picked image then goes to the crop
		// action, whose result carries a 64×64 bitmap as "data".
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_photo).performClick();
		Intent pick = shadowOf(add).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(add).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(add).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));

		add.findViewById(R.id.tv_add).performClick();
		waitFor(add::isFinishing);
		// Result code 101 is what the goods list is handed below, and it makes the list reload to
		// five rows.
		assertEquals(101, shadowOf(add).getResultCode());
		JSONObject row = backend.first("goods", "name", "桂花糖藕");
		assertEquals("2", row.getString("category_goods_id"));
		assertEquals("22.5", row.getString("price"));
		assertEquals("1", row.getString("support_deliver"));
		assertEquals("0", row.getString("support_appointment"));
		assertEquals("1", row.getString("support_order"));
		// The uploaded photo is stored under the backend's /images/ path.
		assertTrue(row.getString("img").startsWith(backend.base() + "/images/"));

		shadowOf(goods).receiveResult(open, 101, shadowOf(add).getResultIntent());
		waitFor(() -> count(list) == 5);
	}

	@Test
	public void editsGoodsWithANewCategory() {
		GoodsActivity goods = start(GoodsActivity.class, null);
		ListView list = goods.findViewById(R.id.list_goods);
		waitFor(() -> count(list) == 4);
		// Position 3, the last row, is 西湖醋鱼, goods id 2.
		list.performItemClick(null, 3, 3);
		ReviseGoodsActivity revise = start(ReviseGoodsActivity.class, shadowOf(goods).getNextStartedActivity());
		View screen = revise.getWindow().getDecorView();
		assertEquals("西湖醋鱼", text(screen, R.id.et_name));
		assertEquals("招牌热菜", text(screen, R.id.tv_type));

		type(revise, R.id.et_pic, "60.00");
		// Position 2 is 主食, stored as category "3". The name is left as it was and is checked
		// below to be unchanged.
		pickCategory(revise, 2);
		assertEquals("主食", text(screen, R.id.tv_type));

		revise.findViewById(R.id.tv_add).performClick();
		waitFor(revise::isFinishing);
		assertEquals(101, shadowOf(revise).getResultCode());
		JSONObject row = backend.first("goods", "id", "2");
		assertEquals("60.00", row.getString("price"));
		assertEquals("3", row.getString("category_goods_id"));
		assertEquals("西湖醋鱼", row.getString("name"));
	}

	@Test
	public void categoriesAreAddedRenamedAndDeleted() {
		GoodsTypeActivity types = start(GoodsTypeActivity.class, null);
		ListView list = types.findViewById(R.id.list_comment);
		waitFor(() -> count(list) == 3);

		types.findViewById(R.id.tv_add).performClick();
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		// An empty name is refused with the category prompt.
		press(add, DialogInterface.BUTTON_POSITIVE);
		assertEquals("请输入商品类别", ShadowToast.getTextOfLatestToast());
		types.findViewById(R.id.tv_add).performClick();
		add = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) add.findViewById(R.id.et_name)).setText("饮品");
		press(add, DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> count(list) == 4);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// The new category is added at the end of the list.
		assertEquals("饮品", text(row(list, 3), R.id.tv_name));

		list.performItemClick(null, 0, 0);
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = rename.findViewById(R.id.et_name);
		assertEquals("招牌热菜", name.getText().toString());
		name.setText("招牌菜");
		press(rename, DialogInterface.BUTTON_POSITIVE);
		// The rename reloads the list, so the wait checks for the new name on row 0 rather than
		// only the count.
		waitFor(() -> count(list) == 4 && "招牌菜".equals(text(row(list, 0), R.id.tv_name)));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
		confirm(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> count(list) == 3);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Unlike goods, a deleted category is removed from goods_types, which leaves seller 1 with
		// three rows.
		assertEquals(3, backend.where("goods_types", "seller_id", "1").size());
		assertEquals("招牌菜", backend.first("goods_types", "id", "1").getString("name"));

		// a category deleted elsewhere meanwhile is refused, and the rows still open
		backend.table("goods_types").remove(backend.first("goods_types", "id", "3"));
		// Id 3 is now gone on the server only. The list still shows it at position 2, so the
		// delete request meets a missing category.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		confirm(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		list.performItemClick(null, 0, 0);
		assertEquals("招牌菜", ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_name))
				.getText().toString());
	}

	@Test
	public void saleWithPickedGoodsIsCreatedShownAndStopped() {
		SalesActivity sales = start(SalesActivity.class, null);
		ListView list = sales.findViewById(R.id.list_sales);
		waitFor(() -> count(list) == 2);
		sales.findViewById(R.id.tv_add).performClick();
		AddSalesActivity add = start(AddSalesActivity.class, shadowOf(sales).getNextStartedActivity());

		type(add, R.id.tv_title, "夏日特惠");
		type(add, R.id.tv_discount, "8.5"); // 八五折 written with its point
		// DatePickerDialog counts months from 0, so month 6 shows as July: "2025-07-01 09:30".
		pickTime(add, R.id.tv_start, 2025, 6, 1, 9, 30);
		pickTime(add, R.id.tv_end, 2025, 6, 30, 21, 0);
		View form = add.getWindow().getDecorView();
		assertEquals("2025-07-01 09:30", text(form, R.id.tv_start));
		assertEquals("2025-07-30 21:00", text(form, R.id.tv_end));

		add.findViewById(R.id.tv_goods).performClick();
		Intent pick = shadowOf(add).getNextStartedActivity();
		ShopsActivity shops = start(ShopsActivity.class, pick);
		ListView goods = shops.findViewById(R.id.list_goods);
		waitFor(() -> count(goods) == 4);
		// all picked, then none
		shops.findViewById(R.id.ch_all).performClick();
		shops.findViewById(R.id.ch_all).performClick();
		// first is kept so that its checkbox can still be read after the next row has been bound
		// into a fresh view.
		View first = row(goods, 0);
		first.performClick();
		row(goods, 1).performClick();
		// binding another row keeps the picked one checked
		assertTrue(((CheckBox) first.findViewById(R.id.check_teamchoice_item)).isChecked());
		shops.findViewById(R.id.tv_add).performClick();
		// The picker's result intent is handed to the sale form as the answer to its pick request.
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(shops).getResultIntent());
		ListView picked = add.findViewById(R.id.list_shopping);
		assertEquals(2, count(picked));
		assertEquals("葱油拌面", text(row(picked, 1), R.id.tv_mname));
		// the picker opened again and cancelled keeps the picked goods
		add.findViewById(R.id.tv_goods).performClick();
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_CANCELED, null);

		add.findViewById(R.id.tv_add).performClick();
		// Each picked goods is posted separately, so the wait is for both sales_goods rows of the
		// new sale, id 4.
		waitFor(() -> backend.where("sales_goods", "sid", "4").size() == 2);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// Each stored price is the goods' price times 0.85 for the 8.5 discount: for example, 葱油拌面
		// at 15.00 gives 12.75.
		assertEquals("40.8", backend.first("sales_goods", "sid", "4", "goods_id", "1").getString("price"));
		assertEquals("12.75", backend.first("sales_goods", "sid", "4", "goods_id", "4").getString("price"));

		// Saving the sale starts SalesActivity afresh, and the test builds that screen from the
		// intent.
		sales = start(SalesActivity.class, shadowOf(add).getNextStartedActivity());
		ListView sales2 = sales.findViewById(R.id.list_sales);
		waitFor(() -> count(sales2) == 3);
		assertEquals("活动名称：夏日特惠", text(row(sales2, 0), R.id.tv_orderid));
		// The new sale is the newest, so it is on row 0.
		assertEquals("进行中", text(row(sales2, 0), R.id.tv_del));

		sales2.performItemClick(null, 0, 0);
		SalesDetailsActivity details = start(SalesDetailsActivity.class, shadowOf(sales).getNextStartedActivity());
		ListView items = details.findViewById(R.id.list_shopping);
		waitFor(() -> count(items) == 2);
		// the two goods were added by parallel requests, in either order
		View pork = row(items, "东坡肉".equals(text(row(items, 0), R.id.tv_mname)) ? 0 : 1);
		assertEquals("东坡肉", text(pork, R.id.tv_mname));
		assertEquals("￥40.8", text(pork, R.id.tv_time));
		assertEquals("数量：50", text(pork, R.id.tv_comment));

		// Confirming the long-click stops the sale: del_flg becomes "1" and the row reads "已中止".
		sales2.getOnItemLongClickListener().onItemLongClick(sales2, null, 0, 0);
		confirm(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "已中止".equals(text(row(sales2, 0), R.id.tv_del)));
		assertEquals("1", backend.first("sales", "id", "4").getString("del_flg"));
		// a running sale bound into the reused row of a stopped one shows its own state
		assertEquals("进行中", text(sales2.getAdapter().getView(1, row(sales2, 0), sales2), R.id.tv_del));
	}

	@Test
	public void pointsPromotionIsCreatedAndDisabled() {
		IntegralSalesActivity promotions = start(IntegralSalesActivity.class, null);
		ListView list = promotions.findViewById(R.id.list_sales);
		waitFor(() -> count(list) == 2);
		promotions.findViewById(R.id.tv_add).performClick();
		AddIntegralSalesActivity add = start(AddIntegralSalesActivity.class,
				shadowOf(promotions).getNextStartedActivity());
		type(add, R.id.tv_title, "积分翻倍");
		type(add, R.id.tv_start, "2025-07-01 00:00");
		type(add, R.id.tv_end, "2025-07-31 23:59");
		// In this form the discount field holds the conversion, which is stored as "80".
		type(add, R.id.tv_discount, "80");
		add.findViewById(R.id.tv_add).performClick();
		waitFor(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals("80", backend.first("integral_sales", "title", "积分翻倍").getString("conversion"));

		promotions = start(IntegralSalesActivity.class, shadowOf(add).getNextStartedActivity());
		ListView list2 = promotions.findViewById(R.id.list_sales);
		waitFor(() -> count(list2) == 3);
		assertEquals("已启用", text(row(list2, 0), R.id.tv_states));
		// Tapping row 0 and answering with the negative button disables the promotion: outage
		// becomes "1" and the label reads "已停用".
		list2.performItemClick(null, 0, 0);
		confirm(DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> "已停用".equals(text(row(list2, 0), R.id.tv_states)));
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", backend.first("integral_sales", "title", "积分翻倍").getString("outage"));
	}

	@Test
	public void pointsRecordsAreListedTotalledAndClaimedOnce() {
		IntegralListActivity menu = start(IntegralListActivity.class, null);
		// rl_cancle opens the records screen.
		menu.findViewById(R.id.rl_cancle).performClick();
		// Changing record 3 to 200.29 points before the list loads makes the total 350 + 200.29 =
		// 550.29, which checks that decimals are kept.
		backend.first("integrals", "id", "3").put("integral", "200.29");
		IntegralActivity records = start(IntegralActivity.class, shadowOf(menu).getNextStartedActivity());
		ListView list = records.findViewById(R.id.list_integral);
		waitFor(() -> count(list) == 2);
		assertEquals("550.29", text(records.getWindow().getDecorView(), R.id.tv_sumgold));
		assertEquals("已领取", text(row(list, 1), R.id.tv_states));
		View open = row(list, 0);
		assertEquals("积分：350", text(open, R.id.tv_integral));
		assertEquals("领取", text(open, R.id.tv_states));

		// The claim marks record 4 as claimed and credits the seller, whose amount becomes
		// 1563.50.
		open.findViewById(R.id.tv_states).performClick();
		waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", backend.first("integrals", "id", "4").getString("states"));
		assertEquals("1563.50", backend.first("sellers", "id", "1").getString("amount"));
		// a second claim of the same record is refused
		open.findViewById(R.id.tv_states).performClick();
		waitFor(() -> "领取失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1563.50", backend.first("sellers", "id", "1").getString("amount"));
	}

	// ---- helpers ----

	private <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup takes the screen through create, start and resume before it is returned.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static int count(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** A freshly bound row of the list's current adapter. */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private static void confirm(int button) {
		press(ShadowAlertDialog.getLatestAlertDialog(), button);
	}

	/** Dialog buttons answer through the main looper. */
	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A view of the newest shown dialog that holds it. */
	@SuppressWarnings("unchecked")
	private static <T extends View> T inDialog(int id) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// The search walks from the newest dialog back, so a picker shown on top of a form is
		// searched first.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			View v = dialogs.get(i).getWindow().findViewById(id);
			if (v != null) {
				return (T) v;
			}
		}
		throw new AssertionError("no dialog shows the view");
	}

	/** Opens the category picker of the add or revise screen and taps a category. */
	private void pickCategory(Activity screen, int position) {
		screen.findViewById(R.id.tv_type).performClick();
		ListView types = inDialog(R.id.list_type);
		// The picker's categories arrive in a reply, so the tap waits until all three are listed.
		waitFor(() -> count(types) == 3);
		// Tapping a category sets tv_type on the screen that opened the picker.
		types.performItemClick(null, position, position);
	}

	/** Taps a date field and answers its date picker, then the time picker that follows. */
	private void pickTime(Activity screen, int field, int year, int month, int day, int hour, int minute) {
		screen.findViewById(field).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(year, month, day);
		// Confirming the date opens the time picker, which then becomes the latest dialog.
		press(date, DialogInterface.BUTTON_POSITIVE);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, minute);
		press(time, DialogInterface.BUTTON_POSITIVE);
	}
}
