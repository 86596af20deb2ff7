/*
 * Builds short countdown strings such as "1d 2h 3m 4s" from millisecond values. It also has
 * helpers that compute end timestamps for the current month or a number of days ahead.
 */
package me.welmetec.login;

import java.util.Calendar;

public final class TimeUtil {
	
	/**
	 * Moves to the last day of the current month and sets the hour field to 24, which the lenient
	 * Calendar rolls over into the following day. It then clears minutes and seconds.
	 */
	private static long endOfMonth() {
		Calendar end = Calendar.getInstance();
		end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
		end.set(Calendar.HOUR, 24);
		end.set(Calendar.MINUTE, 0);
		end.set(Calendar.SECOND, 0);
		return end.getTimeInMillis();
	}
	
	/**
	 * After the first roll-over, each loop pass adds 24 more hours. So days = 3 moves two extra
	 * days ahead, and days of 1 or less skip the loop.
	 */
	private static long endOfDays(int days) {
		Calendar end = Calendar.getInstance();
		end.set(Calendar.HOUR, 24);
		for(int i=0; i < (days - 1); i++)
			end.add(Calendar.HOUR, 24);
		end.set(Calendar.MINUTE, 0);
		end.set(Calendar.SECOND, 0);
		return end.getTimeInMillis();
	}

	/**
	 * Rounds the remaining time up to whole seconds, then peels off days, hours, minutes and
	 * seconds, skipping units that are zero. With 90061000 ms left this gives 90061 s, then "1d 1h
	 * 1m 1s" once the trailing space is cut. An end at or before now leaves the builder empty and
	 * yields "Expired".
	 */
	private static String formatRemaining(long end) {
		long remaining = (end - System.currentTimeMillis());
		long seconds = (long) Math.ceil(remaining / 1000D);
		StringBuilder remain = new StringBuilder(40);
		
		if (seconds / 86400 > 0L) {
			long days = seconds / 86400;
			remain.append(days);
			remain.append("d").append(" ");
			seconds -= days * 86400;
		}
		if (seconds / 3600 > 0L) {
			long hours = seconds / 3600;
			remain.append(hours);
			remain.append("h").append(" ");
			seconds -= hours * 3600;
		}
		if (seconds / 60 > 0L) {
			long minuts = seconds / 60;
			remain.append(minuts);
			remain.append("m").append(" ");
			seconds -= minuts * 60;
		}
		if (seconds > 0) remain.append(seconds).append("s").append(" ");
		if (remain.length() > 1)
			remain.replace(remain.length() - 1, remain.length(), "");
		else 
			remain = new StringBuilder("Expired");
		return remain.toString();
	}
	
	/**
	 * Uses the same breakdown as formatRemaining, but on a length given directly. A duration of 0
	 * or less returns "Expired".
	 */
	private static String formatDuration(long duration) {
		long seconds = (long) Math.ceil(duration / 1000D);
		StringBuilder remain = new StringBuilder(40);
		
		if (seconds / 86400 > 0L) {
			long days = seconds / 86400;
			remain.append(days);
			remain.append("d").append(" ");
			seconds -= days * 86400;
		}
		if (seconds / 3600 > 0L) {
			long hours = seconds / 3600;
			remain.append(hours);
			remain.append("h").append(" ");
			seconds -= hours * 3600;
		}
		if (seconds / 60 > 0L) {
			long minuts = seconds / 60;
			remain.append(minuts);
			remain.append("m").append(" ");
			seconds -= minuts * 60;
		}
		if (seconds > 0) remain.append(seconds).append("s").append(" ");
		if (remain.length() > 1)
			remain.replace(remain.length() - 1, remain.length(), "");
		else 
			remain = new StringBuilder("Expired");
		return remain.toString();
	}
}
