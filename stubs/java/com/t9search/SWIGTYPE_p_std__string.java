// Stand-in for the SWIG std::string wrapper of the native T9 search engine.
package com.t9search;

/**
 * Stand-in for the SWIG wrapper of std::string of the native T9 search engine (see T9Searcher):
 * it holds the text in Java.
 */
public class SWIGTYPE_p_std__string {
	String value = "";

	public SWIGTYPE_p_std__string() {
	}

	SWIGTYPE_p_std__string(String value) {
		this.value = value;
	}

	/**
	 * The text held; "" for null.
	 */
	public static String toJavaString(SWIGTYPE_p_std__string string) {
		return string == null ? "" : string.value;
	}
}
