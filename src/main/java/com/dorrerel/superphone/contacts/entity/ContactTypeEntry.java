/*
 * Plain holder of a type id (default -1), its name and value.
 */
package com.dorrerel.superphone.contacts.entity;

public class ContactTypeEntry {

	public int typeId = -1;
	public String typeName = "";
	public String typeValue = "";
}
