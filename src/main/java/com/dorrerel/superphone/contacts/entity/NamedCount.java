/*
 * Plain holder of a name with an integer count, starting empty and zero.
 */
package com.dorrerel.superphone.contacts.entity;

public class NamedCount {

	public String name = "";
	public int count = 0;

}
