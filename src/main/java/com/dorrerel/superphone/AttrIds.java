/*
 * Declares an empty, final class with no fields or methods.
 */
package com.dorrerel.superphone;

public final class AttrIds
{
}
