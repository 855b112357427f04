/*
 * Holds a user's activation, verification and card-binding flags and three money amounts, all as
 * strings. The accessor names differ from the field names: getVerifyState reads basicCastatu,
 * getActiveState reads isActive, and IsBindCreditcard reads bindstaus.
 */
package com.belnotec.app.entity;

/**
 * 主界面：帮帮载体，实际流程中相当于分录簿
 *
 */
public class BangBangBalanceEntity extends BaseEntity{
	//激活状态：0:未激活，1:激活
	public static final String UN_ACTIVE = "0";
	/**
	 * These are the values to compare with getActiveState, and the class itself never compares
	 * them.
	 */
	public static final String ACTIVE = "1";
	
	private String basicCastatu;	//基本认证状态  ：0默认  1审核   2通过  3不通过
	private String isActive;		//是否激活      ：0否  1是 
	private String bindstaus;	 		//是否绑定银行卡：0否  1是
	
	
	private String balance;	    //我的余额
	private String capitalReward;//资产收益
	private String relationReward;//关系收益
	
	public String getVerifyState(){
		return basicCastatu;
	}
	public void setVerify(String verify){
		basicCastatu = verify;
	}
	
	public String getActiveState(){
		return isActive;
	}
	public void setActive(String active){
		isActive = active;
	}
	
	public String IsBindCreditcard(){
		return bindstaus;
	}
	public void setBindCreditcard(String is){
		bindstaus = is;
	}
	
	
	
	
	/**
	 * 		获取帮帮余额
	 */
	public String getBalance(){
		// A null amount reads as "0", and getAssetsProfit and getLowerlevelProfit do the same,
		// while the three status getters can return null.
		return balance==null?"0":balance;
	}
	public void setBalance(String balance){
		this.balance = balance;
	}
	/**
	 * 		设置资产帮帮收益
	 */
	public void setAssetsProfit(String capitalReward){
		this.capitalReward = capitalReward;
	}
	/**
	 * 		获取资产帮帮收益
	 */
	public String getAssetsProfit(){
		return capitalReward==null?"0":capitalReward;
	}
	/**
	 * 		设置下线分成收益
	 */
	public void setLowerlevelProfit(String relationReward){
		this.relationReward = relationReward;
	}
	/**
	 * 		获取下线分成收益
	 */
	public String getLowerlevelProfit(){
		return relationReward==null?"0":relationReward;
	}
	
}
