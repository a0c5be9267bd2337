/*
 * Supplies a CREATE TABLE IF NOT EXISTS statement for tab_ipfilter_number, so running it against
 * an existing table does nothing.
 */
package com.dorrerel.superphone.more.entity;

public class IpFilterSchema {
	
	
	/**
	 * 返回建表语句
	 */
	public static String getCreateTableSql(){
		String tabSql="CREATE table IF NOT EXISTS tab_ipfilter_number ("
				+"_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+"contact_key TEXT, "
				+"name TEXT,"
				+"number  TEXT"
				+")";
		return tabSql;
		
	}
}
