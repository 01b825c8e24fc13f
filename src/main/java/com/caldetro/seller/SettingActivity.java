/*
 * Shows the seller's settings menu and sends each tapped row to its own screen. Most destinations
 * open only when the shared MyApplication.user has states equal to "1"; for any other value a long
 * toast says the seller is still under review. onCreate binds the rows in initView and then
 * attaches this activity as their click listener in initListnner. Logging out goes through a
 * confirm dialog that clears the push alias and tags, stops push, drops the shared user and
 * restarts at the login screen.
 */
package com.caldetro.seller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

public class SettingActivity extends Activity implements View.OnClickListener {

	/**
	 * One field per settings row, all filled by initView from activity_setting; each one that is
	 * found in the layout is routed back to onClick.
	 */
	private RelativeLayout rl_shoping, rl_goodstype, rl_activity, rl_comment,
			rl_feedback, rl_integral, rl_info, rl_share, rl_integrals,
			rl_exit, rl_tuisong, rl_xieyi, rl_tel,rl_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// initView must run before initListnner, because initListnner calls setOnClickListener on
		// the fields that initView assigns, and those are still null before it.
		initView();

		initListnner();
	}

	private void initView() {
		rl_shoping = (RelativeLayout) this.findViewById(R.id.rl_shoping);
		rl_goodstype = (RelativeLayout) this.findViewById(R.id.rl_goodstype);
		rl_activity = (RelativeLayout) this.findViewById(R.id.rl_activity);
		rl_comment = (RelativeLayout) this.findViewById(R.id.rl_comment);
		rl_feedback = (RelativeLayout) this.findViewById(R.id.rl_feedback);
		rl_integral = (RelativeLayout) this.findViewById(R.id.rl_integral);
		rl_info = (RelativeLayout) this.findViewById(R.id.rl_info);
		rl_share = (RelativeLayout) this.findViewById(R.id.rl_share);
		rl_xieyi = (RelativeLayout) this.findViewById(R.id.rl_xieyi);
		rl_integrals = (RelativeLayout) this.findViewById(R.id.rl_integrals);
		rl_exit = (RelativeLayout) this.findViewById(R.id.rl_exit);
		rl_tuisong = (RelativeLayout) this.findViewById(R.id.rl_tuisong);
		rl_tel = (RelativeLayout) this.findViewById(R.id.rl_tel);
		rl_pwd=(RelativeLayout) this.findViewById(R.id.rl_pwd);
		// 商家角色为1时，隐藏分享入口
		if (MyApplication.sellerrole == 1) {
			// GONE takes the row out of the layout entirely, so it leaves no blank gap;
			// initListnner still attaches a listener to it, but a gone view receives no taps.
			rl_share.setVisibility(View.GONE);
		}

	}

	private void initListnner() {
		rl_shoping.setOnClickListener(this);
		rl_goodstype.setOnClickListener(this);
		rl_activity.setOnClickListener(this);
		rl_comment.setOnClickListener(this);
		rl_feedback.setOnClickListener(this);
		rl_integral.setOnClickListener(this);
		rl_info.setOnClickListener(this);
		rl_share.setOnClickListener(this);
		rl_integrals.setOnClickListener(this);
		rl_exit.setOnClickListener(this);
		rl_tuisong.setOnClickListener(this);
		rl_xieyi.setOnClickListener(this);
		rl_tel.setOnClickListener(this);
		rl_pwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Rows are told apart by view id; a click from any id not listed in the switch does
		// nothing.
		switch (v.getId()) {
		case R.id.rl_feedback:
			// This check reads MyApplication.user.states, so the shared user and its states must
			// be set while this screen is open; for example, states "0" shows the review toast and
			// stays here instead of opening feedback.
			if (MyApplication.user.states.equals("1")) {
				intent = new Intent(this, FeedBackActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "商家信息正在审核中，请耐心等待！",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.rl_info:
			if (MyApplication.user.states.equals("1")) {
				intent = new Intent(this, UserInfoActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "商家信息正在审核中，请耐心等待！",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.rl_shoping:
			if (MyApplication.user.states.equals("1")) {
				intent = new Intent(this, GoodsActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "商家信息正在审核中，请耐心等待！",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.rl_goodstype:
			if (MyApplication.user.states.equals("1")) {
				intent = new Intent(this, GoodsTypeActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "商家信息正在审核中，请耐心等待！",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.rl_activity:
			if (MyApplication.user.states.equals("1")) {
				intent = new Intent(this, SalesActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "商家信息正在审核中，请耐心等待！",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.rl_integrals:
			if (MyApplication.user.states.equals("1")) {
				intent = new Intent(this, IntegralSalesActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "商家信息正在审核中，请耐心等待！",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.rl_comment:
			if (MyApplication.user.states.equals("1")) {
				intent = new Intent(this, CommentActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "商家信息正在审核中，请耐心等待！",
						Toast.LENGTH_LONG).show();
			}
			break;
		// Push settings are not gated on states, so a seller still under review can open them; the
		// same holds for the password, agreement, about and exit rows.
		case R.id.rl_tuisong:
			intent = new Intent(this, SetpushActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_integral:
			if (MyApplication.user.states.equals("1")) {
				intent = new Intent(this, IntegralListActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "商家信息正在审核中，请耐心等待！",
						Toast.LENGTH_LONG).show();
			}
			break;
        case R.id.rl_pwd:
        	// Uses its own local Intent rather than the shared intent variable; the result is the
        	// same, a plain start of FindpwdActivity.
        	Intent mIntent=new Intent(this, FindpwdActivity.class);
        	startActivity(mIntent);
			break;
		case R.id.rl_share:
			if (MyApplication.user.states.equals("1")) {
				intent = new Intent(this, ShareActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "商家信息正在审核中，请耐心等待！",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.rl_xieyi:
			intent = new Intent(this, UserXieyiActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_tel:
			intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_exit:
			quitDialog();
			break;
		}
	}

	// 退出时的弹出框
	protected void quitDialog() {
		// 创建构造器
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 设置参数
		builder.setMessage(getString(R.string.dialog_quit_prompt));
		// Title and message come from string resources, so the dialog text follows the device
		// language where translations exist.
		builder.setTitle(getString(R.string.dialog_prompt));
		// 设置按钮
		builder.setPositiveButton(getString(R.string.btn_confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// An empty alias clears it (null would leave it) before push is stopped.
						// The result arrives later in mTagsCallback, not here.
						JPushInterface.setAliasAndTags(getApplicationContext(),
								"", null, mTagsCallback);
						// Stopping push comes after the alias and tags request in the same
						// handler, so both calls are made before the user is cleared.
						JPushInterface.stopPush(getApplicationContext());

						// Clearing the shared user here means the states checks in onClick must
						// not run again until a login sets a new user.
						MyApplication.user = null;

						Intent intent = new Intent(SettingActivity.this,
								LoginActivity.class);
						// The login screen starts in a cleared task, so the home frame and settings
						// are closed with it and Back from the login screen leaves the app.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						// Also finishes this activity directly once the login screen has been
						// started.
						finish();
					}
				});
		// Cancel only closes the dialog; push, the user and the task are left as they were.
		builder.setNegativeButton(getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// show() returns at once; the logout steps run later, only if the confirm button is
		// pressed.
		builder.create().show();
	}

	// 退出的时候取消极光推送
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		// Kept in a final field so every logout passes the same callback instance to
		// setAliasAndTags.
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			// Codes 0 and 6002 share a branch that does nothing, and so does any other code.
			switch (code) {
			case 0:
			case 6002:
				break;

			default:
				break;
			}
		}
	};
}
