/*
 * Empty subclass of the support-library FileProvider, so all its behavior is inherited unchanged.
 */
package com.dorrerel.superphone.common;

import android.support.v4.content.FileProvider;

public class PictureFileProvider extends FileProvider {

}
