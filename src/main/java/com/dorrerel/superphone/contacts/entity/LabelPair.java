/*
 * Plain pair of two strings, first and second, both starting empty.
 */
package com.dorrerel.superphone.contacts.entity;

public class LabelPair {
	public String first = "";
	public String second = "";
}
