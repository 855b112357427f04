/*
 * Shows a paged list of the user's tasks fetched over HTTP, and handles QR scans that either claim
 * a screen's ownership or start a monitoring handshake with a screen over an NIO connection. Tags
 * passed to updata choose which list to load or which scan to launch. requestCallBack merges each
 * page into poorTaskList through setPoorTask. A scan result goes to onActivityResult, is split on
 * '*', and is posted through httprequest1; for the monitoring case a background thread then sends
 * a JSON message to the screen and arms OfflineCheck. Replies reach receiveMessage and
 * parseResultJson, which post to mHandler; on the main thread it shows toasts, unregisters the
 * listener and opens the next screen. The scan fields mMAC, mTaskid and mJianBoYiChangBoolean are
 * shared across the HTTP callback, the sender thread, the timer thread and the NIO reply path.
 */
package com.belnotec.app.ui.poor.findjob;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ab.view.pullview.AbPullToRefreshView;
import com.belnotec.app.WifiRecordActivity;
import com.belnotec.app.adapter.PoorTaskAdapter;
import com.belnotec.app.comunication.NIOManager;
import com.belnotec.app.entity.GDEntity;
import com.belnotec.app.entity.PoorTaskEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.Mylog;
import com.belnotec.app.ui.poor.PoorBaseFragment;
import com.belnotec.app.ui.poor.PoorMainActivity;
import com.belnotec.app.ui.poor.TaskInfoActivity;
import com.belnotec.app.ui.poor.isdoing.GDJianBoActivity;
import com.belnotec.app.ui.poor.isdoing.JianBoGuangDianActivity;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.WifiUtil;
import com.belnotec.app.zxing.scan.MipcaActivityCapture;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as an NIO read listener only while a monitoring scan is pending; receiveMessage is
 * the callback it receives.
 */
public class FindJobFragment extends PoorBaseFragment implements NIOManager.NIOReadListener{
	/**
	 * The adapter is built on this same list instance, so clearing or adding to it and then
	 * notifying refreshes the view without a new adapter.
	 */
	private List<PoorTaskEntity> poorTaskList = new ArrayList<PoorTaskEntity>();
	private PoorTaskAdapter poorTaskAdapter;
	/**
	 * Passing true makes the timer thread a daemon, so a pending OfflineCheck does not keep the
	 * process alive.
	 */
	private Timer timer = new Timer(true);
	/**
	 * Set from the second '*' field of a monitoring scan and later sent to the screen and to the
	 * next activity as "monitorid".
	 */
	private String mTaskid;
	/**
	 * Set from the first '*' field of a monitoring scan; it is both the NIOManager key and the
	 * message target.
	 */
	private String mMAC;
	/**
	 * Volatile because the sender thread and the NIO reply path write it while the timer thread
	 * reads it; true means no reply has arrived yet.
	 */
	private volatile Boolean mJianBoYiChangBoolean=true;

	public FindJobFragment() {
	}

	public FindJobFragment(Context context) {
		super(context);
	}

	public FindJobFragment(BaseApplication application, Activity activity,
			Context context) {
		super(application, activity, context);
	}
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.createView(inflater, container, savedInstanceState);
	}

	/**
	 * Loads the first page of tasks once the base class finishes its setup.
	 */
	@Override
	protected void ThirdInitAction() {
		super.ThirdInitAction();
		getAllTask();
	}

	/**
	 * The empty setPoorTask call clears the list and stops the refresh indicators at once when
	 * curpage is 1, before the reply arrives; the reply comes back to requestCallBack under tag
	 * 10018.
	 */
	private void getAllTask() {
		setPoorTask(new ArrayList<PoorTaskEntity>());
		final RequestParams param = new RequestParams();
		param.addQueryStringParameter("status", "0");
		param.addQueryStringParameter("curpage", curpage + "");
		param.addQueryStringParameter("pagesize", "10");
		param.addQueryStringParameter("longitude", BaseApplication.getInstance().lon);
		param.addQueryStringParameter("latitude", BaseApplication.getInstance().lat);
		this.httprequest(HttpRequest.HttpMethod.POST, 10018, param,
				"/helper/getmytasks");
	}
	
	
	/**
	 * Sends no paging parameters, but a non-empty reply still advances curpage in requestCallBack.
	 */
	private void getMonitors() {
		setPoorTask(new ArrayList<PoorTaskEntity>());
		final RequestParams param = new RequestParams();
		param.addQueryStringParameter("status", "0");
		param.addQueryStringParameter("longitude", BaseApplication.getInstance().lon);
		param.addQueryStringParameter("latitude", BaseApplication.getInstance().lat);
		this.httprequest(HttpRequest.HttpMethod.POST, 100004, param,
				"/vt/getmyplaymonitors");
	}
	/**
	 * Also used by onLoadMore, so "load more" always pages this list at the current curpage.
	 */
	private void getInfoCarry() {
		setPoorTask(new ArrayList<PoorTaskEntity>());
		final RequestParams param = new RequestParams();
		param.addQueryStringParameter("status", "0");
		param.addQueryStringParameter("curpage", curpage + "");
		param.addQueryStringParameter("pagesize", "10");
		this.httprequest(HttpRequest.HttpMethod.POST, 10014, param,
				"/tradrt/getmytrantasks");
	}

	private void getXccsxrz() {
		setPoorTask(new ArrayList<PoorTaskEntity>());
		final RequestParams param = new RequestParams();
		param.addQueryStringParameter("status", "0");
		param.addQueryStringParameter("curpage", curpage + "");
		param.addQueryStringParameter("pagesize", "10");
		this.httprequest(HttpRequest.HttpMethod.POST, 10028, param,
				"/auth/getmyauths");
	}

	/**
	 * All four tags go through the same parser. An empty first page only stops the indicators; the
	 * list was already cleared by the get method. Otherwise the page is appended and curpage
	 * advances, so curpage 1 with 10 items leaves 10 rows and curpage 2. On later pages an empty
	 * or null result still advances curpage, because only page 1 is tested.
	 */
	@Override
	protected void requestCallBack(ResponseInfo<String> response, int respCode,
			String description, String data, int requestCode) {
		List<PoorTaskEntity> temp = null;
		switch (requestCode) {
		case 10018:
			temp = ParseJson.parseJson2InfoCarryEntityList(data);
			if (curpage == 1 && (temp == null || temp.size() == 0)) {
				mLvContent.onHeaderRefreshFinish();
				mLvContent.onFooterLoadFinish();
			} else {
				setPoorTask(temp);
				curpage++;
			}
			break;
		case 100004:
			temp = ParseJson.parseJson2InfoCarryEntityList(data);
			if (curpage == 1 && (temp == null || temp.size() == 0)) {
				mLvContent.onHeaderRefreshFinish();
				mLvContent.onFooterLoadFinish();
			} else {
				setPoorTask(temp);
				curpage++;
			}
			break;
		case 10014:
			temp = ParseJson.parseJson2InfoCarryEntityList(data);
			if (curpage == 1 && (temp == null || temp.size() == 0)) {
				mLvContent.onHeaderRefreshFinish();
				mLvContent.onFooterLoadFinish();
			} else {
				setPoorTask(temp);
				curpage++;
			}
			break;
		case 10028:
			temp = ParseJson.parseJson2InfoCarryEntityList(data);
			if (curpage == 1 && (temp == null || temp.size() == 0)) {
				mLvContent.onFooterLoadFinish();
			} else {
				setPoorTask(temp);
				curpage++;
			}
			break;

		default:
			break;
		}
	}

	private void notifyDataSetChanged() {
		if (poorTaskAdapter != null)
			poorTaskAdapter.notifyDataSetChanged();
	}

	/**
	 * Clears the list only when curpage is 1, so later pages append. A null page counts as empty.
	 * The adapter is reused only while the list view still holds a PoorTaskAdapter; otherwise a
	 * new one is built over the same list. Both pull indicators are stopped on every call.
	 */
	private void setPoorTask(List<PoorTaskEntity> temp) {
		if (curpage == 1)
			poorTaskList.clear();
		if (temp != null)
			poorTaskList.addAll(temp);
		if (poorTaskAdapter != null
				&& mListView.getAdapter() instanceof PoorTaskAdapter) {
			notifyDataSetChanged();
		} else {
			poorTaskAdapter = new PoorTaskAdapter(mApplication,
					getActivity(), poorTaskList, 1);
			mListView.setAdapter(poorTaskAdapter);
		}
		mLvContent.onHeaderRefreshFinish();
		mLvContent.onFooterLoadFinish();
	}

	/**
	 * 5001, 5002, 5004 and 5005 each reload a different list from page curpage; 5003 opens the
	 * WiFi record screen; 5007 and 5008 start the scanner. Any other tag schedules the inherited
	 * runnable one second later.
	 */
	@Override
	protected void updata(int tag) {
		switch (tag) {
		case 5001:
			getMonitors();
			break;
		case 5002:
			getInfoCarry();
			break;
		case 5003: {
			Intent wifiintent = new Intent(mContext, WifiRecordActivity.class);
			startActivity(wifiintent);
			break;
		}
		case 5004:
			getAllTask();
			break;
		case 5005:
			getXccsxrz();
			break;
		// Request code 112 marks an ownership scan and 113 a monitoring scan; onActivityResult
		// tells them apart by that code.
		case 5007: {
			Intent intent = new Intent(mContext, MipcaActivityCapture.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(intent, 112);
		}
			break;
		case 5008: {

			Intent guangdian = new Intent(mContext, MipcaActivityCapture.class);
			guangdian.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(guangdian, 113);
		}
			break;
		default:
			mHandler.postDelayed(runnable, 1000);
			break;
		}
	}
	
	/**
	 * Removes only the first row whose tranid matches. The loop breaks right after remove because
	 * removal shifts the later indices down.
	 */
	@Override
	public void onActivityResult1(int requestCode, int resultCode, Intent data) {
		if (requestCode == PoorMainActivity.REQUEST_CODE
				&& resultCode == TaskInfoActivity.CANCEL) {
			String tranid = data.getStringExtra("tranid");
			if (poorTaskList != null) {
				for (int i = 0; i < poorTaskList.size(); i++) {
					if (poorTaskList.get(i).getTranid().equals(tranid)) {
						poorTaskList.remove(i);
						break;
					}
				}
				notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.getLogger().d("guangdian>>>>>FindJobFragment onActivityResult>>>>>>requestCode="+requestCode+" resultCode="+resultCode);
		//扫描二维码
		if (requestCode == 112 && resultCode == 1) {
			if (data.getExtras().getBoolean("success") == true) {
				String qrCode = data.getExtras().getString("strQRCode");
				// The '*' is escaped because split takes a regular expression. "A*B*C" gives three
				// items: MAC A and type C, with the middle field unused here. Fewer than three
				// items shows the error toast.
				String[] items = qrCode.toString().split("\\*");
				if (items.length > 2) {
					String MAC = items[0];// 屏幕在线MAC
					String TYPE = items[2];
					final RequestParams params = new RequestParams();
					params.addQueryStringParameter("deviceMac",
							MAC);
					params.addQueryStringParameter("screenType",
							TYPE);
					this.httprequest1(HttpRequest.HttpMethod.POST,
							300001, params,
							"/auth/macowner");

					Mylog.e("TAG", "发送认证主人请求成功");
					Mylog.e("TAG:所有内容", qrCode);
				} else {
					this.showCustomToast("二维码内容错误");
				}
			}

		}else if(requestCode==113 && resultCode==1){//扫描监播
			LogUtil.getLogger().d("guangdian>>>>>1>>>>>拍照返回解析qrCode");
			if (data.getExtras().getBoolean("success") == true) {
				String qrCode = data.getExtras().getString("strQRCode");
				LogUtil.getLogger().d("guangdian>>>>>2>>>>>qrCode="+qrCode);
				String[] items = qrCode.toString().split("\\*");
				// Two fields are enough here: "M*T" gives MAC M and task T.
				if (items.length >= 2) {
					mMAC = items[0];// 屏幕在线MAC
					mTaskid = items[1];
					LogUtil.getLogger().d("guangdian>>>>>2>>>>>mMAC="+mMAC+" mTaskid="+mTaskid);
					// The listener is registered and the connection started before the HTTP check,
					// so a screen reply is not lost; each failure or "finished" path below
					// unregisters it again.
					NIOManager.getInstance(BaseApplication.getInstance().userId, mMAC).registerHandle(this);
					NIOManager.getInstance(BaseApplication.getInstance().userId, mMAC).start();
					
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("monitorid",
							mTaskid);
					this.httprequest1(HttpRequest.HttpMethod.POST,
							300003, params,
							"/vt/ismonitortaskfinish");
					LogUtil.getLogger().d("guangdian>>>>>3>>>>>请求网络问是否可以建波");
				} else {
					this.showCustomToast("请扫描地铁广告播放屏右下角的二维码");
				}
			}
		}else if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
			LogUtil.getLogger().d("guangdian>>>>>12>>>>>更新tab到已完成流程完毕");
			((PoorMainActivity)getActivity()).changeToFrist(3);
    	}
		// Runs for every request code, including the ones handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Does nothing when checkAndShowNetworkState reports no network. The loading dialog shown in
	 * onStart closes on failure and on a 300001 success. For a 300003 that can proceed it stays up
	 * until mHandler handles 531.
	 */
	public void httprequest1(final HttpRequest.HttpMethod me, final int tag,
			final RequestParams params, final String url) {
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(me, tag, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart(int requestCode) {
							super.onStart(requestCode);
							showLoadingDialog();
						};

						@Override
						public void onFailure(HttpException error, String msg) {
							Mylog.e("TAG", error);
							if (tag == 300003)
								NIOManager.getInstance(BaseApplication.getInstance().userId, mMAC).unRegisterHandle(FindJobFragment.this);
							dismissLoadingDialog();
							showCustomToast(error);
						}

						@Override
						public void onSuccess(ResponseInfo<String> response,
								int code, String message, String body, int type) {
							LogUtil.getLogger().d("onSuccessguangdian="+body.toString());
							if (code == 0) {
								switch (type) {// 请求码
								case 300001: {
									dismissLoadingDialog();
									showCustomToast("认证主人成功");
								}
									break;
								case 300003: {
									GDEntity bgEntity = ParseJson.parseJson2GDEntity(body);
									if(bgEntity.getfinishedStatus().equals("0")){//还没完成，可以联网
										LogUtil.getLogger().d("guangdian>>>>>4>>>>>成功可以建波，和阿明交互饰扣可以建波 userid="+BaseApplication.getInstance().userId);
										//非阻塞
										new Thread(){
											@Override
											public void run() {
												JSONObject json = new JSONObject();
												try {
													// The msgid ends with the three-character suffix
													// "521"; parseResultJson routes replies by the last
													// three characters of their msgid in the same way,
													// as "531" does.
													json.put("msgid", "*"+WifiUtil.getInstance().getMacAddress().replace(":", "")+System.currentTimeMillis()+"521");
													JSONObject j = new JSONObject();
													j.put("task_id", mTaskid);
													json.put("data", j);
													// Reset before sending, so the 30 s check reports
													// "screen offline" unless receiveMessage clears it
													// first.
													mJianBoYiChangBoolean=true;
													NIOManager.getInstance(
															BaseApplication.getInstance().userId, mMAC)
															.sendMessage(mMAC, json.toString());
													// First run after 10*3000 = 30000 ms (30 s). The
													// period is 216*1000*1000L = 216,000,000 ms (60
													// hours), so in practice it runs once. If a reply
													// arrived first, the task does nothing. Each scan
													// has its own check; an earlier scan's is dropped.
													task.cancel();
													timer.schedule(task = new OfflineCheck(), 10*3000, 216*1000*1000L);
												} catch (Exception e) {
													e.printStackTrace();
													// Any failure while building or sending the message
													// is reported as the screen-offline case, which also
													// unregisters the listener.
													mHandler.sendEmptyMessage(111);
												}
											}
										}.start();
									}else if(bgEntity.getfinishedStatus().equals("1")){//已经完成
										NIOManager.getInstance(BaseApplication.getInstance().userId, mMAC).unRegisterHandle(FindJobFragment.this);
										showCustomToast("好遗憾，您所监播的任务已完成！");
									}
								}
								break;
								}
							} else {// 请求错误
								if (type == 300003)
									NIOManager.getInstance(BaseApplication.getInstance().userId, mMAC).unRegisterHandle(FindJobFragment.this);
								showPublicFalureDialog(code, message);
							}
						}
					});
		}
	}


	/**
	 * Starts as an unscheduled instance so that the first task.cancel() before scheduling has an
	 * object to act on.
	 */
	private TimerTask task = new OfflineCheck();

	/**
	 * Runs on the timer thread, so it posts what 111 to mHandler rather than touching the UI
	 * itself. It cancels itself only after reporting; if a reply already cleared the flag, it
	 * leaves itself scheduled and does nothing.
	 */
	private class OfflineCheck extends TimerTask {
		@Override
		public void run() {
			LogUtil.getLogger().d("guangdian>>>>执行定时30s任务：取消加载对话框>>>>>>mJianBoYiChangBoolean="+String.valueOf(mJianBoYiChangBoolean));
			if(mJianBoYiChangBoolean){
				Message msg = new Message();
				msg.what=111;
				mHandler.sendMessage(msg);
				cancel();
			}
		}
	}
	
	/**
	 * Any reply clears the offline flag, even one that then fails to parse. "99" means the screen
	 * cannot run the task. Other replies must be JSON whose "data" string holds a second JSON
	 * object.
	 */
	@Override
	public void receiveMessage(String uid, String msg) {
		LogUtil.getLogger().d("guangdian>>>>>receiveMessage>>>>>收到消息，广告机("+uid+")对我说:" + msg);
		mJianBoYiChangBoolean=false;
		if ("99".equals(msg)) {
			mHandler.sendEmptyMessage(1055);
		}else{
			System.out.println("[100]收到消息，广告机(" + uid + ")对我说:" + msg);
			// 1、解析消息
			try {
				final JSONObject j = new JSONObject(msg);
				String data = j.getString("data");
				parseResultJson(data);
			} catch (JSONException e) {
				e.printStackTrace();
				this.showCustomToast("监播时出现异常，请重新监播");
			}
		}
	}
	
	/**
	 * Reads the last three characters of msgid as a number, so "...1234531" gives 531. Only 531 is
	 * acted on; its "result" is posted as a boxed Integer in msg.obj. A missing "result" reads as
	 * 0, which mHandler ignores.
	 */
	private void parseResultJson(String json) {
		try {
			JSONObject jj = new JSONObject(json);
			String msgid = jj.optString("msgid");
			String lastStr = msgid.substring(msgid.length()-3, msgid.length());
			LogUtil.getLogger().d("guangdian>>>>>parseResultJson5>>>>>lastStr="+lastStr);
			Message meg;
			switch (Integer.parseInt(lastStr)) {
			case 531://建波应答
				JSONObject jd = new JSONObject(jj.optString("data"));
				int result = jd.optInt("result");//1：允许建波 2：建波中 3：已完成
				meg = new Message();
				meg.what = 531;
				meg.obj = result;
				mHandler.sendMessage(meg);
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.showCustomToast("监播时出现异常，请重新监播");
		}
	}
	/**
	 * Built on the thread that creates the fragment, so handleMessage runs there and UI calls from
	 * timer, sender and NIO threads go through it. This class only sends what values 111, 1055 and
	 * 531.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			LogUtil.getLogger().d("guangdian>>>>>handleMessage6>>>>>msg.what="+msg.what);
			switch (msg.what) {
			case 111://广告机不在线
				showCustomToast("广告机不在线，请稍后再监播");
				NIOManager.getInstance(BaseApplication.getInstance().userId, mMAC).unRegisterHandle(FindJobFragment.this);
				break;
			case 1055://广告机不可操作，请重新监播
				showCustomToast("广告机没有正常工作，请重新监播");
				NIOManager.getInstance(BaseApplication.getInstance().userId, mMAC).unRegisterHandle(FindJobFragment.this);
				break;
			case 531://广告机建波应答
				dismissLoadingDialog();
				// the scan ends here, as with 111 and 1055: a later scan registers again, so one screen opens per answer
				NIOManager.getInstance(BaseApplication.getInstance().userId, mMAC).unRegisterHandle(FindJobFragment.this);
				LogUtil.getLogger().d("guangdian>>>>>handleMessage6>>>>>msg.obj="+msg.obj);
				// msg.obj holds an Integer; joining it with "" and parsing it back gives the int.
				// Result 1 opens the monitoring screen for result code 7, 2 opens the in-progress
				// screen, and 3 only shows a toast.
				if(1==Integer.parseInt(msg.obj+"")){//可以建波
					Intent intent = new Intent(getActivity(), JianBoGuangDianActivity.class);
					intent.putExtra("monitorid", mTaskid);
					intent.putExtra("mac", mMAC);
					startActivityForResult(intent,7);
				}else if(2==Integer.parseInt(msg.obj+"")){//建波中
					Intent intent = new Intent(getActivity(), GDJianBoActivity.class);
					intent.putExtra("monitorid", mTaskid);
					startActivity(intent);
				}else if(3==Integer.parseInt(msg.obj+"")){//已经完成
					showCustomToast("好可惜，该任务已经被人抢走了！");
				}
				break;
			default:
				showCustomToast("监播时出现异常，请重新监播");
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * Pages the /tradrt/getmytrantasks list, not the one pull-to-refresh loads.
	 */
	public void onLoadMore() {
		getInfoCarry();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.getLogger().d("guangdian>>>>>onDestroyView>>>>>");
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Resetting curpage to 1 makes the reply replace the list in setPoorTask. This is always the
	 * /helper/getmytasks list, whichever list updata last loaded.
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		curpage = 1;
		final RequestParams param = new RequestParams();
		param.addQueryStringParameter("status", "0");
		param.addQueryStringParameter("curpage", curpage + "");
		param.addQueryStringParameter("pagesize", "10");
		param.addQueryStringParameter("longitude", BaseApplication.getInstance().lon);
		param.addQueryStringParameter("latitude", BaseApplication.getInstance().lat);
		this.httprequest(HttpRequest.HttpMethod.POST, 10018, param,
				"/helper/getmytasks");
	}

	/**
	 * Sends the curpage already advanced by the last non-empty reply, so the new page is appended;
	 * like header refresh, it always targets /helper/getmytasks.
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		final RequestParams param = new RequestParams();
		param.addQueryStringParameter("status", "0");
		param.addQueryStringParameter("curpage", curpage + "");
		param.addQueryStringParameter("pagesize", "10");
		param.addQueryStringParameter("longitude", BaseApplication.getInstance().lon);
		param.addQueryStringParameter("latitude", BaseApplication.getInstance().lat);
		this.httprequest(HttpRequest.HttpMethod.POST, 10018, param,
				"/helper/getmytasks");
	}

}
