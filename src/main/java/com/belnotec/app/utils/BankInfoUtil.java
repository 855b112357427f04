/*
 * Maps card numbers to bank names by prefix, using one table whose rows hold the name at index 0
 * and the prefixes after it. getBankList exposes the names in table order.
 */
package com.belnotec.app.utils;

import java.util.ArrayList;
import java.util.List;

import com.belnotec.app.entity.Bank;

/**
 * 银行卡号开头（发卡行识别码BIN）与银行名称
 */
public class BankInfoUtil {

	/** 常见借记卡/信用卡BIN，每行：银行名称，BIN... */
	private static final String[][] BANK_BINS = {
			{ "中国工商银行", "622202", "622208", "621226", "621225", "622200", "955880" },
			{ "中国农业银行", "622848", "622845", "622846", "622841", "95599" },
			{ "中国银行", "621661", "621663", "621660", "456351", "601382", "622760" },
			{ "中国建设银行", "621700", "622700", "436742", "622280" },
			{ "交通银行", "622260", "622262", "622258", "601428" },
			{ "招商银行", "622588", "622575", "621483", "621485", "621486", "410062", "95555" },
			{ "中国邮政储蓄银行", "621098", "622188", "622150", "622151", "621799" },
			{ "中信银行", "622690", "622696", "433670" },
			{ "中国光大银行", "622666", "622660" },
			{ "华夏银行", "622630", "622631", "622632" },
			{ "中国民生银行", "622622", "622615", "415599", "421393" },
			{ "广发银行", "622568", "622558" },
			{ "平安银行", "621626", "622155", "622156" },
			{ "兴业银行", "622909", "622908", "438588" },
			{ "上海浦东发展银行", "622521", "622522", "456418" } };

	/**
	 * 可选择的银行
	 */
	public static List<Bank> getBankList() {
		List<Bank> list = new ArrayList<Bank>();
		for (String[] bank : BANK_BINS) {
			list.add(new Bank(bank[0]));
		}
		return list;
	}

	/**
	 * 按卡号开头查银行名称，查不到时为""
	 */
	public static String getNameOfBank(String cardNo) {
		// Spaces are dropped first, so "6228 48…" becomes "622848…" and matches a prefix in the
		// second row.
		String no = cardNo.replace(" ", "");
		// Rows and prefixes are tried in table order and the first startsWith hit wins; 5- and
		// 6-digit prefixes are mixed, so row order decides any overlap.
		for (String[] bank : BANK_BINS) {
			for (int i = 1; i < bank.length; i++) {
				if (no.startsWith(bank[i])) {
					return bank[0];
				}
			}
		}
		return "";
	}
}
