package com.belnotec.app;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.utils.FileUtils;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.WifiUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * Test screen with three buttons: drop the current Wi-Fi network, download a file from the router,
 * and upload to a server.
 */
public class CJYanShiTestActivity extends BaseActivity implements View.OnClickListener
{
	private Button btn_upload,btn_tabnet;
	private Button btn_download2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cj_test_activity);
		btn_download2 = (Button) findViewById(R.id.btn_download2);
		btn_upload = (Button) findViewById(R.id.btn_upload_server);
		 btn_tabnet= (Button) findViewById(R.id.btn_tabnet);
		 btn_download2.setOnClickListener(this);
		 btn_upload.setOnClickListener(this);
		 btn_tabnet.setOnClickListener(this);
	}

	@Override
	public void onHeadClick(int id) {
		
	}

	@Override
	protected void FirstInitViews() {
		
	}

	@Override
	protected void SecondInitEvents() {
		
	}

	@Override
	protected void ThirdInitAction() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.btn_tabnet:
		     // Disconnects whichever network WifiUtil reports as the current one.
		     int netWordId = WifiUtil.getInstance().getNetworkId();
		     WifiUtil.getInstance().DisconnectWifi(netWordId);
			break;
		// Download needs the device on a network whose SSID contains "BangZoneFree"; on any other
		// network only a toast is shown.
		case R.id.btn_download2:
			// 下载2
			if(WifiUtil.getInstance().getSSID().contains("BangZoneFree"))
			{
		    	showLoadingDialog();
				downloadEggs(RequestConstant.testPostRecvEggs,BaseApplication.getDownloadPath2 + "/testPostRecvEggs.txt", null);
			}
			else
			{
				
				showCustomToast("请切换到邦众路由器");
			}
			break;
		case R.id.btn_upload_server:
			// Upload uses the reverse rule from download: it is refused on that SSID and allowed
			// on any other network.
			if(WifiUtil.getInstance().getSSID().contains("BangZoneFree"))
			{

				 showCustomToast("请切换到外网上传");
				
			}
			else 
			{
				showLoadingDialog();
				// The upload runs on a worker thread. Both result toasts are posted back with
				// runOnUiThread because views may only be touched on the UI thread.
				new Thread(new Runnable(){
					@Override
					public void run() {
						boolean falsg = FileUtils.testupFileServer();
						if(falsg)
						{
							runOnUiThread(new Runnable(){
								@Override
								public void run() {
									  dismissLoadingDialog();
									  showCustomToast("蛋上传成功");
								}
								
							});
						}
						else
						{

							runOnUiThread(new Runnable(){
								@Override
								public void run() {
									dismissLoadingDialog();
									showCustomToast("还没有要上传的文件，上传失败！");
								}
								
							});
						
						}
					}
				}).start();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Fetches url with GET into filepath. The result is only logged and toasted; the file is not
	 * read here.
	 */
	private void downloadEggs(String url, String filepath, RequestParams requestParams) {
		BBHttpClient.getInstance().download(HttpRequest.HttpMethod.GET, url, filepath, requestParams,true, new RequestCallBack<File>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.getLogger().e(msg + "蛋下载失败");
				dismissLoadingDialog();
				showCustomToast("蛋下载失败！");
			}
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo, int statusCode,
				    					String reasonPhrase, String responseString, int requestType) {
				LogUtil.getLogger().v(statusCode + "蛋下载成功");
				dismissLoadingDialog();
				showCustomToast("蛋下载成功！");
			}
		});
	}

}
