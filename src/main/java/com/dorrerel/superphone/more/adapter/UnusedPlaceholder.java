/*
 * Declares an empty package-private class with no members.
 */
package com.dorrerel.superphone.more.adapter;

class UnusedPlaceholder {
}
