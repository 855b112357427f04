/*
 * Collects what a transfer needs (friends, devices and a receiving contact) and opens
 * TransferConfirmActivity once enough is chosen. SelectFriendActivity and MACDeviceActivity are
 * started for results. On return, this fragment reads the lists from the shared mApplication
 * object rather than from the result Intent, and the chosen contact is stored there too. isNull
 * checks that shared state before confirming, and onDestroy clears it so the next use starts
 * empty.
 */
package com.belnotec.app.ui.coli.manage;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnotec.app.entity.CommerceColiMemberEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.base.BaseFragment;
import com.belnotec.app.ui.dialog.SelectContactsDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 转让
 */
public class ColiTransferFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Request codes that route results in onActivityResult; each one must stay distinct.
	 */
	private final static int FRIEND_REQUEST_CODE = 1;
	private final static int MAC_REQUEST_CODE = 2;
	private final static int CONTACTS_REQUEST_CODE = 3;
	private RelativeLayout friendLayout, macLayout, contactsLayout;
	private TextView friend, mac, contacts;
	private Button ok;
	
	public ColiTransferFragment() {
		super();
	}
	
	public ColiTransferFragment(BaseApplication baseApplication,
			Activity mActivity, Context context) {
		super(baseApplication, mActivity, context);
	}
	
	public ColiTransferFragment(Context context) {
		super(context);
	}
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getPageName("ColiTransferFragment");
		return inflater.inflate(R.layout.fragment_coli_transfer, container, false);
	}

	@Override
	protected void FirstInitViews() {
		friendLayout = (RelativeLayout) findViewById(R.id.friendLayout);
		macLayout = (RelativeLayout) findViewById(R.id.macLayout);
		contactsLayout = (RelativeLayout) findViewById(R.id.contactsLayout);
		friend = (TextView) findViewById(R.id.friend);
		mac = (TextView) findViewById(R.id.MAC);
		contacts = (TextView) findViewById(R.id.contacts);
		ok = (Button) findViewById(R.id.ok);
	}
	
	@Override
	protected void SecondInitEvents() {
		friendLayout.setOnClickListener(this);
		macLayout.setOnClickListener(this);
		contactsLayout.setOnClickListener(this);
		ok.setOnClickListener(this);
	}

	@Override
	protected void ThirdInitAction() {
		
	}
	
	@Override
	public void onClick(View v) {
		Intent i = null;
		switch (v.getId()) {
		// Confirmation opens only when isNull returns true; otherwise isNull has already shown a
		// toast explaining what is missing.
		case R.id.ok:
			if(isNull()) {
				startActivity(TransferConfirmActivity.class);
			}
			break;
		case R.id.friendLayout:
			i = new Intent(getActivity(), SelectFriendActivity.class);
			startActivityForResult(i, FRIEND_REQUEST_CODE);
			break;
		case R.id.macLayout:
			i = new Intent(getActivity(), MACDeviceActivity.class);
			startActivityForResult(i, MAC_REQUEST_CODE);
			break;
		case R.id.contactsLayout:
			// Opens the system contact picker; the picked contact's URI comes back as the data of
			// the result Intent.
			i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
	        startActivityForResult(i, CONTACTS_REQUEST_CODE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 选择的两处不能为空
	 */
	private boolean isNull() {
		// Returns true only when at least one friend or device is selected and a contact is set.
		// For example, two friends but no contact shows a toast asking for a recipient and returns
		// false.
		boolean b = false;
		if ((mApplication.friendList != null && mApplication.friendList.size() != 0)
				|| (mApplication.macList != null && mApplication.macList.size() != 0)) {
			if(mApplication.contacts != null) {
				b = true;
			} else {
				showCustomToast("请选择受让人");
			}
		} else {
			showCustomToast("社交下线和设备至少选一个");
		}
		return b;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The friend and device branches refresh their labels from the shared lists whatever the
		// resultCode is. A cancelled picker therefore still shows the lists as they stand, or a
		// blank label when they are empty or null.
		switch (requestCode) {
		case FRIEND_REQUEST_CODE: //朋友
			if(mApplication.friendList != null && mApplication.friendList.size() > 0) {
				// Joins the nicknames with 、; for three friends A, B and C the label reads A、B、C,
				// with no separator after the last.
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < mApplication.friendList.size(); i++) {
					sb.append(mApplication.friendList.get(i).getNickname());
					if(i != mApplication.friendList.size() - 1) {
						sb.append("、");
					}
				}
				friend.setText(sb.toString());
			} else {
				friend.setText("");
			}
			break;
		case MAC_REQUEST_CODE: //设备
			if(mApplication.macList != null && mApplication.macList.size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < mApplication.macList.size(); i++) {
					sb.append(mApplication.macList.get(i).getDeviceDesc());
					if(i != mApplication.macList.size() - 1) {
						sb.append("、");
					}
				}
				mac.setText(sb.toString());
			} else {
				mac.setText("");
			}
			break;
		case CONTACTS_REQUEST_CODE: // 联系人返回
			// A cancelled pick leaves both the contact label and mApplication.contacts unchanged.
			if (resultCode == Activity.RESULT_OK) {
				ContentResolver reContentResolverol = getActivity().getContentResolver();
				Uri contactData = data.getData();
				Cursor cursor = null;
				try {
					// A query that throws IllegalStateException shows a toast and returns before
					// the cursor is used.
					cursor = reContentResolverol.query(contactData, null, null, null, null);
				} catch (IllegalStateException e) {
					showCustomToast("邦众无法读取联系人信息！");
					return;
				}
				// Takes the contact's name and id from the first row, then queries every phone
				// number stored under that id.
				if (cursor.moveToFirst()) {
					String mStrName = cursor.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
					Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId },
									null);
					final List<CommerceColiMemberEntity> strLPhones = new ArrayList<CommerceColiMemberEntity>();
					while (phone.moveToNext()) {
						String strPhone = phone
								.getString(phone
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						strPhone = strPhone.replace(" ", "");
						// Each number becomes its own entry carrying the same name, so a contact
						// with three numbers yields three entries.
						strLPhones.add(new CommerceColiMemberEntity(mStrName, strPhone));
					}
					phone.close();
					// With several numbers the user picks one in SelectContactsDialog. The choice
					// is applied in the dismiss listener after show() returns, not here.
					if (strLPhones.size() > 1) {
						SelectContactsDialog mSelectContactsDialog = new SelectContactsDialog(
								mContext, strLPhones);
						DialogInterface.OnClickListener btCancel = new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						};
						mSelectContactsDialog.getDialog("", "取消", btCancel);
						mSelectContactsDialog.show();
						mSelectContactsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								int index = ((SelectContactsDialog) dialog).getSelectPosition();
								if (index < 0) {
									return; // closed with 取消: no number chosen
								}
								mApplication.contacts = strLPhones.get(index);
								// The stored number is normalised with getFormatPhoneno before the
								// label is set from getUserId.
								mApplication.contacts.setPhone(getFormatPhoneno(mApplication.contacts.getPhone()));
								contacts.setText(mApplication.contacts.getUserId());
							}
						});
					} else if (strLPhones.size() == 1) {
						mApplication.contacts = strLPhones.get(0);
						mApplication.contacts.setPhone(getFormatPhoneno(mApplication.contacts.getPhone()));
						contacts.setText(strLPhones.get(0).getUserId());
					} else {
						// A contact with no numbers clears the label and shows a toast, but any
						// earlier mApplication.contacts stays in place.
						contacts.setText("");
						showCustomToast("该联系人没有手机号码！");
					}
				}
				cursor.close();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 去掉空格，超过11位时只保留后11位
	 * @param strPhoneno
	 */
	private String getFormatPhoneno(String strPhoneno) {
		// Keeps the last 11 characters by reversing, taking the first 11 and reversing back. For
		// example, 0012345678901 (13 characters) becomes 12345678901, while an input of 11 or
		// fewer characters is returned with only its spaces removed.
		String s = strPhoneno.replace(" ", "");
		if (s.length() > 11) {
			StringBuffer sf = new StringBuffer(s);
			sf = new StringBuffer(sf.reverse().substring(0, 11));
			s = sf.reverse().toString();
		}
		return s;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared selection so the next transfer screen starts with nothing chosen; any
		// other screen reading these fields will see null afterwards.
		mApplication.contacts = null;
		mApplication.friendList = null;
		mApplication.macList = null;
	}
}
