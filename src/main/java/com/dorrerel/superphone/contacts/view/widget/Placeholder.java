/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dorrerel.superphone.contacts.view.widget;

class Placeholder {
}
