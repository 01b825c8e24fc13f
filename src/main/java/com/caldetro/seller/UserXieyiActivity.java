/*
 * Shows an HTML page taken from the server in a WebView, with a back button that closes the
 * screen. onCreate sets up the view and the button, then calls getappinfo. The callback of that
 * request parses the reply and loads the webprivacys text of the first response item. Nothing on
 * screen changes when the reply is "fail", meta is not OK or the list is empty.
 */
package com.caldetro.seller;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.seller.model.ShopingListObject;
import com.caldetro.seller.model.ShopingObject;
import com.bravevik.seller.http.HttpConnection;
import com.bravevik.seller.utils.Constant;
import com.bravevik.seller.utils.Utils;

import java.util.ArrayList;

public class UserXieyiActivity extends Activity {
    private Button btn_back;
    private WebView wv_pay;
    //获取数据列表
    private ShopingListObject mShopingListObject;
    private ArrayList<ShopingObject> menulist =new ArrayList<ShopingObject>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xieyi);

		btn_back=(Button) findViewById(R.id.btn_back);
		
		wv_pay = (WebView) findViewById(R.id.wv_pay);
        
        // A single column, a wide viewport with overview mode to fit the page to the screen width,
        // and larger text shape how the server's HTML is laid out.
        wv_pay.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
        wv_pay.getSettings().setUseWideViewPort(true);
        wv_pay.getSettings().setLoadWithOverviewMode(true);
        wv_pay.getSettings().setTextSize(WebSettings.TextSize.LARGER);
      
        
		btn_back.setOnClickListener(new View.OnClickListener() {   
			@Override
			public void onClick(View arg0) {
				UserXieyiActivity.this.finish();
			}
		});
		
		getappinfo();
		
	}
	
	
	//获取网页
	 private HttpConnection.CallbackListener getappinfo_callbackListener = new HttpConnection.CallbackListener() {

			@Override
			public void callBack(String result) {
				Log.d("返回数据", result);
				// The literal "fail" marks a failed request; any other text is parsed as JSON.
				if (!result.equals("fail")) {
					mShopingListObject= JSON.parseObject(result, ShopingListObject.class);

					menulist=mShopingListObject.response;
					if(mShopingListObject.meta.getMsg().equals("OK")){
						if(menulist.size()>0){
                        // The HTML string is loaded directly with a null base URL; only the first
                        // item of the response is ever shown.
                        wv_pay.loadDataWithBaseURL(null, menulist.get(0).webprivacys, "text/html", "utf-8", null);
                      }
			      }
				}
			}
		};
	
	//获取网页
		private void getappinfo() {
			Constant.NET_STATUS = Utils.getCurrentNetWork(UserXieyiActivity.this);
			if (Constant.NET_STATUS) {
				// This request carries only the fun parameter and no user id.
				ArrayList<String[]> params = new ArrayList<String[]>();
				String[] fun = { "fun", "getappinfo" };
				params.add(fun);
				new HttpConnection().get(Constant.URL, params, getappinfo_callbackListener);

			} else {
				Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
			}
		}

}
