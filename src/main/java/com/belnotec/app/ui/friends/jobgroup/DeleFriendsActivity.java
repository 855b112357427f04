/*
 * Shows the members of one group, fetched from the server filtered by a color, and removes the
 * members the user ticks after a confirmation dialog. ThirdInitAction reads the group id and
 * requests the member list with the starting color. Picking a color in the color dialog sends a
 * message to the handler, which stores the new color and requests the list again. httprequest
 * sends both the list request and the delete request, and onSuccess branches on the response type:
 * a member list rebuilds the sorted list through initViews, while a delete result removes the same
 * users from the local database, broadcasts the change, sets RESULT_CODE and finishes. chechedList
 * is filled in onClick before the delete request is sent, and the delete callback reads it
 * afterwards.
 */
package com.belnotec.app.ui.friends.jobgroup;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belnotec.app.adapter.AZSortAdapter;
import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseDialog;
import com.belnotec.app.ui.dialog.ChangeGroupColorDialog;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.ui.view.SideBar;
import com.belnotec.app.ui.view.TrasHistoryListview;
import com.belnotec.app.utils.AZSortUtil;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * * 查看和删除群好友 *
 *
 */
public class DeleFriendsActivity extends BaseActivity implements View.OnClickListener {

    public static final int RESULT_CODE = 3;
    private ChangeGroupColorDialog mDialog = null;// 修改分组颜色窗口
    /**
     * Color filter sent with every member query; it starts as "1024" and is replaced with the text
     * of msg.arg1 whenever a color is picked in the dialog.
     */
    private String color = "1024";
    private String groupid;
    private TextView chooseColorFriend;// 选择颜色好友

    private TrasHistoryListview friendListView;
    /**
     * Members from the latest list response; it stays null until the first list arrives, and
     * onClick checks it before touching the adapter.
     */
    private List<AZSortEntity> SourceDateList;
    private TextView dialog;
    private SideBar sideBar;
    private CheckBox selectAll;

    private Button determine;
    /**
     * Members ticked when delete was pressed; the delete success callback reads this same list to
     * remove those users locally.
     */
    private List<AZSortEntity> chechedList;

    /**
     * A new adapter is built for every list response, so it is null before the first one, which is
     * why the select-all listener checks it.
     */
    private AZSortAdapter adapter;
    private BaseDialog baseDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView adds content, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
        setContentView(R.layout.activity_find_friends);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHeadClick(int id) {

    }

    @Override
    protected void FirstInitViews() {
        initHeaderView(R.id.my_devices_title_view, this);

        chooseColorFriend = (TextView) findViewById(R.id.chooseColorFriend);
        friendListView = (TrasHistoryListview) findViewById(R.id.friend_listView);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        selectAll = (CheckBox) findViewById(R.id.selectAll);
        determine = (Button) findViewById(R.id.determine);
    }

    @Override
    protected void SecondInitEvents() {
        getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "群成员");
        chooseColorFriend.setOnClickListener(this);

        selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectAll.setText("全部不选");
                    /**
                     * 全选
                     */
                    if (adapter != null) {
                        adapter.selectAll();
                    }
                } else {
                    selectAll.setText("全选");
                    /**
                     * 全部不选
                     */
                    if (adapter != null) {
                        adapter.unSelectAll();
                    }
                }
            }
        });

        determine.setOnClickListener(this);
    }

    @Override
    protected void ThirdInitAction() {
        /**
         * 初始化 修改颜色对话框
         */
        String[] arrColors = getResources().getStringArray(R.array.friends_nick_4_colors);
        mDialog = new ChangeGroupColorDialog(this, handler, arrColors);
        chooseColorFriend.setText("选择颜色好友：" + arrColors[0]);
        // Every member query sends this group id.
        groupid = getIntent().getStringExtra("groupid");

        // The first load uses the starting color, before the user has picked one.
        getGroupMember(color);
    }

    /**
     * 获得分组好友成员
     *
     * @param color
     */
    private void getGroupMember(String color) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("groupid", groupid);
        params.addQueryStringParameter("color", color);
        // 8031 is passed as the request type and is matched against res_code in onSuccess to
        // choose the list branch.
        httprequest(HttpRequest.HttpMethod.POST, 8031, params, "/sns/getdelfrds");
    }

    /**
     * Built as a field initializer, so it already exists when ThirdInitAction passes it to the
     * color dialog; only messages with what == 1 are handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // arg1 becomes a string by concatenation, so an arg1 of 3 gives the color "3" for
                // the next query.
                DeleFriendsActivity.this.color = msg.arg1 + "";
                /**
                 * 刷新列表
                 */
                chooseColorFriend.setText("选择颜色好友：" + (String) msg.obj);
                getGroupMember(color);
            }
        }
    };

    /**
     * 网络连接
     *
     * @param mtype   请求方式
     * @param type    请求类型
     * @param params
     * @param URL     请求地址
     */
    private void httprequest(HttpRequest.HttpMethod mtype, final int type, RequestParams params, String URL) {
        // Without a network connection nothing is sent and no loading dialog appears.
        if (checkAndShowNetworkState()) {
            BBHttpClient.getInstance().get(mtype, type, URL, params, new RequestCallBack<String>() {
                @Override
                public void onStart(int currentType) {
                    super.onStart(currentType);
                    showLoadingDialog();
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                }

                @Override
                public void onFailure(HttpException exception, String error) {
                    dismissLoadingDialog();
                    showCustomToast(exception);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, int code, String msg, String data, int res_code) {
                    dismissLoadingDialog();
                    LogUtil.getLogger().d("onSuccess=" + data.toString());
                    // Only code 0 runs the branches below; any other code shows the shared failure
                    // dialog with the server's code and message.
                    if (code == 0) {// 请求成功 执行逻辑代码
                        if (res_code == 8031) {
                            // An empty payload only shows a toast and leaves the current list and
                            // adapter as they were.
                            if (!Utility.isNullOrEmpty(data)) {
                                initViews(data.toString());
                            } else {
                                showCustomToast("没有好友数据");
                            }
                        } else if (res_code == 8025) {
                            // Deletes each confirmed member from the local group table so the
                            // stored data matches the server.
                            for (int i = 0, count = chechedList.size(); i < count; i++) {
                                DBManger.getInstance(mApplication).deleteGroupMemberEntityByGroupidUserid(groupid, chechedList.get(i).getUserid());
                            }
                            sendBroadcast(new Intent("com.belnotec.app.ui_ADD_DELETE_GROUP_ACTION"));
                            // RESULT_CODE tells the caller that members were removed.
                            setResult(RESULT_CODE);
                            defaultFinish();
                        }
                    } else {// 请求失败
                        showPublicFalureDialog(code, msg);
                    }
                }
            });
        }
    }

    private void initViews(String data) {
        // Parses the response into member entities and passes them through
        // AZSortUtil.filledGroupMember before they back the list.
        SourceDateList = AZSortUtil.filledGroupMember(ParseJson.parseJson2GroupMemberEntityList2DeleteEntity(data));
        //侧边栏
        sideBar.setTextView(dialog);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    friendListView.setSelection(position);
                }
            }
        });
        // A new adapter replaces the old one on each response, so ticks made under the previous
        // color are dropped.
        adapter = new AZSortAdapter(this, SourceDateList);
        adapter.setHandler(new Handler());
        friendListView.setAdapter(adapter);
        friendListView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.azlist_item_head, friendListView, false));
        friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's position is handed to the adapter, which keeps track of the
                // selection that getCheckedItems later returns.
                adapter.selectMany(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.determine:
                // When no list has loaded, or it is empty, pressing the button does nothing.
                if (SourceDateList != null && SourceDateList.size() > 0) {
                    chechedList = adapter.getCheckedItems();
                    if (chechedList.size() == 0) {
                        showCustomToast("请选择要删除的成员");
                        return;
                    }
                    StringBuilder members = new StringBuilder();
                    // Builds the members payload, for example user ids 12 and 40 give
                    // "{members:[12,40]}"; ids are appended unquoted and a comma goes only between
                    // entries.
                    members.append("{members:[");
                    // 拼接选中成员的用户id
                    for (int i = 0, count = chechedList.size(); i < count; i++) {
                        members.append(chechedList.get(i).getUserid());
                        if (i != count - 1) {
                            members.append(",");
                        }
                    }
                    members.append("]}");

                    // Final copy so the confirm listener can capture the payload built from the
                    // current ticks.
                    final String tempMember = members.toString();
                    // 每次重建对话框，使其提交当前选中的成员
                    baseDialog = new BaseDialog(this);
                    baseDialog.getDialog("确定移除", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            baseDialog.dismiss();
                        }
                    }, "确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RequestParams p = new RequestParams();
                            // Reads the group id again from the same intent extra that filled
                            // groupid.
                            p.addQueryStringParameter("groupid", getIntent().getStringExtra("groupid"));
                            p.addQueryStringParameter("members", tempMember.toString());
                            // The 8025 response reaches onSuccess, which removes the members
                            // locally, sets the result and closes the screen; the dialog is
                            // dismissed right away, without waiting for it.
                            httprequest(HttpRequest.HttpMethod.POST, 8025, p, "/sns/delmembers");
                            baseDialog.dismiss();
                        }
                    });
                    baseDialog.show();
                }

                break;
            case R.id.chooseColorFriend: {
            /* 修改颜色 */
                if (mDialog != null) {
                    // mDialog is created in ThirdInitAction, and the null check covers a click
                    // that comes before it.
                    mDialog.show();
                }
            }
            break;
            default:
                break;
        }
    }
}
