package com.caldetro.seller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 分享店铺：各个分享目标把店铺名称和编号交给系统的分享界面
 */
public class ShareActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.tv_weixin).setOnClickListener(this);
		findViewById(R.id.tv_pengyouquan).setOnClickListener(this);
		findViewById(R.id.tv_dx).setOnClickListener(this);
		findViewById(R.id.tv_sina).setOnClickListener(this);
		findViewById(R.id.tv_qq).setOnClickListener(this);
		findViewById(R.id.tv_QQZ).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share));
		intent.putExtra(Intent.EXTRA_TEXT, MyApplication.user.name + "（店铺编号："
				+ MyApplication.user.id + "）");
		startActivity(Intent.createChooser(intent, getString(R.string.share_to)));
	}
}
