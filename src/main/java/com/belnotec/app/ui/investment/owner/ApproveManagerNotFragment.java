/*
 * Lists entries fetched from "/owner/notauthorize" on each resume, with a select-all and
 * unselect-all toggle and two action buttons. Each response is parsed into
 * NotApprovedManagerEntity objects. Each entity's manager name is filled from the local DBManger
 * contact record that matches its user id, and the list is bound to a
 * NotApprovedManagerListAdapter. Both action buttons turn the adapter's selected manager ids into
 * a JSON object under "devicemanagerids". One button sends the ids as strings to
 * ApproveManagerInputPwdActivity, and the other sends them as integers to
 * ApproveManagerSetPriceActivity. An empty state with disabled controls is shown whenever there is
 * no network or no data.
 */
package com.belnotec.app.ui.investment.owner;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnotec.app.adapter.NotApprovedManagerListAdapter;
import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.entity.NotApprovedManagerEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.utils.LogUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveManagerNotFragment extends BaseFragment implements View.OnClickListener {


    private ListView mTList;
    /**
     * The adapter stays null until a response with at least one entry arrives. Every click branch
     * checks for null first, so clicks before that point do nothing.
     */
    private NotApprovedManagerListAdapter adapter;
    /**
     * Only one of these two labels is visible at a time. Tapping one hides it and shows the other.
     */
    private TextView mTV_selectAll, mTV_unSelectAll;
    private Button mBTNotAuth, mBTYesAuth;
    private RelativeLayout mEmpty_layout;

    public ApproveManagerNotFragment() {
    }

    public ApproveManagerNotFragment(Context context) {
        super(context);
    }


    /**
     * This is the constructor used by ApproveManagerActivity when it switches to this tab.
     */
    public ApproveManagerNotFragment(BaseApplication application, Activity activity, Context context) {
        super(application, activity, context);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        LogUtil.getLogger().d("createView");
        return inflater.inflate(R.layout.fragment_approve_manager_not, container, false);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_set_privatepwd_one_selectall:
                if (adapter == null)
                    return;
                // The visible label is swapped after the adapter's selection changes, so the next
                // tap on the same spot does the reverse action.
                adapter.selectAll();
                mTV_selectAll.setVisibility(View.INVISIBLE);
                mTV_unSelectAll.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_set_privatepwd_one_unselectall:
                if (adapter == null)
                    return;
                adapter.unSelectAll();
                mTV_selectAll.setVisibility(View.VISIBLE);
                mTV_unSelectAll.setVisibility(View.INVISIBLE);
                break;
            case R.id.bt_set_privatepwd_one_next:
                if (adapter == null)
                    return;
                // At least one selected entry is needed. With nothing selected, a toast is shown
                // and no screen is opened.
                if (adapter.getSelectData().size() > 0) {
                    List<NotApprovedManagerEntity> list = adapter.getSelectData();
                    JSONArray ja = new JSONArray();
                    for (int i = 0; i < list.size(); i++) {
                        // Ids are added as strings. For example, selected ids "3" and "8" produce
                        // {"devicemanagerids":["3","8"]}, which ApproveManagerInputPwdActivity
                        // passes to its request unchanged.
                        ja.put(list.get(i).getManagerId());
                    }
                    JSONObject js = new JSONObject();
                    try {
                        // The key and the JSONArray are both non-null, so this put does not fail
                        // in practice, and the catch only logs.
                        js.put("devicemanagerids", ja);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Bundle b = new Bundle();
                    // The JSON travels as a string extra under the same key that
                    // ApproveManagerInputPwdActivity reads.
                    b.putString("devicemanagerids", js.toString());
                    startActivity(ApproveManagerInputPwdActivity.class, b);
                } else {
                    showCustomToast("最少选择一个选项");
                }
                break;

            case R.id.bt_set_privatepwd_one_next1:
                if (adapter == null)
                    return;
                if (adapter.getSelectData().size() > 0) {
                    List<NotApprovedManagerEntity> list = adapter.getSelectData();
                    JSONArray ja = new JSONArray();
                    for (int i = 0; i < list.size(); i++) {
                        // Here each id is parsed to an int, so the same selection "3" and "8"
                        // yields {"devicemanagerids":[3,8]}. An id that is not a decimal integer
                        // makes Integer.parseInt throw NumberFormatException, which aborts the
                        // click.
                        ja.put(Integer.parseInt(list.get(i).getManagerId()));
                    }
                    JSONObject js = new JSONObject();
                    try {
                        js.put("devicemanagerids", ja);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Bundle b = new Bundle();
                    b.putString("devicemanagerids", js.toString());
                    // Unlike the other button, this one opens ApproveManagerSetPriceActivity with
                    // the id list.
                    startActivity(ApproveManagerSetPriceActivity.class, b);
                } else {
                    showCustomToast("最少选择一个选项");
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void FirstInitViews() {
        mTList = (ListView)findViewById(R.id.set_privatepwd_one_list);
        mTList.setFocusable(false);
        mTList.setClickable(false);
        mTV_selectAll = (TextView)findViewById(R.id.tv_set_privatepwd_one_selectall);
        mTV_unSelectAll = (TextView)findViewById(R.id.tv_set_privatepwd_one_unselectall);
        mBTNotAuth = (Button)findViewById(R.id.bt_set_privatepwd_one_next);
        mBTYesAuth = (Button)findViewById(R.id.bt_set_privatepwd_one_next1);
        mEmpty_layout = (RelativeLayout)findViewById(R.id.empty_data);
    }

    @Override
    protected void SecondInitEvents() {
        mTV_selectAll.setOnClickListener(this);
        mTV_unSelectAll.setOnClickListener(this);
        mBTNotAuth.setOnClickListener(this);
        mBTYesAuth.setOnClickListener(this);
    }

    @Override
    protected void ThirdInitAction() {

    }

    @Override
    public void onResume() {
        // The request runs on every resume, so returning from either follow-up screen reloads the
        // list and replaces the adapter, which also clears the previous selection.
        httprequest(HttpRequest.HttpMethod.GET, 7002, null, "/owner/notauthorize");
        super.onResume();
    }

    /**
     * Builds the list from a successful 7002 response and switches between the list state and the
     * empty state.
     */
    private void doinit(String json) {
        List<NotApprovedManagerEntity> list = ParseJson.parseJson2NotApprovedManagerLst(json);
        // A null or empty parse result takes the empty branch. That branch shows the empty layout
        // and disables both action buttons and the select-all label.
        if (list != null && list.size() > 0) {
            // Fill in manager names from the locally stored contacts
            for (int i = 0; i < list.size(); i++) {
                // The contacts table is searched by the entity's user id. When there is a match,
                // the first row's nickname becomes the manager name; otherwise the name from the
                // server data is kept.
                List<AZSortEntity> mList = DBManger.getInstance(
                        BaseApplication.getInstance()).SearchByUserId(
                        AZSortEntity.class, list.get(i).getUserId());
                if (mList != null && mList.size() > 0) {
                    list.get(i).setManagerName(mList.get(0).getNickname());
                }
            }
            // A new adapter is created for each load, and the first constructor argument is passed
            // as null.
            adapter = new NotApprovedManagerListAdapter(null, getActivity(), list);
            mTList.setAdapter(adapter);
            mEmpty_layout.setVisibility(View.GONE);
            mBTNotAuth.setEnabled(true);
            mBTYesAuth.setEnabled(true);
            mTV_selectAll.setEnabled(true);
        } else {
            mEmpty_layout.setVisibility(View.VISIBLE);
            mBTNotAuth.setEnabled(false);
            mBTYesAuth.setEnabled(false);
            mTV_selectAll.setEnabled(false);
        }
    }


    private void httprequest(HttpRequest.HttpMethod mtype, int type, RequestParams params, String url) {

        // Without network, no request is made and the same empty state as an empty response is
        // shown, so the action buttons cannot act on stale data.
        if (!this.checkAndShowNetworkState()) {
            mEmpty_layout.setVisibility(View.VISIBLE);
            mBTNotAuth.setEnabled(false);
            mBTYesAuth.setEnabled(false);
            mTV_selectAll.setEnabled(false);
        } else {
            BBHttpClient.getInstance().get(mtype, type, url, params, new RequestCallBack<String>() {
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
                public void onFailure(HttpException exception, String message) {
                    dismissLoadingDialog();

                    showCustomToast(exception);

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, int code, String msg, String result, int requestType) {
                    dismissLoadingDialog();
                    LogUtil.getLogger().d("onSuccess=" + result.toString());
                    // A code of 0 means success. Any other code is shown through the host's
                    // showPublicFalureDialog, which needs the host activity to be a BaseActivity.
                    if (code == 0) {
                        switch (requestType) {
                            case 7002:
                                doinit(result);
                                break;

                            default:
                                break;
                        }
                    } else {
                        ((BaseActivity) getActivity()).showPublicFalureDialog(code, msg);
                    }
                }
            });
        }

    }
}
