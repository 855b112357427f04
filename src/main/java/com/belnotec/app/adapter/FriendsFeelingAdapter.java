/*
 * Binds the friends-circle feed, one post per row, with avatar, nickname, collapsible body text,
 * clickable links, an optional share link, a photo grid, a formatted time, a delete action on the
 * current user's own posts and a nested review list. Expansion state lives in each entity's
 * showAll flag, so a recycled row view redraws the collapsed or expanded state of the post it now
 * shows. Deletion goes through the fragment's deleteFeeling, while the add-review action and the
 * nested review adapter report back through the shared handler. The current user's head URL and
 * color key are read from the fragment at construction and again in updateDates.
 */
package com.belnotec.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.entity.FriendsCircleFeelingEntity;
import com.belnotec.app.entity.FriendsCircleFeelingReviewEntity;
import com.belnotec.app.htttp.RequestConstant;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseDialog;
import com.belnotec.app.ui.dialog.RadioSelectDialog;
import com.belnotec.app.ui.friends.circle.FriendsCircleMainFragment;
import com.belnotec.app.ui.friends.circle.FriendsCircleShowShareActivity;
import com.belnotec.app.ui.view.FriendsCirclePhotoGridView;
import com.belnotec.app.ui.view.NoScrollListView;
import com.belnotec.app.utils.Utility;

import java.util.List;

public class FriendsFeelingAdapter extends BaseObjectListAdapter {
	
	private BaseApplication mApplication = null;
	private Context mContext = null;
	private FriendsCircleMainFragment mFriendsCircleMainFragment = null;
	private List<FriendsCircleFeelingEntity> mList = null;
	private Handler mHandler = null;
	private String mStrHeadUrl = "";
	/**
	 * Default before the constructor copies the fragment's color key; while the key equals 1024,
	 * the current user's own posts show the default avatar instead of mStrHeadUrl.
	 */
	private int mIntColor = 1024;

	public FriendsFeelingAdapter(BaseApplication application, Context context,
			FriendsCircleMainFragment friendsCircleMainFragment,
			List<FriendsCircleFeelingEntity> datas, Handler handler) {
		
		super(application, context, datas);
		mApplication = application;
		mContext = context;
		mFriendsCircleMainFragment = friendsCircleMainFragment;
		mStrHeadUrl = mFriendsCircleMainFragment.getHeadUrl();
		mIntColor = mFriendsCircleMainFragment.getColorKey();
		mList = datas;
		mHandler = handler;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.item_friends_circle_feeling, null);
			holder = new ViewHolder();
			holder.ivUserIcon = (ImageView) convertView.findViewById(R.id.iv_friends_feeling_usericon);		// 用户头像
			holder.tvNickName = (TextView) convertView.findViewById(R.id.tv_friends_feeling_nickname);			// 用户昵称
			holder.tvShareLink = (TextView) convertView.findViewById(R.id.tv_friends_feeling_share_link);		// 分享链接
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_friends_feeling_content);			// 正文
			holder.tvAllText = (TextView) convertView.findViewById(R.id.tv_friends_feeling_content_all);		// 全文
			holder.tvLinkText = (TextView) convertView.findViewById(R.id.tv_friends_feeling_link);				// 分享链接
			
			holder.gvPhotos = (FriendsCirclePhotoGridView) convertView.findViewById(R.id.gv_friends_feeling_content_photos);	// 图片
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_friends_feeling_publish_time);			// 发表时间
			holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete_feeling);						// 删除
			holder.ivAddReview = (TextView) convertView.findViewById(R.id.tv_friends_feeling_add_review);		// 增加评论
			holder.lvReviews = (NoScrollListView) convertView.findViewById(R.id.lv_friends_feeling_review_list);	// 评论列表
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_friends_feeling_content);			// 正文
		}
		
		final FriendsCircleFeelingEntity friendsCircleFeelingEntity =	// 说说数据条目
				mList.get(position);
		
		// Other users' avatars come from the first local DB record with that user id; the default
		// avatar is shown when no record exists.
		if(friendsCircleFeelingEntity.getUserid() != Integer.valueOf(BaseApplication.getInstance().userId)) {
			
			List<AZSortEntity> userInfo = 
					DBManger.getInstance(BaseApplication.getInstance()).SearchByUserId(AZSortEntity.class, 
							friendsCircleFeelingEntity.getUserid());

			if(userInfo != null && userInfo.size() > 0) {
				mApplication.mBitmapUtils
				.display(holder.ivUserIcon, RequestConstant.getImageURL(userInfo.get(0).getHeadurl()));
			} else {
				holder.ivUserIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.defaultavatar_boy));
			}
			
		} else {
			// The current user's own posts use the head URL taken from the fragment, not the local
			// database.
			if(mIntColor == 1024) {
				holder.ivUserIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.defaultavatar_boy));
			} else {
				mApplication.mBitmapUtils.display(holder.ivUserIcon, mStrHeadUrl);
			}
		}
		
		holder.tvNickName.setText(friendsCircleFeelingEntity.getNickname());									// 用户昵称
		
		final String strContent = friendsCircleFeelingEntity.getContent();
		holder.tvContent.setText(strContent);
		// Measuring right after setText gives getLineCount a layout of this post's text rather
		// than the text the recycled view held before.
		holder.tvContent.measure(0,0);
		
		int intCount = friendsCircleFeelingEntity.getContent().length();				// 获取字数
		final TextView tvContent = holder.tvContent;
		final TextView tvAllText = holder.tvAllText;
		
		// A post gets the expand toggle when it measures more than 6 lines or has more than 160
		// characters, so a 200-character post on 3 lines still gets it. Expanded shows up to 30
		// lines with no ellipsis; collapsed shows 6 lines ending in an ellipsis.
		if(holder.tvContent.getLineCount() > 6 || intCount > 160) {
			
			holder.tvAllText.setVisibility(View.VISIBLE);

			if(friendsCircleFeelingEntity.isShowAll()) {		// 如果展示所有，改变文字
				holder.tvContent.setMaxLines(30);
				holder.tvContent.setEllipsize(null);
				holder.tvAllText.setText("收起");
			} else {											// 否则收回
				holder.tvContent.setMaxLines(6);
				holder.tvContent.setEllipsize(TextUtils.TruncateAt.END);
				holder.tvAllText.setText("全文");
			}
			
			holder.tvContent.requestLayout();
			
			// The listener flips showAll on the entity at this position and applies the new line
			// limit straight to the captured views, so the change shows without rebinding the
			// list; writing the entity back keeps mList in step.
			holder.tvAllText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					FriendsCircleFeelingEntity entity = mList.get(position);
					boolean isShowAll = entity.isShowAll();
					
					if(isShowAll) {
						tvContent.setMaxLines(6);
						tvContent.setEllipsize(TextUtils.TruncateAt.END);
						tvAllText.setText("全文");
						
						entity.setShowAll(false);
					} else {
						tvContent.setMaxLines(30);
						tvContent.setEllipsize(null);
						tvAllText.setText("收起");
						
						entity.setShowAll(true);
					}
					
					mList.set(position, entity);
					
					tvContent.requestLayout();
				}
			});
		} else {
			// Short posts keep the 6-line cap with no ellipsis and hide the toggle, resetting
			// whatever a recycled view carried.
			tvContent.setMaxLines(6);
			tvContent.setEllipsize(null);
			holder.tvAllText.setVisibility(View.GONE);
			holder.tvContent.requestLayout();
		}
		
		final List<String> urlList = Utility.getUrls(strContent);
		// When the text contains URLs, clicking it opens a radio dialog that lists them; when the
		// dialog is dismissed with a non-empty selection, the share activity opens with that URL
		// under the "strUrl" extra.
		if(urlList.size() > 0) {
			holder.tvContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final RadioSelectDialog radioSelectDialog = new RadioSelectDialog(mContext, urlList);
					radioSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							
							String strSelectUrl = ((RadioSelectDialog)dialog).getSelectText();
							
							// 如果选中链接，则跳转
							if(!"".equals(strSelectUrl) && strSelectUrl != null) {
								Intent intent = new Intent();
								intent.setClass(mContext, FriendsCircleShowShareActivity.class);
								if(strSelectUrl.startsWith("http://") || strSelectUrl.startsWith("https://")) {
									intent.putExtra("strUrl", strSelectUrl);
								} else {
									intent.putExtra("strUrl", "http://"+strSelectUrl);
								}
								mContext.startActivity(intent);
							}
						}
					});
					radioSelectDialog.getDialog("打开链接：", "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					radioSelectDialog.setTitle("打开链接：");
					radioSelectDialog.setTitleLineVisibility(View.VISIBLE);
					radioSelectDialog.show();
				}
			});
		} else {
			// Cleared so a recycled view does not keep the URL dialog of the post it showed
			// before.
			holder.tvContent.setOnClickListener(null);
		}
		
		
		// Both share labels appear only for a non-null, non-empty share URL. The click opens the
		// first URL that Utility.getUrls finds in it and does nothing when none is found.
		if(!"".equals(friendsCircleFeelingEntity.getShareurl())
				&& null != friendsCircleFeelingEntity.getShareurl()) {
			holder.tvShareLink.setVisibility(View.VISIBLE);
			holder.tvLinkText.setVisibility(View.VISIBLE);
			holder.tvLinkText.setText(friendsCircleFeelingEntity.getShareurl());		// 分享链接
			holder.tvLinkText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					List<String> urlList = Utility.getUrls(friendsCircleFeelingEntity.getShareurl());
					if(urlList.size() > 0) {
						Intent intent = new Intent();
						intent.setClass(mContext, FriendsCircleShowShareActivity.class);
						intent.putExtra("strUrl", urlList.get(0));
						mContext.startActivity(intent);
					}
				}
			});
		} else {
			holder.tvShareLink.setVisibility(View.GONE);
			holder.tvLinkText.setVisibility(View.GONE);
		}
		
		// A null or empty image list hides the grid; otherwise a new photo adapter is built from
		// this post's paths on each bind.
		if(friendsCircleFeelingEntity.getImgpathes() == null
				|| friendsCircleFeelingEntity.getImgpathes().size() < 1) {
			holder.gvPhotos.setVisibility(View.GONE);
		} else {
			holder.gvPhotos.setVisibility(View.VISIBLE);
			FriendsFeelingPhotosAdapter picAdapter = new FriendsFeelingPhotosAdapter(mApplication, 
					mContext, friendsCircleFeelingEntity.getImgpathes());			// 图片
			holder.gvPhotos.setAdapter(picAdapter);
			
		}
		
		holder.tvTime.setText(com.belnotec.app.utils.TextUtils.getDetailFormatDate(friendsCircleFeelingEntity.getCreatedat()));		// 发表时间
		
		// Only the current user's own posts get the delete action; for other posts it is made
		// INVISIBLE, so it still takes its space in the row.
		if(friendsCircleFeelingEntity.getUserid() == Integer.valueOf(BaseApplication.getInstance().userId)) {
			holder.tvDelete.setVisibility(View.VISIBLE);
			holder.tvDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					BaseDialog dialog = new BaseDialog(mContext);
					// One listener serves both buttons. BUTTON_NEUTRAL only dismisses,
					// BUTTON_POSITIVE dismisses and asks the fragment to delete by circle id and
					// row position, and any other button is ignored.
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch(which) {
								case DialogInterface.BUTTON_NEUTRAL		// 取消
								:
									dialog.dismiss();
									break;
								case DialogInterface.BUTTON_POSITIVE		// 确定
								:
									dialog.dismiss();
									mFriendsCircleMainFragment.deleteFeeling(
											friendsCircleFeelingEntity.getCircleid(), position);
									break;
								default:
									break;
							}
						}
					};
					
					dialog.getDialog("确定删除？", "确定", listener, "取消", listener);
					dialog.show();
					
				}
			});
		} else {
			holder.tvDelete.setVisibility(View.INVISIBLE);
		}
		
		holder.ivAddReview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Message what 2 gives the handler this post's circle id, a commentId fixed at -1
				// and the row position.
				Message message = new Message();
				message.what = 2;
				Bundle bundle = new Bundle();
				bundle.putInt("circleId", friendsCircleFeelingEntity.getCircleid());
				bundle.putInt("commentId", -1);
				bundle.putInt("position", position);
				message.setData(bundle);
				mHandler.sendMessage(message);
			}
		});
		
		List<FriendsCircleFeelingReviewEntity> reviewList = friendsCircleFeelingEntity.getComments();
		// getComments must return a list because its size is read directly. An empty list hides
		// the reviews; otherwise a new nested adapter gets this post's circle id, the handler and
		// the row position.
		if(reviewList.size() < 1) {		// 评论
			holder.lvReviews.setVisibility(View.GONE);
		} else {
			holder.lvReviews.setVisibility(View.VISIBLE);
			FriendsFeelingReviewAdapter reviewAdapter = new FriendsFeelingReviewAdapter(mApplication, 
					mContext, mFriendsCircleMainFragment, reviewList, friendsCircleFeelingEntity.getCircleid(),
					mHandler, position);
			holder.lvReviews.setAdapter(reviewAdapter);
		}
		
		return convertView;
	}

	public void updateDates(List<FriendsCircleFeelingEntity> list) {
		// Besides swapping the data, re-reads the head URL and color key from the fragment so
		// own-post avatars follow changes made since construction.
		mList = list;
		mStrHeadUrl = mFriendsCircleMainFragment.getHeadUrl();
		mIntColor = mFriendsCircleMainFragment.getColorKey();
		notifyDataSetChanged();
	}
	
	/**
	 * Child views looked up once per inflated row and kept as the view's tag.
	 */
	class ViewHolder {
		ImageView ivUserIcon = null;			// 用户头像
		TextView tvNickName = null;				// 用户昵称
		TextView tvShareLink = null;			// 分享链接
		TextView tvContent = null;				// 正文
		TextView tvAllText = null;				// 全文
		TextView tvLinkText = null;				// 分享链接
		FriendsCirclePhotoGridView gvPhotos = null;			// 图片
		
		TextView tvTime = null;					// 发表时间
		TextView tvDelete = null;				// 删除
		TextView ivAddReview = null;			// 增加评论
		NoScrollListView lvReviews = null;		// 评论列表
	}
}
