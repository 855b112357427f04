/*
 * Fetches the list of devices with materials to deliver and queues their files on TransferEngine.
 * Each start that finds a network runs WSAsyncTask3, which sends request type 10031 to
 * /tradrt/getmissmatdevs, and a status-0 reply that Utility.isData accepts goes to handleData.
 * handleData swaps the parsed PoorTaskEntity list into the list field of the shared
 * BaseApplication under LIST_LOCK, checks the total material size against free space and calls
 * xiazai. xiazai copies that list under the same lock on a new thread and builds one FileTransfer
 * batch per device.
 */
package com.belnotec.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.belnotec.app.entity.PoorTaskEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.transfer.TransferEngine;
import com.belnotec.app.transfer.TransferEngine.FileTransfer;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.NetWorkUtils;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class TransferService extends Service {
	/**
	 * Static, so every instance and the download thread share one reference; its list field
	 * carries the parsed entities from handleData to xiazai.
	 */
	private static BaseApplication mContext;
	/**
	 * Guards replacing the shared list against the download thread copying it.
	 */
	private static final Object LIST_LOCK = new Object();
	private NetWorkUtils mBASENetWorkUtils;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();	
		 mContext = BaseApplication.getInstance();
		 mBASENetWorkUtils = new NetWorkUtils(mContext);
		 
	}
	
	
	

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (null == mContext) {
			mContext = BaseApplication.getInstance();
		}
		if (null == this.mBASENetWorkUtils) {
			this.mBASENetWorkUtils = new NetWorkUtils(mContext);
		}
	
		// Without a connection nothing is requested for this start.
		boolean b = NetWorkUtils.CheckNetwork();
		if (b) {
			// A plain Service runs onStart on the main thread, so the request is issued from an
			// AsyncTask's doInBackground instead.
			new WSAsyncTask3().execute();
		}
		
	}

	/**
	 * 调用接口的异步方法
	 * 
	 */
class WSAsyncTask3 extends AsyncTask {

	@Override
	protected Object doInBackground(Object[] params) {
		
		httprequest(HttpRequest.HttpMethod.GET, 10031, null, "/tradrt/getmissmatdevs");
		return null;
	}

	
}

	/**
	 * 网络请求
	 * 
	 * @param type
	 * @param params
	 */
	private void httprequest(HttpRequest.HttpMethod mtype, int type, RequestParams params, String url) {
		BBHttpClient.getInstance().get(mtype, type, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.getLogger().e(error);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, int status, String msg, String result, int type) {

				LogUtil.getLogger().i(result + "ok");

				if (status == 0) {
					switch (type) {

					// Only type 10031 is parsed, and only when Utility.isData accepts the body;
					// type 10033 just logs.
					case 10031:
						if (Utility.isData(result)) {							
							handleData(result);
						}
						break;
					case 10033:// 心跳发送
						LogUtil.getLogger().i("心跳发送成功");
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
	 * 解析数据Json
	 * 
	 * @param result
	 */
	private void handleData(String result) {
		try {

			// Clearing empties the old list object in place before the new one is assigned, so any
			// holder of the old reference also sees it empty; the download thread copies only
			// while holding this same lock.
			synchronized (LIST_LOCK) {
			if (mContext.list != null) {
				mContext.list.clear();
			}
			
			mContext.list  = ParseJson.parseJson2InfoCarryEntityList2(result);
			}
			
			// A null or empty parse ends here without touching the engine.
			if (mContext.list==null || mContext.list.size()<=0) {
				LogUtil.getLogger().i("没有从服务器端下载下来数据");
				return;
			}
			
			long count = 0;
			long count_mb = 0;
			// Sums getSize of every material across all entities; logo files that xiazai adds are
			// not part of this total.
			for (int j = 0; j < mContext.list.size(); j++) {

				for (int i = 0; i < mContext.list.get(j).getMaterials().size(); i++) {
					count=count + mContext.list.get(j).getMaterials().get(i).getSize();   
				}
				
			}
			
			if (count!=0) {
				 // Truncates to whole megabytes: 3,145,727 gives 3071 after the first division and
				 // 2 after the second.
				 count_mb = count / 1024 / 1024;
			}
			
			long cou = Utility.getSDFreeSize1();
		
			if (count_mb>cou) {
				LogUtil.getLogger().e("随机信息搬运人数据下载内存不足");
				return;
			}
			
			xiazai();			
			
		} catch (Exception e) {
			LogUtil.getLogger().e(e);
		}	
	}

	/**
	 * 开始调用传输引擎
	 */
	private void xiazai() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {								
					List<PoorTaskEntity> entities;
					synchronized (LIST_LOCK) {
						// Copying under LIST_LOCK gives the thread its own snapshot, which a later
						// handleData cannot clear mid-loop.
						entities = new ArrayList<PoorTaskEntity>(mContext.list);
					}

					if (entities.size()>0) {
						if (null == mContext) {
							mContext = BaseApplication.getInstance();
						}

						boolean istrue = false;	
						for (int j = 0; j < entities.size(); j++) {
							// A fresh batch per entity, with orientation 1 set on every file.
							List<FileTransfer> list = new ArrayList<FileTransfer>();
							for (int i = 0; i < entities.get(j).getMaterials().size(); i++) {    				
								FileTransfer file = new FileTransfer();
								file.fileLength = entities.get(j).getMaterials().get(i).getSize();
								file.orientation = 1;
								file.fileName = entities.get(j).getMaterials().get(i).getFilename();								
								list.add(file);
								
								// 有logo时一并下载
								if (Utility.isData(entities.get(j).getMaterials().get(i).getLogo())) {
									FileTransfer file1 = new FileTransfer();
									file1.fileLength = entities.get(j).getMaterials().get(i).getLogosize();
									file1.orientation = 1;
									file1.fileName = entities.get(j).getMaterials().get(i).getLogo();								
									list.add(file1);
								}
								
								
							}
							
							// An entity with no materials adds no batch; otherwise the engine is
							// disconnected and given this batch, keyed by getMac or, when that is
							// null, getDevicemac.
							if (list.size()>0) {
								istrue = true;
								TransferEngine.getInstance().disConnectRemoteDevice("transfer.example");			
								TransferEngine.getInstance().setTransferFiles(list, entities.get(j).getMac()==null?entities.get(j).getDevicemac():entities.get(j).getMac());					
							}
							
						}	
						
						// setRemoutIP is called once after all batches, and only if at least one
						// batch was queued.
						if (istrue) {
							TransferEngine.getInstance().setRemoutIP("transfer.example", 7887);
						}				
						

					}
				} catch (Exception e) {
					LogUtil.getLogger().e(e);
				}				
				
				
				
			}
		}).start();
	}
	
	
}
