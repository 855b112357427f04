/*
 * Orders entries by their sort letters using plain String comparison, forcing "#" after everything
 * else.
 */
package com.belnotec.app.utils;

import java.util.Comparator;

import com.belnotec.app.entity.AZSortEntity;

/**
 * 按首字母排序，"#" 排在最后
 */
public class PinyinComparator implements Comparator<AZSortEntity> {

	@Override
	public int compare(AZSortEntity o1, AZSortEntity o2) {
		boolean other1 = "#".equals(o1.getSortLetters());
		boolean other2 = "#".equals(o2.getSortLetters());
		if (other1 || other2) {
			// Two "#" entries tie; e.g. "A" against "#" gives -1, so "A" sorts first.
			return other1 == other2 ? 0 : (other1 ? 1 : -1);
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
