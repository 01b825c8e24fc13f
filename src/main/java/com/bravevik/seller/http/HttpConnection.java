package com.bravevik.seller.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 网络请求：参数以表单方式 POST，结果回到主线程；请求失败时回调 "fail"
 */
public class HttpConnection {

	private static final Handler handler = new Handler(Looper.getMainLooper());

	public interface CallbackListener {
		void callBack(String result);
	}

	public void get(final String url, final ArrayList<String[]> params,
			final CallbackListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = post(url, params);
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.callBack(result);
					}
				});
			}
		}).start();
	}

	private static String post(String url, ArrayList<String[]> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			for (String[] param : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(param[0], "UTF-8")).append('=')
						.append(URLEncoder.encode(param[1] == null ? "" : param[1], "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "fail";
			}
			return read(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return "fail";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] bytes = new byte[4096];
		int len;
		while ((len = in.read(bytes)) != -1) {
			buffer.write(bytes, 0, len);
		}
		in.close();
		return buffer.toString("UTF-8");
	}
}
