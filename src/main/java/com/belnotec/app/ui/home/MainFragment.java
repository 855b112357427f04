/*
 * Builds the home tab: a looping banner carousel of ads, a horizontally sized grid of apps, and
 * tiles that open other screens. Each onResume calls showUpdateDialog, which uses getNetWorkStatus
 * to choose among a router GET, a server POST, a cached JSON record read on a worker thread and
 * handed back through mHandler, or a no-network toast. Every load path parses the same JSON into
 * mAppsInfo and mImageList, then calls initViewPage and initGvApps. Clicking a grid item calls
 * showUpdateDialog again with "downloadApp", which picks a download URL by network type. The
 * static BaseApplication.MAINFRAGMENT flag marks that data was cached or shown, so later resumes
 * only rebuild the carousel.
 */
package com.belnotec.app.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotec.app.adapter.HomeAppsAdapter;
import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.Advertisement;
import com.belnotec.app.entity.AppInfoEntity;
import com.belnotec.app.entity.AppInfoHistoryEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseDialog;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.ui.investment.InvestMainActivity;
import com.belnotec.app.ui.mine.UpdateManager;
import com.belnotec.app.ui.poor.PoorMainActivity;
import com.belnotec.app.ui.richer.RicherMainActivity;
import com.belnotec.app.utils.FileUtils;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.MyImgScroll;
import com.belnotec.app.utils.NetWorkUtils;
import com.belnotec.app.utils.Utility;
import com.belnotec.app.utils.WifiUtil;
import com.belnotec.app.zxing.scan.MipcaActivityCapture;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class MainFragment extends BaseFragment implements View.OnClickListener,
		FileUtils.OnDownLoadListener {
	public final static int getPic = 910007;

	private UpdateManager updateManager;
	private View inflate;
	private BaseDialog mBaseDialog;
	private ImageView mIvRicherView;
	private ImageView mIvPoorView;
	private TextView mTvInvestment;
	private LinearLayout tv_home_app_saoma;
	private MyImgScroll myImgScroll;
	private LinearLayout ovalLayout;

	/**
	 * Ads parsed from the response or the cache; each carousel view's tag is its index in this
	 * list.
	 */
	private List<Advertisement> mImageList = new ArrayList<Advertisement>();
	private List<Advertisement> mImageListNew = new ArrayList<Advertisement>();
	private GridView mGvApps = null;
	private List<AppInfoEntity> mAppsInfo = new ArrayList<AppInfoEntity>();
	String picUrl = "/cgi-bin/download_kit_gif?";

	private List<View> listViews;

	private BitmapUtils bitmapUtils;
	private ImageView mViewPagerDefault;// 轮播图的默认图片
	/**
	 * Becomes true on the first request start so the loading dialog is shown once; onPause resets
	 * it.
	 */
	private boolean dialogflag = false;
	/**
	 * Index of the currently highlighted dot, used to clear that dot on the next page change.
	 */
	private int oldIndex = 0;
	private int curIndex = 0;

	/**
	 * Allows initViewPage to build the carousel once per onResume; a later success or failure
	 * callback in the same cycle then does nothing there.
	 */
	private boolean onsuccess = true;

	public MainFragment() {
		super();
	}

	public MainFragment(Context context) {
		super(context);
	}

	public MainFragment(BaseApplication mApplication, Activity mActivity,
			Context mContext) {
		super(mApplication, mActivity, mContext);

	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.tab_home_fragment, container, false);
		return inflate;
	}

	@Override
	protected void FirstInitViews() {
		// Configured before any display call so every banner load uses these placeholders and
		// RGB_565, which stores two bytes per pixel instead of four.
		bitmapUtils = new BitmapUtils(mContext);
		bitmapUtils.configDefaultLoadingImage(R.drawable.bangbang_default);// 正在加载的图片
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.bbang_home_banner);// 加载失败的图片
		mGvApps = (GridView) findViewById(R.id.gv_home_apps_container);
		mIvRicherView = (ImageView) findViewById(R.id.iv_home_richer);
		mIvPoorView = (ImageView) findViewById(R.id.iv_home_poor);
		mViewPagerDefault = (ImageView) findViewById(R.id.vp_default);
		mTvInvestment = (TextView) findViewById(R.id.tv_investment);
		tv_home_app_saoma = (LinearLayout) findViewById(R.id.tv_home_app_saoma);
		myImgScroll = (MyImgScroll) findViewById(R.id.myvp);
		ovalLayout = (LinearLayout) findViewById(R.id.vp_dot);
		mBaseDialog = new BaseDialog(getActivity());
		updateManager = new UpdateManager(mContext,null);
		mAppsInfo = new ArrayList<AppInfoEntity>();
		listViews = new ArrayList<View>();
		
	}

	@Override
	protected void SecondInitEvents() {
		mIvRicherView.setOnClickListener(this);
		mIvPoorView.setOnClickListener(this);
		mTvInvestment.setOnClickListener(this);
		tv_home_app_saoma.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_home_app_saoma:
			// The scan entry shows only a notice toast rather than starting a screen.
			showCustomToast("功能即将开通敬请期待");
			break;
		case R.id.iv_home_richer:
			startActivity(RicherMainActivity.class);
			break;
		case R.id.iv_home_poor:
			startActivity(PoorMainActivity.class);
			break;
		case R.id.tv_investment:
			startActivity(InvestMainActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void ThirdInitAction() {

	}

	private void saomiao() {
		Intent intent = new Intent(mContext, MipcaActivityCapture.class);
		startActivityForResult(intent, 1);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing the flag lets the next request show its loading dialog again; auto-scroll is
		// stopped while hidden and restarted by initViewPage after onResume.
		dialogflag = false;
		if (myImgScroll != null) {
			myImgScroll.stopTimer();
		}
	}

	/**
	 * Chooses the image URL builder by network: if the connected SSID, with double quotes
	 * stripped, starts with the fixed prefix, the route URL is used; otherwise, including when
	 * there is no SSID, the apk URL builder is used. Backslashes are removed from the result.
	 */
	private String getUrlImage(int i) {

		if (Utility.isData(WifiUtil.getInstance().getSSID())) {

			if (WifiUtil.getInstance().getSSID().replace("\"", "")
					.startsWith("BangZoneFree")) {

				return RequestConstant.getImageRouteUrl(
						mImageList.get(i).getMlocation()).replace("\\", "");
			} else {

				return RequestConstant.getApkUrl(mImageList.get(i).getMlocation())
						.replace("\\", "");
			}
		} else {
			return RequestConstant.getApkUrl(mImageList.get(i).getMlocation())
					.replace("\\", "");

		}

	}

	/**
	 * 初始化轮播图数据
	 */
	private void InitInageList() {

		// Cleared first so a rebuild does not append a second set of views.
		listViews.clear();
		if (mImageList.size() > 0) {

			// The default banner image stays visible when there are no ads.
			mViewPagerDefault.setVisibility(View.GONE);

			for (int i = 0; i < mImageList.size(); i++) {

				ImageView mImageView = new ImageView(mContext);
				// The index is stored as the tag so the click listener can find its ad; it is read
				// back with toString and parseInt.
				mImageView.setTag(i);

				// A null, empty or "none" location gets a local drawable and starts no network
				// load.
				if (mImageList.get(i).getMlocation() == null
						|| mImageList.get(i).getMlocation().equals("")
						|| mImageList.get(i).getMlocation().equals("none")) {

					mImageView
							.setImageResource(R.drawable.defaultavatar_boy);

				} else {

					bitmapUtils.display(mImageView, getUrlImage(i));

				}

				mImageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// An ad with an empty link only shows a toast; otherwise its link and name
						// are passed to the web view screen as "url" and "name".
						if (mImageList.get(
								Integer.parseInt(arg0.getTag().toString()))
								.getImgurl().equals("")) {

							showCustomToast("该广告图片未提供链接地址");

						} else {
							Intent intent = new Intent(mContext,
									MainWebView.class);
							intent.putExtra(
									"url",
									mImageList
											.get(Integer.parseInt(arg0.getTag()
													.toString())).getImgurl());

							intent.putExtra(
									"name",
									mImageList
											.get(Integer.parseInt(arg0.getTag()
													.toString())).getName());
							mContext.startActivity(intent);
						}

					}
				});

				listViews.add(mImageView);

			}

			// A very large size lets the pager scroll without end; onPageSelected maps the
			// position back to a real index with a modulo.
			myImgScroll.setViewSize(Integer.MAX_VALUE);

		} else {

			// listViews is empty here, so the size is 0.
			myImgScroll.setViewSize(listViews.size());

		}

	}

	/**
	 * 初始化轮播图的指示圆点
	 */
	public void setOvalLayout(final Activity mainActivity,
			final LinearLayout ovalLayout, int ovalLayoutId,
			final int ovalLayoutItemId, final int focusedId, final int normalId) {
		if (ovalLayout == null) {
			return;
		}

		// Old dots are removed so repeated builds do not stack dots; one dot is then added per
		// carousel view.
		ovalLayout.removeAllViews();
		if (listViews.size() > 0) {
			for (int i = 0; i < listViews.size(); i++) {
				View inflater = View.inflate(mContext,
						R.layout.view_pager_bottom_dot, null);
				ovalLayout.addView(inflater);
			}

			// The first dot starts highlighted, matching oldIndex, which initViewPage resets to 0
			// before this call.
			ovalLayout.getChildAt(0).findViewById(ovalLayoutItemId)
					.setBackgroundResource(focusedId);
			myImgScroll.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// For example, with 3 ads and pager position 7, curIndex is 1: dot oldIndex is
					// reset and dot 1 is highlighted.
					curIndex = position % listViews.size();

					ovalLayout.getChildAt(oldIndex)
							.findViewById(ovalLayoutItemId)
							.setBackgroundResource(normalId);
					ovalLayout.getChildAt(curIndex)
							.findViewById(ovalLayoutItemId)
							.setBackgroundResource(focusedId);

					oldIndex = curIndex;
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}

			});

		}
	}

	public int getCurIndex() {
		return curIndex;
	}

	/**
	 * The order matters: the views and their count are built first, then the pager receives them,
	 * dots are made for the same count, and the adapter is set before auto-scroll starts at a 3000
	 * ms interval.
	 */
	private void initViewPage() {

		if (onsuccess) {
			InitInageList();
			oldIndex = 0;
			myImgScroll.initView(mActivity, listViews);
			setOvalLayout(mActivity, ovalLayout, R.layout.view_pager_bottom_dot,
					R.id.ad_item_v, R.drawable.dot_focused,
					R.drawable.dot_normal);

			myImgScroll.setAdapter();
			myImgScroll.start(listViews, 3000);
			onsuccess = false;
		}

	}

	/**
	 * The grid has one column per app, and each column is the screen width minus 30 dp, divided by
	 * 5. For example, 1080 px at density 3 gives (1080 − 90) / 5 = 198 px, so 7 apps make the grid
	 * 1386 px wide, wider than the screen. NO_STRETCH keeps that fixed width.
	 */
	private void initGvApps() {
		HomeAppsAdapter appsAdapter = new HomeAppsAdapter(mApplication,
				mContext, mAppsInfo);
		mGvApps.setAdapter(appsAdapter);
		mGvApps.setNumColumns(mAppsInfo.size());
		DisplayMetrics metric = getResources().getDisplayMetrics();
		float density = metric.density;
		int widght = metric.widthPixels;
		int columnWidth = (int) ((widght - 30 * density) / 5);
		mGvApps.setColumnWidth(columnWidth);
		ViewGroup.LayoutParams params = mGvApps.getLayoutParams();
		params.width = mAppsInfo.size() * columnWidth;
		mGvApps.setLayoutParams(params);
		mGvApps.setStretchMode(GridView.NO_STRETCH);
		mGvApps.setSelector(R.color.transparent);

		mGvApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.getLogger().d("position=" + position);
				// 下载安装app应用
				mBaseDialog.dismiss();
				// The clicked position is passed on so case 3 or 4 can read that app's size and
				// location.
				showUpdateDialog("downloadApp", position);

			}
		});
	}

	/**
	 * 检测网络连接是否处于打开状态
	 */
	private int getNetWorkStatus(String type) {
		// Returns a code that drives showUpdateDialog. With no network it returns 5. For
		// "downloadApp" it returns 3 on an SSID with the prefix, else 4. For other types it
		// returns 1 on an SSID with the prefix; otherwise it returns 2 when getAppInfoHistory
		// finds no fresh cache and 6 when it does.
		int status = 0;
		if (NetWorkUtils.CheckNetwork()) {
			/**
			 * 邦邦管家连接wifi:BangZoneFree
			 */

			if (Utility.isData(WifiUtil.getInstance().getSSID())) {
				if (WifiUtil.getInstance().getSSID().replace("\"", "")
						.startsWith("BangZoneFree")) {
					if (type.equals("downloadApp")) {
						status = 3;
					} else {
						status = 1;
					}

				} else {
					// 不是BangZoneFree
					if (type.equals("downloadApp")) {
						status = 4;
					} else {
						if (getAppInfoHistory() == 1) {
							status = 2;
						} else {
							status = 6;
						}

					}

				}
			} else {
				// 不是wifi
				if (type.equals("downloadApp")) {
					status = 4;
				} else {
					if (getAppInfoHistory() == 1) {
						status = 2;
					} else {
						status = 6;
					}

				}

			}
		} else {
			status = 5;
		}
		return status;
	}

	/**
	 * Only the first stored record is checked: it returns 2 when that record is fresh. It returns
	 * 1 when there are no records, or when the record has expired, in which case every record is
	 * deleted.
	 */
	private int getAppInfoHistory() {
		int status = 1;
		List<AppInfoHistoryEntity> allLists = DBManger.getInstance(mApplication)
				.Search(AppInfoHistoryEntity.class);
		if (allLists != null && allLists.size() > 0) {
			AppInfoHistoryEntity appHis = allLists.get(0);
			if (getHours(appHis.getHistoryTime())) {
				DBManger.getInstance(mApplication).deleteAll(
						AppInfoHistoryEntity.class);
			} else {
				status = 2;
			}

		}
		return status;
	}

	/**
	 * Elapsed milliseconds are divided by 3,600,000 with integer division, so the result is true
	 * only from 25 whole hours. For example, 24.9 hours gives 24, which returns false, and a
	 * timestamp in the future gives a negative value, which also returns false.
	 */
	private boolean getHours(long dayTime) {
		long lTime = System.currentTimeMillis() - dayTime;
		// 毫秒数除以毫秒每小时
		if ((lTime / (60 * 60 * 1000)) > 24) {
			return true;
		} else {
			return false;
		}

	}

	private void showUpdateDialog(String type, int position) {
		switch (getNetWorkStatus(type)) {
		// 首页请求数据
		case 1:

			// The lists and the cached record are cleared before the router GET (code 10040); that
			// path does not write a new cache record.
			mAppsInfo.clear();
			mImageList.clear();
			mImageListNew.clear();
			DBManger.getInstance(mApplication).deleteAll(
					AppInfoHistoryEntity.class);
			httprequestRouter(HttpRequest.HttpMethod.GET,
					10040, null,
					RequestConstant.getAppListUrl, true);
			break;
		// 首页请求数据
		case 2:
			// The server POST (code 10042) is the only path that writes a fresh cache record on
			// success.
			mAppsInfo.clear();
			mImageList.clear();
			mImageListNew.clear();
			DBManger.getInstance(mApplication).deleteAll(
					AppInfoHistoryEntity.class);
			httprequesst(HttpRequest.HttpMethod.POST,
					10042, null,
					"/vt/showadvs");

			break;

		// wifi状态下下载apk
		case 3:

			// The guard stops the code from indexing an empty list. The apk size goes into a
			// static field and the "apkState" preference is cleared before the confirm dialog
			// opens with the route URL.
			if (mAppsInfo != null && mAppsInfo.size() > 0) {
				BaseApplication.apkSize = mAppsInfo
						.get(position).getSize();
				BaseApplication.getInstance().setSharedPreferencesBooleanValue(
						"apkState", false);
				updateManager.showNoticeDialog("", "是否确认下载", RequestConstant
						.getImageRouteUrl(mAppsInfo.get(position)
								.getMlocation()));
			}
			break;

		// 非wifi状态下下载apk
		case 4:

			if (mAppsInfo != null && mAppsInfo.size() > 0) {
				BaseApplication.apkSize = mAppsInfo
						.get(position).getSize();
				BaseApplication.getInstance().setSharedPreferencesBooleanValue(
						"apkState", false);
				// This is the same as case 3, except the URL comes from downloadApk.
				updateManager.showNoticeDialog("", "是否确认下载",
						RequestConstant.downloadApk(mAppsInfo.get(position)
								.getMlocation()));
			}
			break;
		// 网络错误
		case 5:
			showCustomToast("网络已关闭，请连接网络后重试");
			break;

		default:
			// This branch is reached for code 6 and any other unmatched code. If nothing has been
			// loaded yet, the cache is read on a worker thread after a 2-second sleep.
			if (!BaseApplication.MAINFRAGMENT) {
				mAppsInfo.clear();
				mImageList.clear();
				mImageListNew.clear();
				showLoadingDialog();
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(2000);
							final List<AppInfoHistoryEntity> allLists = DBManger
									.getInstance(mApplication).Search(
											AppInfoHistoryEntity.class);
							// The Handler was built with no Looper argument, so it binds to the
							// thread that created the fragment, and handleMessage runs there
							// rather than on the worker thread.
							mHandler.obtainMessage(0, allLists).sendToTarget();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
				}).start();
			} else {
				// 已加载过：重新显示轮播图并恢复自动翻页（onResume 显示了默认图，onPause 停了计时）
				initViewPage();
			}
			break;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The flag is checked again because another load may have set it during the sleep.
			if (!BaseApplication.MAINFRAGMENT) {
				@SuppressWarnings("unchecked")
				final List<AppInfoHistoryEntity> allLists = (List<AppInfoHistoryEntity>) msg.obj;

				// The apps and the ads are both parsed from the same stored JSON string. Setting
				// the flag sends later resumes to the else branch, and the loading dialog is
				// dismissed even when no records were found.
				if (allLists != null && allLists.size() > 0) {
					mAppsInfo = ParseJson.parseJson2AppInfoEntity(allLists.get(
							0).getAppInfoHistory());
					mImageList = ParseJson.parseJson2Advertisement(allLists
							.get(0).getAppInfoHistory());
					initViewPage();
					initGvApps();
					BaseApplication.MAINFRAGMENT = true;
				}

				dismissLoadingDialog();
			}

		};
	};

	private void httprequestRouter(final HttpRequest.HttpMethod mtype, final int type,
			RequestParams par, String url, final boolean isPoor) {
		// onStart shows the loading dialog only when dialogflag allows it; the dialog is dismissed
		// in onSuccess.
		BBHttpClient.getInstance().getRouter(mtype, type, url, par,
				new RequestCallBack<String>() {

					@Override
					public void onStart(int requestType) {
						super.onStart(requestType);
						if (!dialogflag) {
							showLoadingDialog();
							dialogflag = true;
						}
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The views are still built from the current lists, which were cleared
						// before the request, so the default banner stays visible and the grid is
						// empty.
						showCustomToast(error);
						initViewPage();
						initGvApps();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo,
							int actionCode, String message, String result,
							int resquestType) {
						LogUtil.getLogger().d("onSuccess=" + result.toString());
						dismissLoadingDialog();
						// An actionCode of 0 means success; any other code is shown through the
						// shared failure dialog.
						if (actionCode == 0) {

							switch (resquestType) {
							// 首页请求数据

							case 10040:
								mAppsInfo = ParseJson
										.parseJson2AppInfoEntity(result);
								mImageList = ParseJson
										.parseJson2Advertisement(result);
								initViewPage();
								initGvApps();
								break;

							default:
								break;
							}

						} else {
							showPublicFalureDialog(actionCode, message);
						}
					}

				});
	}

	private void httprequesst(final HttpRequest.HttpMethod mtype, final int type,
			RequestParams par, String url) {
		BBHttpClient.getInstance().get(mtype, type, url, par,
				new RequestCallBack<String>() {

					@Override
					public void onStart(int requestType) {
						super.onStart(requestType);
						if (!dialogflag) {
							showLoadingDialog();
							dialogflag = true;
						}
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showCustomToast(error);
						initViewPage();
						initGvApps();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo,
							int actionCode, String message, String result,
							int resquestType) {
						LogUtil.getLogger().d("onSuccess=" + result.toString());
						dismissLoadingDialog();
						if (actionCode == 0) {

							switch (resquestType) {
							// 首页请求数据

							case 10042:
								mAppsInfo = ParseJson
										.parseJson2AppInfoEntity(result);
								mImageList = ParseJson
										.parseJson2Advertisement(result);
								// The raw JSON is cached with the current time only when both
								// lists are non-empty, so an empty response is not kept as a fresh
								// cache.
								if (mAppsInfo.size() > 0 && mImageList.size() > 0) {
									AppInfoHistoryEntity mAppsHi = new AppInfoHistoryEntity();
									mAppsHi.setHistoryTime(System
											.currentTimeMillis());
									mAppsHi.setAppInfoHistory(result);
									DBManger.getInstance(mApplication).insert(
											mAppsHi);
									BaseApplication.MAINFRAGMENT = true;
								}

								initViewPage();
								initGvApps();
								break;

							default:
								break;
							}

						} else {
							showPublicFalureDialog(actionCode, message);
						}

					}

				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-enabling the flag allows one carousel rebuild. The default image is shown until the
		// ads load, any open download dialog is closed, and the load sequence starts again.
		onsuccess = true;
		mViewPagerDefault.setVisibility(View.VISIBLE);
		updateManager.dimissDowloadDialog();
		showUpdateDialog("initAppData", 0);
	}

	@Override
	public void onZIpover(boolean isTrue) {

	}

}
