package com.fenvobex.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UtilsLib {

	static final String[] monthOfYearLowerCase = { "января", "февраля", "марта", "апреля", "мая", "июня",
			"июля", "августа", "сентября", "октября", "ноября", "декабря" };

	/**
	 * Date of a news item or a video as "12 декабря 2014, 18:30".
	 */
	public static String TimeConverter(Date date) {
		if (date == null)
			return "";
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Locale.US keeps the digits Western whatever the device locale; the month name always
		// comes from the table.
		return String.format(Locale.US, "%d %s %d, %02d:%02d", c.get(Calendar.DAY_OF_MONTH),
				monthOfYearLowerCase[c.get(Calendar.MONTH)], c.get(Calendar.YEAR),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}

	/**
	 * Date of a comment as "12.12.2014 18:30".
	 */
	public static String formatDate(Date date) {
		if (date == null)
			return "";
		return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US).format(date);
	}

	/**
	 * Month name of a "dd.MM.yy" date, read from the characters at index 3-4.
	 */
	public static String getMonth(String date) {
		// "12.03.14" gives "03"; a string shorter than five characters throws.
		return getMonthBirthday(date.substring(3, 5));
	}

	/**
	 * Month name of a two-digit month number, "03" gives "марта".
	 */
	public static String getMonthBirthday(String month) {
		// Integer.valueOf accepts the leading zero: "03" is 3, index 2. "00", "13" or a non-number
		// throws.
		return monthOfYearLowerCase[Integer.valueOf(month) - 1];
	}
}
