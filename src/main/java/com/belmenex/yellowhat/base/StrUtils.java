package com.belmenex.yellowhat.base;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串和日期工具
 */
public class StrUtils {

	/** null 或只含空白 */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNoNull(String str) {
		return !isNull(str);
	}

	/** null 或长度为 0 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 毫秒时间转日期，不补零，如 "2018-3-5"；考勤日历按 year + "-" + moth + "-" + day 与之比较。
	 * time 为 null 时返回 ""。
	 */
	public static String getCurrDate(Long time) {
		if (time == null) {
			return "";
		}
		return new SimpleDateFormat("yyyy-M-d").format(new Date(time));
	}

	/** 毫秒时间转 "yyyy-MM-dd HH:mm"，用于列表、消息的时间显示；time 为 null 时返回 "" */
	public static String getJourneyTime(Long time) {
		if (time == null) {
			return "";
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/** 今天的日期 "yyyy-MM-dd"，作为轨迹查询的默认日期 */
	public static String getNowConsumeHisDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
