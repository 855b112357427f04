/*
 * Shows a pull-to-refresh list of circle posts filtered by a color key, with a header row holding
 * the nickname and avatar tied to that color. On first load, ThirdInitAction asks for the nickname
 * table (type 4010); its success fills mHeaderData and then requests the first page (8023), whose
 * success sets the header and rebuilds the adapter, while footer loads (8035) append pages keyed
 * by mIntLastCircleid. Every request goes through httprequest, and onSuccess routes on the type
 * code passed in and echoed back as returntype. mHandler is handed to both the color dialog and
 * the adapter: message 1 switches color and reloads, message 2 toggles the comment input row and
 * records which post and comment it targets. Posting (8028) or deleting (8034) a comment then
 * fetches that single post (8029) and swaps it in at mPosition, so mIntCircleid and mPosition must
 * be set before those calls.
 */
package com.belnotec.app.ui.friends.circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.belnotec.app.adapter.FriendsFeelingAdapter;
import com.belnotec.app.entity.FriendsCircleFeelingEntity;
import com.belnotec.app.entity.PrivateInfoEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.ui.dialog.ChangeGroupColorDialog;
import com.belnotec.app.ui.friends.FriendsMainActivity;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.NetWorkUtils;
import com.belnotec.app.utils.TextUtils;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendsCircleMainFragment extends BaseFragment implements
		View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {

	private LayoutInflater mInflater = null;
	private EditText mEtSelectColorCircle = null;
	private ChangeGroupColorDialog mDialog = null;
	private AbPullToRefreshView mLvContent = null;
	private ListView mListView;
	private List<FriendsCircleFeelingEntity> mList = null;
	private FriendsFeelingAdapter mAdapter = null;
	/**
	 * Post targeted by comment send and single-post refresh; getNewFeeling does nothing while it
	 * is -1.
	 */
	private int mIntCircleid = -1;
	/**
	 * Sent as forcommentid only when it isn't -1.
	 */
	private int mIntCommentid = -1;
	/**
	 * List index that the 8029 response replaces and the 8033 response removes; it is set by
	 * handler message 2, deleteFeeling or deleteReview.
	 */
	private int mPosition = -1;

	/**
	 * Current color key; 1024 makes setHeader show the default name and avatar and makes
	 * getHeadUrl return an empty string.
	 */
	private int mIntColor = 1024;
	/**
	 * Set when a comment post or delete succeeds and shown only after the refreshed post arrives
	 * in updateOneFeeling.
	 */
	private String mStrToast = "";

	/**
	 * Maps color key to {nickname, photo path}; it stays null until initCircleHeader parses a
	 * response, and handler message 1 uses that null to decide whether the header must be fetched
	 * first.
	 */
	private Map<Integer, String[]> mHeaderData = null;

	private View mHeaderView = null;
	private TextView mTvHeaderNickname = null;
	private ImageView mIvHeaderAvatar = null;

	private TableRow mTrAddReviewTab = null;
	private EditText mEtAddReviewText = null;
	private Button mBtAddReviewSend = null;

	/**
	 * Circle id of the last loaded item, sent as lastcircleid by onFooterLoad to get the next
	 * page.
	 */
	private int mIntLastCircleid = -1;
	/**
	 * Static so other screens can call refreshData() without an instance; onResume consumes and
	 * clears it.
	 */
	private static boolean isRefreshData = false;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// arg1 carries the new color key and obj its label; a null obj leaves everything
			// unchanged.
			case 1:
				if (msg.obj != null) {
					mIntColor = msg.arg1;
					mEtSelectColorCircle.setText((String) msg.obj);
					// Without header data, the header is fetched first, and its success goes on to
					// load the list for the new mIntColor.
					if (mHeaderData == null) {
						if (!NetWorkUtils.CheckNetwork()) {
							showCustomToast("无网络请检查网络连接");
						} else {
							requestHeadInfo();
						}
					} else {
						requestFeelingList(String.valueOf(mIntColor));
					}
				}
				break;
			case 2:
				FriendsMainActivity fma = (FriendsMainActivity) getActivity();
				InputMethodManager inputManager = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Toggles the comment row: the keyboard and input row are shown together with the
				// bottom tab hidden, and the reverse on close.
				if (mTrAddReviewTab.isShown()) {
					mTrAddReviewTab.setVisibility(View.GONE);
					inputManager.hideSoftInputFromWindow(
							mEtAddReviewText.getWindowToken(), 0);
					if (fma != null) {
						fma.getBottomTab().setVisibility(View.VISIBLE);
					}
				} else {
					mTrAddReviewTab.setVisibility(View.VISIBLE);
					mEtAddReviewText.requestFocus();
					getActivity().getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
									| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
					inputManager.showSoftInput(mEtAddReviewText, 0);
					if (fma != null) {
						fma.getBottomTab().setVisibility(View.GONE);
					}
					// Target ids are read only when opening the row; Bundle.getInt yields 0 for a
					// missing key.
					Bundle b = msg.getData();
					if (b != null) {
						mIntCircleid = b.getInt("circleId");
						mIntCommentid = b.getInt("commentId");
						mPosition = b.getInt("position");
					}
				}
				break;
			}
		}
	};

	public FriendsCircleMainFragment() {
		super();
	}

	public FriendsCircleMainFragment(Context context) {
		super(context);
	}

	public FriendsCircleMainFragment(BaseApplication mApplication,
			Activity mActivity, Context mContext) {
		super(mApplication, mActivity, mContext);
	}

	public static void refreshData() {
		isRefreshData = true;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getPageName("FriendsCircleMainFragment");
		return inflater
				.inflate(R.layout.fragment_friends_circle_main, container,
						false);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void FirstInitViews() {
		mInflater = LayoutInflater.from(mContext);
		mEtSelectColorCircle = (EditText) findViewById(R.id.et_circle_color_type);
		mLvContent = (AbPullToRefreshView) findViewById(R.id.lv_friends_circle_content);
		mListView = (ListView) findViewById(R.id.mListView);
		mHeaderView = mInflater.inflate(R.layout.header_friends_circle, null);
		mTvHeaderNickname = (TextView) mHeaderView
				.findViewById(R.id.tv_friends_circle_header_username);
		mIvHeaderAvatar = (ImageView) mHeaderView
				.findViewById(R.id.iv_friends_circle_header_avatar);
		String[] arrColors = getResources().getStringArray(
				R.array.friends_circle_colors);
		mDialog = new ChangeGroupColorDialog(mActivity, mHandler, arrColors);
		// mList is still null at this point; initData builds a new adapter for each first page.
		mAdapter = new FriendsFeelingAdapter(mApplication, mContext, this,
				mList, mHandler);
		mLvContent.setOnHeaderRefreshListener(this);
		mLvContent.setOnFooterLoadListener(this);
		// Passing false makes the header row not selectable.
		mListView.addHeaderView(mHeaderView, null, false);
		mLvContent
				.getHeaderView()
				.setHeaderProgressBarDrawable(
						getResources().getDrawable(
								R.drawable.progress_circular));
		mLvContent
				.getFooterView()
				.setFooterProgressBarDrawable(
						getResources().getDrawable(
								R.drawable.progress_circular));

		mTrAddReviewTab = (TableRow) findViewById(R.id.tr_friends_review_add_tab);
		mEtAddReviewText = (EditText) findViewById(R.id.et_friends_review_add_text);
		// Comment text is capped at 256 characters.
		mEtAddReviewText.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(256),
				Utility.getEmojiFilter() });// 表情过滤器
		mBtAddReviewSend = (Button) findViewById(R.id.bt_friends_review_add_send);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void SecondInitEvents() {
		mEtSelectColorCircle.setOnClickListener(this);
		mBtAddReviewSend.setOnClickListener(this);
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:// 当有Action_move事件时，隐藏掉软件区域
					if (mTrAddReviewTab.isShown()) {
						InputMethodManager inputManager = (InputMethodManager) mContext
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(
								mEtAddReviewText.getWindowToken(), 0);
						mTrAddReviewTab.setVisibility(View.GONE);
						FriendsMainActivity fma = (FriendsMainActivity) getActivity();
						if (fma != null) {
							fma.getBottomTab().setVisibility(View.VISIBLE);
						}
					}
					break;
				}
				// Returning false lets the list keep handling the touch, so scrolling still works.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_circle_color_type:
			if (!NetWorkUtils.CheckNetwork()) {
				showCustomToast("无网络请检查网络连接");
			} else {
				mDialog.show();
			}
			break;
		case R.id.bt_friends_review_add_send:
			// Whitespace-only text counts as empty, because it is trimmed first.
			if ("".equals(mEtAddReviewText.getText().toString().trim())) {
				showCustomToast("评论内容不能为空！");
			} else {
				// sendReview reads the text field, so it must run before the field is cleared.
				sendReview();
				mEtAddReviewText.setText("");
				mTrAddReviewTab.setVisibility(View.GONE);
				FriendsMainActivity fma = (FriendsMainActivity) getActivity();
				if (fma != null) {
					fma.getBottomTab().setVisibility(View.VISIBLE);
				}
			}
			break;
		}
	}

	@Override
	protected void ThirdInitAction() {
		if (!NetWorkUtils.CheckNetwork()) {
			showCustomToast("无网络请检查网络连接");
		} else {
			requestHeadInfo();
		}
	}

	private void requestHeadInfo() {
		// Code 4010 comes back as returntype and routes the response to initCircleHeader.
		httprequest(HttpRequest.HttpMethod.GET, 4010, null,
				"/user/getnicknameinfo");
	}

	@SuppressLint("UseSparseArrays")
	public void initCircleHeader(String strInfo) {
		PrivateInfoEntity enty = ParseJson.parseJson2PrivateInfoEntity(strInfo);
		if (enty != null) {
			mHeaderData = new HashMap<Integer, String[]>();
			// Each colorkey must be numeric, because Integer.parseInt throws on anything else; a
			// repeated key keeps the last entry.
			for (int i = 0; i < enty.getNicknamelist().size(); i++) {
				int key = Integer.parseInt(enty.getNicknamelist().get(i)
						.getColorkey());
				String[] strBody = { enty.getNicknamelist().get(i).getNickname(), enty.getNicknamelist().get(i).getPhotopath() };
				mHeaderData.put(key,strBody);
			}
			// The first page is requested only after the map is built, so setHeader sees it.
			requestFeelingList(String.valueOf(mIntColor));
		} else {
			showCustomToast("服务器数据异常！");
			// On a bad response the color selector is hidden, since there are no per-color
			// nicknames to switch between.
			mEtSelectColorCircle.setVisibility(View.GONE);
		}
	}

	public void requestFeelingList(String strColor) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("color", strColor);
		// Passes null for lastcircleid, unlike onFooterLoad, which passes mIntLastCircleid.
		params.addQueryStringParameter("lastcircleid", null);
		httprequest(HttpRequest.HttpMethod.POST, 8023, params,
				"/sns/circles");
	}

	private void httprequest(HttpRequest.HttpMethod mtype, final int type,
			RequestParams params, String url) {
		// When offline, both pull indicators are finished so neither is left spinning.
		if (!checkAndShowNetworkState()) {
			mLvContent.onHeaderRefreshFinish();
			mLvContent.onFooterLoadFinish();
			return;
		}
		BBHttpClient.getInstance().get(mtype, type, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart(int returntype) {
						super.onStart(returntype);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadingDialog();
						showCustomToast(error);
						mLvContent.onHeaderRefreshFinish();
						mLvContent.onFooterLoadFinish();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo,
							int status, String message, String data,
							int returntype) {
						LogUtil.getLogger().d(
								"onSuccess="
										+ responseInfo.result);
						// Status 0 means success; any other status shows the server message and
						// stops both indicators.
						if (status == 0) {
							switch (returntype) {
							case 4010:
								initCircleHeader(data);
								break;
							case 8023:
								dismissLoadingDialog();
								// The header is updated before the list adapter is replaced.
								setHeader();
								initData(data);
								break;
							case 8035:
								dismissLoadingDialog();
								loadMoreData(data);
								break;
							case 8028:
								dismissLoadingDialog();
								mStrToast = "发表评论成功！";
								getNewFeeling();
								break;
							case 8029:
								dismissLoadingDialog();
								updateOneFeeling(data, mStrToast);
								break;
							case 8033:
								dismissLoadingDialog();
								// Removes the row at the position recorded by deleteFeeling.
								mList.remove(mPosition);
								mAdapter.updateDates(mList);
								break;
							case 8034:
								dismissLoadingDialog();
								mStrToast = "删除评论成功！";
								getNewFeeling();
								break;
							}
						} else {
							showPublicFalureDialog(status,message);
							mLvContent.onHeaderRefreshFinish();
							mLvContent.onFooterLoadFinish();
						}
					}

				});
	}

	@SuppressLint("InflateParams")
	public void initData(String data) {
		// Replaces the whole list; a null parse leaves the previous list and adapter in place.
		mList = ParseJson.parseJson2FriendsCircleFeelingEntity(data);
		if (mList != null) {
			if (mList.size() >= 1) {
				// For example, with 10 items the next footer load sends the circleid of item 10.
				mIntLastCircleid = mList.get(mList.size() - 1).getCircleid();
			}
			mAdapter = null;
			mAdapter = new FriendsFeelingAdapter(mApplication, mContext, this,
					mList, mHandler);
			mListView.setAdapter(mAdapter);
			mLvContent.onHeaderRefreshFinish();
		}
	}

	public void loadMoreData(String data) {
		List<FriendsCircleFeelingEntity> list = ParseJson.parseJson2FriendsCircleFeelingEntity(data);
		// Appending happens only when a first page already exists. The footer indicator is
		// finished either way.
		if (list != null && mList != null && mList.size() >= 1) {
			// New items go to the end, and the last id advances to the new tail.
			mList.addAll(list);
			mIntLastCircleid = mList.get(mList.size() - 1).getCircleid();
			mAdapter = null;
			mAdapter = new FriendsFeelingAdapter(mApplication, mContext, this,
					mList, mHandler);
			// The adapter is rebuilt, so the scroll position is saved and restored to keep the
			// user in place.
			int firstVisiblePosition = mListView.getFirstVisiblePosition();
			mListView.setAdapter(mAdapter);
			mListView.setSelection(firstVisiblePosition);
		}
		mLvContent.onFooterLoadFinish();
	}

	public void addFeeling() {
		String nickname = "";
		Bundle b = new Bundle();
		
		// Chooses the nickname passed to the add screen: it aborts only when the header data is
		// missing and the device is offline; otherwise it uses the default "我" or the mapped
		// nickname for mIntColor.
		if(mHeaderData == null){
			if (!NetWorkUtils.CheckNetwork()) {
				showCustomToast("初始化数据失败，请检查网络！");
				return;
			}else{
				nickname = "我";
			}
		}else if (mHeaderData.get(mIntColor) == null) {
			nickname = "我";
		} else {
			nickname = mHeaderData.get(mIntColor)[0];
		}
		b.putString("strNickname", nickname);
		startActivity(FriendsCircleAddFeelingActivity.class, b);
	}

	public void sendReview() {
		RequestParams params = new RequestParams();
		// mIntCircleid comes from handler message 2.
		params.addQueryStringParameter("circleid", String.valueOf(mIntCircleid));
		if(mIntCommentid!=-1){
			params.addQueryStringParameter("forcommentid", String.valueOf(mIntCommentid));
		}
		params.addQueryStringParameter("content", mEtAddReviewText.getText().toString().trim());
		httprequest(HttpRequest.HttpMethod.POST, 8028, params,
				"/sns/commentcircle");
	}

	private void getNewFeeling() {
		// Skipped while no post is targeted.
		if (mIntCircleid != -1) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("circleid",
					String.valueOf(mIntCircleid));
			params.addQueryStringParameter("color",
					String.valueOf(mIntColor));
			httprequest(HttpRequest.HttpMethod.POST, 8029, params,
					"/sns/circle");
		}
	}

	private void updateOneFeeling(String data, String str) {
		FriendsCircleFeelingEntity oneEntity = ParseJson
				.parseJson2OneFriendsCircleFeelingEntity(data);
		if (oneEntity != null) {
			// Swaps in place: with mPosition 3, only the item at index 3 changes and the order is
			// kept.
			mList.remove(mPosition);
			mList.add(mPosition, oneEntity);
			mAdapter.updateDates(mList);
			showCustomToast(str);
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("color", String.valueOf(mIntColor));
		params.addQueryStringParameter("lastcircleid",
				String.valueOf(mIntLastCircleid));
		httprequest(HttpRequest.HttpMethod.POST, 8035, params,
				"/sns/circles");

	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		requestFeelingList(String.valueOf(mIntColor));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reuses handler message 1 with color 1024, so the selector text resets and the list or
		// header reloads; the flag is cleared so this happens once per refreshData call.
		if (isRefreshData) {
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = 1024;
			msg.obj = "全部颜色昵称圈";
			mHandler.sendMessage(msg);
			isRefreshData = false;
		}

	}

	public void deleteFeeling(int circleid, int postion) {
		// Remembered so the 8033 response removes this row.
		mPosition = postion;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("circleid", String.valueOf(circleid));
		httprequest(HttpRequest.HttpMethod.POST, 8033, params,
				"/sns/delcircle");
	}

	public void deleteReview(int circleid, int circlecommentid,int postion) {
		// Both are stored so that a successful delete refreshes this post through getNewFeeling
		// and replaces it at this position.
		mIntCircleid = circleid;
		mPosition = postion;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("circlecommentid", String.valueOf(circlecommentid));
		httprequest(HttpRequest.HttpMethod.POST, 8034, params,
				"/sns/delcirclecomment");
	}
	
	public int getColorKey(){
		return mIntColor;
	}
	
	public String getHeadUrl(){
		String headUrl = "";
		// For a color other than 1024, builds the image URL from the mapped photo path.
		if(mIntColor != 1024){
			headUrl = RequestConstant.getImageURL(mHeaderData.get(mIntColor)[1]);
		}
		return headUrl;
	}
	
	private void setHeader(){
		// Falls back to the default name and avatar for color 1024, missing header data or a color
		// with no entry.
		if(mIntColor == 1024 || mHeaderData == null || mHeaderData.get(mIntColor) == null){
			mTvHeaderNickname.setText("我");
			mIvHeaderAvatar.setImageDrawable(getResources().getDrawable(R.drawable.defaultavatar_boy));
		}else{
			mTvHeaderNickname.setText(TextUtils.get5Text(mHeaderData.get(mIntColor)[0]));
			mApplication.mBitmapUtils.display(mIvHeaderAvatar, RequestConstant.getImageURL(mHeaderData.get(mIntColor)[1]));
		}
	}
	
	public boolean isHiddenReviewTab(){
		// Returns whether the row was visible and has now been hidden.
		if (mTrAddReviewTab.isShown()) {
			mTrAddReviewTab.setVisibility(View.GONE);
			return true;
		}else{
			return false;
		}
	}
}
