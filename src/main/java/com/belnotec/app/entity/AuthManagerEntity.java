/*
 * Describes one manager by name and phone, the ids of an authorised device and router, and lists
 * of AuthManagerADEntity and AuthManagerRouterEntity items. Each setter stores the reference it is
 * given, so a list passed in stays shared with the caller.
 */
package com.belnotec.app.entity;

import java.util.List;

public class AuthManagerEntity extends BaseEntity{
    /** 名称 */
    private String managerName;    
    /** 电话 */
    private String mobile;    
    /** 授权设备ID */
    private String addeviceNum;
    /**授权路由ID*/
    private String routerNum;
    /**
     * Both lists start null until their setters run, so readers need a null check.
     */
    private List<AuthManagerADEntity> addevicelist;
    private List<AuthManagerRouterEntity> routerlist;
	public String getManagerName() {
		return managerName;
	}
	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getAddeviceNum() {
		return addeviceNum;
	}
	public void setAddeviceNum(String addeviceNum) {
		this.addeviceNum = addeviceNum;
	}
	public String getRouterNum() {
		return routerNum;
	}
	public void setRouterNum(String routerNum) {
		this.routerNum = routerNum;
	}
	public List<AuthManagerADEntity> getAddevicelist() {
		return addevicelist;
	}
	public void setAddevicelist(List<AuthManagerADEntity> addevicelist) {
		this.addevicelist = addevicelist;
	}
	public List<AuthManagerRouterEntity> getRouterlist() {
		return routerlist;
	}
	public void setRouterlist(List<AuthManagerRouterEntity> routerlist) {
		this.routerlist = routerlist;
	}
    
    
}
