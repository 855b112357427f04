/*
 * Renders each comment of one mood post as a single tappable line, either "nickname：text" or
 * "nickname回复target：text", and turns taps into delete, reply or open-link actions. initData
 * rebuilds the list and fills each entry's forcommentnick from an earlier entry it answers;
 * getView reads that value to pick the line's form. A tap branches on whether the current user
 * wrote the comment and whether its text holds links. For the user's own comments, a confirmed
 * choice ends in the fragment's deleteReview; for other comments, it ends in a what=2 message to
 * the handler carrying the circle id, comment id and position. Links are offered in a
 * RadioSelectDialog, and closing that dialog opens the chosen URL in
 * FriendsCircleShowShareActivity.
 */
package com.belnotec.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnotec.app.entity.FriendsCircleFeelingReviewEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseDialog;
import com.belnotec.app.ui.dialog.RadioSelectDialog;
import com.belnotec.app.ui.friends.circle.FriendsCircleMainFragment;
import com.belnotec.app.ui.friends.circle.FriendsCircleShowShareActivity;
import com.belnotec.app.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友心情评论适配器
 */
public class FriendsFeelingReviewAdapter extends BaseObjectListAdapter {
	private List<FriendsCircleFeelingReviewEntity> mList = null;
	private FriendsCircleMainFragment mFriendsCircleMainFragment = null;
	/**
	 * Circle id of the post these comments belong to; it is sent with every delete and every reply
	 * request.
	 */
	private int mIntCircleId = -1;
	private Handler mHandler = null;
	/**
	 * Position passed in by the caller and forwarded unchanged to deleteReview and in reply
	 * messages; it is not the row index that getView receives.
	 */
	private int mPosition = -1;

	public FriendsFeelingReviewAdapter(BaseApplication application,
			Context context, FriendsCircleMainFragment friendsCircleMainFragment, List<FriendsCircleFeelingReviewEntity> datas,
			int circleId, Handler handler, int position) {
		super(application, context, datas);
		this.mList = datas;
		this.mFriendsCircleMainFragment = friendsCircleMainFragment;
		this.mIntCircleId = circleId;
		this.mHandler = handler;
		this.mPosition = position;
	}

	/**
	 * Builds a new list. Each entry is added once. The nearest index j, from its own index down
	 * to 0, whose commentid equals its forcommentid gives it that entry's nickname as the name it
	 * answers (forcommentnick).
	 */
	public void initData(List<FriendsCircleFeelingReviewEntity> datas) {
		mList = new ArrayList<FriendsCircleFeelingReviewEntity>();
		for (int i = 0; i < datas.size(); i++) {
			FriendsCircleFeelingReviewEntity friendsCircleFeelingReviewEntity = datas
					.get(i);
			int intForCommentID = friendsCircleFeelingReviewEntity
					.getForcommentid();
			// j starts at i, so an entry can match itself; if no entry matches, forcommentnick
			// keeps whatever value it had. Example: for [A(commentid 5), B(commentid 7,
			// forcommentid 5)], at i=1 the check j=1 compares 7 with 5 and fails, then j=0 finds
			// 5, so B gets A's nickname.
			for (int j = i; j >= 0; j--) {
				// comment Entry
				FriendsCircleFeelingReviewEntity forFriendsCircleFeelingReviewEntity = datas
						.get(j);
				if (forFriendsCircleFeelingReviewEntity.getCommentid() == intForCommentID) {
					// Changes the entity taken from datas itself, so the caller's objects change
					// as well.
					friendsCircleFeelingReviewEntity
							.setForcommentnick(forFriendsCircleFeelingReviewEntity
									.getCommentnickname());
					break;
				}
			}
			mList.add(friendsCircleFeelingReviewEntity);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = this.mInflater.inflate(
					R.layout.item_friends_circle_review, null);
			holder = new ViewHolder();
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_friends_feeling_review_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		/**
		 * 显示评论内容， 评论子项
		 */
		final FriendsCircleFeelingReviewEntity mFriendsCircleFeelingReviewEntity = mList
				.get(position);
		String strComment = mFriendsCircleFeelingReviewEntity.getComment();
		// Escaping "<" keeps Html.fromHtml from reading the comment text as tags, so it is shown
		// as typed.
		if (strComment.contains("<")) {
			strComment = strComment.replace("<", "&lt;");
		}
		// An empty forcommentnick means a top-level comment; any other value, including null,
		// takes the reply form with both names in blue.
		if("".equals(mFriendsCircleFeelingReviewEntity.getForcommentnick())){
			holder.tvContent.setText(Html.fromHtml("<font color='blue'>"
					+ mFriendsCircleFeelingReviewEntity.getCommentnickname()
					+ "</font>：" + strComment));
		}else{
			holder.tvContent.setText(Html.fromHtml("<font color='blue'>"
					+ mFriendsCircleFeelingReviewEntity.getCommentnickname()
					+ "</font>回复<font color='blue'>"
					+ mFriendsCircleFeelingReviewEntity.getForcommentnick()
					+ "</font>：" + strComment));
		}

		/**
		 * 删除或回复子项，跳转到网页链接
		 */
		holder.tvContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Links are taken from the raw comment text rather than the escaped string shown
				// in the row.
				List<String> urlList = Utility
						.getUrls(mFriendsCircleFeelingReviewEntity.getComment());
				String strUserId = BaseApplication.getInstance().userId;
				// userId must parse as an integer, or Integer.valueOf throws
				// NumberFormatException. A match means the tapper wrote this comment, so delete is
				// offered instead of reply.
				if (Integer.valueOf(strUserId).intValue() == mFriendsCircleFeelingReviewEntity
						.getCommentuserid()) {
					if (urlList.size() > 0) {
						RadioSelectDialog radioSelectDialog = new RadioSelectDialog(
								mContext, urlList);
						radioSelectDialog
								.setOnDismissListener(new DialogInterface.OnDismissListener() {
									// Runs whenever the dialog closes, including after a button's
									// dismiss call, so a page opens only when getSelectText
									// returns a non-empty link.
									@Override
									public void onDismiss(
											DialogInterface dialog) {
										String strSelectUrl = ((RadioSelectDialog) dialog)
												.getSelectText();
										if (!"".equals(strSelectUrl)
												&& strSelectUrl != null) {
											Intent intent = new Intent();
											intent.setClass(
													mContext,
													FriendsCircleShowShareActivity.class);
											if (strSelectUrl
													.startsWith("http://")
													|| strSelectUrl.startsWith("https://")) {
												intent.putExtra("strUrl",
														strSelectUrl);
											} else {
												intent.putExtra(
														"strUrl",
														"http://"
																+ strSelectUrl);
											}
											mContext.startActivity(intent);
										}
									}
								});
						// For the user's own comment with links, the dialog lists the links, and
						// its action button leads to the same delete confirmation as the link-free
						// branch.
						radioSelectDialog.getDialog("", "\u522a\u9664\u8bc4\u8bba",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										BaseDialog delDialog = new BaseDialog(
												mContext);
										DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Both buttons share this listener, so the button
												// constant decides the result. Positive deletes
												// through the fragment, neutral only closes, and any
												// other value does nothing; BaseDialog decides which
												// label maps to which constant.
												switch (which) {
												case DialogInterface.BUTTON_POSITIVE:
													mFriendsCircleMainFragment
															.deleteReview(
																	mIntCircleId,
																	mFriendsCircleFeelingReviewEntity
																			.getCommentid(),
																	mPosition);
													dialog.dismiss();
													break;

												case DialogInterface.BUTTON_NEUTRAL:
													dialog.dismiss();
													break;

												default:
													break;
												}
											}
										};
										delDialog.getDialog("确定删除？", "确定",
												listener, "取消", listener);
										delDialog.show();
									}
								}, "取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						radioSelectDialog.setTitle("打开链接：");
						radioSelectDialog
								.setTitleLineVisibility(View.VISIBLE);
						radioSelectDialog.show();
					} else {
						/**
						 * 删除评论
						 */
						BaseDialog dialog = new BaseDialog(mContext);
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case DialogInterface.BUTTON_POSITIVE:
									mFriendsCircleMainFragment
											.deleteReview(
													mIntCircleId,
													mFriendsCircleFeelingReviewEntity
															.getCommentid(),
													mPosition);
									dialog.dismiss();
									break;

								case DialogInterface.BUTTON_NEUTRAL:
									dialog.dismiss();
									break;

								default:
									break;
								}
							}
						};
						dialog.getDialog("确定删除？", "确定", listener, "取消", listener);
						dialog.show();
					}
				} else {
					/**
					 * 回复评论
					 */
					if (urlList.size() > 0) {
						RadioSelectDialog radioSelectDialog = new RadioSelectDialog(
								mContext, urlList);
						radioSelectDialog
								.setOnDismissListener(new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(
											DialogInterface dialog) {
										String strSelectUrl = ((RadioSelectDialog) dialog)
												.getSelectText();
										if (!"".equals(strSelectUrl)
												&& strSelectUrl != null) {
											Intent intent = new Intent();
											intent.setClass(
													mContext,
													FriendsCircleShowShareActivity.class);
											if (strSelectUrl
													.startsWith("http://")
													|| strSelectUrl.startsWith("https://")) {
												intent.putExtra("strUrl",
														strSelectUrl);
											} else {
												intent.putExtra(
														"strUrl",
														"http://"
																+ strSelectUrl);
											}
											mContext.startActivity(intent);
										}
									}
								});
						// For someone else's comment with links, the action button closes the list
						// and sends a reply request, the same as the link-free branch below.
						radioSelectDialog.getDialog("", "评论",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										Message message = new Message();
										// what=2 marks a reply request; the bundle carries
										// circleId, commentId and position to identify the comment
										// being answered.
										message.what = 2;
										Bundle bundle = new Bundle();
										bundle.putInt("circleId", mIntCircleId);
										bundle.putInt("commentId",
												mFriendsCircleFeelingReviewEntity
														.getCommentid());
										bundle.putInt("position", mPosition);
										message.setData(bundle);
										mHandler.sendMessage(message);
									}
								}, "取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						radioSelectDialog.setTitle("打开链接：");
						radioSelectDialog
								.setTitleLineVisibility(View.VISIBLE);
						radioSelectDialog.show();
					} else {
						// Someone else's comment without links goes straight to a reply request
						// with no dialog.
						Message message = new Message();
						message.what = 2;
						Bundle bundle = new Bundle();
						bundle.putInt("circleId", mIntCircleId);
						bundle.putInt("commentId",
								mFriendsCircleFeelingReviewEntity
										.getCommentid());
						bundle.putInt("position", mPosition);
						message.setData(bundle);
						mHandler.sendMessage(message);
					}
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tvContent = null;
	}
}
