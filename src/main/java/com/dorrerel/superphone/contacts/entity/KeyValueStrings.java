/*
 * Plain pair of a key string and a value string, both starting empty.
 */
package com.dorrerel.superphone.contacts.entity;

public class KeyValueStrings {

	public String key = "";
	public String value = "";

}
