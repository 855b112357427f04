/*
 * Shows a list of entries fetched from "/owner/hasauthorize" each time the fragment resumes. The
 * JSON result is parsed by ParseJson, passed through AZSortUtil, and bound to an
 * AZSortSimpleAdapter on a list with a pinned header. A search field filters that list as the user
 * types. Tapping a row opens ApproveManagerTwoActivity with that row's user id. Request type 7001
 * ties the request to its handling in onSuccess.
 */
package com.belnotec.app.ui.investment.owner;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.belnotec.app.adapter.AZSortSimpleAdapter;
import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.ui.view.ClearEditText;
import com.belnotec.app.ui.view.TrasHistoryListview;
import com.belnotec.app.utils.AZSortUtil;
import com.belnotec.app.utils.LogUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class ApproveManagerHasFragment extends BaseFragment implements View.OnClickListener {

    private TrasHistoryListview sortListView;
    private ClearEditText mClearEditText;

    /**
     * This field is replaced on each successful load. The item click listener and the text filter
     * both read it through the field, so they always see the latest loaded list.
     */
    private List<AZSortEntity> SourceDateList;
    private AZSortSimpleAdapter adapter;

    public ApproveManagerHasFragment() {
    }

    public ApproveManagerHasFragment(Context context) {
        super(context);
    }

    /**
     * This constructor is the one the hosting ApproveManagerActivity uses; it passes the
     * application, the activity and a context up to BaseFragment.
     */
    public ApproveManagerHasFragment(BaseApplication application, Activity activity, Context context) {
        super(application, activity, context);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        LogUtil.getLogger().d("createView");
        return inflater.inflate(R.layout.fragment_approve_manager_has, container, false);
    }

    /**
     * Runs only after a successful 7001 response. It rebuilds the list, the adapter and the
     * listeners from the raw JSON string.
     */
    private void initViews(String json) {
        SourceDateList = AZSortUtil.filledDataByHasApprovedManagerEntity(ParseJson.parseJson2HasApprovedManagerlist(json));
        adapter = new AZSortSimpleAdapter(getActivity(), SourceDateList);
        sortListView.setAdapter(adapter);
        // The pinned header is inflated against sortListView with attachToRoot false, so the
        // list's layout params apply while the list itself manages the view.
        sortListView.setPinnedHeaderView(getActivity().getLayoutInflater().inflate(R.layout.azlist_item_head,
                sortListView, false));
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                Bundle b = new Bundle();
                // The id sent under the key "id" is the user id of the entry at the clicked
                // position in SourceDateList.
                b.putString("id", SourceDateList.get(position).getUserid());
                startActivity(ApproveManagerTwoActivity.class, b);
            }
        });

        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence args0, int arg1, int arg2, int arg3) {
                // Every text change passes the whole current text, the full source list and the
                // adapter to ClearEditText.filterData, so the filter starts from the unfiltered
                // list each time.
                ClearEditText.filterData(args0.toString(), SourceDateList, adapter);
            }

            @Override
            public void beforeTextChanged(CharSequence args0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    @Override
    protected void FirstInitViews() {

        sortListView = (TrasHistoryListview) findViewById(R.id.lv_approve_manager_has);
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

    }

    @Override
    protected void SecondInitEvents() {


    }

    @Override
    protected void ThirdInitAction() {

    }

    @Override
    public void onResume() {
        // The request is issued on every resume, so returning from ApproveManagerTwoActivity
        // reloads the list.
        httprequest(HttpRequest.HttpMethod.GET, 7001, null, "/owner/hasauthorize");
        super.onResume();
    }

    @Override
    public void onClick(View view) {

    }

    private void httprequest(HttpRequest.HttpMethod mtype, int type, RequestParams params, String url) {

        // When checkAndShowNetworkState reports no network, no request is made and the list keeps
        // whatever it last showed.
        if (this.checkAndShowNetworkState()) {
            BBHttpClient.getInstance().get(mtype, type, url, params, new RequestCallBack<String>() {
                @Override
                public void onStart(int currentType) {
                    super.onStart(currentType);

                    // The loading dialog opened here is dismissed in both onFailure and onSuccess.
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
                    // The response can arrive after the fragment has been detached. In that case
                    // getActivity is null, and the result is dropped before any view work or cast.
                    if (getActivity() == null) {
                        return;
                    }
                    // A code of 0 means success. Any other code goes to the host's
                    // showPublicFalureDialog, which requires the host activity to be a
                    // BaseActivity.
                    if (code == 0) {
                        switch (requestType) {
                            case 7001:
                                initViews(result);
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
