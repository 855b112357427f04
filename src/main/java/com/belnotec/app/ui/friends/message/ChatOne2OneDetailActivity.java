/*
 * Shows one chat friend's detail page, with the friend's profile, two circle-visibility toggles
 * and actions to clear the chat or delete the friend. Each resume reloads the friend's
 * AZSortEntity row by user id and fills the views, but sets the toggles only on the first pass.
 * Toggle changes and deletion go through httprequest. Its success callback switches on the request
 * type, either to update local tables or, after a deletion, to redirect to FriendsMainActivity.
 * The pending circle fields are shared between the toggle listeners and that callback, which
 * writes them to the database once the server reports code 0.
 */
package com.belnotec.app.ui.friends.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseDialog;
import com.belnotec.app.ui.friends.FriendsMainActivity;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.ui.view.TouchSwitchButton;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class ChatOne2OneDetailActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mRlChangeColor, mRlDelete, mRlSwipRecord;
	private BaseDialog mDeleteDialog, mSwipDialog;

	private ImageView mIvAdavtor;
	private TextView mTvName, mTvAccountNum;
	private TouchSwitchButton mTSB_voice;
	private ToggleButton mTSB_NotMyCircle, mTSB_NotHeCircle;

	/**
	 * Starts from the intent extra in FirstInitViews and is then replaced by the stored row's user
	 * id in onResume. It is the key for every database and server call here.
	 */
	private String userId = "";
	private String nickName = "";
	private List<AZSortEntity> mChatAccountList;
	private String headUrl, color, alias, viewcircle, visitcircle,mobile;
	/**
	 * Circle states waiting on the server: 0 when the matching toggle is checked, 1 when it is
	 * not. The success callback writes both values to the database together.
	 */
	private int seletedViewcircle, seletedVisitcircle;
	/**
	 * Stays true until the first onResume has set the toggles. Because setChecked fires
	 * onCheckedChanged, the listeners check this flag so that the initial sync sends no requests.
	 */
	private boolean isFirstCome = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_one2onechat_detail);
		ActivityManager.getInstance_2().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHeadClick(int id) {
		if (id == R.id.bt_back) {
			defaultFinish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_detail_swip:
			showSwipDialog();
			break;
		case R.id.chat_detail_delete:
			showDeleteDialog();
			break;
		case R.id.chat_detail_changenick:
			// Passes the current color, alias and user id, so the next screen can start from the
			// stored values.
			Bundle b = new Bundle();
			b.putString("color", color);
			b.putString("alias", alias);
			b.putString("userId", userId);
			startActivity(ChangeColorNickActivity.class, b);
			break;
		}
	}

	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.chat_one2one_title_detail, this);
		mRlChangeColor = (RelativeLayout) findViewById(R.id.chat_detail_changenick);
		mRlDelete = (RelativeLayout) findViewById(R.id.chat_detail_delete);
		mRlSwipRecord = (RelativeLayout) findViewById(R.id.chat_detail_swip);
		mIvAdavtor = (ImageView) findViewById(R.id.iv_item_chataccount_detail);
		mTvName = (TextView) findViewById(R.id.tv_item_chataccount_name_detail);
		mTvAccountNum = (TextView) findViewById(R.id.tv_item_chataccount_num_detail);
		mTSB_voice = (TouchSwitchButton) findViewById(R.id.chataccount_voice_detail_switch);
		mTSB_NotMyCircle = (ToggleButton) findViewById(R.id.chataccount_mycircle_detail_switch);
		mTSB_NotHeCircle = (ToggleButton) findViewById(R.id.chataccount_hecircle_detail_switch);
		userId = getIntent().getStringExtra("userId");
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "个人信息");
		getHead().setCustomBack(true);
	}

	@Override
	protected void ThirdInitAction() {
		mTSB_NotMyCircle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				LogUtil.getLogger().d("mTSB_NotMyCircle-isChecked=" + isChecked);
				// Skips the request while onResume is still applying the stored value.
				if (!isFirstCome) {
					// Checked maps to state 0 and unchecked to 1, the same mapping onResume uses
					// when it reads visitcircle. The field is set after the call but before the
					// asynchronous reply arrives, so onSuccess sees the new value.
					if (isChecked) {
						seeMyCircle(0);
						seletedVisitcircle = 0;
					} else {
						seeMyCircle(1);
						seletedVisitcircle = 1;
					}
				}
			}
		});

		mTSB_NotHeCircle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				LogUtil.getLogger().d("mTSB_NotHeCircle-isChecked=" + isChecked);
				// Same pattern as the other toggle, but it drives seeHerCircle and
				// seletedViewcircle.
				if (!isFirstCome) {
					if (isChecked) {
						seeHerCircle(0);
						seletedViewcircle = 0;
					} else {
						seeHerCircle(1);
						seletedViewcircle = 1;
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		try {
			// Runs on every resume, so changes saved elsewhere show when the user returns. A null
			// or empty result reaches get(0) and throws, and the catch block then shows a toast
			// and finishes the screen.
			mChatAccountList = DBManger.getInstance(this).SearchByUserId(AZSortEntity.class, userId);

			if (mChatAccountList == null && mChatAccountList.size() > 0) {
				mChatAccountList = new ArrayList<AZSortEntity>();
			} else {
				userId = mChatAccountList.get(0).getUserid();
				nickName = mChatAccountList.get(0).getNickname();
				headUrl = mChatAccountList.get(0).getHeadurl();
				color = mChatAccountList.get(0).getColor();
				alias = mChatAccountList.get(0).getAlias();
				visitcircle = mChatAccountList.get(0).getVisitcircle();
				viewcircle = mChatAccountList.get(0).getViewcircle();
				mobile = mChatAccountList.get(0).getMobile();
				// parseInt throws on a null or non-numeric stored value, and that exception also
				// lands in the catch block.
				seletedVisitcircle = Integer.parseInt(visitcircle);
				seletedViewcircle = Integer.parseInt(viewcircle);

				LogUtil.getLogger().d("userId=" + userId);
			}

			mTvAccountNum.setText("邦众号:"+mobile);
			// The alias is shown when Utility.isData accepts it; otherwise the nickname is shown.
			if (Utility.isData(alias)) {
				mTvName.setText(alias);
			} else {
				mTvName.setText(nickName);
			}

			BaseApplication.getInstance().mBitmapUtils.display(mIvAdavtor,
					RequestConstant.getImageURL(headUrl));

			// The dialogs and click listeners are rebuilt on each resume, after the row has
			// loaded.
			mDeleteDialog = new BaseDialog(this);
			mSwipDialog = new BaseDialog(this);

			mRlChangeColor.setOnClickListener(this);
			mRlDelete.setOnClickListener(this);
			mRlSwipRecord.setOnClickListener(this);

			// Only the first resume pushes stored states into the toggles, so later resumes keep
			// what the user has switched.
			if (isFirstCome) {
				if (Integer.parseInt(visitcircle) == 0)
					mTSB_NotMyCircle.setChecked(true);
				else
					mTSB_NotMyCircle.setChecked(false);

				if (Integer.parseInt(viewcircle) == 0)
					mTSB_NotHeCircle.setChecked(true);
				else
					mTSB_NotHeCircle.setChecked(false);

				// The voice switch is checked when the receive-message flag is 0.
				if (mChatAccountList.get(0).getIsReceiveMsg() == 0)
					mTSB_voice.setChecked(true);
				else
					mTSB_voice.setChecked(false);
				isFirstCome = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			showCustomToast("该好友已不存在");
			defaultFinish();
		}

		super.onResume();
	}

	private void showDeleteDialog() {

		mDeleteDialog.getDialog("确定删除该好友！", "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The local rows in these two tables are removed first. The AZSortEntity row is
				// removed only in the 8017 success branch, so a failed request leaves the friend
				// in that list.
				DBManger.getInstance(ChatOne2OneDetailActivity.this).DeleteByUserId(
						"FriendChatAccountEntity",userId);

				DBManger.getInstance(ChatOne2OneDetailActivity.this).DeleteByUserId(
						"ChatOne2OneMsgEntity",userId);

				deleteFriend(userId);
				dialog.dismiss();
			}
		});
		mDeleteDialog.show();
	}

	private void showSwipDialog() {

		mSwipDialog.getDialog("确定清空聊天记录！", "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Removes the same two tables' rows as the delete action, but sends no request and
				// keeps the AZSortEntity row.
				DBManger.getInstance(ChatOne2OneDetailActivity.this).DeleteByUserId(
						"FriendChatAccountEntity",userId);

				DBManger.getInstance(ChatOne2OneDetailActivity.this).DeleteByUserId(
						"ChatOne2OneMsgEntity",userId);
				dialog.dismiss();
				
			}
		});
		mSwipDialog.show();
	}

	private void deleteFriend(String friendusrid) {
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("frienduserid", friendusrid);
		// onSuccess matches type 8017 to run the post-delete steps.
		httprequest(HttpRequest.HttpMethod.POST, 8017, param, "/sns/delfriend");
	}

	@SuppressWarnings("unused")
	private void dontDisturb(int state) {
		// Writes the given state as this friend's receive-message flag, directly in the local
		// database.
		DBManger.getInstance(this).updataAZSortEntityForReceiveMsgByuserid(state, userId);
	}

	private void seeMyCircle(int state) {
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("frienduserid", userId);
		param.addQueryStringParameter("visitcircle", state + "");
		// onSuccess matches type 8015 to store the visit-circle change locally.
		httprequest(HttpRequest.HttpMethod.POST, 8015, param, "/sns/modfriendvisitcircle");
	}

	private void seeHerCircle(int state) {
		RequestParams param = new RequestParams();
		param.addQueryStringParameter("frienduserid", userId);
		param.addQueryStringParameter("viewcircle", state + "");
		// onSuccess matches type 8016 to store the view-circle change locally.
		httprequest(HttpRequest.HttpMethod.POST, 8016, param, "/sns/modviewcircle");
	}

	private void httprequest(HttpRequest.HttpMethod mtype, int type, RequestParams params, String url) {
		// When the network check fails, nothing is sent and no loading dialog appears.
		if (checkAndShowNetworkState()) {
			BBHttpClient.getInstance().get(mtype, type, url, params, new RequestCallBack<String>() {

				@Override
				public void onStart(int currentType) {
					// Shows the loading dialog while the request runs; both onFailure and
					// onSuccess dismiss it.
					showLoadingDialog();
					super.onStart(currentType);
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					dismissLoadingDialog();
					showCustomToast(error);
				}

				@Override
				public void onSuccess(ResponseInfo<String> response, int code, String message,
						String data, int type) {
					dismissLoadingDialog();
					LogUtil.getLogger().d("onSuccess=" + data.toString());

					// Any nonzero code goes to showPublicFalureDialog and leaves the database
					// untouched.
					if (code == 0) {
						switch (type) {
						// Example: unchecking the first toggle sends visitcircle 1 and sets
						// seletedVisitcircle to 1. On success, all three tables get visitcircle
						// "1" along with the current viewcircle value.
						case 8015:
							DBManger.getInstance(ChatOne2OneDetailActivity.this)
									.UpateVisitcircleAndViewcircle("FriendChatAccountEntity",
											seletedVisitcircle + "", seletedViewcircle + "", userId);
							DBManger.getInstance(ChatOne2OneDetailActivity.this)
									.UpateVisitcircleAndViewcircle("ChatOne2OneMsgEntity",
											seletedVisitcircle + "", seletedViewcircle + "", userId);
							DBManger.getInstance(ChatOne2OneDetailActivity.this)
									.UpateVisitcircleAndViewcircleByuserid("AZSortEntity",
											seletedVisitcircle + "", seletedViewcircle + "", userId);

							break;
						// Uses the same three writes as 8015, because each update call writes both
						// fields at once.
						case 8016:
							DBManger.getInstance(ChatOne2OneDetailActivity.this)
									.UpateVisitcircleAndViewcircle("FriendChatAccountEntity",
											seletedVisitcircle + "", seletedViewcircle + "", userId);
							DBManger.getInstance(ChatOne2OneDetailActivity.this)
									.UpateVisitcircleAndViewcircle("ChatOne2OneMsgEntity",
											seletedVisitcircle + "", seletedViewcircle + "", userId);
							DBManger.getInstance(ChatOne2OneDetailActivity.this)
									.UpateVisitcircleAndViewcircleByuserid("AZSortEntity",
											seletedVisitcircle + "", seletedViewcircle + "", userId);

							break;
						case 8017:
							final BaseDialog dialog = new BaseDialog(ChatOne2OneDetailActivity.this);
							dialog.getDialog("删除成功");
							dialog.show();
							// Swallow the back key so the dialog stays until the delayed redirect
							dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

								@Override
								public boolean onKey(DialogInterface dialogInterface, int keyCode,
										KeyEvent event) {
									if (keyCode == KeyEvent.KEYCODE_BACK) {
										return true;
									} else {
										return false;
									}
								}
							});

							// Removes the friend's sorted-list row only now that the server has
							// confirmed the deletion.
							DBManger.getInstance(ChatOne2OneDetailActivity.this).deleteAZSortEntity(userId);
							// Announces the change so that receivers of this action can refresh
							// their friend data.
							sendBroadcast(new Intent("com.belnotec.app.ui_FRIENDS_CHANGE_ACTION"));
							// Waits 1500 ms with the confirmation showing, then opens the friends
							// screen, finishes this one and closes the dialog.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									startActivity(FriendsMainActivity.class);
									defaultFinish();
									dialog.dismiss();
								}
							}, 1500);
							break;
						}

					} else {
						showPublicFalureDialog(code, message);

					}
				}
			});
		}
	}
}
