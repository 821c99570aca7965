package net.torritra.wisdomtree.parent.common.widget;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter implements WheelAdapter {

	/** The default max value */
	public static final int DEFAULT_MAX_VALUE = 9;

	/** The default min value */
	private static final int DEFAULT_MIN_VALUE = 0;

	// Values
	private int minValue;
	private int maxValue;

	// format
	private String format;

	/**
	 * Default constructor
	 */
	public NumericWheelAdapter() {
		this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}

	/**
	 * Constructor
	 *
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 */
	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	/**
	 * Constructor
	 *
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 * @param format   the format string
	 */
	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public String getItem(int index) {
		String itemStr = null;
		// Indexes outside 0..count-1 return null, as the WheelAdapter contract allows.
		if (index >= 0 && index < getItemCount()) {
			int value = minValue + index;
			itemStr = (format != null) ? String.format(format, value) : Integer.toString(value);
		}
		return itemStr;
	}

	@Override
	public int getItemCount() {
		// Inclusive range: min 0, max 9 gives 10 items. If max is below min the count is zero or
		// negative and getItem returns null for every index.
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaxLength() {
		// Widest of the two ends, plus one for a minus sign: -12..5 gives 3.
		int maxAbs = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int digits = Integer.toString(maxAbs).length();
		if (minValue < 0) {
			digits++;
		}
		return digits;
	}
}
