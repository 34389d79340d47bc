/*
 * Pins down DateUtil.betweenDate: every Gregorian day from start to end inclusive, null for a
 * missing or unreadable date, and an empty list when the end comes first.
 */
package com.telravan.pdf.ibooktest.util;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class DateUtilTest {

	@Test
	public void eventOverMonthEndGivesEveryGregorianDay() {
		// server form: Buddhist-era year with the time
		ArrayList<String> days = DateUtil.betweenDate("30/12/2569 09:00", "02/01/2570 16:30");
		// Buddhist-era 2569 less 543 is 2026, and the expected days run across the year end.
		assertEquals(Arrays.asList("30/12/2026", "31/12/2026", "01/01/2027", "02/01/2027"), days);
	}

	@Test
	public void unreadableOrReversedDates() {
		assertNull(DateUtil.betweenDate(null, "02/01/2570 16:30"));
		assertNull(DateUtil.betweenDate("soon", "02/01/2570 16:30"));
		assertEquals(0, DateUtil.betweenDate("03/01/2570 09:00", "02/01/2570 16:30").size());
	}
}
