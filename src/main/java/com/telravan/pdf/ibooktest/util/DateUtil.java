package com.telravan.pdf.ibooktest.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Event dates from the server are "dd/MM/yyyy HH:mm" with a Buddhist-era year; the calendar keys
 * its days as Gregorian "dd/MM/yyyy".
 */
public class DateUtil {
	static final int BUDDHIST_ERA = 543;

	/**
	 * Every day from start to end, both included, as Gregorian "dd/MM/yyyy"; null when a date
	 * can't be read.
	 */
	public static ArrayList<String> betweenDate(String start, String end) {
		if (start == null || end == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
		format.setLenient(false);
		Calendar from = Calendar.getInstance(Locale.US);
		Calendar to = Calendar.getInstance(Locale.US);
		try {
			from.setTime(parse(format, start));
			to.setTime(parse(format, end));
		} catch (ParseException e) {
			return null;
		}
		ArrayList<String> dates = new ArrayList<>();
		while (!from.after(to)) {
			dates.add(format.format(from.getTime()));
			from.add(Calendar.DATE, 1);
		}
		return dates;
	}

	static Date parse(SimpleDateFormat format, String date) throws ParseException {
		Calendar calendar = Calendar.getInstance(Locale.US);
		calendar.setTime(format.parse(date.trim().split(" ")[0]));
		calendar.add(Calendar.YEAR, -BUDDHIST_ERA);
		return calendar.getTime();
	}
}
