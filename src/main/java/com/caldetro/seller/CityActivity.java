package com.caldetro.seller;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravevik.seller.http.HttpConnection;
import com.bravevik.seller.utils.Constant;
import com.bravevik.seller.utils.Utils;

import java.util.ArrayList;

/**
 * 选择城市：选中后写入 MyApplication.city 和 cityid，以结果码 102 返回
 */
public class CityActivity extends Activity {
	private static final int CITY_RESULT_CODE = 102;
	private ListView list_city;
	private JSONArray cities = new JSONArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		list_city = (ListView) findViewById(R.id.list_city);
		list_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject city = cities.getJSONObject(position);
				MyApplication.city = city.getString("name");
				MyApplication.cityid = city.getString("id");
				setResult(CITY_RESULT_CODE);
				finish();
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getCityList();
	}

	private void getCityList() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] fun = { "fun", "getCityList" };
			params.add(fun);
			new HttpConnection().get(Constant.URL, params, getCityList_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	private HttpConnection.CallbackListener getCityList_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (result.equals("fail")) {
				return;
			}
			JSONObject reply = JSON.parseObject(result);
			if (reply.getJSONObject("meta").getString("msg").equals("OK")) {
				cities = reply.getJSONArray("response");
				ArrayList<String> names = new ArrayList<String>();
				for (int i = 0; i < cities.size(); i++) {
					names.add(cities.getJSONObject(i).getString("name"));
				}
				list_city.setAdapter(new ArrayAdapter<String>(CityActivity.this,
						R.layout.item_city, R.id.tv_name, names));
			}
		}
	};
}
