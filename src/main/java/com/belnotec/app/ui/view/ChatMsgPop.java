/*
 * Shows a popup with copy and delete actions for a one-to-one chat message and carries out the
 * delete against the local database. getInstance keeps a single instance and reinitializes it
 * whenever a different context is passed. Callers supply the text to copy through setText, and the
 * message, its list, its position and a handler through setMsgAndAdapter, before calling showPop.
 * showPop stores the type first; getPopupWindow then inflates a fresh layout, so the type decides
 * which items appear. Confirming a delete removes the database row, updates the list and the
 * friend chat summary, and notifies the handler.
 */
package com.belnotec.app.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.BaseEntity;
import com.belnotec.app.entity.ChatOne2OneMsgEntity;
import com.belnotec.app.entity.FriendChatAccountEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseDialog;
import com.belnotec.app.utils.Utility;

import java.util.List;

public class ChatMsgPop {
	private Context mContext;
	private Activity mActivity;
	private PopupWindow popupWindow;
	private View popupWindow_view;
	private String strPath;
	private static ChatMsgPop instance;
	/**
	 * 0 shows copy, delete and the divider; 1 shows delete only. showPop sets it before each
	 * build.
	 */
	private int type = 0;
	private OnClicKLisenner clicKLisenner;
	private Handler handler;
	private List<ChatOne2OneMsgEntity> mList;
	private ChatOne2OneMsgEntity mEntity;
	private int position;
	private BaseDialog mDialog;

	private ChatMsgPop() {

	}

	/**
	 * 单例模式
	 */
	public static synchronized ChatMsgPop getInstance(Context mContext) {
		if (instance == null) {
			instance = new ChatMsgPop();
		}
		// init runs on first use and whenever another context is passed, creating a new dialog and
		// window for that context.
		if (instance.mContext != mContext) {
			instance.init(mContext);
		}
		return instance;
	}

	private void setContnext(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * 在注入上下文
	 */
	private void init(Context mContext) {
		// The context must be an Activity, or this cast throws ClassCastException.
		this.mActivity = (Activity) mContext;
		this.mContext = mContext;
		mDialog = new BaseDialog(mContext);
		getPopupWindow();
	}

	@SuppressLint("ServiceCast")
	protected void initPopuptWindow() {
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupWindow_view = mLayoutInflater.inflate(R.layout.chat_msg_pop_up,
				null);
		popupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_view.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});
		// Each build replaces clicKLisenner with a listener that does nothing, including any
		// listener set through setOnClicKLisenner.
		clicKLisenner = new OnClicKLisenner() {
			@Override
			public void onClick(int id) {

			}
		};
		LinearLayout mDelete = (LinearLayout) popupWindow_view
				.findViewById(R.id.tv_delete);
		LinearLayout mCopy = (LinearLayout) popupWindow_view
				.findViewById(R.id.tv_copy);
		View mLine = popupWindow_view.findViewById(R.id.tv_line);

		// Any other type value leaves the items as the layout defines them.
		if (type == 0) {
			mCopy.setVisibility(View.VISIBLE);
			mDelete.setVisibility(View.VISIBLE);
			mLine.setVisibility(View.VISIBLE);
		} else if (type == 1) {
			mCopy.setVisibility(View.GONE);
			mDelete.setVisibility(View.VISIBLE);
			mLine.setVisibility(View.GONE);

		}
		mDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the confirm button in the dialog deletes anything; the popup closes right
				// away.
				showDeleteDialog();
				dismiss();
			}
		});

		mCopy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The copy happens, and the listener hears about tv_copy, only when Utility.isData
				// accepts strPath. The popup closes either way.
				if (Utility.isData(strPath)) {
					ClipboardManager copy = (ClipboardManager) mContext
							.getSystemService(Context.CLIPBOARD_SERVICE);
					copy.setText(strPath);
					clicKLisenner.onClick(R.id.tv_copy);
				}
				dismiss();
			}
		});
	}

	public void setText(String text) {
		strPath = text;
	}

	/**
	 * Call this before a delete is confirmed. The entity must be a ChatOne2OneMsgEntity, or the
	 * cast throws.
	 */
	public void setMsgAndAdapter(int position, BaseEntity entity,
			List<ChatOne2OneMsgEntity> mList, Handler mHandler) {
		this.mEntity = (ChatOne2OneMsgEntity) entity;
		this.mList = mList;
		this.position = position;
		this.handler = mHandler;
	}

	public void showPop(View anchor, int type) {
		this.type = type;
		int[] location = new int[2];
		int[] anchorCenter = new int[2];
		anchor.getLocationOnScreen(location);
		anchorCenter[0] = location[0] + anchor.getWidth() / 2;
		anchorCenter[1] = location[1];
		// 显示popupWindow
		ChatMsgPop.getInstance(mContext).getPopupWindow()
				.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP,
						anchorCenter[0] - (100),
						anchorCenter[1] - (anchor.getContext().getResources().getDimensionPixelSize(R.dimen.popupWindow_margin)) - (50));
	}

	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	public PopupWindow getPopupWindow() {
		// A new layout and window are built on every call, so the current type is applied each
		// time.
		initPopuptWindow();
		return popupWindow;
	}

	private void showDeleteDialog() {
		mDialog.getDialog("确定删除！", "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		}, "确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Without a list and a handler, nothing is deleted. The listener is still told
				// about tv_delete and the dialog still closes.
				if (mList != null && handler != null) {
					// The list entry is removed only after the database delete by keyId reports
					// success.
					if (DBManger.getInstance(mContext).Delete(
							ChatOne2OneMsgEntity.class, mEntity.getKeyId())) {
						mList.remove(position);
						// When the conversation becomes empty, the friend chat account rows for
						// that user are deleted.
						if (mList.size() == 0) {
							DBManger.getInstance(mContext).DeleteByUserId(
									"FriendChatAccountEntity",
									mEntity.getUserId());
						} else {
							// After the removal, position equals the size only when the deleted
							// message was the last one. For example, deleting index 2 of 3 leaves
							// a size of 2, so the message now at index 1 becomes the summary's
							// last message. Deleting an earlier message leaves the summary
							// unchanged.
							if (position == mList.size()) {
								ChatOne2OneMsgEntity entity = mList
										.get(position - 1);
								FriendChatAccountEntity fEntity = new FriendChatAccountEntity();
								fEntity.setUserId(entity.getUserId());
								fEntity.setImagePath(entity.getHeadUrl());
								fEntity.setName(entity.getName());
								fEntity.setColor(entity.getColor());
								fEntity.setAlias(entity.getAlias());
								fEntity.setMobile(entity.getMobile());
								fEntity.setViewcircle(entity.getViewcircle());
								fEntity.setVisitcircle(entity.getVisitcircle());
								fEntity.setLastTime(entity.getSendTime());
								// Types 0 to 3 give the message text or a voice, video or image
								// label. Any other type leaves lastContent unset.
								switch (entity.getMsgType()) {
								case 0:
									fEntity.setLastContent(entity.getText());
									break;
								case 1:
									fEntity.setLastContent("[语音]");
									break;
								case 2:
									fEntity.setLastContent("[视频]");
									break;
								case 3:
									fEntity.setLastContent("[图片]");
									break;

								default:
									break;
								}
								// Only the listed columns of the friend chat summary are written.
								DBManger.getInstance(mContext)
										.UpateFriendChatAccountEntity(
												fEntity,
												"userId",
												"color",
												"imagePath",
												"name",
												"alias",
												"lastContent",
												"mobile",
												"lastTime",
												"visitcircle",
												"viewcircle", "notCount");
							}
						}
						// Message 33 is sent after each successful database delete, including the
						// case where the conversation became empty.
						handler.sendEmptyMessage(33);
					}
				}
				clicKLisenner.onClick(R.id.tv_delete);
				arg0.dismiss();
			}
		});
		mDialog.show();
	}

	public void setOnClicKLisenner(OnClicKLisenner mOnClicKLisenner) {
		this.clicKLisenner = mOnClicKLisenner;
	}

	/**
	 * Receives the id of the item acted on: tv_copy after a copy, and tv_delete after the confirm
	 * button.
	 */
	public interface OnClicKLisenner {
		void onClick(int id);
	}
}
