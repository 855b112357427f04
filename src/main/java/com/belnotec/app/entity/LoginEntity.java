package com.belnotec.app.entity;

/**
 * Answer of /user/login, kept in the table with the account and password typed in.
 */
public class LoginEntity extends BaseEntity {
	private String token;
	private String userId;
	private String mobile;
	/**
	 * true: 路由器上只有这一个用户, the PUID is sent to it after login.
	 */
	private boolean alone;
	private String mStrAccount;   //登录账号
	private String mStrPassword;  //登录密码
	private String userguid;      //"isshowed" 引导页显示过

	public String getToken() {
		return token;
	}
	public String getUserId() {
		return userId;
	}
	public String get_mobile() {
		return mobile;
	}
	public boolean isAlone() {
		return alone;
	}
	public String getmStrAccount() {
		return mStrAccount;
	}
	public void setmStrAccount(String mStrAccount) {
		this.mStrAccount = mStrAccount;
	}
	public String getmStrPassword() {
		return mStrPassword;
	}
	public void setmStrPassword(String mStrPassword) {
		this.mStrPassword = mStrPassword;
	}
	public void setUserguid(String userguid) {
		this.userguid = userguid;
	}
}
