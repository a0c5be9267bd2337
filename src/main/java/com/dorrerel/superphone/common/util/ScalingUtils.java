/*
 * Declares the two scaling modes, CROP and FIT, with no behaviour.
 */
package com.dorrerel.superphone.common.util;

public class ScalingUtils {

	public enum ScalingLogic {
		/**
		 * 按比取大
		 */
		CROP,
		/**
		 * 按比取小
		 */
		FIT
	}
}
