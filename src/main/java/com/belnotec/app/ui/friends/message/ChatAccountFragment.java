/*
 * Shows the list of recent one-to-one and group conversations, read from local
 * FriendChatAccountEntity rows through SearchDesc. It also provides a search box that drops down a
 * filtered popup as the user types. Every resume rebuilds the popup, attaches a text listener and
 * reloads the list. A receiver registered in FirstInitViews for CHAT_RECORDE_RECEIVER_ACTION also
 * reloads the list, and onDestroy unregisters it. Tapping an entry opens the one-to-one or group
 * chat, chosen by whether it has a user id. A long press offers to delete the entry together with
 * its messages.
 */
package com.belnotec.app.ui.friends.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belnotec.app.adapter.FriendChatAccountAdapter;
import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.FriendChatAccountEntity;
import com.belnotec.app.entity.GroupChatMsgEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseDialog;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.ui.friends.jobgroup.ChatGroupActivity;
import com.belnotec.app.ui.view.ClearEditText;
import com.belnotec.app.ui.view.SerchMsgPop;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.NetWorkUtils;
import com.belnotec.app.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class ChatAccountFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 接收聊天消息广播的ACTION
     */
    public static final String CHAT_RECORDE_RECEIVER_ACTION = "com.belnotec.app.ui.CHAT_RECORD_MSG_RECEIVER_ACTION";

    private ListView mListView;
    /**
     * Backs the adapter and is replaced on every reload. The click and long-click handlers index
     * into whatever list is current when they run.
     */
    private List<FriendChatAccountEntity> mList;
    private ChatBroadcastReceiver mRecever;
    private FriendChatAccountAdapter mAdapter;
    private BaseDialog mDialog;
    private ClearEditText mCET;
    private SerchMsgPop mSerchMsgPop;

    public ChatAccountFragment() {
        super();
    }

    public ChatAccountFragment(Context context) {
        super(context);
    }

    public ChatAccountFragment(BaseApplication application, Activity activity, Context context) {
        super(application, activity, context);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.getLogger().d("createView");
        getPageName("ChatAccountFragment");
        return inflater.inflate(R.layout.fragment_chataccount, container, false);
    }

    @Override
    protected void FirstInitViews() {
        mListView = (ListView) findViewById(R.id.lv_chataccount);
        mCET = (ClearEditText) findViewById(R.id.filter_edit);
        mRecever = new ChatBroadcastReceiver();
        IntentFilter filter = new IntentFilter(CHAT_RECORDE_RECEIVER_ACTION);
        // Registered on the host activity, so it has to be paired with the unregister in
        // onDestroy. It lives from view setup until destruction, including while paused.
        getActivity().registerReceiver(mRecever, filter);
        mDialog = new BaseDialog(getActivity());
    }

    @Override
    protected void SecondInitEvents() {

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void ThirdInitAction() {
        mListView.setCacheColorHint(0);
    }

    //删除信息
    private void showMdialog(final FriendChatAccountEntity entity) {
        mDialog.getDialog("是否删除该信息条！", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The same test as the item click: an entry with a user id is a one-to-one chat,
                // deleted by user id from both tables. Otherwise it is a group, deleted by gid
                // from the account table and the group message table.
                if (Utility.isData(entity.getUserId())) {
                    DBManger.getInstance(getActivity()).DeleteByUserId("FriendChatAccountEntity", entity.getUserId());
                    DBManger.getInstance(getActivity()).DeleteByUserId("ChatOne2OneMsgEntity", entity.getUserId());
                } else {
                    DBManger.getInstance(getActivity()).deleteGroupMsgByGid(FriendChatAccountEntity.class, entity.getGid());//删除群组好友信息
                    DBManger.getInstance(getActivity()).deleteGroupMsgByGid(GroupChatMsgEntity.class, entity.getGid());//删除群组所有的信息
                }
                // Reloading rebuilds the list and adapter, so the deleted row disappears at once.
                doResum();
                dialog.dismiss();
            }
        });
        mDialog.show();
    }

    @Override
    public void onResume() {
        doResum();
        super.onResume();
    }

    //网络提示、搜索框和列表刷新
    private void doResum() {
        new NetWorkUtils(getActivity());
        // A missing network only raises a toast. The list still loads, because it comes from the
        // local database.
        Boolean b = NetWorkUtils.CheckNetwork();
        if (!b) {
            showCustomToast("无网络请检查网络连接");
        }
        // A fresh popup is created on each resume, replacing the one onPause dismissed.
        mSerchMsgPop = new SerchMsgPop(getActivity());
        // Made non-focusable so keystrokes keep going to the search box while the popup is
        // showing.
        mSerchMsgPop.getPopupWindow().setFocusable(false);
        mSerchMsgPop.getPopupWindow().setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mSerchMsgPop.getPopupWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mCET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                LogUtil.getLogger().d("arg0=" + arg0.toString());
                // When isData accepts the text, the popup is shown once, below the box with no
                // offset, and re-filtered on every change. Otherwise it is hidden.
                if (Utility.isData(arg0.toString())) {
                    if (!mSerchMsgPop.getPopupWindow().isShowing()) {
                        mSerchMsgPop.getPopupWindow().showAsDropDown(mCET, 0, 0);
                    }
                    mSerchMsgPop.sortMessage(arg0.toString());
                } else {
                    mSerchMsgPop.getPopupWindow().dismiss();
                }
                // Focus is reclaimed after showing or hiding the popup so typing continues in the
                // search box.
                mCET.requestFocus();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        doinitdata();
    }

    //数据初始化
    private void doinitdata() {
        mList = DBManger.getInstance(getActivity()).SearchDesc(FriendChatAccountEntity.class);
        // A null result becomes an empty list, so the adapter and the click handlers never get
        // null.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // Skipped when the receiver reloads before the first resume has created the popup.
        if (mSerchMsgPop != null) {
            mSerchMsgPop.setMessageAccount();//查找框处理
        }

        mAdapter = new FriendChatAccountAdapter(null, getActivity(), mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle b = new Bundle();
                // One-to-one chats get only the user id. Group chats get id, name and image path
                // under the keys ChatGroupActivity reads.
                if (Utility.isData(mList.get(position).getUserId())) {
                    b.putString("userId", mList.get(position).getUserId());
                    startActivity(ChatOne2OneActivity.class, b);
                } else {

                    b.putString("groupid", mList.get(position).getGid());
                    b.putString("groupname", mList.get(position).getName());
                    b.putString("GroupUrl", mList.get(position).getImagePath());
                    startActivity(ChatGroupActivity.class, b);

                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                FriendChatAccountEntity entity = mList.get(position);
                showMdialog(entity);
                // Returning true consumes the long press, so the ordinary item click does not also
                // fire.
                return true;
            }
        });

    }

    @Override
    public void onClick(View v) {
    }

    private class ChatBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread, as the receiver was registered without a handler. This
            // makes it safe to swap the adapter here.
            doinitdata();
        }
    }

    @Override
    public void onPause() {
        // Hides the search popup when the fragment pauses, so it is not left showing over another
        // screen.
        if (mSerchMsgPop != null) {
            mSerchMsgPop.getPopupWindow().dismiss();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mRecever);
        if (mSerchMsgPop != null) {
            mSerchMsgPop.getPopupWindow().dismiss();
        }
        super.onDestroy();
    }

}
