/*
 * Resets a seller's password in three stages. First the server confirms the phone number exists,
 * then SMSSDK sends a code, and after SMSSDK accepts the entered code the new password goes to the
 * server. btn_yz runs checkUsername, whose callback calls sendCode only when the returned count is
 * positive. btn_register runs getInfo's form checks before submitCode. SMSSDK events are forwarded
 * as Messages to handler, which calls resetPassword after a successful submission. A successful
 * reset saves the phone number and encrypted password to SharedPreferences and opens
 * LoginActivity.
 */
package com.caldetro.seller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.caldetro.seller.model.SellerListObject;
import com.caldetro.seller.model.SellerObject;
import com.bravevik.seller.http.HttpConnection;
import com.bravevik.seller.utils.Constant;
import com.bravevik.seller.utils.Utils;

import java.util.ArrayList;

/**************************************************************
 * 文件名称  ：FindpwdActivity.java
 * 
 * 说   明：找回密码
 * 
 *****************************************************************/
public class FindpwdActivity extends Activity implements View.OnClickListener{
	private Button btn_back;
	private Button btn_register;
	private Button btn_yz;
	private EditText et_tel;
	private EditText et_yanzhengma;
	private EditText et_pwd;
	private EditText et_password;
	private String num;
	/**
	 * Countdown that keeps btn_yz unclickable while a code request is fresh.
	 */
	private TimeCount time;
	private ProgressDialog progressDialog = null;
	private SellerListObject mSellerListObject;
    private ArrayList<SellerObject> list = new ArrayList<SellerObject>();
    /**
     * Value written under "isMemory" after a successful reset.
     */
    private static String YES = "yes";
	/**
	 * Name of the private preference file that receives the username and password after a reset.
	 */
	private String FILE = "saveUserNamePwd";
	/**
	 * Created lazily in the reset callback the first time it is needed.
	 */
	private SharedPreferences sp = null;
	String APPKEY = "YOUR_SMSSDK_APP_KEY";
	String APPSECRET = "YOUR_SMSSDK_APP_SECRET";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd);
		initView();
		initControl();
		// 60000 ms total with 1000 ms ticks, so the button counts down from about 60 seconds.
		time = new TimeCount(60000, 1000);
		// The SDK is initialised before the event handler is registered and before any code is
		// requested.
		SMSSDK.initSDK(this, APPKEY, APPSECRET);
		EventHandler eh=new EventHandler(){
			@Override
			public void afterEvent(int event, int result, Object data) {
		         // Forwards event, result and data to handler, so the toasts and resetPassword run
		         // on the thread that created handler. That is the main thread, because the field
		         // is initialised while the activity is constructed.
		         Message msg = new Message();
		         msg.arg1 = event;
		         msg.arg2 = result;
		         msg.obj = data;
		         handler.sendMessage(msg);
			} 
		}; 
		// Removed again in onDestroy through unregisterAllEventHandler.
		SMSSDK.registerEventHandler(eh); 
		
		
	}
	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_yz = (Button) findViewById(R.id.btn_yz);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_yanzhengma = (EditText) findViewById(R.id.et_yanzhengma);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_register = (Button) findViewById(R.id.btn_register);
	}
	private void initControl() {
		btn_back.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		btn_yz.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back://返回
			finish();
			break;
		case R.id.btn_yz:
			// An empty number gets a prompt, and any length other than exactly 11 gets an error.
			// For example, a 10-digit entry never reaches checkUsername.
			if (!et_tel.getText().toString().equals("")) {// 手机号码不为空
				if (et_tel.getText().toString().length() == 11) {
					checkUsername();
				} else {
					Toast.makeText(this, "电话号码输入有误，请重新输入", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_register:
			 getInfo();
		    break;
		default:
			break;
		}
	}
	/**
	 * Checks run in a fixed order and only the first failure is reported: phone empty, phone
	 * length, code, first password, second password, then match. A mismatch also clears both
	 * password fields. Only when every check passes is the code submitted to SMSSDK.
	 */
	private void getInfo() {
		if (et_tel.getText().toString().equals("")) {
			Toast.makeText(this, getString(R.string.tel), Toast.LENGTH_SHORT).show();
		} else if(et_tel.getText().toString().length() == 11){
			if (et_yanzhengma.getText().toString().equals("")) {//验证码不能为空
				Toast.makeText(this, getString(R.string.yanzhengma), Toast.LENGTH_SHORT).show();
			} else if (et_pwd.getText().toString().equals("")) {//初次输入密码不能为空
				Toast.makeText(this, getString(R.string.pwd), Toast.LENGTH_SHORT).show();
			} else if (et_password.getText().toString().equals("")) { //第二次输入的密码也不为空
				Toast.makeText(this, getString(R.string.password), Toast.LENGTH_SHORT).show();
			} else if (!et_pwd.getText().toString().equals(
					et_password.getText().toString())) { //数据两次输入的密码不一样
				Toast.makeText(this, getString(R.string.passwd), Toast.LENGTH_SHORT).show();
				et_pwd.setText("");
				et_password.setText("");
			} else {
				submitCode();
			}
		}else{
			Toast.makeText(this, getString(R.string.tel_error), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Reached only from the username callback. The timer starts before the code is requested, and
	 * the zone is fixed at "86".
	 */
	private void sendCode() {
		if (!et_tel.getText().toString().equals("")) {
			if(et_tel.getText().toString().length() == 11){
				time.start();
				SMSSDK.getVerificationCode("86", et_tel.getText().toString());
			}else{
				Toast.makeText(this, getString(R.string.tel_error),Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.tel),Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 验证mob短信验证码
	 */
	private void submitCode() {
		// Submission is asynchronous; the outcome arrives through the event handler and handler,
		// not here.
		SMSSDK.submitVerificationCode("86", et_tel.getText().toString(), et_yanzhengma.getText().toString());
	}
	/**
	 * 验证校验验证码
	 */
	 Handler handler = new Handler() {  
	        public void handleMessage(Message msg) { 
	            super.handleMessage(msg); 
	            int event = msg.arg1; 
	            int result = msg.arg2; 
	            Object data = msg.obj; 
	            Log.e("event", "event="+event);
	            // On failure data is treated as the Throwable. The toast says the code was wrong
	            // only for the submit event, and a send failure for every other event.
	            if (result == SMSSDK.RESULT_COMPLETE) { 
	                //回调完成
	                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
	                	Toast.makeText(getApplicationContext(), "提交验证码成功",Toast.LENGTH_SHORT).show(); 
	                	// The password is reset only after SMSSDK confirms the entered code.
	                	resetPassword();
	                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
	                	Toast.makeText(getApplicationContext(), "验证码已经发送",Toast.LENGTH_SHORT).show(); 
	                } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES){
	                	Toast.makeText(getApplicationContext(), "获取国家列表成功",Toast.LENGTH_SHORT).show(); 
	                }
	            } else {
	            	((Throwable) data).printStackTrace();
	            	Toast.makeText(getApplicationContext(), event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE ? "验证码错误" : "验证码发送失败", Toast.LENGTH_SHORT).show();
	            } 
	        } 
	    }; 
	    @Override 
	    protected void onDestroy() { 
	        super.onDestroy(); 
	        // Unregistering every SMS handler and cancelling the timer stops callbacks from
	        // touching this screen's views after it is destroyed.
	        SMSSDK.unregisterAllEventHandler(); 
	        time.cancel();
	    }
    /**
     * Disables btn_yz on every tick and re-enables it with retry text when the count ends.
     */
    class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {//计时完毕时触发
			btn_yz.setText("重新验证");
			btn_yz.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {//计时过程显示
			btn_yz.setClickable(false);
			// Integer division drops the fraction; for example, 45300 ms left shows "45秒".
			btn_yz.setText(millisUntilFinished / 1000+"秒");
		}
	}
// 判断用户名是否存在
private void checkUsername() {
	Constant.NET_STATUS = Utils.getCurrentNetWork(this);
	if (Constant.NET_STATUS) {
		ArrayList<String[]> params = new ArrayList<String[]>();
		String[] methodParam = new String[] { "fun", "getSellerUsername" };
		String[] usernameParam = new String[] { "username", et_tel.getText().toString() };
		params.add(methodParam);
		params.add(usernameParam);
		progressDialog = ProgressDialog.show(this, null, "正在加载", false);
		progressDialog.setCancelable(true);
		new HttpConnection().get(Constant.URL, params, username_callbackListener);
	} else {
		Toast.makeText(FindpwdActivity.this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
	}
}
//返回数据
private HttpConnection.CallbackListener username_callbackListener = new HttpConnection.CallbackListener() {
	public void callBack(String result) {
		Log.d("返回数据", result);
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (!result.equals("fail")) {
			mSellerListObject = JSON.parseObject(result,
					SellerListObject.class);
			list = mSellerListObject.response;
			if (mSellerListObject.meta.getMsg().equals("OK")) {
				// count arrives as a string and is parsed to an int. A value above 0 means the
				// number is registered and a code is sent. Otherwise the phone field is cleared
				// for a new entry.
				if (Integer.valueOf(list.get(0).count) > 0) {// 用户存在
				     sendCode();
				} else {// 用户不存在
					 Toast.makeText(FindpwdActivity.this, "该手机号不存在，请重新输入", Toast.LENGTH_LONG).show();
					 et_tel.setText("");//清空数据
				}
			} else {
				// A non-OK meta message and a "fail" reply give the same toast, and no code is
				// sent in either case.
				Toast.makeText(FindpwdActivity.this, "验证码发送失败", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(FindpwdActivity.this, "验证码发送失败", Toast.LENGTH_LONG).show();
		}
	}
};
//商家找回密码&重置密码接口
	private void resetPassword() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = new String[] { "fun", "findSellerPwd" };
			String[] telParam = new String[] { "cell_no", et_tel.getText().toString() };// 手机号作为用户名
			// getInfo only reaches submitCode when et_pwd and et_password match, so this value
			// equals the one saved to preferences in the callback.
			String[] passwordParam = new String[] { "password",Utils.encryption(et_password.getText().toString()) };// 密码
			params.add(methodParam);
			params.add(telParam);
			params.add(passwordParam);
			params.add(new String[] { "zone", "86" });// 服务器向短信平台核对验证码
			params.add(new String[] { "code", et_yanzhengma.getText().toString() });
			progressDialog = ProgressDialog.show(this, null, "正在加载", false);
			progressDialog.setCancelable(true);
			new HttpConnection().get(Constant.URL, params,
					resetPassword_callbackListener);
		} else {
			Toast.makeText(FindpwdActivity.this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}
	// 返回数据
	private HttpConnection.CallbackListener resetPassword_callbackListener = new HttpConnection.CallbackListener() {
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (!result.equals("fail")) {
				mSellerListObject = JSON.parseObject(result,SellerListObject.class);
				list = mSellerListObject.response;
				if (mSellerListObject.meta.getMsg().equals("OK")) {	
						Toast.makeText(FindpwdActivity.this, "修改成功", Toast.LENGTH_LONG).show();
						// The preference file is opened on first success and reused on later
						// calls.
						if (sp == null) {
							sp = FindpwdActivity.this.getSharedPreferences(FILE, MODE_PRIVATE);
						}
						// commit writes synchronously, so the saved username, password and
						// "isMemory" flag are stored before LoginActivity starts.
						SharedPreferences.Editor edit = sp.edit();
						edit.putString("username", et_tel.getText().toString());
						edit.putString("password", Utils.encryption(et_pwd.getText().toString()));
						edit.putString("isMemory", FindpwdActivity.YES);
						edit.commit();
						Intent mIntent = new Intent(FindpwdActivity.this,LoginActivity.class);
						startActivity(mIntent);
						// Finishing removes this screen, so back from LoginActivity does not
						// return to the reset form.
						finish();
				} else {
					 Toast.makeText(FindpwdActivity.this, "修改失败", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(FindpwdActivity.this, "修改失败", Toast.LENGTH_LONG).show();
			}
		}
	};
    
}
