/*
 * Asks the server for the latest versions and hands any files not yet on external storage to
 * TransferEngine for download. onHandleIntent calls checkVersion, which posts request type 900020
 * to /version/latestversions with no parameters, and the callback in httprequest passes a status-0
 * reply of that type to judgeVersion. judgeVersion parses the reply into FileTransfer items, saves
 * the raw reply, drops files already present, checks the total size against free space and calls
 * xiazai. xiazai only configures the engine; this service writes no file itself.
 */
package com.belnotec.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;

import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.transfer.TransferEngine;
import com.belnotec.app.transfer.TransferEngine.FileTransfer;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;

/**
 * 功能描述：版本检查服务
 * 
 */
public class RouterUpdateService extends IntentService {

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
	}

	public RouterUpdateService(String name) {
		super(name);
	}

	public RouterUpdateService() {
		super("Name for Service");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		this.checkVersion();
		
	}

	/**
	 * 开始调用接口（检查版本）
	 */
	private void checkVersion() {
		LogUtil.getLogger().d("undateverison>>>>1开始<<<<<开始请求版本信息");
		this.httprequest(HttpRequest.HttpMethod.POST, 900020, null, "/version/latestversions");
	}
	
	private void httprequest(HttpRequest.HttpMethod mtype, int type, RequestParams params, String url) {
		BBHttpClient.getInstance().get(mtype, type, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart(int currentType) {
				super.onStart(currentType);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.getLogger().d("undateverison>>>>失败<<<<<开始请求版本信息返回失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, int status, String msg, String result, int type) {
				LogUtil.getLogger().d("undateverison>>>>2<<<<<成功获取信息："+result.toString());
				if (status == 0) {
					switch (type) {

					case 900020:
						judgeVersion(result);
						break;

					default:
						break;
					}

				}
				;

			};
		});
	}

	/**
	 * 解析json，判断是否需要下载，如果需要，就下载并且保存版本信息在sp中
	 * @param result
	 */
	private void judgeVersion(String result) {
		
		List<FileTransfer> list = ParseJson.parseJson2RouterVersionEntity(result);     //解析返回的信息	
		//写入版本信息到sp中		
		BaseApplication.getInstance().setSharedPreferencesValue("version", result);
		try {
			if (list==null) {
				LogUtil.getLogger().d("undateverison>>>>没数据over<<<<<list为null");
			}else {
				
				//删除已经存在了的list对象中的版本，不让重复下载；
				LogUtil.getLogger().d("undateverison>>>>删除已经存在的版本前<<<<<list.size()="+list.size());
				if (list.size()>0) {
					
					for (int i = 0; i < list.size(); i++) {
						
						//从sd卡查找是否存在该文件,如果存在就去除，不存在就下载；
						File f = new File(Environment.getExternalStorageDirectory() + "/bangbang/download"+File.separator + list.get(i).fileName);
							
							boolean isDe = TransferEngine.getInstance().fileExist(list.get(i).fileName);   //判断文件是否下载完成	
							LogUtil.getLogger().d("undateverison>>>>是否已经下载完成<<<<<是否已经下载完成="+isDe);
							if (f.exists()) {
								LogUtil.getLogger().d("undateverison>>>>要删除list中已经存在的版本<<<<<list="+list.get(i).fileName);
								list.remove(i);							
								// Stepping i back after remove stops the element that shifted into
								// slot i from being skipped: with [a, b] and a present, a is
								// removed, i goes to -1 then 0, and b is checked next.
								i--;								
							}
						
					}
					
				}
				
				LogUtil.getLogger().d("undateverison>>>>3<<<<<删除已经存在的版本后list.size()="+list.size());
				
				if (list.size()>0) {
					long count = 0;
					long count_mb = 0;
					
					for (int i = 0; i < list.size(); i++) {
						// Sums fileLength over the items that survived the existence check.
						count=count + list.get(i).fileLength;
					}
					if (count!=0) {
						// Integer division truncates: 5,500,000 gives 5371 after the first
						// division and 5 after the second, and any total under 1,048,576 gives 0.
						count_mb = count / 1024 / 1024;
					}
					
					long cou = Utility.getSDFreeSize1();
					
					// When the total exceeds the value from Utility.getSDFreeSize1() the whole
					// download is skipped, not trimmed.
					if (count_mb>cou) {
						LogUtil.getLogger().d("undateverison>>>>手机内存不足无法下载over<<<<<");
						return;
					}
					//下载
					xiazai(list);
				}else {
					LogUtil.getLogger().d("undateverison>>>>没有数据下载over<<<<<list.size()="+list.size());
				}
			}
		
		
		} catch (Exception e) {
			// Any exception from parsing, the file checks or the engine is only printed, and
			// nothing retries.
			e.printStackTrace();
		}	
	}

	/**
	 * 调用传输引擎开始下载
	 * @param list
	 */
	private void xiazai(List<FileTransfer> list) {
		LogUtil.getLogger().d("undateverison>>>>4<<<<<调用阿峰引擎准备下载");
		for (int i = 0; i < list.size(); i++) {
			LogUtil.getLogger().d("undateverison>>>><<<<<list.fileLength="+list.get(i).fileLength);
		}
		// The engine is disconnected first, then given the file list, then the remote address and
		// port; TransferService follows the same order.
		TransferEngine.getInstance().disConnectRemoteDevice("transfer.example");		
		TransferEngine.getInstance().setTransferFiles(list, "adsd");	
		TransferEngine.getInstance().setRemoutIP("transfer.example", 7887);
		LogUtil.getLogger().d("undateverison>>>>4 完成<<<<<调用阿峰引擎完成，剩下交给阿峰下载");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
