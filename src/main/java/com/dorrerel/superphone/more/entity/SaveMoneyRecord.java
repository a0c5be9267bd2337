/*
 * Holds six string fields for one call: call id, target user id, target mobile, start time, call
 * time and the amount saved. They are filled either all at once by the full constructor or one at
 * a time through the setters.
 */
package com.dorrerel.superphone.more.entity;

import java.io.Serializable;

/**
 * 记录当前省钱的消息记录
 */
public class SaveMoneyRecord implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private String callid;
	
	private String touserid;
	
	private String tomobile;
	
	private String starttime;
	
	private String calltime;
	
	private String savemoney;

	/**
	 * Leaves every field null until its setter is called.
	 */
	public SaveMoneyRecord() {
	}

	/**
	 * All six parameters are strings, so passing them out of order still compiles; keep the order
	 * callid, touserid, tomobile, starttime, calltime, savemoney.
	 */
	public SaveMoneyRecord(String callid, String touserid, String tomobile, String starttime,
			String calltime, String savemoney) {
		this.callid = callid;
		this.touserid = touserid;
		this.tomobile = tomobile;
		this.starttime = starttime;
		this.calltime = calltime;
		this.savemoney = savemoney;
	}

	public String getCallid() {
		return callid;
	}

	public void setCallid(String callid) {
		this.callid = callid;
	}

	public String getTouserid() {
		return touserid;
	}

	public void setTouserid(String touserid) {
		this.touserid = touserid;
	}

	public String getTomobile() {
		return tomobile;
	}

	public void setTomobile(String tomobile) {
		this.tomobile = tomobile;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getCalltime() {
		return calltime;
	}

	public void setCalltime(String calltime) {
		this.calltime = calltime;
	}

	public String getSavemoney() {
		return savemoney;
	}

	public void setSavemoney(String savemoney) {
		this.savemoney = savemoney;
	}
}
