/*
 * Shows a push notification's title and alert text and, when the look button is tapped, opens the
 * matching bill details screen. initView reads the launching intent and the shared
 * MyApplication.Extras string, and turns that string into a two-part array of bill type and order
 * id. onClick then chooses one of four detail activities from the type, passes the id as order_id
 * and closes this screen.
 */
package com.caldetro.seller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

public class PushActivity extends Activity implements View.OnClickListener{

	private Button btn_look,btn_back;
	private  TextView tv_title,tv_content;
	private ProgressDialog progressDialog = null;
	/**
	 * Parsed bill data: index 0 is the bill type and index 1 the order id. It stays null when no
	 * extras came with the push, and onClick checks for that.
	 */
	private String[] strarray;


	@Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_push);
			initView();
			initListnner();
	}
	private void initView(){
		btn_look=(Button)findViewById(R.id.btn_look);
		btn_back=(Button)findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		Intent intent = getIntent(); 
		Bundle bundle = intent.getExtras(); 
		// The action checks below only log; the title and alert text are read whatever the action
		// is.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {  
		    // registration id: nothing to log
		} 
		else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) { 
		    System.out.println("收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE)); 
		  
		} 
		else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) { 
		    System.out.println("收到了通知"); 
		  
		} 
		else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) { 
		    System.out.println("用户点击打开了通知"); 
		
		} 
		if(intent != null){
			String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE); 
			String content = bundle.getString(JPushInterface.EXTRA_ALERT);
			
		
			String detail=MyApplication.Extras;
			if(detail!=null&&!detail.equals("{}")){
			
				// Skips the first ten characters (seven for "billid:" plus three) and puts the
				// bill type in front. For Extras {"billid":"123"} and billtype 4 this gives
				// 4-"123"}, the two replaces leave 4-123, and the split gives {"4","123"}.
				detail=""+MyApplication.billtype+"-"+detail.substring(("billid:").length()+3);
	            detail=detail.replace("\"", "");
	            detail=detail.replace("}", "");
	            strarray=detail.split("-");
	        
			}
		
			 tv_title.setText(title);			 
			 tv_content.setText("推送内容:"+content);	   
			}
		
	}
	private void initListnner(){
		btn_back.setOnClickListener(this);
		btn_look.setOnClickListener(this);
	}
	public void onClick(View v){
		
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_look:
			// no bill data came with the push
			if (strarray == null) {
				break;
			}
			// Types 1 to 4 each open a different details screen with strarray[1] as order_id and
			// then finish this one; any other type leaves this screen open.
			if (strarray[0].equals("1")) {
			Intent mIntent=new Intent(PushActivity.this,OutDetailsActivity.class);
			mIntent.putExtra("order_id", strarray[1]);
			startActivity(mIntent);
			finish();
			}else if(strarray[0].equals("2")){
			Intent mIntent=new Intent(PushActivity.this,ReservedetailsActivity.class);
			mIntent.putExtra("order_id", strarray[1]);
			startActivity(mIntent);	
			finish();
			}else if(strarray[0].equals("3")){
			Intent mIntent=new Intent(PushActivity.this,NoSupplyActivity.class);
			mIntent.putExtra("order_id", strarray[1]);
			startActivity(mIntent);	
			finish();
			}else if(strarray[0].equals("4")){
			Intent mIntent=new Intent(PushActivity.this,RandomDetailsActivity.class);
			mIntent.putExtra("order_id", strarray[1]);
			startActivity(mIntent);	
			finish();
			}
			break;		
		default:
		break;
		}
	}

}
