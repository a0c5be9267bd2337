/*
 * Serializable cloud backup status: errno starts at -1, content and date empty, and the count and
 * autoupload values at zero.
 */
package com.dorrerel.superphone.contacts.entity;

import java.io.Serializable;

public class ContactBackupCloudInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int errno = -1;
	public String content = "";
	// 备份联系人数量
	public int num = 0;
	// 备份时间
	public String date = "";
	// 是否检查自动备份
	public int autoupload = 0;

}
