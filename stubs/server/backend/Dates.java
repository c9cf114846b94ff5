package backend;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date handling of the backend stand-in. The app sends days as "yyyy-MM-dd" or unpadded "yyyy-M-d"
 * (AttendanceActivity, SafeFragment), times as "<day> H:mm"; ms numbers are accepted too.
 */
class Dates {

	static final long DAY = 24L * 60 * 60 * 1000;

	/** Midnight of the day holding the ms time */
	static Calendar dayStart(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** Midnight of a day given as "y-M-d" (any padding) or as ms */
	static Calendar parseDay(String text) {
		String s = text.trim();
		if (s.matches("\\d{9,}")) {
			return dayStart(Long.parseLong(s));
		}
		String[] p = s.split("-");
		if (p.length != 3) {
			throw new Fail("日期格式不正确：" + text);
		}
		Calendar c = dayStart(System.currentTimeMillis());
		try {
			c.set(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()) - 1, Integer.parseInt(p[2].trim()));
		} catch (NumberFormatException e) {
			throw new Fail("日期格式不正确：" + text);
		}
		return c;
	}

	/** ms of "y-M-d H:mm" (or of a ms number); the seconds of that minute count as inside it when end is true */
	static long parseMinute(String text, boolean end) {
		String s = text.trim();
		if (s.matches("\\d{9,}")) {
			return Long.parseLong(s);
		}
		int space = s.indexOf(' ');
		Calendar c = parseDay(space < 0 ? s : s.substring(0, space));
		if (space < 0) {
			return end ? c.getTimeInMillis() + DAY - 1 : c.getTimeInMillis();
		}
		String[] hm = s.substring(space + 1).trim().split(":");
		try {
			c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
			c.set(Calendar.MINUTE, hm.length > 1 ? Integer.parseInt(hm[1]) : 0);
		} catch (NumberFormatException e) {
			throw new Fail("时间格式不正确：" + text);
		}
		return end ? c.getTimeInMillis() + 59999 : c.getTimeInMillis();
	}

	static String format(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}
}
