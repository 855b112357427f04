/*
 * Lets the user build a recipient list by picking contacts one at a time from the system contacts
 * picker, then posts their phone numbers to the server. Each pick comes back through
 * onActivityResult. It skips names already picked, adds the contact's numbers to a running string
 * and rebuilds userPhone as a JSON body of the form {"phoneList":["n1","n2"]}. The send button
 * refuses while userPhone is empty. Otherwise it passes that string as the phoneList parameter to
 * httprequest, which shows a loading dialog during the call and then a toast or an error dialog
 * chosen by the response code.
 */
package com.belnotec.app.ui.coli.manage;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.app.htttp.BBHttpClient;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 选择联系人
 * 
 */
public class SelectContactActivity extends BaseActivity {

    private ImageView push_searchPhone;
    private Button push_cancel;
    private Button push_send;
    private TextView push_recipient;
    /**
     * Display name of the latest pick; it is then overwritten with the comma-joined names shown as
     * the recipient label.
     */
    private String username = "";
    /**
     * Names of every contact picked so far, each followed by a comma, e.g. "Ann,Bob,". It drives
     * both the duplicate check and the label.
     */
    private String usernameArray = "";
    /**
     * Quoted numbers from all picks so far, each followed by a comma; it only grows while the
     * activity lives.
     */
    private String usernumber = "";
    /**
     * Holds the JSON body sent as phoneList, or an empty string while no number has been
     * collected; the send button checks for the empty string.
     */
    private String userPhone = "";
    private String usertemporary = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_push_platform);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHeadClick(int position) {
          if(position == R.id.bt_back)
          {
              // The caller reads the back button as a cancel.
              setResult(RESULT_CANCELED);
              defaultFinish();
          }
    }

    @Override
    protected void FirstInitViews() {
    	initHeaderView(R.id.push_title, this);
    	getHead().setCustomBack(true);
        push_searchPhone = (ImageView) findViewById(R.id.push_searchPhone);
        push_cancel = (Button) findViewById(R.id.push_cancel);
        push_send = (Button) findViewById(R.id.push_send);
        push_recipient = (TextView) findViewById(R.id.push_recipient);
    }

    @Override
    protected void SecondInitEvents() {

        getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_MSG, "选择联系人");
        push_searchPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(i, 1);
            }
        });
        
        push_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
           	 // Closes without setting a result, unlike the header back button.
           	 finish();
            }
        }); 
         push_send.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
            		 // An empty userPhone means no number has been collected yet, so nothing is
            		 // sent.
            		 if(userPhone.equals(""))
            		 {
            			    showCustomToast("请选择联系人");
            		 }else
            		 {
		           		 RequestParams params = new RequestParams();
		 				 params.addQueryStringParameter("phoneList", userPhone);
		 				 httprequest(HttpRequest.HttpMethod.POST, 9006, params,
		                   "/tier/sendphones");
            		 }
             }
         });
    }

    @Override
    protected void ThirdInitAction() {
    }
   
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	 
    	//服务器指定的JSON串格式
    	//"{"phoneList":["号码1", "号码2"]}" 
        ContentResolver reContentResolverol = getContentResolver();
       // Any non-null result is handled, whatever requestCode or resultCode holds.
       if (data != null) 
           {
                Uri contactData = data.getData();
                Cursor cursor = managedQuery(contactData, null, null, null, null);
                cursor.moveToFirst();
                username = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
                // Wrapping both sides in commas makes this a whole-name match. With usernameArray
                // "Ann,Bob," the test string is ",Ann,Bob,", so picking "Ann" finds ",Ann," and
                // returns, while "An" finds no match.
                if(("," + usernameArray).contains("," + username + ","))
                {
                	return ;
                }
                usernameArray += username+",";   
                // Drops the trailing comma, so "Ann,Bob," becomes the label "Ann,Bob".
                username =  usernameArray.substring(0,usernameArray.lastIndexOf(','));
                String contactId = cursor.getString(cursor.getColumnIndex(Phone._ID));
                // Collects every phone row of the picked contact; a contact with no numbers adds
                // its name to the label but nothing to usernumber.
                Cursor phone = reContentResolverol.query(Phone.CONTENT_URI, null,
                        Phone.CONTACT_ID + " = " + contactId, null, null);
                userPhone = "{\"phoneList\":[";
                while (phone.moveToNext()) {
                	usertemporary = phone.getString(phone.getColumnIndex(Phone.NUMBER));
                	usernumber += "\"" + usertemporary + "\"" + ",";
                } 
                phone.close();
                push_recipient.setText("收件人：" + username);
                
                // Strips the final comma. Math.max keeps the end index at 0 when usernumber has no
                // comma and lastIndexOf returns -1. With numbers 123 and 456, usernumber is
                // "123","456", and userPhone becomes {"phoneList":["123","456"]}.
                usertemporary = usernumber.substring(0,Math.max(0, usernumber.lastIndexOf(',')));
                userPhone = usernumber.equals("") ? "" : userPhone + usertemporary + "]}";
            }
        

        super.onActivityResult(requestCode, resultCode, data);
    }
   /**
    * http请求通用方法
    * @param mtype 请求类型 HttpMethod.POST
    * @param type 子类型 
    * @param params 参数
    * @param url 接口
    */
   private void httprequest(final HttpRequest.HttpMethod mtype,final int type, RequestParams params, String url)
   {
   	  // Nothing is sent when the network check fails.
   	  if(checkAndShowNetworkState())
       {
   	  BBHttpClient.getInstance().get(mtype,type,
          url, params, new RequestCallBack<String>() {
            @Override
            public void onStart(int type) 
            {
            	super.onStart(type);
            	showLoadingDialog();
            }
            @Override
            public void onLoading(long total , long current , boolean isUploading)
            {
            	super.onLoading(total, current, isUploading);
            	showLoadingDialog();
            }
              //失败时调用
              @Override
              public void onFailure(HttpException e, String arg1) {
              	dismissLoadingDialog();
                showCustomToast(e);
              } 
            //成功时调用
              @Override
            public void onSuccess(ResponseInfo<String> arg0, final int responseCode , final String responseMsg,
                      final String content , final int type) 
              { 
            	  dismissLoadingDialog();
                  // Response code 0 counts as success; only request type 9006 has a success
                  // message, and other types show nothing.
                  if (0 == responseCode)
                      switch (type) 
                      {
						case 9006:
							showCustomToast("系统已成功向您要推送的联系人发送信息！");
							break;
						default:
							break;
                  	   }
                  	else {
                  	showPublicFalureDialog(responseCode, responseMsg);
              		}
              }
          });
       }
   }
}
