/*
 * An empty package-private class that declares no fields or methods.
 */
package com.dorrerel.superphone.more.adapter;

class EmptyPlaceholder{
}
