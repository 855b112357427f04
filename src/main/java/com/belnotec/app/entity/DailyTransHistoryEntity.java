/*
 * Holds one transaction history row: order id, type, name, date, amount, amount type and received
 * state, all as strings. The four public constants hold key names for type, date, money and money
 * state.
 */
package com.belnotec.app.entity;

public class DailyTransHistoryEntity extends BaseEntity{
	public static final String TRANSTYPE = "transactionType";
	public static final String DATE = "date";
	public static final String MONEY = "money";
	public static final String MONEY_STATE = "moneyState";
	/**
	 * The order id is set null explicitly, and the other fields are null by default.
	 */
	private String mOrderId = null;
	private String mTansType;
	private String mName;
	private String mDate;
	private String mMoney;
	private String mMoneyState;		//0 : not received, 1 : received
	private String mMoneyType;		//0 : out, 1 : in, 2 : freeze

	/**
	 * The short form sets only type, date, amount and state, leaving the order id, name and money
	 * type null.
	 */
	public DailyTransHistoryEntity(String transtype,String date,String money,String moneyState){
		mTansType = transtype;
		mDate = date;
		mMoney = money;
		mMoneyState = moneyState;
	}
	
	/**
	 * Arguments go in the order shown, with moneytype placed before moneyState.
	 */
	public DailyTransHistoryEntity(String id,String transtype,String name,String date,String money,String moneytype,String moneyState){
		mOrderId = id;
		mTansType = transtype;
		mName = name;
		mDate = date;
		mMoney = money;
		mMoneyType = moneytype;
		mMoneyState = moneyState;
	}
	public String getOrderId(){
		return mOrderId;
	}
	public void setOrderId(String orderId){
		mOrderId = orderId;
	}
	public String getTransType(){
		return mTansType;
	}
	
	public void setTransType(String transtype){
		mTansType = transtype;
	}
	
	public String getName(){
		return mName;
	}
	
	public void setName(String name){
		mName = name;
	}
	
	public String getDate(){
		return mDate;
	}
	
	public void setDate(String date){
		mDate = date;
	}
	
	public String getMoney(){
		return mMoney;
	}
	
	public void setMoney(String money){
		mMoney = money;
	}
	
	public String getMoneyType(){
		return mMoneyType;
	}
	
	public void setMoneyType(String moneytype){
		mMoneyType = moneytype;
	}
	
	public String getMoneyState(){
		return mMoneyState;
	}
	
	public void setMoneyState(String moneystate){
		mMoneyState = moneystate;
		
	}
}
