/*
 * Pairs a history string with a time value held as a boxed Long, so getHistoryTime returns null
 * until setHistoryTime is called.
 */
package com.belnotec.app.entity;

public class AppInfoHistoryEntity  extends BaseEntity{
	
	private String appInfoHistory;
    private Long historyTime;
    
	public Long getHistoryTime() {
		return historyTime;
	}
	public void setHistoryTime(Long historyTime) {
		this.historyTime = historyTime;
	}
	public String getAppInfoHistory() {
		return appInfoHistory;
	}
	public void setAppInfoHistory(String appInfoHistory) {
		this.appInfoHistory = appInfoHistory;
	}
	
}
