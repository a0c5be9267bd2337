/*
 * An empty package-private class with no fields or methods.
 */
package com.dorrerel.superphone.common.widget;

class Placeholder {
}
