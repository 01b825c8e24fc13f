package com.caldetro.seller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caldetro.seller.model.NewsObject;

/**
 * 消息详情：显示传入的 mNewsObject 的标题、时间和内容
 */
public class NewDetailsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newdetails);
		NewsObject mNewsObject = (NewsObject) getIntent().getSerializableExtra("mNewsObject");
		((TextView) findViewById(R.id.tv_title)).setText(mNewsObject.title);
		((TextView) findViewById(R.id.tv_time)).setText(mNewsObject.create_time);
		((TextView) findViewById(R.id.tv_content)).setText(mNewsObject.content);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
