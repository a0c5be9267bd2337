/*
 * Serializable single contact detail, tagged by itemInfoType, with a numeric type, its label name,
 * the content and an area string.
 */
package com.dorrerel.superphone.contacts.entity;

import java.io.Serializable;
import java.util.Random;

public class ContactItemInfo implements Serializable {

	public enum ItemInfoType {
		PHONE, EMAIL, IM, ADDRESS, COMPANY, NICKNAME, BIRTHDAY, NOTE
	}

	private static final long serialVersionUID = 1L;

	public ItemInfoType itemInfoType = null;
	public String area = "";
	public long dorrerelFriendId = 0;
	public int type = 0;
	public String keyName = "";
	public String content = "";// 号码呀,邮件地址呀。。

	/**
	 * Set at creation to the current time in milliseconds followed by a random number from 0 to
	 * 99.
	 */
	public String key = "" + System.currentTimeMillis()
			+ new Random().nextInt(100);

	public ContactItemInfo() {
	}

	@Override
	public String toString() {
		return "类型:" + type + ",类型名:" + keyName + ",号码:" + content + ",归属地:"
				+ area;
	}
}
