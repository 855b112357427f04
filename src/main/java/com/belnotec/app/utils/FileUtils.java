/*
 * Moves router data between the server, the router and local storage in two download directories.
 * A router zip is downloaded by MAC or user id, its earlier top-level .txt files are cleared and
 * it is unpacked. Progress is reported through one static listener that all callers share. A
 * second path streams a router file to disk, waits ten seconds and then asks the router for either
 * a specified or a random data request. Saved text files are read and posted to the server: the
 * bb_ files asynchronously, and the PostRecvEggs files synchronously, deleting them once the
 * server answers 200.
 */
package com.belnotec.app.utils;

import android.widget.Toast;

import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.base.BaseApplication;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;

/**
 * @Function 文件工具类
 * @Description 对文件的相关操作处理类
 */
public class FileUtils {

	/**
	 * Single listener shared by every download; setOnDownLoadListener replaces it, and each notify
	 * site checks it for null first.
	 */
	public static OnDownLoadListener downLoadListener;
	public static int value = -1;

	/** 下载路由器的zip包 */
	public static void downLoadFile(final String mac, String useId) {
		// Exactly one of mac and useId must be non-empty. With only mac set, the macaddrs query is
		// sent. With only useId set, uid is sent. If both are set or both are empty, the method
		// returns without notifying the listener.
		String url = RequestConstant.FILE_DOWN_URL + "/downloadroutermsg";
		RequestParams params = new RequestParams();
		final StringBuilder sb = new StringBuilder(BaseApplication.getDownloadPath);
		// 拼接路由器指定的Mac地址
		if (!Utility.isNullOrEmpty(mac) && Utility.isNullOrEmpty(useId)) {
			StringBuilder macs = new StringBuilder();
			// Wraps the MAC in a one-element list, giving {macaddrs:['X']} for a mac of X.
			macs.append("{macaddrs:['").append(mac).append("']}");
			LogUtil.getLogger().i("macs=" + macs.toString());
			params.addQueryStringParameter("macaddrs",macs.toString());
			// Target becomes <downloadPath>/<mac>_<millis>.zip, so repeated downloads for one MAC
			// get distinct file names.
			sb.append("/").append(mac).append("_").append(System.currentTimeMillis()).append(".zip");
		} else if (!Utility.isNullOrEmpty(mac) || Utility.isNullOrEmpty(useId)) {
			return;
		} else {
			params.addQueryStringParameter("uid",useId);
			sb.append("/").append(useId).append("_").append(System.currentTimeMillis()).append(".zip");
		}
		final String target = sb.toString();
		LogUtil.getLogger().i(url);
		BBHttpClient.getInstance().download(HttpMethod.GET, url, target, params, true, new RequestCallBack<File>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// Only logs a message; the listener is then told the download failed.
				if (null != mac) {
					LogUtil.getLogger().i("指定屌丝文件下载失败");
				}
				if (null != downLoadListener) {
					downLoadListener.onZIpover(false);
				}

			}

			@Override
			public void onSuccess(ResponseInfo<File> result, int code,String sign,String key, int oper) {
				// Unzips the file at the path chosen before the request rather than using the
				// result object.
				File file = new File(target);
				unZipFiles(file);
			}

		});

	}

	/**
	 * 解压ZIP
	 * 
	 * @param zipfile
	 */
	public static void unZipFiles(File zipfile) {

		// An empty or missing archive is treated as damaged. It is removed and reported as a
		// failure without unpacking.
		if (zipfile.length() <= 0) {
			zipfile.delete();
			LogUtil.getLogger().i("下载的压缩包材料损坏");
			if (null != downLoadListener) {
				downLoadListener.onZIpover(false);
			}
			return;
		}
		LogUtil.getLogger().i("******************开始解压********************");
		File file = new File(BaseApplication.getDownloadPath);
		File bb_ = null;
		// Deletes top-level .txt files left from earlier extractions before unpacking, so stale
		// router files do not mix with new ones. Subdirectories are left alone.
		File[] files = file.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				bb_ = new File(files[i].getPath());
				if (bb_.isFile() && bb_.getName().endsWith(".txt")) {
					bb_.delete();
				}
			}
		}

		Utility.upZipFolder(zipfile.getPath(), BaseApplication.getDownloadPath);
		if (null != downLoadListener) {
			// Success is reported whenever upZipFolder returns; its own outcome is not checked
			// here.
			downLoadListener.onZIpover(true);
		}
	}

	/**
	 * 上传文件
	 * 
	 * @param mac
	 */
	public static void upFile(final String mac) {
		FileInputStream is = null;
		File file = new File(BaseApplication.getDownloadPath);
		if (file == null) {
			return;
		}
		File[] files = file.listFiles(new FileFilter() {
			// 获取文件夹下部分文件
			@Override
			public boolean accept(File pathname) {
				// Accepts only names like bb_<mac>_*.txt, so each MAC uploads only its own files.
				if (pathname.getName().startsWith("bb_" + mac + "_") && pathname.getName().endsWith(".txt")) {
					return true;
				}
				return false;
			}
		});

		if (files != null) {
			for (File file2 : files) {
				try {
					is = new FileInputStream(file2);
					// The buffer is sized from available(), and a single read fills it before
					// decoding as UTF-8.
					int lenght = is.available();
					byte[] buffer = new byte[lenght];
					is.read(buffer);
					String res = EncodingUtils.getString(buffer, "UTF-8");
					RequestParams param = new RequestParams();
					param.addBodyParameter("data", res);
					// Each file is posted separately as request type 10015. The files are not
					// deleted here, so a later call sends them again.
					routerHttprequest(HttpMethod.POST, 10015, param, RequestConstant.BASE_URL_NEW + "/PostEggs");
				} catch (FileNotFoundException e) {
					LogUtil.getLogger().e(e);
				} catch (IOException e) {
					LogUtil.getLogger().e(e);
				} finally {
					try {
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
						LogUtil.getLogger().e(e);
					}
				}
			}
		}
	}

	/**
	 * Fire-and-forget upload: a successful response is ignored and a failure is only logged.
	 */
	private static void routerHttprequest(HttpMethod mtype, final int type, RequestParams params, String url) {
		BBHttpClient.getInstance().getRouter(mtype, type, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart(int oper) {
				super.onStart(oper);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> result, int oper, String operTerminal, String sign, int code) {
				if (oper == 0) {
					switch (code) {
                    default:
						break;
					}
				}
			}

			@Override
			public void onFailure(HttpException msg, String errCode) {
				LogUtil.getLogger().e("上传失败" + msg);
			}
		});
	}

	public static void setOnDownLoadListener(OnDownLoadListener onDownLoadListener) {
		downLoadListener = onDownLoadListener;
	}

	public interface OnDownLoadListener {
		void onZIpover(boolean isOver);
	}

	/**
	 * 下载路由器数据，完成后通知路由器
	 */
	public static void downloadRouter(String urlStr, String path, String fileName) throws Exception {
		InputStream inputStream = null;
		String devmac ;
		try {
			inputStream = getInputStreamFromUrl(urlStr);
			if (inputStream != null) {
				// The path argument is not used; the stream is always written under
				// getDownloadPath2 with the given file name.
				write2SDFromInput(new File(BaseApplication.getDownloadPath2), fileName, inputStream);
			}
		} catch (Exception e) {
			LogUtil.getLogger().e(e);
		}

		finally {
			try {
				// Runs even when the download failed. It blocks the calling thread for 10 seconds
				// before telling the router to fetch data.
				Thread.sleep(10000);
				devmac = BaseApplication.getInstance().getSharedPreferencesValue(BaseApplication.macAddress);
				getDataSj_Zd(devmac);
				if (inputStream != null)
					inputStream.close();
			} catch (Exception e) {
				LogUtil.getLogger().e(e);
			}

		}

	}

	/**
	 * 下载该数据完成后   通知路由器获取指定,随机数据请求
	 */
	private static void getDataSj_Zd(String devmac) {
		// The stored MAC picks the request. When Utility.isData accepts it, /IMFORMATION is posted
		// as type 900014; otherwise /RADOM is posted as type 900015.
		if (Utility.isData(devmac)) {
			httprequestRouter(HttpMethod.POST, 900014, null, RequestConstant.getRouterMethodUrl("/IMFORMATION", BaseApplication.getInstance().userId), null);
		} else {
			httprequestRouter(HttpMethod.POST, 900015, null, RequestConstant.getRouterMethodUrl("/RADOM", BaseApplication.getInstance().userId), null);

		}
	}

	private static void httprequestRouter(HttpMethod mtype, final int type, RequestParams params, String url, String macaddress) {
		BBHttpClient.getInstance().getRouter(mtype, type, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> result, int oper, String operTerminal, String sign, int code) {
				// Only oper 0 counts as success; the code then selects which toast confirms the
				// specified or random request.
				if (oper == 0) {
					switch (code) {
                    case 900014:
                        Toast.makeText(BaseApplication.getInstance(),"指定成功",Toast.LENGTH_SHORT).show();
                        LogUtil.getLogger().e("指定成功");
                        break;
                    case 900015:
                        Toast.makeText(BaseApplication.getInstance(),"随机成功",Toast.LENGTH_SHORT).show();
                        LogUtil.getLogger().e("随机成功");
                        break;
                    default:
						break;
					}
				}
			}

			@Override
			public void onFailure(HttpException msg, String errCode) {
				LogUtil.getLogger().e(msg + "握手失败");
			}
		});
	}

	//通过Url获得inputStream
	public static InputStream getInputStreamFromUrl(String urlStr) {
		InputStream inputStream = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			// Any failure, including a bad URL or connection error, is logged and yields null,
			// which callers must check.
			inputStream = urlConn.getInputStream();
		} catch (Exception e) {
			LogUtil.getLogger().e(e);
		}
		return inputStream;
	}

	//将数据流转换成文件
	public static File write2SDFromInput(File path, String fileName, InputStream input) {
		FileOutputStream output = null;
		File file = null;
		if (!path.exists()) {
			// mkdir creates only the last path segment, so the parent directory must already
			// exist.
			path.mkdir();
		}
		try {
			file = new File(path + File.separator + fileName);
			// 删除同名旧文件
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			// Append mode is harmless here because the file was just recreated empty.
			output = new FileOutputStream(file, true);
			// The buffer is at least 1024 bytes even when available() reports 0.
			byte[] buff = new byte[Math.max(input.available(), 1024)];
			int len = input.read(buff);
			while (len != -1) {
				output.write(buff, 0, len);
				len = input.read(buff);
			}

			output.flush();

		} catch (IOException e) {
			LogUtil.getLogger().e(e);
		} finally {
			try {
				// Closes the caller's input stream as well as the output.
				if (input != null)
					input.close();
				if (output != null)
					output.close();
			} catch (IOException e) {
				LogUtil.getLogger().e(e);
			}
		}
		// Returns the File even if writing failed, because IO errors are only logged.
		return file;
	}


	/**
	 * 读取PostRecvEggs.txt的内容提交服务器，提交成功后删除该文件
	 */
	public static void upFileServer() {
		FileInputStream is = null;
		File file = new File(BaseApplication.getDownloadPath2);
		if (file == null || !file.exists()) {
			return;
		}
		File[] files = file.listFiles();
		if (files != null) {
			for (File file2 : files) {
				if (file2.getName().equals("PostRecvEggs.txt")) {

					try {
						is = new FileInputStream(file2);
						int lenght = is.available();
						// An empty file is deleted and skipped instead of being posted.
						if (lenght == 0) {
							is.close();
							file2.delete();
							continue;
						}
						byte[] buffer = new byte[lenght];
						is.read(buffer);
						String res = EncodingUtils.getString(buffer, "UTF-8");
						// The post is synchronous, so this method blocks on the network. On
						// Android it must run off the main thread.
						upDataServerImpl(res, file2);
						LogUtil.getLogger().i(res);
					} catch (FileNotFoundException e) {
						LogUtil.getLogger().e(e);
					} catch (IOException e) {
						LogUtil.getLogger().e(e);
					} finally {
						try {
							if (is != null) {
								is.close();
							}
						} catch (IOException e) {
							LogUtil.getLogger().e(e);
						}
					}
				}
			}
		}

	}

	/**
	 * 读取testPostRecvEggs.txt的内容提交服务器，提交成功后删除该文件；返回是否找到该文件
	 */
	public static boolean testupFileServer() {
		FileInputStream is = null;
		boolean bfile = false;
		File file = new File(BaseApplication.getDownloadPath2);
		if (file == null || !file.exists()) {
			return bfile;
		}
		File[] files = file.listFiles();
		if (files != null) {
			for (File file2 : files) {
				if (file2.getName().equals("testPostRecvEggs.txt")) {
					// Set as soon as the file is seen, so the result is true even if the file was
					// empty or its upload failed.
					bfile = true;
					try {
						is = new FileInputStream(file2);
						int lenght = is.available();
						if (lenght == 0) {
							is.close();
							file2.delete();
							continue;
						}
						byte[] buffer = new byte[lenght];
						is.read(buffer);
						String res = EncodingUtils.getString(buffer, "UTF-8");
						upDataServerImpl(res, file2);
						LogUtil.getLogger().i(res);
					} catch (FileNotFoundException e) {
						LogUtil.getLogger().e(e);
					} catch (IOException e) {
						LogUtil.getLogger().e(e);
					} finally {
						try {
							if (is != null) {
								is.close();
							}
						} catch (IOException e) {
							LogUtil.getLogger().e(e);
						}
					}
				}
			}
		}
		return bfile;
	}

	private static void upDataServerImpl(String res, File file2) {
		//提交数据
		String url = RequestConstant.getAbsoluteUrl("/maitaince/sendmsgs");
		HttpPost httpRequst = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("commands", res));
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			httpRequst.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpRequst);
			// The file is deleted only on HTTP 200. Other statuses and exceptions leave it in
			// place, so the next call resends it.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				//提交成功 删除该文件
				if (file2 != null && file2.exists()) {
					file2.delete();
				}
			}

		} catch (Exception e) {
			LogUtil.getLogger().e(e);
		} finally {
			// Each call builds its own client and shuts its connections down here, so no client is
			// reused.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 将内容追加写入logo.txt
	 */
	public static void addFileName(String date) {
		FileOutputStream fis = null;
		try {
			File filew = new File(BaseApplication.getDownloadPath2);
			if (!filew.exists()) {
				filew.mkdirs();
			}
			File file = new File(BaseApplication.getDownloadPath2 + "/" + "logo.txt");
			if (!file.exists()) {
				file.createNewFile();
			}

			fis = new FileOutputStream(file, true);
			// Bytes use the platform default charset and no separator is added, so callers must
			// supply their own line breaks.
			byte[] bytes = date.getBytes();
			fis.write(bytes);

		} catch (Exception e) {
			LogUtil.getLogger().e(e);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (Exception e) {
				LogUtil.getLogger().e(e);

			}

		}
	}
}
