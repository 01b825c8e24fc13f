package com.caldetro.seller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

/**
 * 登录后的主框架：底部三个标签打开首页、订单中心和设置
 */
public class HomeActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		findViewById(R.id.tab_item_1).setOnClickListener(this);
		findViewById(R.id.tab_item_2).setOnClickListener(this);
		findViewById(R.id.tab_item_3).setOnClickListener(this);
		if (savedInstanceState == null) {
			((RadioButton) findViewById(R.id.tab_item_1)).performClick();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_item_1:
			startActivity(new Intent(this, MainActivity.class));
			break;
		case R.id.tab_item_2:
			startActivity(new Intent(this, DemoActivity.class));
			break;
		case R.id.tab_item_3:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		default:
			break;
		}
	}
}
