/*
 * Shows a statistics page of two groups of figures, each a total followed by four counts, fetched
 * from the server, and lets the user open a management screen or share those figures.
 * ThirdInitAction requests the statistics with tag 9001, and the share button requests a link with
 * tag 1005. Both go through httprequest, whose single callback switches on the tag echoed back to
 * it. Parsed statistics are kept in entity, which setData fills and getShareContent reads, so the
 * share dialog opens only after the statistics have loaded. FirstInitViews must run before
 * SecondInitEvents and setData, since both use the view fields it assigns.
 */
package com.belnotec.app.ui.coli;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belnotec.app.entity.ColiIncomeCountEntity;
import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.htttp.ParseJson;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.ui.coli.manage.ManagActivity;
import com.belnotec.app.ui.dialog.PublicShareTypeDialog;
import com.belnotec.app.utils.LogUtil;
import com.belnotec.app.utils.Utility;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ColiFragment extends BaseFragment implements View.OnClickListener{
	private Button manage,share;
	private ScrollView mScrollView;
	/**
	 * Last statistics parsed by setData. It stays null until a 9001 response parses, and while it
	 * is null the 1005 handler skips the share dialog, which keeps getShareContent from
	 * dereferencing it.
	 */
	private ColiIncomeCountEntity entity = null;
	private TextView fatherOneRight, childOneRight1, childTwoRight1, childThreeRight1, 
	childFrouRight1, fatherTwoRight, childOneRight2, childTwoRight2, childThreeRight2, 
	childFrouRight2;
	
	/**
	 * Link read from the appURL field of the 1005 response and handed to the share dialog. It
	 * keeps the last value between shares.
	 */
	private String mStrTail = null;
	
	public ColiFragment() {
        super();
    }
	
	public ColiFragment(BaseApplication baseApplication, Activity mActivity,
			Context context) {
		super(baseApplication, mActivity, context);
	}

	public ColiFragment(Context context) {
		super(context);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.getLogger().d("createView");
		getPageName("ColiFragment");
		// Inflates with attachToRoot false, so the container supplies only layout parameters and
		// the fragment machinery attaches the view.
		return inflater.inflate(R.layout.fragment_coli, container, false);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manage:
			startActivity(ManagActivity.class);
			break;
		case R.id.share:
			// Only fetches the link here; the dialog itself is opened in the 1005 branch of the
			// callback once the response arrives.
			httprequest(HttpRequest.HttpMethod.GET, 1005, null, "/tier/holdappurl");
			break;

		default:
			break;
		}
	}

	@Override
	protected void FirstInitViews() {
		mScrollView = (ScrollView) findViewById(R.id.content);
		fatherOneRight = (TextView) findViewById(R.id.fatherOneRight);
		childOneRight1 = (TextView) findViewById(R.id.childOneRight1);
		childTwoRight1 = (TextView) findViewById(R.id.childTwoRight1);
		childThreeRight1 = (TextView) findViewById(R.id.childThreeRight1);
		childFrouRight1 = (TextView) findViewById(R.id.childFrouRight1);
		fatherTwoRight = (TextView) findViewById(R.id.fatherTwoRight);
		childOneRight2 = (TextView) findViewById(R.id.childOneRight2);
		childTwoRight2 = (TextView) findViewById(R.id.childTwoRight2);
		childThreeRight2 = (TextView) findViewById(R.id.childThreeRight2);
		childFrouRight2 = (TextView) findViewById(R.id.childFrouRight2);
		manage = (Button) findViewById(R.id.manage);
		share = (Button) findViewById(R.id.share);
	}

	@Override
	protected void SecondInitEvents() {
		manage.setOnClickListener(this);
		share.setOnClickListener(this);
	}

	@Override
	protected void ThirdInitAction() {
		// Loads the statistics as the page starts; the result lands in the 9001 branch of the
		// callback and is drawn by setData.
		httprequest(HttpRequest.HttpMethod.GET, 9001, null, "/tier/stcschildcntinc");
	}

	/**
	 * Sends a request through BBHttpClient tagged with type, and sends nothing when
	 * checkAndShowNetworkState returns false. The type value is passed back into onSuccess, which
	 * is how one callback serves both the statistics request and the link request.
	 */
	private void httprequest(HttpRequest.HttpMethod mType, int type, RequestParams params,
			String url) {
		if (!checkAndShowNetworkState()) {
			return;
		}

		BBHttpClient.getInstance().get(mType, type, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onStart(int type) {
				super.onStart(type);
				// Shows the loading dialog for the request; both onFailure and onSuccess dismiss
				// it before doing anything else.
				showLoadingDialog();
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				showLoadingDialog();
			}
			
			@Override
			public void onFailure(HttpException exception, String strMsg) {
				dismissLoadingDialog();
				showCustomToast(exception);
			}

			@Override
			public void onSuccess(ResponseInfo<String> info, int code,
					String msg, String data, int type) {
				dismissLoadingDialog();
				// A nonzero code leaves the page unchanged and shows no message; the loading
				// dialog has already been closed above.
				if (code == 0) {
					switch (type) {
					case 9001:
						// Data that Utility.isData rejects shows a no-data toast and leaves the
						// previous figures on screen.
						if(!Utility.isData(data)) {
							showCustomToast("没有数据");
							return;
						} 
						setData(data);
						break;
					case 1005:
						if(!Utility.isData(data)) {
							showCustomToast("没有数据");
							return;
						} 
						try {
							// A response without appURL throws JSONException and shows a
							// data-error toast. While entity is still null, the link is stored but
							// no dialog appears.
							JSONObject json = new JSONObject(data);
			            	mStrTail = json.getString("appURL");
			            	if(entity != null && mStrTail != null) {
			            		PublicShareTypeDialog dialog = new PublicShareTypeDialog(getActivity(), getShareContent(), mStrTail);
								dialog.show();
			            	}
						} catch (JSONException e) {
							showCustomToast("数据错误");
							e.printStackTrace();
						}
						break;
					default:
						break;
					}
				}
			}
		});
	}

	/**
	 * Parses the JSON into a ColiIncomeCountEntity and writes each figure into its TextView. If
	 * ParseJson returns null, entity becomes null, which disables sharing, and the views,
	 * including the scroll view's visibility, keep their previous state.
	 */
	private void setData(final String json) {
		entity = ParseJson.parseJson(ColiIncomeCountEntity.class, json);
		if(entity != null) {
			mScrollView.setVisibility(View.VISIBLE);
			
			// Totals get the 元 suffix and counts get the 人 suffix; for example, a total of 120
			// shows as 120元 and a count of 3 as 3人.
			fatherOneRight.setText(new StringBuilder().append(entity.getTotalIncome()).append("元").toString());
			childOneRight1.setText(new StringBuilder().append(entity.getOneTierCount()).append("人").toString());
			childTwoRight1.setText(new StringBuilder().append(entity.getTwoTierCount()).append("人").toString());
			childThreeRight1.setText(new StringBuilder().append(entity.getThreeTierCount()).append("人").toString());
			childFrouRight1.setText(new StringBuilder().append(entity.getFourTierCount()).append("人").toString());
			
			fatherTwoRight.setText(new StringBuilder().append(entity.getTotalMacIncome()).append("元").toString());
			childOneRight2.setText(new StringBuilder().append(entity.getOneTierMacCount()).append("人").toString());
			childTwoRight2.setText(new StringBuilder().append(entity.getTwoTierMacCount()).append("人").toString());
			childThreeRight2.setText(new StringBuilder().append(entity.getThreeTierMacCount()).append("人").toString());
			childFrouRight2.setText(new StringBuilder().append(entity.getFourTierMacCount()).append("人").toString());
		}
	}
	
	/**
	 * Builds the share text from the same ten figures setData shows, each preceded by its label
	 * string resource, separated by full-width commas and ending with a full stop. It reads entity
	 * without a null check, so callers must first confirm entity is non-null, as the 1005 branch
	 * does.
	 */
	private String getShareContent() {
		StringBuffer b = new StringBuffer("");
		b.append("社交下线列表：").append(getResources().getString(R.string.fragmentColi_fatherOneLeft)).append(entity.getTotalIncome()).append("元，")
		.append(getResources().getString(R.string.fragmentColi_childOneLeft1)).append(entity.getOneTierCount()).append("人，")
		.append(getResources().getString(R.string.fragmentColi_childTwoLeft1)).append(entity.getTwoTierCount()).append("人，")
		.append(getResources().getString(R.string.fragmentColi_childThreeLeft1)).append(entity.getThreeTierCount()).append("人，")
		.append(getResources().getString(R.string.fragmentColi_childFrouLeft1)).append(entity.getFourTierCount()).append("人，")
		
		.append(getResources().getString(R.string.fragmentColi_fatherTwoLeft)).append(entity.getTotalMacIncome()).append("元，")
		.append(getResources().getString(R.string.fragmentColi_childOneLeft2)).append(entity.getOneTierMacCount()).append("人，")
		.append(getResources().getString(R.string.fragmentColi_childTwoLeft2)).append(entity.getTwoTierMacCount()).append("人，")
		.append(getResources().getString(R.string.fragmentColi_childThreeLeft2)).append(entity.getThreeTierMacCount()).append("人，")
		.append(getResources().getString(R.string.fragmentColi_childFrouLeft2)).append(entity.getFourTierMacCount()).append("人。");
		
		return b.toString();
	}
}
