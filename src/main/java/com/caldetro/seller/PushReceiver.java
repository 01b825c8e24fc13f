package com.caldetro.seller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送接收：用户点开通知时，记下推送的附加字段和单据类型，用推送的内容打开 PushActivity
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Bundle bundle = intent.getExtras();
			MyApplication.Extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			MyApplication.billtype = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
			Intent mIntent = new Intent(context, PushActivity.class);
			mIntent.setAction(intent.getAction());
			mIntent.putExtras(bundle);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mIntent);
		}
	}
}
