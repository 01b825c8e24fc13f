package com.caldetro.seller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.seller.adapter.GoodsTypeAdapter;
import com.caldetro.seller.model.CommentListObject;
import com.caldetro.seller.model.CommentObject;
import com.bravevik.seller.http.HttpConnection;
import com.bravevik.seller.http.UploadImageService;
import com.bravevik.seller.utils.Constant;
import com.bravevik.seller.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 添加商品：名称、价格、数量、描述、类别、三种支持方式和图片，以 setGoodsInfo 提交。Returns
 * RESULT_CODE (101) once the server confirms, so that GoodsActivity reloads its list.
 */
public class AddGoodsActivity extends Activity implements View.OnClickListener {
	final int RESULT_CODE = 101;
	/** Request codes of the camera, the gallery and the crop, as in ReviseGoodsActivity. */
	public static final int PHOTOGRAPH = 1;
	public static final int PHOTOZOOM = 2;
	public static final int PHOTORESULT = 3;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private Button btn_back;
	private TextView tv_add, tv_type;
	private EditText et_name, et_pic, et_number, et_remark;
	private CheckBox cb, cb1, cb2;
	private ImageView img_pic1;
	private ListView list_type;
	private ArrayList<CommentObject> typelist = new ArrayList<CommentObject>();
	private ProgressDialog progressDialog = null;
	/** The picked category's id and the uploaded photo's URL; both stay empty until set. */
	private String id = "", serverFile = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addgoods);
		initView();
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_type = (TextView) findViewById(R.id.tv_type);
		et_name = (EditText) findViewById(R.id.et_name);
		et_pic = (EditText) findViewById(R.id.et_pic);
		et_number = (EditText) findViewById(R.id.et_number);
		et_remark = (EditText) findViewById(R.id.et_remark);
		cb = (CheckBox) findViewById(R.id.cb);
		cb1 = (CheckBox) findViewById(R.id.cb1);
		cb2 = (CheckBox) findViewById(R.id.cb2);
		img_pic1 = (ImageView) findViewById(R.id.img_pic1);
		img_pic1.setBackgroundResource(R.drawable.u11);
		btn_back.setOnClickListener(this);
		tv_add.setOnClickListener(this);
		tv_type.setOnClickListener(this);
		img_pic1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_add:
			if (et_name.getText().toString().equals("")) {
				Toast.makeText(this, "请输入商品名称", Toast.LENGTH_LONG).show();
			} else if (et_pic.getText().toString().equals("")) {
				Toast.makeText(this, "请输入商品价格", Toast.LENGTH_LONG).show();
			} else if (et_number.getText().toString().equals("")) {
				Toast.makeText(this, "请输入商品数量", Toast.LENGTH_LONG).show();
			} else {
				setGoodsInfo();
			}
			break;
		case R.id.img_pic1:
			showPhotoDialog();
			break;
		case R.id.tv_type:
			showTypeDialog();
			break;
		default:
			break;
		}
	}

	private void setGoodsInfo() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			params.add(new String[] { "fun", "setGoodsInfo" });
			params.add(new String[] { "seller_id", MyApplication.user.id });
			params.add(new String[] { "name", et_name.getText().toString() });
			params.add(new String[] { "category_goods_id", id });
			params.add(new String[] { "price", et_pic.getText().toString() });
			params.add(new String[] { "quantity", et_number.getText().toString() });
			params.add(new String[] { "description", et_remark.getText().toString() });
			params.add(new String[] { "img", serverFile });
			params.add(new String[] { "support_order", cb2.isChecked() ? "1" : "0" });
			params.add(new String[] { "support_deliver", cb.isChecked() ? "1" : "0" });
			params.add(new String[] { "support_appointment", cb1.isChecked() ? "1" : "0" });
			progressDialog = ProgressDialog.show(this, null, "正在加载", false);
			progressDialog.setCancelable(true);
			new HttpConnection().get(Constant.URL, params, setGoodsInfo_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	private HttpConnection.CallbackListener setGoodsInfo_callbackListener = new HttpConnection.CallbackListener() {
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (!result.equals("fail") && result.indexOf("OK") != -1) {
				Toast.makeText(AddGoodsActivity.this, "添加成功", Toast.LENGTH_LONG).show();
				setResult(RESULT_CODE, new Intent());
				finish();
			} else {
				Toast.makeText(AddGoodsActivity.this, "添加失败", Toast.LENGTH_LONG).show();
			}
		}
	};

	/** The photo dialog: the camera writes temp.jpg, the gallery answers a picture's Uri. */
	private void showPhotoDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.renwufabu_shooting);
		window.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(
						new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
				startActivityForResult(intent, PHOTOGRAPH);
				dlg.cancel();
			}
		});
		window.findViewById(R.id.tv_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTOZOOM);
				dlg.cancel();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == PHOTOGRAPH) {
			startPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
		} else if (requestCode == PHOTOZOOM && data != null) {
			startPhotoZoom(data.getData());
		} else if (requestCode == PHOTORESULT && data != null && data.getExtras() != null) {
			// The crop answers the picture in the "data" extra; it is shown, saved and uploaded.
			Bitmap photo = data.getExtras().getParcelable("data");
			img_pic1.setImageBitmap(photo);
			File file = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
			try (FileOutputStream fos = new FileOutputStream(file)) {
				photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} catch (IOException e) {
				e.printStackTrace();
			}
			new UploadAsyncTask().execute(file);
		}
	}

	/** Uploads the photo; serverFile, sent as "img", holds the answered URL. */
	class UploadAsyncTask extends AsyncTask<File, String, String> {

		@Override
		protected String doInBackground(File... params) {
			serverFile = UploadImageService.uploadFile(params[0], Constant.API);
			return serverFile;
		}
	}

	/** A square 64x64 crop, answered in the intent's extras as PHOTORESULT. */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESULT);
	}

	/** The category dialog: the seller's categories from getsellertype; a tap picks one. */
	private void showTypeDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.item_type);
		list_type = (ListView) window.findViewById(R.id.list_type);
		list_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				id = typelist.get(arg2).id;
				tv_type.setText(typelist.get(arg2).name);
				dlg.cancel();
			}
		});
		getSellerTypes();
	}

	public void getSellerTypes() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			params.add(new String[] { "fun", "getsellertype" });
			params.add(new String[] { "id", MyApplication.user.id });
			progressDialog = ProgressDialog.show(this, null, "正在加载", false);
			progressDialog.setCancelable(true);
			new HttpConnection().get(Constant.URL, params, getSellerTypes_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	private HttpConnection.CallbackListener getSellerTypes_callbackListener = new HttpConnection.CallbackListener() {
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (!result.equals("fail")) {
				CommentListObject mCommentListObject = JSON.parseObject(result, CommentListObject.class);
				if (mCommentListObject.meta.getMsg().equals("OK")) {
					typelist = mCommentListObject.response;
					list_type.setAdapter(new GoodsTypeAdapter(AddGoodsActivity.this, typelist));
				}
			}
		}
	};
}
