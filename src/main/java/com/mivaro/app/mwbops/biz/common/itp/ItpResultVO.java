/*
 * Carries one user's week as read from the time-tracking grid: seven date strings and seven hour
 * strings, each null where the cell was blank, the whole-hour total, and the page link that the
 * notifier sets.
 */
package com.mivaro.app.mwbops.biz.common.itp;

/**
 * itp工时抽取结果vo
 */
public class ItpResultVO {
	private String[] dateList;
	private String[] hoursList;
	private int totalHours;
	private String link;
	
	public String[] getDateList() {
		return dateList;
	}
	public void setDateList(String[] dateList) {
		this.dateList = dateList;
	}
	public String[] getHoursList() {
		return hoursList;
	}
	public void setHoursList(String[] hoursList) {
		this.hoursList = hoursList;
	}
	public int getTotalHours() {
		return totalHours;
	}
	public void setTotalHours(int totalHours) {
		this.totalHours = totalHours;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
}
