/*
 * Holds one contact-list row with ids, display names, avatar data, two visibility flags, a
 * notification setting and the letter used to sort and group it. Every String field starts as "",
 * except the two visibility flags, which start at "1". equals compares userid plus seven profile
 * fields, while hashCode uses only userid, so two equal rows always hash the same.
 */
package com.belnotec.app.entity;

public class AZSortEntity extends BaseEntity{
	private String sortLetters = "";  //显示数据拼音的首字母
	private String name = "";         //备注
	private String showTitle = "";    //显示“群聊”或者“新的朋友”
	private String userid = "";       //用户Id 
	private String alias = "";        //呼机号
	private String nickname = "";     //昵称
	private String mobile = "";       //手机号
	private String nicknamePhone = "";//昵称（手机号） 
	private String headurl = "";     //头像
	private String color = "";       //头像背景色
	/**
	 * "1" allows and "0" denies, and the default of "1" means a new row allows access until it is
	 * set otherwise.
	 */
	private String visitcircle = "1";     //允许朋友圈访问我    1：允许    0：不允许    
	private String viewcircle = "1";     //允许他访问我的朋友圈  1：允许    0：不允许     
	private String time = "";
	/**
	 * Only the values 0 and 2 are described, and no code shown here checks the value.
	 */
	private int isReceiveMsg= 0 ;    // 接收新消息通知；       0：接收并提醒   2：接收并屏蔽提醒
    /**
     * This flag is a String, unlike the int isReceiveMsg, and it defaults to "0".
     */
    private String  isStatus = "0";       //0:来自通讯录好友   1 ：更新好友
    
	
	 public String getIsStatus() {
		return isStatus;
	}
	public void setIsStatus(String isStatus) {
		this.isStatus = isStatus;
	}
	public int getIsReceiveMsg() {
		return isReceiveMsg;
	}
	public void setIsReceiveMsg(int isReceiveMsg) {
		this.isReceiveMsg = isReceiveMsg;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getHeadurl() {
		return headurl;
	}
	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getVisitcircle() {
		return visitcircle;
	}
	public void setVisitcircle(String visitcircle) {
		this.visitcircle = visitcircle;
	}
	public String getViewcircle() {
		return viewcircle;
	}
	public void setViewcircle(String viewcircle) {
		this.viewcircle = viewcircle;
	}
	public String getShowTitle() {
		return showTitle;
	}
	public void setShowTitle(String showTitle) {
		this.showTitle = showTitle;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getMobile() {
		return mobile;
	}
	public String getNicknamePhone() {
		return nicknamePhone;
	}
	public void setNicknamePhone(String nicknamePhone) {
		this.nicknamePhone = nicknamePhone;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSortLetters() {
		return sortLetters;
	} 
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	
	/**
	 * A null userid returns false before any other comparison, so such an entity is not equal even
	 * to itself. sortLetters, name, showTitle, nicknamePhone, time, isReceiveMsg and isStatus are
	 * ignored, so rows that differ only in sort letter or notification setting are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if(o==null)
			return false;
		if(!(o instanceof AZSortEntity))
			return false;
		if(userid==null)
			return false;
		return userid.equals(((AZSortEntity)o).getUserid())
				&& nickname.equals(((AZSortEntity)o).getNickname())
				&& alias.equals(((AZSortEntity)o).getAlias())
				&& headurl.equals(((AZSortEntity)o).getHeadurl())
				&& color.equals(((AZSortEntity)o).getColor())
				&& mobile.equals(((AZSortEntity)o).getMobile())
				&& visitcircle.equals(((AZSortEntity)o).getVisitcircle())
				&& viewcircle.equals(((AZSortEntity)o).getViewcircle());
	}
	
	/**
	 * userid must be a decimal int string: "10086" hashes to 10086 and an empty id hashes to 0,
	 * while any other non-numeric id makes parseInt throw NumberFormatException.
	 */
	@Override
	public int hashCode(){
    	// A null userid falls back to the identity hash, which stays consistent with equals
    	// because equals never returns true for a null userid.
    	return (userid==null)?super.hashCode():(userid.length()==0)?0:Integer.parseInt(userid);
    }
	
	@Override
	public String toString() {
		// The string leaves out nicknamePhone, isReceiveMsg and isStatus.
		return "AZSortEntity [sortLetters=" + sortLetters + ", name=" + name
				+ ", showTitle=" + showTitle + ", userid=" + userid
				+ ", alias=" + alias + ", nickname=" + nickname + ", mobile="
				+ mobile + ", headurl=" + headurl + ", color=" + color
				+ ", visitcircle=" + visitcircle + ", viewcircle=" + viewcircle
				+ ", time=" + time + "]";
	}
	
}
