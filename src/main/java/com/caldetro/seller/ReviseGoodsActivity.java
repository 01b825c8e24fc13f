/*
 * Lets a seller edit an existing goods item passed in the launching intent, then send the changes
 * to the server. initView fills the form and checkboxes from that item and loads its picture, and
 * onClick handles the back, save, picture and category taps. A new picture goes from camera or
 * gallery to a crop, then to onActivityResult, which saves it to a file and uploads it in the
 * background into serverFile. Choosing a category loads the seller's types and sets id. On save,
 * setGoodsInfo uses the item's own image and category while serverFile or id is still empty.
 */
package com.caldetro.seller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.caldetro.seller.model.GoodsObject;
import com.bravevik.seller.download.DownloadImage;
import com.bravevik.seller.download.DownloadImageMode;
import com.bravevik.seller.http.HttpConnection;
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
 * The activity is the click listener for the four views wired in initListnner, while the dialogs'
 * buttons and list use their own anonymous listeners.
 */
public class ReviseGoodsActivity extends Activity implements View.OnClickListener {
	/**
	 * Passed to setResult only after a successful save, so the caller can check for 101.
	 */
	final int RESULT_CODE = 101;
	private ListView list_type;
	private GoodsObject mGoodsObject;
	private EditText et_name, et_number, et_pic, et_remark;
	private ArrayList<CommentObject> typelist = new ArrayList<CommentObject>();
	private TextView tv_type, tv_add, tv_camera, tv_photo;
	private CommentListObject mCommentListObject;
	private CheckBox cb, cb1, cb2;
	private ProgressDialog progressDialog = null;
	private Button btn_back;
	/**
	 * These flags hold "1" or "0" and are overwritten from the checkboxes each time save is
	 * pressed.
	 */
	private String support_deliver = "0";
	private String support_appointment = "0";
	/**
	 * id stays empty until a category is picked, and serverFile stays empty until an upload
	 * returns, so each empty value means keep the item's current value.
	 */
	private String id = "", support_order = "0", serverFile = "";
	private GoodsTypeAdapter mGoodsTypeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_revisegoods);
		// initView must run first, because initListnner attaches listeners to the views that
		// initView looks up.
		initView();
		initListnner();
	}

	private void initView() {
		// The launcher must put a GoodsObject under this key, since its support_* fields are read
		// below without null checks.
		mGoodsObject = (GoodsObject) getIntent()
				.getSerializableExtra("mGoodsObject");
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_type = (TextView) findViewById(R.id.tv_type);
		img_pic1 = (ImageView) findViewById(R.id.img_pic1);
		et_name = (EditText) findViewById(R.id.et_name);
		et_pic = (EditText) findViewById(R.id.et_pic);
		et_number = (EditText) findViewById(R.id.et_number);
		et_remark = (EditText) findViewById(R.id.et_remark);
		tv_add = (TextView) findViewById(R.id.tv_add);
		cb = (CheckBox) findViewById(R.id.cb);
		cb1 = (CheckBox) findViewById(R.id.cb1);
		cb2 = (CheckBox) findViewById(R.id.cb2);
		// A box is checked only when its flag is exactly "1", so "0" or any other value leaves it
		// unchecked.
		if (mGoodsObject.support_order.equals("1")) {
			cb2.setChecked(true);
		} else {
			cb2.setChecked(false);
		}
		if (mGoodsObject.support_deliver.equals("1")) {
			cb.setChecked(true);
		} else {
			cb.setChecked(false);
		}
		if (mGoodsObject.support_appointment.equals("1")) {
			cb1.setChecked(true);
		} else {
			cb1.setChecked(false);
		}
		tv_type.setText(mGoodsObject.sname);
		et_name.setText(mGoodsObject.name);
		et_pic.setText(mGoodsObject.price);
		et_number.setText(mGoodsObject.quantity);
		et_remark.setText(mGoodsObject.description);
		// Role 1 hides the save control, so the tv_add branch of onClick cannot be reached for
		// that role.
		if (MyApplication.sellerrole == 1) {
			tv_add.setVisibility(View.GONE);
		}
		// A null or empty image URL shows the u11 placeholder instead of queuing a download.
		if (mGoodsObject.img != null && !(mGoodsObject.img.equals(""))) {
			MyApplication.downloadImage.addTask(mGoodsObject.img, img_pic1,
					new DownloadImage.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageBitmap,
								String imageUrl) {
							if (imageBitmap != null) {
								Drawable drawable = new BitmapDrawable(
										imageBitmap);
								img_pic1.setBackgroundDrawable(drawable);
							}
						}

						@Override
						public void imageLoaded(Bitmap imageBitmap,
								DownloadImageMode callBackTag) {
							if (imageBitmap != null) {
								Drawable drawable = new BitmapDrawable(
										imageBitmap);
								img_pic1.setBackgroundDrawable(drawable);
							}

						}
					});
		} else {
			img_pic1.setBackgroundResource(R.drawable.u11);
		}
		// This runs in both branches, after any addTask call.
		MyApplication.downloadImage.doTask();
	}

	private void initListnner() {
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
			// Name, price and quantity are checked in that order, and the first empty one shows
			// its toast and stops the save. Only emptiness is tested, so whitespace or non-numeric
			// text is sent as typed.
			if (et_name.getText().toString().equals("")) {
				Toast.makeText(ReviseGoodsActivity.this, "请输入商品名称",
						Toast.LENGTH_LONG).show();
			} else {
				if (et_pic.getText().toString().equals("")) {
					Toast.makeText(ReviseGoodsActivity.this, "请输入商品价格",
							Toast.LENGTH_LONG).show();
				} else {
					if (et_number.getText().toString().equals("")) {
						Toast.makeText(ReviseGoodsActivity.this, "请输入商品数量",
								Toast.LENGTH_LONG).show();
					} else {
						// The checkbox states are read only here, at save time, not when a box is
						// toggled.
						support_deliver = cb.isChecked() ? "1" : "0";
						support_appointment = cb1.isChecked() ? "1" : "0";
						support_order = cb2.isChecked() ? "1" : "0";
						setGoodsInfo();
					}
				}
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
		// The current connectivity is stored in the shared Constant.NET_STATUS before it is
		// checked.
		Constant.NET_STATUS = Utils.getCurrentNetWork(ReviseGoodsActivity.this);
		if (Constant.NET_STATUS) {
			String goodpic = "";
			// For example, if no new picture has finished uploading, serverFile is "", so goodpic
			// becomes mGoodsObject.img.
			if (serverFile.equals("")) {
				goodpic = mGoodsObject.img;
			} else {
				goodpic = serverFile;
			}
			String typeid = "";
			if (id.equals("")) {
				typeid = mGoodsObject.category_goods_id;
			} else {
				typeid = id;
			}
			// Each entry is a name/value pair, and the "fun" pair selects the server function.
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = new String[] { "fun", "UpGoodsInfo" };
			String[] telParam = new String[] { "id", mGoodsObject.id };
			String[] noteParam = new String[] { "name", et_name.getText()
					.toString() };
			String[] Param = new String[] { "category_goods_id", typeid };
			String[] Param1 = new String[] { "price", et_pic.getText()
					.toString() };
			String[] Param2 = new String[] { "quantity", et_number.getText()
					.toString() };
			String[] Param3 = new String[] { "description", et_remark.getText()
					.toString() };
			String[] Param4 = new String[] { "img", goodpic };
			String[] Param5 = new String[] { "support_order", support_order };
			String[] Param6 = new String[] { "support_deliver", support_deliver };
			String[] Param7 = new String[] { "support_appointment",
					support_appointment };
			String[] member_idParam = new String[] { "seller_id",
					MyApplication.user.id };
			params.add(methodParam);
			params.add(telParam);
			params.add(noteParam);
			params.add(Param);
			params.add(Param1);
			params.add(Param2);
			params.add(Param3);
			params.add(Param4);
			params.add(Param5);
			params.add(Param6);
			params.add(Param7);
			params.add(member_idParam);

			progressDialog = ProgressDialog.show(ReviseGoodsActivity.this,
					null, "正在加载", false);
			// Setting cancelable lets the back key close the progress dialog while the request is
			// still running.
			progressDialog.setCancelable(true);
			HttpConnection conn = new HttpConnection();
			// progressDialog is shared with getSellerTypes; each callback dismisses it and sets it to
			// null.
			conn.get(Constant.URL, params, setGoodsInfo_callbackListener);
		} else {
			Toast.makeText(ReviseGoodsActivity.this, "请检查网络连接状态",
					Toast.LENGTH_LONG).show();
		}
	}

	private HttpConnection.CallbackListener setGoodsInfo_callbackListener = new HttpConnection.CallbackListener() {
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// A "fail" result and a reply without "OK" both show the same failure toast. Success
			// only needs "OK" to appear somewhere in the reply text.
			if (!result.equals("fail")) {
				if (result.indexOf("OK") != -1) {
					Toast.makeText(ReviseGoodsActivity.this, "修改成功",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					// An empty intent is enough here, because the caller only needs the result
					// code 101.
					setResult(RESULT_CODE, intent);
					finish();
				} else {
					Toast.makeText(ReviseGoodsActivity.this, "修改失败",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(ReviseGoodsActivity.this, "修改失败",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	private void showPhotoDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(ReviseGoodsActivity.this)
				.create();
		// The dialog is shown before its content is set, and the TextViews are looked up on its
		// window after setContentView.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.renwufabu_shooting);
		tv_camera = (TextView) window.findViewById(R.id.tv_camera);
		tv_photo = (TextView) window.findViewById(R.id.tv_photo);
		tv_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera writes the full image to temp.jpg on external storage;
				// onActivityResult reads that same path back for PHOTOGRAPH.
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), "temp.jpg")));
				System.out.println("============="
						+ Environment.getExternalStorageDirectory());
				startActivityForResult(intent, PHOTOGRAPH);
				dlg.cancel();
			}
		});
		tv_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The gallery returns the chosen image's URI in data.getData(), which the
				// PHOTOZOOM branch passes on to the crop.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTOZOOM);
				dlg.cancel();
			}
		});
	}

	/**
	 * NONE is compared with resultCode, and 0 is Activity.RESULT_CANCELED. The other three values
	 * are request codes for camera, gallery and crop.
	 */
	public static final int NONE = 0;
	public static final int PHOTOGRAPH = 1;
	public static final int PHOTOZOOM = 2;
	public static final int PHOTORESULT = 3;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private ImageView img_pic1;
	private Bitmap bitmap;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("OnActivityResult", "**********************coming!");
		// A cancel at any step (camera, gallery or crop) returns here before anything is read.
		if (resultCode == NONE)
			return;
		// The camera branch runs before the null data check, because it reads the file at the
		// EXTRA_OUTPUT path rather than the intent.
		if (requestCode == PHOTOGRAPH) {
			File picture = new File(Environment.getExternalStorageDirectory()
					+ "/temp.jpg");
			System.out.println("------------------------" + picture.getPath());
			startPhotoZoom(Uri.fromFile(picture));
		}

		if (data == null)
			return;

		if (requestCode == PHOTOZOOM) {
			startPhotoZoom(data.getData());
		}
		// With return-data set to true, the cropped bitmap comes back in the extras under "data".
		if (requestCode == PHOTORESULT) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);

				// The saved file is named from the current time in the yyyyMMdd_hhmmss pattern,
				// plus ".jpg".
				String now = DateFormat.format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA))
						+ ".jpg";

				Bitmap bitmap = (Bitmap) data.getExtras().get("data");

				FileOutputStream fos = null;

				File file = new File("/sdcard/myImage/");
				// mkdirs creates the folder when it is missing, and its return value is ignored.
				file.mkdirs();
				String fileName = "/sdcard/myImage/" + now;
				try {
					fos = new FileOutputStream(fileName);
					// This full-quality JPEG in the file is the one that gets uploaded.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.flush();
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				File file1 = new File(fileName);
				// The preview shows the crop at once, but serverFile changes only when the upload
				// finishes, so saving earlier sends the old image.
				img_pic1.setImageBitmap(photo);
				new UploadAsyncTask().execute(file1);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Has no onPostExecute, so the only effect of a finished upload is the serverFile value
	 * written on the worker thread.
	 */
	class UploadAsyncTask extends AsyncTask<File, String, String> {

		@Override
		protected String doInBackground(File... params) {
			// The upload runs off the UI thread, and its return value becomes the img parameter on
			// the next save.
			serverFile = UploadImageService.uploadFile(params[0], Constant.API);
			System.out.println("---------serverFile------------" + serverFile);
			return serverFile;
		}
	}

	/**
	 * Requests a square crop (1:1 aspect) scaled to 64x64, with the result returned in the intent
	 * extras as PHOTORESULT.
	 */
	public void startPhotoZoom(Uri uri) {
		// The uri is either the camera's temp.jpg file or the URI picked from the gallery.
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

	private void showTypeDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(ReviseGoodsActivity.this)
				.create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.item_type);
		list_type = (ListView) window.findViewById(R.id.list_type);
		// The adapter starts on typelist, which is then cleared, so the list is empty until
		// getSellerTypes' reply sets a new adapter.
		mGoodsTypeAdapter = new GoodsTypeAdapter(ReviseGoodsActivity.this,
				typelist);
		list_type.setAdapter(mGoodsTypeAdapter);
		typelist.clear();
		getSellerTypes();
		list_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped position indexes typelist, which is the same list the adapter was
				// built from. The chosen id takes the place of the item's original category on
				// save.
				id = typelist.get(arg2).id;
				tv_type.setText(typelist.get(arg2).name);
				dlg.cancel();
			}
		});
	}

	/**
	 * It sends getsellertype with the logged-in user's id, and the result arrives in
	 * getSellerTypes_callbackListener.
	 */
	public void getSellerTypes() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(ReviseGoodsActivity.this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = new String[] { "fun", "getsellertype" };
			String[] pageParam = new String[] { "id", MyApplication.user.id };
			params.add(methodParam);
			params.add(pageParam);
			progressDialog = ProgressDialog.show(ReviseGoodsActivity.this, null,
					"正在加载", false);
			progressDialog.setCancelable(true);
			new HttpConnection().get(Constant.URL, params, getSellerTypes_callbackListener);
		} else {
			Toast.makeText(ReviseGoodsActivity.this, "请检查网络连接状态",
					Toast.LENGTH_LONG).show();
		}
	}

	private HttpConnection.CallbackListener getSellerTypes_callbackListener = new HttpConnection.CallbackListener() {
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// On "fail" only the progress dialog is closed, and the list stays empty.
			if (!result.equals("fail")) {
				mCommentListObject = JSON.parseObject(result,
						CommentListObject.class);
				// typelist is replaced before meta is checked. The adapter is rebuilt only for a
				// non-empty "OK" reply.
				typelist = mCommentListObject.response;
				if (mCommentListObject.meta.getMsg().equals("OK")) {
					// An empty response keeps the old adapter, which is still bound to the cleared
					// list.
					if (typelist.size() > 0) {
						mGoodsTypeAdapter = new GoodsTypeAdapter(
								ReviseGoodsActivity.this, typelist);
						list_type.setAdapter(mGoodsTypeAdapter);
					}
				}
			}
		}
	};

}
