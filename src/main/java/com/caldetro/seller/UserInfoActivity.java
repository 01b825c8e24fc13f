/*
 * Loads the signed-in seller's profile from the server and fills a form with it. The user can edit
 * text fields, pick a city and a map address, set two service-time ranges through chained time
 * pickers, and replace three images by camera or gallery followed by a system crop. The load
 * callback stores the existing image paths in serverFile, identityFile and businessFile; each crop
 * starts an upload task that overwrites the matching field, and upSellerInfo sends whatever those
 * fields hold when confirm is pressed. City, city id, address, coordinates and the user record are
 * shared with other screens through static fields of MyApplication.
 */
package com.caldetro.seller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.seller.model.SellerListObject;
import com.caldetro.seller.model.SellerObject;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bravevik.seller.download.DownloadImage.ImageCallback;
import com.bravevik.seller.download.DownloadImageMode;
import com.bravevik.seller.http.HttpConnection;
import com.bravevik.seller.http.HttpConnection.CallbackListener;
import com.bravevik.seller.http.UploadImageService;
import com.bravevik.seller.utils.Constant;
import com.bravevik.seller.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 商户信息更新
 */
public class UserInfoActivity extends Activity implements OnClickListener {
	private Button btn_back;// 返回
	private Button btn_sure;// 确认
	private ImageView img_avatar;// 商户头像
	private ImageView img_identity;// 身份证照片
	private ImageView img_business;// 营业执照
	private EditText et_name;// 商户名称
	private EditText et_address;// 商户地址
	private EditText et_tel;// 商户电话
	private EditText et_info;// 商户关键字
	private TextView tv_time1;// 服务时间1
	private TextView tv_time2;// 服务时间2
	private TextView tv_address;// 地图
	private TextView tv_city;// 城市
	private TextView tv_states;// 状态
	private TextView tv_tavg;// 人均消费金额
	private EditText alipay_account;// 支付宝账号
	private EditText alipay_name;// 支付宝用户名
	private EditText bank_cardNo;// 银行卡号
	private EditText bank_opening;// 开户行
	private EditText bank_owner;// 开户人
	
	/**
	 * Holds the last parsed server response; list is its response list, replaced by each callback,
	 * and index 0 is read as the seller record everywhere in this class.
	 */
	private SellerListObject mSellerListObject;
	private ArrayList<SellerObject> list = new ArrayList<SellerObject>();
	private ProgressDialog progressDialog = null;// 进度对话框
	/**
	 * The three path fields are written on AsyncTask background threads and read on the UI thread
	 * by upSellerInfo, hence volatile; the load callback seeds them with the server's current
	 * paths so an unchanged image is resent as is.
	 */
	private volatile String serverFile = "";// 服务器返回路径
	private volatile String identityFile = "";// 服务器返回路径1（身份证）
	private volatile String businessFile = "";// 服务器返回路径2（营业执照）
	/**
	 * 0 routes the time pickers to tv_time1 and 1 to tv_time2; the listeners read it when a time
	 * is set, not when the dialog is built.
	 */
	private int starttime = 0;
	private static final int RESULT_CODE = 101;
	private static final int CITY_RESULT_CODE = 102;
	private String isRegist="";
	private String cityid="";
	private String cityname="";
	private Bitmap bitmap;
	private TextView tv_camera;
	private TextView tv_photo;
	/* 请求识别码 */
	public static int PHOTOGRAPH = 1;
	/*请求开启系统相册的请求码*/
	public static int PHOTOZOOM = 2;
	/**
	 * The three request codes are static and rewritten before each launch: camera 1, 4 or 7,
	 * gallery 2, 5 or 8, crop 3, 6 or 9, for avatar, identity card and business licence.
	 * onActivityResult compares against their current values; showPhotoDialog resets them to the
	 * avatar's before each pick, so a value set for one image does not carry over to the next.
	 */
	public static int PHOTORESULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Equals Activity.RESULT_CANCELED, so onActivityResult skips all photo handling when a camera,
	 * gallery or crop screen is cancelled.
	 */
	public final static int NONE = 0; 
	/**
	 * Stays null until initLoc copies the shared client from MyApplication; InitLocation
	 * dereferences it, so it must not run before that assignment.
	 */
	private LocationClient mLocationClient;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView, whose findViewById calls need it; initView also
		// fires the load request, whose callback writes into those views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		initView();
		initListnner();
	}

	// 确认定位参数
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		// High-accuracy mode, results repeated every 1000 ms while the client runs, and address
		// text included in each result.
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
	}
	// 定位
	private void initLoc() {
		// 定位初始化
		mLocationClient = ((MyApplication) getApplication()).mLocationClient;
		InitLocation();
		mLocationClient.start();
	}
	private void initView() {
		// Any extra may be null; a null cityname makes the load callback take the city from the
		// server record instead.
		cityname=getIntent().getStringExtra("cityname");
		cityid=getIntent().getStringExtra("cityid");
		isRegist=getIntent().getStringExtra("isRegist");
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		img_avatar = (ImageView) findViewById(R.id.img_avatar);
		img_identity = (ImageView) findViewById(R.id.img_identity);
		img_business = (ImageView) findViewById(R.id.img_business);
		et_name = (EditText) findViewById(R.id.et_name);
		et_address = (EditText) findViewById(R.id.et_address);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_info = (EditText) findViewById(R.id.et_info);
		alipay_account = (EditText) findViewById(R.id.alipay_account);
		alipay_name = (EditText) findViewById(R.id.alipay_name);
		bank_cardNo = (EditText) findViewById(R.id.bank_cardNo);
		bank_opening = (EditText) findViewById(R.id.bank_opening);
		bank_owner = (EditText) findViewById(R.id.bank_owner);
		tv_time1 = (TextView) findViewById(R.id.tv_time1);
		tv_time2 = (TextView) findViewById(R.id.tv_time2);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_states = (TextView) findViewById(R.id.tv_states);
		tv_tavg = (TextView) findViewById(R.id.tv_tavg);
		if(cityname!=null){
			tv_city.setText(cityname);
		}
		// A sellerrole of 1 hides confirm, so upSellerInfo cannot be reached from this screen.
		if (MyApplication.sellerrole == 1) {
			btn_sure.setVisibility(View.GONE);
		}
		// Runs last so every view the callback fills is already bound.
		getSellerInfo();
	}

	private void initListnner() {
		btn_back.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		img_avatar.setOnClickListener(this);
		tv_time1.setOnClickListener(this);
		tv_time2.setOnClickListener(this);
		tv_address.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		img_business.setOnClickListener(this);
		img_identity.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_city:
			// CityActivity answers with result code CITY_RESULT_CODE; the chosen city arrives through
			// MyApplication.city and cityid, not the returned intent.
			Intent intent1 = new Intent(this, CityActivity.class);
			startActivityForResult(intent1, CITY_RESULT_CODE);
			break;
		case R.id.img_avatar:
			showPhotoDialog("avatar");//显示对话框选择照片
			break;
		case R.id.tv_address:			
			// The map screen reads city and address from MyApplication and writes the chosen
			// address back there; onActivityResult picks it up by checking for result code 1003.
			MyApplication.city = tv_city.getText().toString();
			MyApplication.address = et_address.getText().toString();
			Intent intent2 = new Intent(this, mapActivity.class);
			startActivityForResult(intent2, 1003);
			break;
		case R.id.img_identity:
			showPhotoDialog("identity");//显示对话框选择照片
			break;
		case R.id.img_business:
			showPhotoDialog("business");//显示对话框选择照片
			break;
		case R.id.tv_time1:
			// showDialog(1) opens the start-time picker, whose listener opens the end-time picker
			// with id 2. Managed dialogs are created once per id and then reused, which is why the
			// target field is chosen through starttime rather than baked into the listener.
			starttime = 0;
			showDialog(1);
			break;
		case R.id.tv_time2:
			starttime = 1;
			showDialog(1);
			break;
		case R.id.btn_sure:
			// The first empty field in the order name, address, phone, average spend stops the
			// save with its own toast; if both name and phone are empty, only the name message
			// appears. Only the empty string is rejected, so a field holding spaces passes.
			if (et_name.getText().toString().equals("")) {
				Toast.makeText(UserInfoActivity.this, "请输入商户名称",
						Toast.LENGTH_LONG).show();
				return;
			}
			if (et_address.getText().toString().equals("")) {
				Toast.makeText(UserInfoActivity.this, "请输入商户地址",
						Toast.LENGTH_LONG).show();
				return;
			}
			if (et_tel.getText().toString().equals("")) {
				Toast.makeText(UserInfoActivity.this, "请输入电话号码",
						Toast.LENGTH_LONG).show();
				return;
			}
			if (tv_tavg.getText().toString().equals("")) {
				Toast.makeText(UserInfoActivity.this, "请输入人均消费金额",
						Toast.LENGTH_LONG).show();
				return;
			}
			upSellerInfo();
			break;
		}
	}
	/**
	 * 获取商家信息
	 */
	
	private void getSellerInfo() {
		// The network check result is stored in the shared Constant.NET_STATUS before use; without
		// a connection only a toast is shown and nothing is requested.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			// Parameters are key/value pairs in two-element arrays: fun selects the server
			// operation and id is the current user's id.
			String[] methodParam = new String[] { "fun", "getSellerInfo" };
			String[] pageParam = new String[] { "id", MyApplication.user.id };
			params.add(methodParam);
			params.add(pageParam);
			progressDialog = ProgressDialog.show(this, null, "正在加载", false);
			// The progress dialog can be cancelled by the user; the callback dismisses it only if
			// it is still set and clears the field either way.
			progressDialog.setCancelable(true);
			new HttpConnection().get(Constant.URL, params,
					getSellerInfo_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 回调监听
	 */
	private CallbackListener getSellerInfo_callbackListener = new CallbackListener() {
		@Override
		public void callBack(final String result) {
			Log.d("返回数据", result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// The literal "fail" marks a request failure; otherwise the body is parsed as JSON,
			// and it must carry meta message "OK" plus at least one record before any view is
			// filled. All three failure paths show the same toast.
			if (!result.equals("fail")) {
				mSellerListObject = JSON.parseObject(result,
						SellerListObject.class);
				list =  mSellerListObject.response;
				if (mSellerListObject.meta.getMsg().equals("OK")) {
					if (list.size() > 0) {
						et_name.setText(list.get(0).name);
						et_address.setText(list.get(0).address);
						et_tel.setText(list.get(0).phone_no);
						et_info.setText(list.get(0).remark);
						tv_tavg.setText(list.get(0).average_consume);
						alipay_account.setText(list.get(0).alipay_account);
						alipay_name.setText(list.get(0).alipay_name);
						bank_cardNo.setText(list.get(0).bank_cardNo);
						bank_opening.setText(list.get(0).bank_opening);
						bank_owner.setText(list.get(0).bank_owner);
						// Keeping the server paths means a save without new picks resubmits the
						// existing images unchanged.
						serverFile = list.get(0).seller_pic;
						identityFile = list.get(0).identity_card;
						businessFile = list.get(0).business_license;
						// The server city is used only when no city came in with the intent, and
						// it is also pushed into MyApplication so the map screen sees it.
						if(cityname == null){
							tv_city.setText(list.get(0).cityname);
							cityname = list.get(0).cityname;
							cityid = list.get(0).geo_position;
							MyApplication.city = cityname;
							MyApplication.cityid = cityid;
						}
						// Coordinates are replaced only when both lat and lng are non-empty;
						// otherwise MyApplication keeps its earlier values, which upSellerInfo
						// then sends.
						if(!list.get(0).lat.equals("") && !list.get(0).lng.equals("")){
							MyApplication.app_latitude1 = Double.valueOf(list.get(0).lat);
							MyApplication.app_longitude1 = Double.valueOf(list.get(0).lng);
						}
						// With no stored address the location client is started, and et_address
						// receives whatever MyApplication.address holds at this moment.
						if (list.get(0).address == null || list.get(0).address.equals("")) {
							initLoc();
							et_address.setText(MyApplication.address);
						}
						// Status codes "0", "1" and "2" map to under review, approved and
						// rejected; any other value leaves tv_states as it was.
						if(list.get(0).states.equals("0")){
							tv_states.setText("审核中");
						}else if(list.get(0).states.equals("1")){
							tv_states.setText("审核通过");
						}else if(list.get(0).states.equals("2")){
							tv_states.setText("已拒绝");
						}
						String times = list.get(0).service_time;
						if (times != null && !times.equals("")) {
							// service_time is stored comma-joined, the same format upSellerInfo
							// builds: "08:00-12:00,14:00-20:00" fills both fields, a value without
							// a comma fills only tv_time1, and parts after the second are ignored.
							String[] strarray = times.split(",");
							if (strarray.length == 1) {
								tv_time1.setText(times);
							} else {
								tv_time1.setText(strarray[0]);
								tv_time2.setText(strarray[1]);
							}
						}
						// Called after list is replaced, since setAvatar reads list.get(0).
						setAvatar();
					} else {
						Toast.makeText(UserInfoActivity.this, "数据获取错误",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(UserInfoActivity.this, "数据获取错误",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(UserInfoActivity.this, "数据获取错误",
						Toast.LENGTH_LONG).show();
			}
		}

	};
	/**
	 * 显示图片
	 */
	private void setAvatar() {
		//设置头像
		if (list.get(0).seller_pic != null && !list.get(0).seller_pic.equals("")){
			MyApplication.downloadImage.addTask(list.get(0).seller_pic,
				img_avatar, new ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
						if (null != imageBitmap){
							Drawable drawable = new BitmapDrawable(imageBitmap);
							img_avatar.setBackgroundDrawable(drawable);
						}
					}
					@Override
					public void imageLoaded(Bitmap imageBitmap,
							DownloadImageMode callBackTag) {
						if (null != imageBitmap) {
							Drawable drawable = new BitmapDrawable(imageBitmap);
							img_avatar.setBackgroundDrawable(drawable);
						}
					}
				});
			MyApplication.downloadImage.doTask();
		}
		//营业执照
		if (list.get(0).business_license != null && !list.get(0).business_license.equals("")){
			MyApplication.downloadImage.addTask(list.get(0).business_license,
				img_business, new ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
						if (null != imageBitmap){
							Drawable drawable = new BitmapDrawable(imageBitmap);
							img_business.setBackgroundDrawable(drawable);
						}
					}
					@Override
					public void imageLoaded(Bitmap imageBitmap,
							DownloadImageMode callBackTag) {
						if (null != imageBitmap) {
							Drawable drawable = new BitmapDrawable(imageBitmap);
							img_business.setBackgroundDrawable(drawable);
						}
					}
				});
			MyApplication.downloadImage.doTask();
		}
		//身份证
		if (list.get(0).identity_card != null && !list.get(0).identity_card.equals("")){
			MyApplication.downloadImage.addTask(list.get(0).identity_card,
				img_identity, new ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
						if (null != imageBitmap){
							Drawable drawable = new BitmapDrawable(imageBitmap);
							img_identity.setBackgroundDrawable(drawable);
						}
					}
					@Override
					public void imageLoaded(Bitmap imageBitmap,
							DownloadImageMode callBackTag) {
						if (null != imageBitmap) {
							Drawable drawable = new BitmapDrawable(imageBitmap);
							img_identity.setBackgroundDrawable(drawable);
						}
					}
				});
			MyApplication.downloadImage.doTask();
		}
	}
	/**
	 * 上传头像、身份证、营业执照
	 */
	class UploadAsyncTask extends AsyncTask<File, String, String> {
		@Override
		protected String doInBackground(File... params) {
			serverFile = UploadImageService.uploadFile(params[0], Constant.API);
			System.out.println("---------serverFile------------"+serverFile);
			return serverFile;
		}
	}
	class UploadIdentityTask extends AsyncTask<File, String, String> {
		@Override
		protected String doInBackground(File... params) {
			identityFile = UploadImageService.uploadFile(params[0], Constant.API);
			System.out.println("---------serverFile------------"+serverFile);
			return identityFile;
		}
	}
	class UploadBusinessTask extends AsyncTask<File, String, String> {
		@Override
		protected String doInBackground(File... params) {
			businessFile = UploadImageService.uploadFile(params[0], Constant.API);
			System.out.println("---------serverFile------------"+serverFile);
			return businessFile;
		}
	}
	 /**
	  * type selects the image: "identity" and "business" switch the camera and gallery codes; any
	  * other value keeps the avatar's codes, to which every call first resets them.
	  */
	 public void showPhotoDialog(final String type){
			PHOTOGRAPH = 1; PHOTOZOOM = 2; PHOTORESULT = 3;
			// 创建自定义dialog
			final AlertDialog dlg = new AlertDialog.Builder(UserInfoActivity.this).create();
			// 显示自定义 dialog
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.renwufabu_shooting);// 此处加载自定义dialog样式
			tv_camera=(TextView)window.findViewById(R.id.tv_camera);
			tv_photo=(TextView)window.findViewById(R.id.tv_photo);
			// 点击相机监听
			tv_camera.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// The camera writes the full-size image to temp.jpg in external storage;
					// onActivityResult reads that fixed path back for camera results, so each shot
					// overwrites the previous one.
					Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"temp.jpg")));
					System.out.println("============="+Environment
							.getExternalStorageDirectory());
					// For example, "business" sets PHOTOGRAPH to 7 while PHOTOZOOM stays at the 2
					// set by the reset, so startPhotoZoom can tell which image is being edited.
					if(type.equals("identity")){
						PHOTOGRAPH = 4;
					}
					if(type.equals("business")){
						PHOTOGRAPH = 7;
					}
					startActivityForResult(intent, PHOTOGRAPH);
					dlg.cancel();
				}
			});
			// 点击图库监听
			tv_photo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// ACTION_PICK on the images content URI returns the chosen item's URI in
					// data.getData(), which the gallery branch of onActivityResult hands to the
					// crop screen.
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
					if(type.equals("identity")){
						PHOTOZOOM = 5;
					}
					if(type.equals("business")){
						PHOTOZOOM = 8;
					}
					startActivityForResult(intent, PHOTOZOOM);
					dlg.cancel();
				}
			});
		}
		/**
		 * 处理页面返回、拍照、相册选择及裁剪结果
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			Log.i("OnActivityResult", "**********************coming!");
			// Map and city returns are recognised by result code, and photo steps by request code,
			// so one call can run several of these independent checks.
			if(resultCode == 1003){
				et_address.setText(MyApplication.address);
			}
			if(resultCode == CITY_RESULT_CODE){
				cityname = MyApplication.city;
				cityid = MyApplication.cityid;
				if(cityname!=null){
					tv_city.setText(cityname);
				}
			}
			// The camera branch needs no data because the image sits in temp.jpg; the gallery and
			// crop branches read data and are skipped when it is null.
			if (resultCode != NONE){   	
				if (requestCode == PHOTOGRAPH) {
					// 设置文件保存路径这里放在跟目录下
					File picture = new File(Environment
							.getExternalStorageDirectory() + "/temp.jpg");
					System.out.println("------------------------"+picture.getPath());
					// Camera and gallery both feed startPhotoZoom, which picks the crop request
					// code from the current PHOTOGRAPH and PHOTOZOOM values.
					startPhotoZoom(Uri.fromFile(picture));   	
				}   	
		  	
				if (data != null){   	
					if (requestCode == PHOTOZOOM) {   	
						startPhotoZoom(data.getData());   	
					}   	
					if (requestCode == PHOTORESULT) {   	
						Bundle extras = data.getExtras();   	
						if (extras != null) {
							// The crop screen returns the bitmap inline under "data" because
							// startPhotoZoom asks for return-data with a 64 by 64 output.
							Bitmap photo = extras.getParcelable("data");   	
							ByteArrayOutputStream stream = new ByteArrayOutputStream();   	
							photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);  
							FileOutputStream fileOut = null;   	
						    	
							// The name comes from the current local time with a 12-hour hh field:
							// a crop at 15:05:09 gets a name ending in _030509.jpg.
							String date = DateFormat.format("yyyyMMdd_hhmmss",   	
							Calendar.getInstance(Locale.CHINA))   	
							 + ".jpg";   	
						    	
							Bitmap bitmap = (Bitmap) data.getExtras().get("data");   	
							File file = new File("/sdcard/myImage/");   	
						    // mkdirs creates the folder on the first save and does nothing once it
						    // exists.
						    file.mkdirs();// 创建文件夹   	
						    String fileName = "/sdcard/myImage/" + date;   	
						    	
						    // The bitmap is written at JPEG quality 100, and the stream is flushed
						    // and closed in finally whether or not the write succeeds.
						    try {   	
						        fileOut = new FileOutputStream(fileName);   	
						        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOut);   	
						    } catch (FileNotFoundException e) {   	
						        e.printStackTrace();   	
						    } finally {   	
						        if (fileOut != null) {
						            try {   	
						                fileOut.flush();   	
						                fileOut.close();   	
						            } catch (IOException e1) {   	
						                e1.printStackTrace();   	
						            }   	
						        }
						    }		  	
							// A new File on the same path is what the upload tasks receive.
							File file1 = new File(fileName);
							// PHOTORESULT 6, 9 and 3 route the crop to identity card,
							// business licence and avatar; the preview shows the cropped
							// bitmap at once while the upload runs.
							if(PHOTORESULT == 6){
								img_identity.setImageBitmap(photo);
								new UploadIdentityTask().execute(file1);
							}
							if(PHOTORESULT == 9){
								img_business.setImageBitmap(photo);
								new UploadBusinessTask().execute(file1);
							}
							if(PHOTORESULT == 3){
								img_avatar.setImageBitmap(photo);
								new UploadAsyncTask().execute(file1);			
							}  
						}   	
					}   	
			    
					super.onActivityResult(requestCode, resultCode, data);    	
				}   	
			}
		}
		public void startPhotoZoom(Uri uri) {   	
	        
		    // Uses the system crop action on the given URI, asking for a square 1:1 crop scaled to
		    // 64 by 64 pixels.
		    Intent intent = new Intent("com.android.camera.action.CROP");   	
		    intent.setDataAndType(uri, "image/*");   	
		    // 设置裁剪   	
		    intent.putExtra("crop", "true");   	
		    // aspectX aspectY 是宽高的比例   	
		    intent.putExtra("aspectX", 1);   	
		    intent.putExtra("aspectY", 1);   	
		    // outputX outputY 是裁剪图片宽高   	
		    intent.putExtra("outputX", 64);   	
		    intent.putExtra("outputY", 64);   	
		    intent.putExtra("return-data", true);   	
		    // The crop code follows the camera or gallery code of the image: 4 or 5 gives 6, 7 or 8
		    // gives 9, otherwise PHOTORESULT keeps the avatar's 3.
		    if(PHOTOZOOM == 5 || PHOTOGRAPH == 4){
		    	PHOTORESULT = 6;
		    }
		    if(PHOTOZOOM == 8 || PHOTOGRAPH == 7){
		    	PHOTORESULT = 9;
		    }

		    // The crop result returns with this code, and onActivityResult checks PHOTORESULT to
		    // decide which preview to set and which upload task to start.
		    startActivityForResult(intent, PHOTORESULT);   	
		} 
		/**
		 * 圆角头像
		 */
		public Bitmap toRoundBitmap(Bitmap bmp){  
			int width = bmp.getWidth();  
			int height = bmp.getHeight();  
			float roundPx;  
			float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;  
		  
		    // Portrait or square input keeps the top square rather than the centre: 100 by 300
		    // copies source (0,0,100,100). The int division means a width of 101 gives radius 50.
		    if (width <= height) {  
		        roundPx = width / 2;  
		        left = 0;  
		        top = 0;  
		        right = width;  
		        bottom = width;  
		        height = width;  
		        dst_left = 0;  
		        dst_top = 0;  
		        dst_right = width;  
		        dst_bottom = width;  
		    } else {  
		        // Landscape input is centred horizontally by trimming clip pixels from each side;
		        // width is set to height so the output bitmap is square.
		        roundPx = height / 2;  
		          
		        float clip = (width - height) / 2;  
		          
		        left = clip;  
		        right = width - clip;  
		        top = 0;  
		        bottom = height;  
		        width = height;  
		          
		        dst_left = 0;  
		        dst_top = 0;  
		        dst_right = height;  
		        dst_bottom = height;  
		    }  
		      
		    Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);  
		    Canvas canvas = new Canvas(bm);  
		  
		    final Paint paint = new Paint();  
		    final Rect src = new Rect((int)left, (int)top, (int)right, (int)bottom);  
		    final Rect dst = new Rect((int)dst_left, (int)dst_top, (int)dst_right, (int)dst_bottom);  
		    final RectF rectF = new RectF(dst);  
		  
		    paint.setAntiAlias(true);  
		  
		    // The canvas is cleared to transparent and the rounded rectangle is drawn as a mask;
		    // SRC_IN then keeps the photo's pixels only where that mask is opaque.
		    canvas.drawARGB(0, 0, 0, 0);  
		    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);  
		      
		    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
		    canvas.drawBitmap(bmp, src, dst, paint);  
		    return bm;  
		  }  
		/**
		  * 修改商家信息
		  */
		private void upSellerInfo() {
			// Every form field is sent, together with cityid as city, the three image path fields
			// as they stand at the click, and the MyApplication coordinates formatted by
			// Double.toString, so 39.9 goes out as "39.9".
			Constant.NET_STATUS = Utils.getCurrentNetWork(this);
			if (Constant.NET_STATUS) {
				ArrayList<String[]> params = new ArrayList<String[]>();
				String[] methodParam = new String[] { "fun", "upSellerInfo" };
				String[] idParam = new String[] { "id",
						MyApplication.user.id };
				String[] nameParam = new String[] { "name",
						et_name.getText().toString() };
				String[] avatarParam = new String[] { "seller_pic", serverFile };
				String[] telParam = new String[] { "phone_no",
						et_tel.getText().toString() };
				String[] identityParam = new String[] { "identity_card", identityFile };
				String[] businessParam = new String[] { "business_license", businessFile };
				String[] addressParam = new String[] { "address",
						et_address.getText().toString() };
				String[] cityParam = new String[] { "city",
						cityid };
				String[] averageParam= new String[] { "average_consume",
						tv_tavg.getText().toString() };
				String[] latParam= new String[] { "lat",
						Double.toString(MyApplication.app_latitude1)};
				String[] lngParam= new String[] { "lng",
						Double.toString(MyApplication.app_longitude1) };
				String[] remarkParam = new String[] { "remark",
						et_info.getText().toString() };
				String[] alipayaccountParam = new String[] { "alipay_account", alipay_account.getText().toString() };
				String[] alipaynameParam = new String[] { "alipay_name", alipay_name.getText().toString() };
				String[] bankcardNoParam = new String[] { "bank_cardNo", bank_cardNo.getText().toString() };
				String[] bankopeningParam = new String[] { "bank_opening", bank_opening.getText().toString() };
				String[] bankownerParam = new String[] { "bank_owner", bank_owner.getText().toString() };
				// An empty tv_time2 sends only tv_time1; otherwise both are comma-joined, e.g.
				// "08:05-17:30,19:00-22:00", the format the load callback splits.
				String[] serviceTimeParam = new String[] { "service_time", tv_time2.getText().length() == 0 ? tv_time1.getText().toString() : tv_time1.getText() + "," + tv_time2.getText() };
				params.add(methodParam);
				params.add(idParam);
				params.add(nameParam);
				params.add(avatarParam);
				params.add(telParam);
				params.add(identityParam);
				params.add(businessParam);
				params.add(addressParam);
				params.add(cityParam);
				params.add(averageParam);
				params.add(latParam);
				params.add(lngParam);
				params.add(remarkParam);
				params.add(alipayaccountParam);
				params.add(alipaynameParam);
				params.add(bankcardNoParam);
				params.add(bankopeningParam);
				params.add(bankownerParam);
				params.add(serviceTimeParam);
				progressDialog = ProgressDialog.show(this, null, "正在加载", false);
				progressDialog.setCancelable(true);
				// The progress dialog is shown before the request and dismissed by
				// upSellerInfo_callbackListener, which parses the reply the same way as the load
				// callback.
				new HttpConnection().get(Constant.URL, params,
						upSellerInfo_callbackListener);
			} else {
				Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
			}
		}
		/**
		 * 回调监听
		 */
		private CallbackListener upSellerInfo_callbackListener = new CallbackListener() {
			@Override
			public void callBack(final String result) {
				Log.d("返回数据", result);
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				if (!result.equals("fail")) {
					mSellerListObject = JSON.parseObject(result,
							SellerListObject.class);
					list =  mSellerListObject.response;
					if (mSellerListObject.meta.getMsg().equals("OK")) {
						if (list.size() > 0) {
							// On success the returned record replaces MyApplication.user; an OK
							// reply with an empty list shows no message at all.
							MyApplication.user = list.get(0);
							Toast.makeText(UserInfoActivity.this, "修改成功",
									Toast.LENGTH_LONG).show();
						} 
					} else {
						Toast.makeText(UserInfoActivity.this, "修改失败",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(UserInfoActivity.this, "修改失败",
							Toast.LENGTH_LONG).show();
				}
			}

		};
		@Override
	    protected Dialog onCreateDialog(int id) {
	        Dialog dialog = null;
	        switch (id) {
	            case 1:
	                Calendar calendar = Calendar.getInstance();
	                OnTimeSetListener timeListener = new OnTimeSetListener() {

	                    @Override
	                    public void onTimeSet(TimePicker view, int hourOfDay,
	                            int minute) {
	                        String str = String.format("%02d:%02d", hourOfDay,
	                                minute);
	                        // Setting a start time overwrites the field with "HH:mm" and then
	                        // opens the end picker, whose listener appends "-HH:mm": 8:05 then
	                        // 17:30 gives "08:05-17:30". If the end picker is dismissed, the field
	                        // keeps only "08:05".
	                        if(starttime == 0){
	                        	tv_time1.setText(str);
	                        }else{
	                        	tv_time2.setText(str);
	                        }
	                        showDialog(2);
	                    }

	                };
	                dialog = new TimePickerDialog(this, timeListener, calendar
	                                .get(Calendar.HOUR_OF_DAY), calendar
	                                .get(Calendar.MINUTE), true);
	                break;
	            case 2:
	                calendar = Calendar.getInstance();
	                timeListener = new OnTimeSetListener() {

	                    @Override
	                    public void onTimeSet(TimePicker view, int hourOfDay,
	                            int minute) {
	                    	if(starttime == 0){
	                    		String str = String.format("%02d:%02d", hourOfDay,
		                                minute);
	                    		// Appends to whatever the field holds at that moment, which is the
	                    		// start time just written by the id 1 listener.
	                    		tv_time1.setText(tv_time1.getText().toString()+"-"+str);
	                    	}else{
	                    		String str = String.format("%02d:%02d", hourOfDay,
		                                minute);
	                    		tv_time2.setText(tv_time2.getText().toString()+"-"+str);
	                    	}
	                    }

	                };
	                dialog = new TimePickerDialog(this, timeListener, calendar
	                                .get(Calendar.HOUR_OF_DAY), calendar
	                                .get(Calendar.MINUTE), true);
	                break;
	        }
	        return dialog;

	    }
}
