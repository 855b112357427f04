/*
 * Offers four share targets in one dialog and closes it before starting the chosen one. The in-app
 * circle screen gets the page text with the app link appended, and the third-party sheet is built
 * through ShareSDK's OnekeyShare. A text message carries only the app link, and the contact picker
 * opens with no data. mStrUrl and appUrl are fixed at construction and shared by every branch.
 */
package com.belnotec.app.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseDialog;
import com.belnotec.app.ui.coli.manage.SelectContactActivity;
import com.belnotec.app.ui.friends.circle.FriendsCircleAddShareActivity;

public class PublicShareTypeDialog extends BaseDialog implements View.OnClickListener {
	private Activity mContext = null;
	private TextView mTvTypeBang = null;
	private TextView mTvTypeThird = null;
	private TextView mTvTypeMsg = null;
	private TextView mTvTypeFace = null;
	private TextView mTvPlatform = null;
	private String mStrUrl = "";
	private String appUrl = "";
	
	public PublicShareTypeDialog(Activity context, String strUrl, String appUrl) {
		super(context);
		mContext = context;
		mStrUrl = strUrl;
		this.appUrl = appUrl;
		setDialogContentView(R.layout.include_public_share_type_select_item);
		mTvTypeBang = (TextView)findViewById(R.id.tv_share_type_bang);
		mTvTypeThird = (TextView)findViewById(R.id.tv_share_type_third);
		mTvTypeMsg = (TextView)findViewById(R.id.tv_share_type_msg);
		mTvTypeFace = (TextView)findViewById(R.id.tv_share_type_face);
		mTvPlatform = (TextView)findViewById(R.id.tv_share_type_platform);
		mTvTypeBang.setOnClickListener(this);
		mTvTypeThird.setOnClickListener(this);
		mTvTypeMsg.setOnClickListener(this);
		mTvPlatform.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()) {
		// Started for a result with request code 1, so the calling Activity's onActivityResult
		// sees the outcome under that code.
		case R.id.tv_share_type_bang:
			// 分享到邦邦圈
			dismiss();
			intent.setClass(mContext, FriendsCircleAddShareActivity.class);
			intent.putExtra("strUrl", mStrUrl+appUrl);
			mContext.startActivityForResult(intent, 1);
			break;
		case R.id.tv_share_type_third:
			// 分享到第三方
			dismiss();
			showShare();
			break;
		case R.id.tv_share_type_msg:
			// 分享到短信
			dismiss();
			// ACTION_VIEW with the SMS MIME type and the sms_body extra asks a messaging app to
			// open a draft that holds only appUrl.
			intent.setAction(Intent.ACTION_VIEW); 
			intent.putExtra("sms_body", appUrl); 
			intent.setType("vnd.android-dir/mms-sms");
			mContext.startActivity(intent);
			break;
		case R.id.tv_share_type_platform:
			dismiss();
			mContext.startActivity(new Intent(mContext, SelectContactActivity.class));
			break;
		}
	}
	
	// 弹出第三方一键分享界面
    private void showShare() {
        ShareSDK.initSDK(mContext);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        //隐藏qq分享
        oks.addHiddenPlatform(QQ.NAME);
		
		oks.setSilent(false);
		
		oks.setDialogMode();
        
        // The callback runs for the chosen platform and rewrites the text only for Sina Weibo;
        // every other platform gets the text set below.
        oks.setShareContentCustomizeCallback(new ShareContentCustomize());
       
        oks.setTitle(mContext.getString(R.string.share));
        oks.setTitleUrl(appUrl);
        oks.setText(mStrUrl + "(复制链接浏览器下载)" + appUrl);
        // Html.fromHtml turns the anchor into styled text and toString keeps only its visible
        // text, so the URL set here is appUrl with any HTML entities in it decoded.
        oks.setUrl(Html.fromHtml("<a href='"+appUrl+"'>"+appUrl+"</a>").toString());
        oks.setComment("我是测试评论文本");
        oks.setSite(mContext.getString(R.string.app_name));
        oks.setSiteUrl(appUrl);
        oks.show(mContext);
    }

    public class ShareContentCustomize implements ShareContentCustomizeCallback {

        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            if (SinaWeibo.NAME.equals(platform.getName())) {
                if (SinaWeibo.NAME.equals(platform.getName())) {
                    // A share text longer than 133 characters is cut to its first 130 plus three
                    // dots. A 200-character mStrUrl therefore goes out as 133 characters before
                    // the fixed note and appUrl, while lengths 131 to 133 are kept whole.
                    if (mStrUrl.length()>133) {
                        String mStrUrlContent = mStrUrl.substring(0, 130)+"...";
                        paramsToShare.setText(mStrUrlContent + "(复制链接浏览器下载)" + appUrl);
                    }else {
                        paramsToShare.setText(mStrUrl + "(复制链接浏览器下载)" + appUrl);
                    }
                }
            }
        }
    }
}
