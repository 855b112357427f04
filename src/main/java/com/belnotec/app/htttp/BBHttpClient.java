/*
 * Sends the app's HTTP requests on a shared pool of four daemon threads and hands every result
 * back on the main thread. The public get, getRouter and download methods only choose the address,
 * token and reply handling. They then pass the work to request or to the private download. Both of
 * these call postStart first. On a pool thread they call open to build the address and write any
 * body, then copy to read the reply while posting progress. Each ends with one postSuccess or
 * postFailure. All callbacks of one request go through the single Handler made in postStart, which
 * keeps them in the order they were posted.
 */
package com.belnotec.app.htttp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import android.os.Handler;
import android.os.Looper;

import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.utils.LogUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 网络请求入口（单例）。请求在后台线程池里用 HttpURLConnection 发出，回调一律按
 * onStart → onLoading → onSuccess | onFailure 的顺序投递到主线程。
 * get：后台接口，相对路径拼在 BASE_URL 后，带 TOKEN，回复为 {"code":int,"msg":String,"data":...}，
 * body = data 的文本；getRouter：路由器/广告机的绝对地址，不带 TOKEN，body = 原始回复；download：把回复写进文件。
 */
public class BBHttpClient {
	/**
	 * These timeouts are applied to every connection in open. A connect or read that stalls
	 * throws, and the error reaches onFailure with status 0.
	 */
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	/**
	 * The same string separates the multipart parts and appears in the Content-Type header, so
	 * both uses must stay the same.
	 */
	private static final String BOUNDARY = "----BBHttpClientBoundary";

	/**
	 * Created on first use by getInstance. The pool belongs to the instance, so all requests share
	 * its four threads.
	 */
	private static BBHttpClient instance;
	// 守护线程：不拦住进程退出
	private final ExecutorService pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "BBHttpClient");
			thread.setDaemon(true);
			return thread;
		}
	});

	private BBHttpClient() {
	}

	/**
	 * Synchronized so that two threads calling at the same time cannot create two clients, and so
	 * two pools.
	 */
	public static synchronized BBHttpClient getInstance() {
		if (instance == null) {
			instance = new BBHttpClient();
		}
		return instance;
	}

	/** 无参数、无方法的请求（POST） */
	public <T> void get(int requestType, String url, RequestCallBack<T> callBack) {
		get(HttpMethod.POST, requestType, url, null, callBack);
	}

	/** 无方法的请求（POST） */
	public <T> void get(int requestType, String url, RequestParams params, RequestCallBack<T> callBack) {
		get(HttpMethod.POST, requestType, url, params, callBack);
	}

	/** 后台接口请求：url 为相对 BASE_URL 的路径（以 http 开头的原样使用） */
	public <T> void get(HttpMethod method, int requestType, String url, RequestParams params, RequestCallBack<T> callBack) {
		// 只读偏好里的 TOKEN：找回密码前 FindLoginPassStepOneFragment 只清空偏好，随后的请求就不该再带 TOKEN
		String token = BaseApplication.getInstance().getSharedPreferencesValue(RequestConstant.TOKEN);
		// A path such as "user/login" goes through RequestConstant.getAbsoluteUrl. Any url
		// starting with "http", including "https", is used as given.
		String fullUrl = url.startsWith("http") ? url : RequestConstant.getAbsoluteUrl(url);
		// An empty or missing token becomes null, so open adds no TOKEN parameter or header. With
		// envelope true, request unwraps code, msg and data.
		request(method, requestType, fullUrl, params, token == null || token.equals("") ? null : token, true, callBack);
	}

	/** 路由器/广告机请求：url 为绝对地址，回复原文即 body */
	public <T> void getRouter(HttpMethod method, int requestType, String url, RequestParams params, RequestCallBack<T> callBack) {
		// With token null and envelope false, nothing is added for auth and the raw reply text is
		// passed on unchanged.
		request(method, requestType, url, params, null, false, callBack);
	}

	/** 下载文件到 target，autoResume 时从已有长度续传 */
	public void download(HttpMethod method, String url, String target, RequestParams params, boolean autoResume,
			RequestCallBack<File> callBack) {
		// This form never renames the file. Only the GET overload below can pass autoRename.
		download(method, url, target, params, autoResume, false, callBack);
	}

	/** GET 下载文件到 target；autoRename 时按回复的 Content-Disposition 文件名改名 */
	public void download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
		download(HttpMethod.GET, url, target, null, autoResume, autoRename, callBack);
	}

	private <T> void request(final HttpMethod method, final int requestType, final String url, final RequestParams params,
			final String token, final boolean envelope, final RequestCallBack<T> callBack) {
		// onStart is queued on the main thread before the work is submitted. Every later post goes
		// through the same Handler, so onStart runs before any loading or result callback.
		final Handler handler = postStart(callBack, requestType);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = open(method, url, params, token, 0, handler, callBack);
					int status = conn.getResponseCode();
					// Any status outside 200 to 299, such as 404, is a failure that carries that
					// status. The reply body is not read.
					if (status < 200 || status > 299) {
						postFailure(handler, callBack, status, "HTTP " + status + " " + conn.getResponseMessage() + " (" + url + ")", null);
						conn.disconnect();
						return;
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					try {
						// Progress uses Content-Length, which is -1 when the server sends none.
						// The finally block closes the stream and connection even if reading fails
						// part way, and that exception then goes to the outer catch.
						copy(in, out, conn.getContentLength(), 0, handler, callBack);
					} finally {
						in.close();
						conn.disconnect();
					}
					// The reply is always decoded as UTF-8, whatever charset the server declares.
					String raw = out.toString("UTF-8");
					LogUtil.getLogger().d("BBHttpClient " + requestType + " <= " + raw);
					if (!envelope) {
						// For router replies, code is 0 and msg is "". The raw text is both the
						// result and the body.
						postSuccess(handler, callBack, raw, 0, "", raw, requestType);
						return;
					}
					JSONObject json;
					int code;
					// A reply that is not JSON, or whose code cannot be read as an int, is a
					// failure with the HTTP status, even though the transfer itself worked.
					try {
						json = new JSONObject(raw);
						code = json.getInt("code");
					} catch (Exception e) {
						postFailure(handler, callBack, status, "服务器返回的不是正确的数据: " + e.toString(), e);
						return;
					}
					// A missing or JSON-null msg or data becomes "", never the text "null". An
					// object data becomes its JSON text, so {"code":0,"data":{"a":1}} gives body
					// {"a":1}.
					String msg = json.isNull("msg") ? "" : json.optString("msg");
					String body = json.isNull("data") ? "" : json.opt("data").toString();
					// Every code, error codes included, arrives through onSuccess. The callback
					// has to tell a server-side error from success by checking code.
					postSuccess(handler, callBack, raw, code, msg, body, requestType);
				} catch (Exception e) {
					// Network errors, timeouts and stream failures all end here with status 0.
					// This keeps them apart from failures that carry an HTTP status.
					postFailure(handler, callBack, 0, e.toString(), e);
				}
			}
		});
	}

	private void download(final HttpMethod method, final String url, final String target, final RequestParams params,
			final boolean autoResume, final boolean autoRename, final RequestCallBack<File> callBack) {
		// Downloads report requestType 0 to both onStart and onSuccess.
		final Handler handler = postStart(callBack, 0);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					File file = new File(target);
					// Creates any missing parent folders. If the folder is still missing, the
					// FileOutputStream below throws and onFailure gets the error.
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					// With autoResume and a 500-byte partial file, have is 500 and open sends
					// Range: bytes=500-. Without autoResume, or with no file, have is 0 and no
					// Range header is sent.
					long have = autoResume && file.exists() ? file.length() : 0;
					HttpURLConnection conn = open(method, url, params, null, have, handler, callBack);
					int status = conn.getResponseCode();
					// On an HTTP error the target file is not touched, because it is opened only
					// after this check.
					if (status < 200 || status > 299) {
						postFailure(handler, callBack, status, "HTTP " + status + " " + conn.getResponseMessage() + " (" + url + ")", null);
						return;
					}
					// Only a 206 reply appends. A 200 reply sends the whole file, so the file is
					// overwritten from the start and progress counts from 0. For example, have 500
					// with a 206 and Content-Length 1500 gives done 500 and total 2000.
					boolean append = status == HttpURLConnection.HTTP_PARTIAL;
					long done = append ? have : 0;
					long length = conn.getContentLength();
					String disposition = conn.getHeaderField("Content-Disposition");
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file, append);
					try {
						copy(in, out, length < 0 ? -1 : length + done, done, handler, callBack);
					} finally {
						out.close();
						in.close();
						conn.disconnect();
					}
					// A header of attachment; filename="a.pdf" gives the name a.pdf. getName drops
					// any folder part, and an empty name, "." or ".." is refused, so the file
					// stays in its folder.
					if (autoRename && disposition != null && disposition.contains("filename=")) {
						String name = new File(disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim()).getName();
						File renamed = new File(file.getParentFile(), name);
						// If renameTo fails, the download still succeeds under the original target
						// path.
						if (name.length() > 0 && !name.equals("..") && !name.equals(".") && file.renameTo(renamed)) {
							file = renamed;
						}
					}
					LogUtil.getLogger().d("BBHttpClient 下载完成 " + url + " => " + file.getPath());
					// The File is the result and its path is the body, so the callback sees the
					// new path when a rename happened.
					postSuccess(handler, callBack, file, 0, "", file.getPath(), 0);
				} catch (Exception e) {
					postFailure(handler, callBack, 0, e.toString(), e);
				}
			}
		});
	}

	/**
	 * 建立连接并写出请求体。查询参数（GET 时连同 body 参数）拼进 URL；
	 * 有文件时用 multipart/form-data，否则 application/x-www-form-urlencoded。rangeFrom > 0 时请求从该字节续传。
	 */
	private HttpURLConnection open(HttpMethod method, String url, RequestParams params, String token, long rangeFrom,
			Handler handler, RequestCallBack<?> callBack) throws Exception {
		List<NameValuePair> query = new ArrayList<NameValuePair>();
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		Map<String, File> files = null;
		if (params != null) {
			query.addAll(params.getQueryStringParams());
			form.addAll(params.getBodyParams());
			files = params.getFileParams();
		}
		// For GET the body parameters move into the query string, so a GET never sends a body.
		if (method == HttpMethod.GET) {
			query.addAll(form);
			form.clear();
		}
		String queryString = encode(query);
		// The token is sent twice: as TOKEN= in the query and as a request header named by
		// RequestConstant.TOKEN.
		if (token != null) {
			queryString += (queryString.length() > 0 ? "&" : "") + "TOKEN=" + URLEncoder.encode(token, "UTF-8");
		}
		if (queryString.length() > 0) {
			// Uses & when the url already has a query, so a?x=1 plus TOKEN=t gives a?x=1&TOKEN=t.
			url += (url.contains("?") ? "&" : "?") + queryString;
		}
		LogUtil.getLogger().d("BBHttpClient " + method + " " + url);
		// 路由器方法的参数可能是中文，原样写在地址里：按 UTF-8 百分号编码后发出
		StringBuilder ascii = new StringBuilder();
		// Characters below 0x80 are kept as they are, including %XX escapes made by encode, so
		// they are not escaped twice. Every other character becomes its UTF-8 percent form.
		for (char c : url.toCharArray()) {
			ascii.append(c < 0x80 ? String.valueOf(c) : URLEncoder.encode(String.valueOf(c), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(ascii.toString()).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		// The name of the HttpMethod constant, such as POST, is used as the HTTP verb.
		conn.setRequestMethod(method.name());
		if (token != null) {
			conn.setRequestProperty(RequestConstant.TOKEN, token);
		}
		if (rangeFrom > 0) {
			// Asks for an open-ended range starting at the first missing byte. A server that
			// ignores it answers 200, and download handles that by overwriting the file.
			conn.setRequestProperty("Range", "bytes=" + rangeFrom + "-");
		}
		// A POST with no form fields and no files is sent with no body.
		if (method == HttpMethod.GET || (form.isEmpty() && (files == null || files.isEmpty()))) {
			return conn;
		}

		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Files decide the encoding. Any file switches the whole body to multipart, with the form
		// fields first as text parts and then one part for each file.
		if (files == null || files.isEmpty()) {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			body.write(encode(form).getBytes("UTF-8"));
		} else {
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			for (NameValuePair pair : form) {
				body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + pair.getName() + "\"\r\n"
						+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n" + pair.getValue() + "\r\n").getBytes("UTF-8"));
			}
			for (Map.Entry<String, File> entry : files.entrySet()) {
				body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
						+ entry.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(entry.getValue());
				// The null handler and callBack stop progress reports while the body is only being
				// built in memory. Upload progress is reported below, as the bytes are sent.
				copy(in, body, -1, 0, null, null);
				in.close();
				body.write("\r\n".getBytes("UTF-8"));
			}
			body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		}
		// The whole body, files included, is held in memory so that its exact length is known for
		// fixed-length streaming.
		byte[] bytes = body.toByteArray();
		conn.setDoOutput(true);
		conn.setFixedLengthStreamingMode(bytes.length);
		OutputStream out = conn.getOutputStream();
		// Writes in 8192-byte chunks and posts upload progress after each one. A 20000-byte body
		// reports 8192, 16384 and 20000 of 20000, with isUploading true.
		for (int off = 0; off < bytes.length; off += 8192) {
			int n = Math.min(8192, bytes.length - off);
			out.write(bytes, off, n);
			postLoading(handler, callBack, bytes.length, off + n, true);
		}
		out.close();
		return conn;
	}

	/** 拷贝流；handler 不为空时每段都报告下载进度（total 未知为 -1） */
	private void copy(InputStream in, OutputStream out, long total, long done, Handler handler, RequestCallBack<?> callBack)
			throws Exception {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
			done += n;
			if (handler != null) {
				postLoading(handler, callBack, total, done, false);
			}
		}
		// When the count is still 0, for example an empty reply with done starting at 0, one
		// progress call is still posted. onLoading therefore fires before the result.
		if (handler != null && done == 0) {
			postLoading(handler, callBack, total, done, false);
		}
	}

	/**
	 * Joins the pairs as UTF-8 form data separated by &. A null value gives the name with nothing
	 * after it, so a=1 and b=null give a=1&b=.
	 */
	private String encode(List<NameValuePair> pairs) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair pair : pairs) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(pair.getValue() == null ? "" : URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private Handler postStart(final RequestCallBack<?> callBack, final int requestType) {
		// Each request gets its own Handler on the main looper and uses it for all its callbacks.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart(requestType);
			}
		});
		return handler;
	}

	private void postLoading(Handler handler, final RequestCallBack<?> callBack, final long total, final long current,
			final boolean isUploading) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, isUploading);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private <T> void postSuccess(Handler handler, final RequestCallBack<T> callBack, Object result, final int code,
			final String msg, final String body, final int requestType) {
		// result is cast to T without a check. This line never fails; a wrong T only fails where
		// the callback reads the result as another type.
		final ResponseInfo<T> info = new ResponseInfo<T>((T) result);
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(info, code, msg, body, requestType);
			}
		});
	}

	private void postFailure(Handler handler, final RequestCallBack<?> callBack, int status, final String msg, Exception cause) {
		LogUtil.getLogger().d("BBHttpClient 请求失败: " + msg);
		// status is the HTTP status for a reply outside 200 to 299, and 0 when the request threw.
		// cause is null for HTTP status failures.
		final HttpException error = new HttpException(status, msg, cause);
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
