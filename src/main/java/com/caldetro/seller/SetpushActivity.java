/*
 * Lets the seller turn push messages on or off and keeps the choice in a private file holding "0"
 * for on or "1" for off. getpush reads the file at start, and setPush writes it on each checkbox
 * click. Both pass the text to setpushNews, which sets pushOn, the checkbox and the JPush alias.
 * When push is on, the alias is the user's notetag; when it is off, the alias is cleared.
 */
package com.caldetro.seller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;

/**消息推送
 */
public class SetpushActivity extends Activity implements View.OnClickListener {



	private Button btn_back;
	private CheckBox cb1;
	private TextView tv_ok;//保存

	/**
	 * Mirrors the last applied state; a checkbox click reads it to write the opposite value.
	 */
	private boolean pushOn=false;//判断是否打开消息推送
	/**
	 * A private app file holding a single "0" or "1".
	 */
	private String fileName="sellerpush.txt";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpush);
		initView();
		initControl();
	}

	private void initView() {

		btn_back = (Button) findViewById(R.id.btn_back);
		cb1 = (CheckBox)findViewById(R.id.cb1);
		tv_ok=(TextView) findViewById(R.id.tv_ok);
		getpush();// 推送数据

	}

	private void initControl() {

		cb1.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		tv_ok.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_back:
				this.finish();
				break;
			case R.id.cb1://切换推送
				// The checkbox toggles itself on click, but setpushNews then sets it again from
				// the newly written state.
				if(pushOn){
					setPush("1");
				}else{
					setPush("0");
				}
				break;
		
			default:
		}
	}
	


	/**
	 * 读取推送设置
	 */
	private void getpush()
	{
		try {
			// On first launch the file is missing. Nothing is applied, pushOn stays false, and
			// the first click writes "0", which turns push on.
			FileInputStream inputStream=openFileInput(fileName);
			// Reads in 1024-byte chunks until end of file and joins them, so a file of any length
			// is read whole.
			byte[] bytes=new byte[1024];
			ByteArrayOutputStream arrayOutputStream=new ByteArrayOutputStream();
			int len;
			while((len=inputStream.read(bytes))!=-1){
				arrayOutputStream.write(bytes, 0, len);
			}
			byte[] data=arrayOutputStream.toByteArray();
			// Decoded with the platform default charset; any text other than exactly "0" or "1" is
			// ignored by setpushNews.
			String content=new String(data);
			inputStream.close();
			setpushNews(content);


		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 保存推送设置
	 */
	private void setPush(String state)
	{
		try {
			// MODE_PRIVATE replaces the old content, so the file holds only the latest state.
			FileOutputStream outputStream=openFileOutput(fileName, Context.MODE_PRIVATE);
			outputStream.write(state.getBytes());
			outputStream.flush();
			outputStream.close();
			// Applied only after the write succeeds; an IOException leaves pushOn and the alias
			// unchanged.
			setpushNews(state);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}


	}
	public void setpushNews(String content){

		// Only the exact strings "0" and "1" change anything; any other content leaves the state
		// untouched.
		if(content.equals("0"))
		{

			pushOn=true;
			cb1.setChecked(true);
			// JPush is initialised only on the on path; the off path only clears the alias.
			JPushInterface.init(getApplicationContext());
			// The notetag of MyApplication.user becomes the alias, so the user must be set before
			// this runs.
			JPushInterface.setAlias(getApplicationContext(), MyApplication.user.getNotetag(), mTagsCallback);

		}

		if(content.equals("1"))
		{
			pushOn=false;
			cb1.setChecked(false);
			JPushInterface.setAlias(getApplicationContext(), "", mTagsCallback);   // 设置空的 alias，即取消 alias


		}
	}

	
	// 该回调用于处理设置tag和alias的返回结果
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		// Receives the result of the setAlias calls on both the on and the off path.
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			// Codes 0 and 6002 are ignored. Any other code is ignored too, and nothing is
			// retried.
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
