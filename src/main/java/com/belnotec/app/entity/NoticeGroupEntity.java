/*
 * Groups notices under a createAt label. KEY_GROUP_NAME holds the JSON key for that label, and
 * KEY_NOTICES_LIST holds the key for the NoticeEntity list. Both fields start null.
 */
package com.belnotec.app.entity;

import java.util.List;

public class NoticeGroupEntity extends BaseEntity {
	public static final String KEY_GROUP_NAME = "createAt";
	public static final String KEY_NOTICES_LIST = "notices";
	private String createAt = null;
	private List<NoticeEntity> notices = null;

	public final String getCreateAt() {
		return createAt;
	}

	public final void setCreateAt(String createAt) {
		this.createAt = createAt;
	}

	public final List<NoticeEntity> getNotices() {
		return notices;
	}

	public final void setNotices(List<NoticeEntity> notices) {
		this.notices = notices;
	}

}
