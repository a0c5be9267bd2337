// Stand-in for the SWIG std::vector<int> wrapper of the native T9 search engine.
package com.t9search;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SWIG wrapper of std::vector&lt;int&gt; of the native T9 search engine (see
 * T9Searcher): it holds the ints in Java. The engine fills it; toIntArray reads it out.
 */
public class SWIGTYPE_p_std__vectorT_int_t {
	final List<Integer> values = new ArrayList<Integer>();

	public SWIGTYPE_p_std__vectorT_int_t() {
	}

	/**
	 * The ints held, in order; an empty array for null.
	 */
	public static int[] toIntArray(SWIGTYPE_p_std__vectorT_int_t vector) {
		if (vector == null) {
			return new int[0];
		}
		int[] result = new int[vector.values.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = vector.values.get(i);
		}
		return result;
	}
}
