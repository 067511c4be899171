/*
 * Limits an Android text field to whole numbers in a range. filter rebuilds the text as the edit
 * would leave it and accepts the edit, by returning null, only if that text parses as an int
 * within the bounds; otherwise it replaces the inserted characters with nothing.
 */
package oob.barcos.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {

	private int min, max;
	 
	public InputFilterMinMax(int min, int max) {
		this.min = min;
		this.max = max;
	}
	
	public InputFilterMinMax(String min, String max) {
		this.min = Integer.parseInt(min);
		this.max = Integer.parseInt(max);
	}
	 
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		try {
			// The text as it would be after the edit: source[start, end) replaces dest[dstart, dend).
			int input = Integer.parseInt(dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
					+ dest.subSequence(dend, dest.length()));
			// Example with range 1 to 12: typing 5 after 1 gives 15, so the 5 is dropped; typing 2
			// gives 12, which is kept.
			if (isInRange(min, max, input))
				return null;
		} catch (NumberFormatException nfe) { }
		return "";
	}
	 
	/**
	 * Accepts the bounds in either order, so (1, 12) and (12, 1) both allow 1 through 12, with the
	 * bounds included.
	 */
	private boolean isInRange(int a, int b, int c) {
		return b > a ? c >= a && c <= b : c >= b && c <= a;
	}

}
