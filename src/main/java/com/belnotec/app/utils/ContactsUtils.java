/*
 * Queries the contacts provider's phone table for display name and number only, building one entry
 * per phone row, so a contact with two numbers appears twice. The singleton keeps the application
 * context.
 */
package com.belnotec.app.utils;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.belnotec.app.entity.ContactsEntity;

/**
 * 读取手机通讯录
 */
public class ContactsUtils {

	private static ContactsUtils contactsUtils;

	private final Context mContext;

	private ContactsUtils(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized ContactsUtils getInstance(Context context) {
		if (contactsUtils == null) {
			contactsUtils = new ContactsUtils(context);
		}
		return contactsUtils;
	}

	/**
	 * 通讯录中的每个电话号码一条（姓名、号码），没有读取权限时抛出 SecurityException
	 */
	public List<ContactsEntity> getContacts() {
		List<ContactsEntity> list = new ArrayList<ContactsEntity>();
		Cursor cursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		// A null cursor means the query could not be served; an empty list is returned instead.
		if (cursor == null) {
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				list.add(new ContactsEntity(cursor.getString(0), cursor.getString(1)));
			}
		} finally {
			// Closed in finally so the cursor is released even if reading a row throws.
			cursor.close();
		}
		return list;
	}
}
