/*
 * Runs the seller sign-in screen: it starts location updates, restores remembered credentials,
 * checks the input and sends a login request whose reply decides the next screen. A phone field
 * containing a colon is read as phone:name for a branch store and sent as LoginSellers; anything
 * else is sent as LoginSeller, and both share one callback. The callback saves credentials when
 * remember is ticked, stores the first returned seller in MyApplication.user, routes by its states
 * value and then applies the push setting read from sellerpush.txt. Both requests pass the
 * password through digest(), so a remembered digest is sent unchanged while typed text is
 * encrypted first.
 */
package com.caldetro.seller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.caldetro.seller.model.SellerListObject;
import com.caldetro.seller.model.SellerObject;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bravevik.seller.http.HttpConnection;
import com.bravevik.seller.utils.Constant;
import com.bravevik.seller.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

/**
 * 登录页面
 * 
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private Button btn_back;// 回退按钮
	private Button  btn_login;// 登录按钮
	private Button  btn_regist;// 注册按钮
	private EditText et_tel;// 输入的电话
	private EditText et_pwd;// 输入的密码
	private CheckBox cb;
	private ProgressDialog progressDialog = null;
	private LocationClient mLocationClient;
	/**
	 * Starts empty and is replaced by the response list of each parsed login reply.
	 */
	private ArrayList<SellerObject> list = new ArrayList<SellerObject>();
	private SellerListObject mSellerListObject;
	private SharedPreferences sp;
	private TextView tv_findpwd;
	/**
	 * Filled by getInfoText on every login tap; digest() and loginBranch read these copies rather
	 * than the text fields.
	 */
	private String username, password;
	private String RegistrationId ;
	/**
	 * Push switch file in private app storage: setPush writes "0" or "1" into it and getpush reads
	 * it back after a successful login.
	 */
	private String fileName = "sellerpush.txt";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initLoc();
		initView();
		initListnner();
		// Copies the current MyApplication.RegistrationId into the "test" preferences each time
		// the screen is created.
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"test", Activity.MODE_PRIVATE);
		final SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("RegistrationId", MyApplication.RegistrationId);
		editor.commit();
		// Must run after initView, because initView may already have filled the password from the
		// remembered preferences; MyApplication.user starts as a non-null object, so this clear
		// happens only if it was set to null later.
		if (MyApplication.user==null) {
			et_pwd.setText("");
		}
	}
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("gcj02");// 坐标类型 gcj02
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		// Address lookup is requested so that the listener in MyApplication can fill address and
		// city from getAddrStr and getCity.
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		
	}

	/**
	 * 获取地理位置
	 */
	private void initLoc() {
		// Reuses the LocationClient the application created and registered a listener on; the
		// options are set before start so the updates use them.
		mLocationClient = ((MyApplication) getApplication()).mLocationClient;
		InitLocation();
		 mLocationClient.start();
		// Prints whatever the statics hold at this moment, so before any fix has arrived address
		// is null and city is the empty string.
		System.out.println("获取到的定位信息是：" + MyApplication.address + "-----城市："
				+ MyApplication.city);
	}

	private void initView() {
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_regist = (Button) findViewById(R.id.btn_regist);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		cb = (CheckBox) findViewById(R.id.cb);
		tv_findpwd = (TextView) findViewById(R.id.tv_findpwd);
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Remember-me restore: the phone and the stored PASSWORD are copied back into the fields
		// only when ISCHECK was saved as true.
		if (sp.getBoolean("ISCHECK", false)) {
			cb.setChecked(true);
			et_tel.setText(sp.getString("USER_NAME", ""));
			// PASSWORD holds the digest saved after an earlier login, which digest() later
			// recognizes and sends unchanged.
			et_pwd.setText(sp.getString("PASSWORD", ""));
			// AUTO_ISCHECK ticks the same single checkbox, so it has no effect beyond what ISCHECK
			// already did.
			if (sp.getBoolean("AUTO_ISCHECK", false)) {
				cb.setChecked(true);
			}
		}
		// The ISCHECK flag is written as soon as the box is toggled, whether or not a login
		// follows or succeeds.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (cb.isChecked()) {
					System.out.println("记住密码已选中");
					sp.edit().putBoolean("ISCHECK", true).commit();
				} else {
					System.out.println("记住密码没有选中");
					sp.edit().putBoolean("ISCHECK", false).commit();
				}
			}
		});
		// Resets the push file to "0" every time the views are built, so getpush after a login
		// here finds "0" unless something wrote it again in between.
		setPush("0");
	}

	private void initListnner() {
		btn_login.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_regist.setOnClickListener(this);
		tv_findpwd.setOnClickListener(this);
	}

	/**
	 * 获取输入的数据
	 * 
	 * @return
	 */
	private boolean getInfoText() {
		username = et_tel.getText().toString();
		password = et_pwd.getText().toString();
		return checkInfo();
	}

	/**
	 * Only the first failing check shows a toast: with both fields empty, the user sees the phone
	 * message only.
	 */
	private boolean checkInfo() {
		boolean issuccess = true;
		if (username == null || username.equals("")) {
			Toast.makeText(this, "请填写电话号码", Toast.LENGTH_SHORT).show();
			issuccess = false;
		} else if (password == null || password.equals("")) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			issuccess = false;
		}

		return issuccess;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_findpwd:
				Intent mIntent = new Intent(LoginActivity.this,
						FindpwdActivity.class);
				startActivity(mIntent);
				break;
			case R.id.btn_login:
				if (getInfoText()) {
					// Any colon selects branch login; sellerrole is set before the request is sent
					// and keeps that value even if the login then fails.
					if(username.indexOf(":")>=0){
						MyApplication.sellerrole=1;
						loginBranch();
					}else{
						MyApplication.sellerrole=0;

						login();
					}

				}
				break;

			case R.id.btn_regist:
				Intent intent = new Intent(this, RegistActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}

	}

	/**
	 * 登录
	 */
	private void login() {
		// Refreshes the shared network flag; when offline no dialog is shown and no request is
		// made.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			// Each parameter is a name/value pair; fun selects the server operation.
			String[] methodParam = { "fun", "LoginSeller" };
			String[] usernameParam = { "username", username };
			String[] passwordParam = { "password", digest() };
			params.add(methodParam);
			params.add(usernameParam);
			params.add(passwordParam);
			// The dialog can be cancelled by the user, but the callback still dismisses it and
			// clears the field when a reply arrives.
			progressDialog = ProgressDialog.show(this, null, "正在加载", false);
			progressDialog.setCancelable(true);
			HttpConnection mHttpConnection = new HttpConnection();
			mHttpConnection.get(Constant.URL, params, Login_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	private void loginBranch() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			// 保留末尾的空段，保证总有用户名部分
			String [] strarray=username.split(":", -1);
			for(int i = 0;i < strarray.length; i++){
				System.out.println(strarray[i]);
			}
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "LoginSellers" };
			// Index 1 always exists, because onClick calls this method only when the username
			// contains a colon.
			String[] cellphoneParam = { "cellphone", strarray[0]};
			String[] usernameParam = { "username", strarray[1] };
			String[] passwordParam = { "password", digest() };
			params.add(methodParam);
			params.add(cellphoneParam);
			params.add(usernameParam);
			params.add(passwordParam);
			progressDialog = ProgressDialog.show(this, null, "正在加载", false);
			progressDialog.setCancelable(true);
			HttpConnection mHttpConnection = new HttpConnection();
			mHttpConnection.get(Constant.URL, params, Login_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	private HttpConnection.CallbackListener Login_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			// The literal "fail" is the only reply treated as a transport failure; any other text
			// is parsed as a SellerListObject.
			if (result.equals("fail")) {
				Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
			} else {
				mSellerListObject = JSON
						.parseObject(result, SellerListObject.class);
				list = mSellerListObject.response;

				// Success needs both a meta message of "OK" and at least one seller in the
				// response; otherwise the same error toast is shown.
				if (mSellerListObject.meta.getMsg().equals("OK")) {
					if (list.size() > 0) {
						// Saves the phone as typed and the password in the form that was sent, so
						// the next restore sends the same value.
						if(cb.isChecked()){
							SharedPreferences.Editor editor = sp.edit();
							// 保存用户名和密码的摘要到文件，不存明文
							editor.putString("USER_NAME", et_tel.getText().toString());
							editor.putString("PASSWORD", digest());
							editor.commit();
						}
						// The first seller becomes the global user for every states value,
						// including a refused review.
						MyApplication.user = list.get(0);
						// States "0" opens UserInfoActivity and "1" opens HomeActivity, both
						// finishing this screen; "2" shows the cause and keeps the screen open;
						// any other value opens nothing.
						if(list.get(0).states.equals("0"))
						{
							MyApplication.RegistrationId.equals("");
							Intent mIntent = new Intent(LoginActivity.this,UserInfoActivity.class);
							startActivity(mIntent);
							finish();
						}else if(list.get(0).states.equals("1")){
							/** 跳转到主页*/
							MyApplication.RegistrationId.equals("");
							Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
							startActivity(intent);
							finish();
						}else if(list.get(0).states.equals("2")){
							showCauseDialog(list.get(0).cause);
						}
						// A success toast is shown for every states value except "2".
						if (!list.get(0).states.equals("2")) {// 审核未通过只弹出原因
							Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
						}
						// Runs for every states value once the reply is OK, so the push alias is
						// applied even when no new screen is opened.
						getpush();
					} else {
						Toast.makeText(LoginActivity.this, "用户名不存在或密码错误",
								Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(LoginActivity.this, "用户名不存在或密码错误",
							Toast.LENGTH_LONG).show();
				}
			}

		}
	};
	/**
	 * 登录所发的密码摘要；记住的密码已是摘要，原样发送
	 */
	private String digest() {
		// If the stored PASSWORD is "d1" and the field still holds "d1", "d1" is sent; if the user
		// typed something else, or nothing was stored so the lookup gives null, the text goes
		// through Utils.encryption.
		return password.equals(sp.getString("PASSWORD", null)) ? password : Utils.encryption(password);
	}
	/**
	 * 弹出提示对话框
	 */
	protected void showCauseDialog(String cause) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				LoginActivity.this);
		builder.setMessage(cause);
		builder.setTitle("提示");
		// Confirm leaves for UserInfoActivity and closes this screen; cancel only closes the
		// dialog and stays on login.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent mIntent = new Intent(LoginActivity.this,UserInfoActivity.class);
				startActivity(mIntent);
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	@Override
	protected void onDestroy() {
		try {
			// When no dialog was ever shown the field is null, and the catch absorbs the resulting
			// exception so destruction continues.
			progressDialog.dismiss();
		} catch (Exception e) {
			System.out.println("myDialog取消，失败！");
		}
		System.gc();
		super.onDestroy();
	}

	/**
	 * 读数据
	 */
	private void getpush() {
		FileInputStream inputStream;
		try {
			// Reads the whole file in 1024-byte chunks; if the file does not exist, the stack
			// trace is printed and no push alias is applied.
			inputStream = openFileInput(fileName);
			byte[] bytes = new byte[1024];
			ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
			int len;
			while ((len = inputStream.read(bytes)) != -1) {
				arrayOutputStream.write(bytes, 0, len);
			}
			byte[] data = arrayOutputStream.toByteArray();
			// Decodes with the platform default charset, the same one setPush used when it called
			// getBytes.
			String content = new String(data);
			inputStream.close();
			setpushNews(content);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void setpushNews(String content){
		// "0" binds the push alias to the logged-in seller's notetag, which is why the callback
		// sets MyApplication.user before calling getpush; any content other than "0" or "1"
		// changes nothing.
		if(content.equals("0")){
			JPushInterface.setAliasAndTags(getApplicationContext(),
					MyApplication.user.getNotetag(), null, mTagsCallback);
		}
		if(content.equals("1")){
			JPushInterface.setAliasAndTags(getApplicationContext(),
					"", null, mTagsCallback);// 空 alias 即取消 alias
			// Push is stopped after the alias is cleared, so the clearing request is made before
			// delivery is turned off.
			JPushInterface.stopPush(getApplicationContext());
		}
	}
	private void setPush(String state) {
		FileOutputStream outputStream;
		try {
			// MODE_PRIVATE replaces the previous contents, so the file always holds a single state
			// value.
			outputStream = openFileOutput(fileName, MODE_PRIVATE);
			outputStream.write(state.getBytes());
			outputStream.flush();
			outputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Every result code, success or not, falls through without action, so failed alias updates are
	 * neither retried nor reported.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
				case 0:
					break;

				case 6002:
					break;

				default:
					break;
			}
		}

	};

}
