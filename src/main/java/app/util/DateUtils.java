/*
 * Static helpers that turn epoch values into display strings, parse date and time text with
 * SimpleDateFormat, measure gaps between times, and find day, week and month boundaries, in the
 * default time zone unless a method sets its own. No formatter or calendar is kept between calls,
 * so calls share no state and need no particular order. Many entry points take a long that may be
 * seconds or millis and decide which by counting its decimal digits. Most parse failures are
 * caught and mapped to a fallback ("", 0, -1 or null) that differs from method to method. Several
 * methods build on others, such as the day labels built on getDaysFromToday and the weekday
 * suffixes built on getWeekdayCn or getWeekdayChinese.
 */
package app.util;

import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The only fields are the pattern constants, and every method except differenceInDays is static,
 * so a call needs no instance and no setup.
 */
public class DateUtils {
	/**
	 * Pattern strings for SimpleDateFormat: HH is the 0-23 hour, mm minutes, MM the month and dd
	 * the day. Doubled letters pad to two digits and single letters do not, so the month-and-day
	 * part prints as 03-05 under DATE_DASH and as 3-5 under DATE_DASH_SHORT.
	 */
	public static final String TIME_HM = "HH:mm";
	public static final String DATE_DOT = "yyyy.MM.dd";
	public static final String DATE_DASH = "yyyy-MM-dd";
	public static final String DATE_DASH_SHORT = "yyyy-M-d";
	public static final String DATE_CN_DAY = "yyyy年MM月dd日";
	public static final String DATE_COMPACT = "yyyyMMdd";
	public static final String MONTH_COMPACT = "yyyyMM";
	public static final String YEAR_MONTH_DOT = "yyyy.MM";
	public static final String SHORT_DATE_TIME = "MM/dd HH:mm";
	public static final String SHORT_DATE = "MM/dd";
	public static final String DATE_TIME_DOT = "yyyy.MM.dd HH:mm";
	public static final String DATE_TIME_DASH = "yyyy-MM-dd HH:mm";
	public static final String DATE_TIME_SECONDS = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_TIME_DOT_SECONDS = "yyyy.MM.dd HH:mm:ss";
	public static final String DATE_TIME_CN_SECONDS = "yyyy年MM月dd日 HH:mm:ss";
	/**
	 * Hour and minute are unpadded here, so 9:05 prints as 9:5.
	 */
	public static final String DATE_TIME_CN_SHORT = "yyyy年M月d日 H:m";
	public static final String YEAR_MONTH_CN = "yyyy年MM月";
	public static final String YEAR_MONTH_DASH = "yyyy-MM";
	public static final String YEAR_MONTH_SHORT = "yyyy-M";
	public static final String YEAR = "yyyy";
	public static final String MONTH = "MM";
	public static final String DAY = "dd";
	public static final String TIME_HMS = "HH:mm:ss";
	public static final String DATE_TIME_CN = "yyyy年MM月dd日 HH:mm";
	public static final String DATE_TIME_CN_MINUTE = "yyyy年MM月dd日HH时mm分";

	/**
	 * Reads now through android.text.format.Time and the argument, as millis, through Calendar,
	 * both in the default zone, then matches year, month and day of month; the time of day plays
	 * no part.
	 */
	public static boolean isToday(long when) {
		boolean b = false;

		Time time = new Time();
		time.setToNow();

		int nowYear = time.year;
		int nowMonth = time.month;
		int nowMonthDay = time.monthDay;

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(when);
		// Calendar.MONTH and Time.month are both zero-based, and the +1 on this side is matched by
		// nowMonth + 1 below, so the comparison stays aligned.
		int month = calendar.get(Calendar.MONTH) + 1;

		b = (calendar.get(Calendar.YEAR) == nowYear)
				&& (month == (nowMonth + 1))
				&& (calendar.get(Calendar.DATE) == nowMonthDay);

		return b;
	}

	/**
	 * Seconds become a clock-style hours-and-minutes string; leftover seconds are dropped and
	 * Math.abs discards the sign. For example 3725 gives hour 1 and minute 2, so "01:02"; 125
	 * gives no hour part and just "02"; 36000 gives "10:00".
	 */
	public static String formatDurationHm(long secs){
		long s = Math.abs(secs);
		int hour = (int)(s/3600);
		int min = (int)(s%3600/60);
		String result = "";
		// The hour part appears only when it is non-zero, so results under an hour contain no
		// colon.
		if(hour !=0){
			if(hour>=10)result += hour+":";
			else result+="0"+hour+":";
		}
		if(min>=10){
			result += min;
		}else{
			result+= "0"+min;
		}
		return result;
	}

	/**
	 * Same split as formatDurationHm plus seconds, each part padded to two digits and followed by
	 * a Chinese unit: 3725 gives "01时02分05秒" and 65 gives "01分05秒" with no hour part.
	 */
	public static String formatDurationCn(long secs){
		long s = Math.abs(secs);
		int hour = (int)(s/3600);
		int min = (int)(s%3600/60);
		// s % 3600 % 60 equals s % 60, because 3600 is a multiple of 60.
		int second = (int)(s%3600%60);
		String result = "";
		if(hour !=0){
			if(hour>=10) result += hour+"时";
			else result+="0"+hour+"时";
		}
		if(min>=10){
			result += min+"分";
		}else{
			result+= "0"+min+"分";
		}
		if(second>=10){
			result += second+"秒";
		}else{
			result+= "0"+second+"秒";
		}
		return result;
	}

	public static String getTodayDate() {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_DASH);
		Date date = new Date(System.currentTimeMillis());
		return sdf.format(date);
	}

	public static String formatTimestamp(long timestamp, String pattern){
		Date date;
		// Only values with exactly ten decimal digits, 1000000000 to 9999999999, are read as
		// seconds; any other value, including a nine-digit seconds count or a negative one, is
		// used as millis.
		String time = ""+timestamp;

		// 10位为秒级时间戳，转成毫秒
		if(time.length() == 10){
			timestamp = timestamp*1000;
			date = new Date(timestamp);
		}else{
			date = new Date(timestamp);
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern,Locale.getDefault());
		return sdf.format(date);
	}

	public static String formatUnixSeconds(long timestamp, String pattern){
		// Zero or negative input yields an empty string instead of the epoch; positive input is
		// always read as seconds, with no digit-count check.
		if(timestamp<=0)return "";
		Date date = new Date(timestamp*1000);
		SimpleDateFormat sdf = new SimpleDateFormat(pattern,Locale.getDefault());
		return sdf.format(date);
	}

	public static String reformatMillisString(String timestamp, String pattern){
		// The string is parsed as a decimal millis count, so a non-numeric or null string throws
		// NumberFormatException to the caller.
		Date date = new Date(Long.valueOf(timestamp));
		SimpleDateFormat sdf = new SimpleDateFormat(pattern,Locale.getDefault());
		return sdf.format(date);
	}

	/**
	 * The source string carries no zone, so it is read in the default zone. Blank input or a parse
	 * failure gives "".
	 */
	public static String convertIsoDate(String isoDateString, String dstPattern){
		if(AppTextUtils.isBlank(isoDateString))return "";
		String srcPattern = "yyyy-MM-dd'T'HH:mm:ss"; //'T':时分秒分割标识
		SimpleDateFormat sdf = new SimpleDateFormat(srcPattern);
		Date isoDate = null;
		SimpleDateFormat sdfdst = null;
		try {
			// DateFormat.parse(String) stops at the end of the pattern and ignores leftover text,
			// so fractional seconds or a trailing zone marker such as .000Z are skipped rather
			// than applied.
			isoDate = sdf.parse(isoDateString);
			// The parsed Date is turned back into its toString text and parsed again with a fixed
			// English-month pattern; a mismatch there also lands in the ParseException branch and
			// returns an empty string.
			sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.UK);
			isoDate = sdf.parse(isoDate.toString());
			// The target format uses the default locale and zone, so any month or weekday names in
			// dstPattern follow the device language.
			sdfdst = new SimpleDateFormat(dstPattern);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		return sdfdst.format(isoDate);
	}


	/**
	 * 比较两个日期的大小
	 * @return 1:新日期早于旧日期 2:日期相等 3:新日期晚于旧日期 解析失败返回0
	 */
	public  static int compareDates(String oldDateString,String newDateString){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Both strings are read as midnight in the default zone, so only the date counts: an old
		// day 5 and a new day 3 of the same month give 1. If either string fails to parse, the
		// result stays 0.
		int compareResult = 0 ;
		try {
			Date oldDate = sdf.parse(oldDateString);
			Date newDate = sdf.parse(newDateString);
			if(newDate.getTime()<oldDate.getTime()){
				compareResult = 1;
			}else if(newDate.getTime()==oldDate.getTime()){
				compareResult = 2;
			}else if(newDate.getTime()>oldDate.getTime()){
				compareResult = 3;
			}
		} catch (ParseException pe) {
			pe.printStackTrace();
		}
		return compareResult;
	}

	/**
	 * 获取当前日期字符串，如："yyyy-MM-dd"
	 */
	public static String getCurrentDate(String pattern){
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date date = new Date(System.currentTimeMillis());
		return sdf.format(date);
	}

	public static String getZodiacYear(Date sDate){
		String[] zodiacs=new String[]{"猴","鸡","狗","猪","鼠","牛","虎","兔","龙","蛇","马","羊"};
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(sDate);
		int year = calendar.get(Calendar.YEAR);
		// The animal comes from the Gregorian year modulo 12; a year divisible by 12 maps to the
		// first entry, and each following year moves one entry on.
		return zodiacs[year%12];
	}


	/**
	 * 获取start,end字符形式时间(HH:mm)的time差
	 * @param start 起始时间
	 * @param end 结束时间
	 * @return 返回格式如：3小时41分，解析失败返回""
	 */
	public static String getTimeDifferenceHm(String start,String end){
		Date startTime = null;
		Date endTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm"); // 字符串转日期格式设定格式
		String difference ="";
		try {
			// Both HH:mm strings are parsed onto the same epoch day in the default zone, so their
			// difference is the clock gap in millis.
			startTime = sdf.parse(start);
			endTime = sdf.parse(end);
			// 毫秒ms
			long diff = endTime.getTime() - startTime.getTime();
			long diffSeconds = diff / 1000 % 60;
			long diffMinutes = diff / (60 * 1000) % 60;
			long diffHours = diff / (60 * 60 * 1000) % 24;
			long diffDays = diff / (24 * 60 * 60 * 1000);

			// Hours are taken modulo 24 and minutes modulo 60: 09:15 to 11:50 is 155 minutes and
			// gives "2小时35分". When end is earlier, truncating division makes the parts negative,
			// so 10:00 to 09:30 gives "0小时-30分".
			difference = diffHours + "小时" + diffMinutes + "分";
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return difference;
	}


	/**
	 * 获取两个日期之间的天数(before - after)
	 */
	public static String getDaysBetween(String before, String after) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date beforeD = sdf.parse(before);
		Date afterD = sdf.parse(after);
		// Both dates are midnight in the default zone, and the millis gap is divided by 86,400,000
		// with truncation toward zero. A later before gives a positive count, so day 10 minus day
		// 3 of one month gives "7". A parse failure is thrown to the caller.
		return  (beforeD.getTime() - afterD.getTime()) / (24 * 60 * 60 * 1000) +"";
	}


	public static String getHoursBetween(String start, String end) {
		String differenceStr = "";
		Date startDate = null;
		Date endDate = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm"); // 字符串转日期格式设定格式
		try {
			startDate = sdf.parse(start);
			endDate = sdf.parse(end);
			// 毫秒ms
			long difference = endDate.getTime() - startDate.getTime();
			long d = difference / (60 * 60 * 1000 * 24);// 天
			// Only the whole-hour count is printed: 90 minutes between start and end gives "1小时",
			// a negative gap gives a negative count, and a parse failure leaves the empty string.
			long h = difference / (60 * 60 * 1000);// 时
			long m = difference / (60 * 1000);// 分
			long s = difference / 1000;// 秒
			 h = difference / (60 * 60 * 1000);
			 m = difference / (60 * 1000);
			differenceStr = h + "" + "小时";

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return differenceStr;

	}

	public static long parseTimeMillis(String time, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
		long result = 0;
		try {
			// The exception is ignored, so text that does not match the pattern returns 0, the
			// same value as the epoch instant itself.
			result = format.parse(time).getTime();
		} catch (ParseException e) {
		}
		return result;
	}
	/**
	 * 将19位的时间字符串截取为MM-dd HH:mm，为null时返回"系统时间"
	 * @param time 时间字符串
	 */
	public static String getMinutesBetweenHm(String time) {
		String result = "系统时间";
		if (time == null) return result;
		// A 19-character string is taken to be yyyy-MM-dd HH:mm:ss, and characters 5 to 15 are
		// kept, which is the MM-dd HH:mm part. Any other length is returned unchanged, and null
		// gives the fixed label.
		if (time.length()==19) {
			result = time.substring(5,16);
		}else{
			result = time;
		}
		return result;
	}

	public static String formatUnixSecondsSlash(String timestamp) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// The string is always read as seconds and multiplied by 1000; a non-numeric string throws
		// NumberFormatException.
		Long date = new Long(Long.parseLong(timestamp));
		String rs = format.format(new Date(date * 1000));
		return rs;
	}

	/**
	 * 获取纯数字时间字符串 01:02
	 * @return 格式如 08:09
	 */
	public static String formatClock(long time){
		Calendar mc = Calendar.getInstance();
		// A ten-digit value is taken as seconds and anything else as millis; hour and minute are
		// then padded by hand, so 9:05 in the default zone prints as 09:05.
		if(("" + time).length() == 10){
			time = time * 1000;
		}
		mc.setTimeInMillis(time);
		int h = mc.get(Calendar.HOUR_OF_DAY);
		String hStr = String.valueOf(h);
		if(h<10)
			hStr = "0"+h;
		int m = mc.get(Calendar.MINUTE);
		String mStr = String.valueOf(m);
		if(m<10)
			mStr = "0"+m;
		String clockStr = hStr+":"+mStr;
		return clockStr;
	}
	/**
	 * 从给定时间中获取上午，下午十二小时制格式的几点几分的时间表示
	 */
	public static String formatAmPm(long timestamp) {
		Calendar mc = Calendar.getInstance();
		mc.setTimeInMillis(timestamp);
		// Calendar.HOUR runs 0 to 11, so noon and midnight print as 0: 12:30 gives "下午 0:30" and
		// 00:05 gives "上午 0:05". The hour is not padded, the minute is.
		int hour12 = mc.get(Calendar.HOUR);
		int ampmIndex = mc.get(Calendar.AM_PM);
		int minute = mc.get(Calendar.MINUTE);
		String timeString;
		String minuteStr = "";
		if (minute >= 0 && minute < 10) {
			minuteStr = "0" + minute;
		} else {
			minuteStr = String.valueOf(minute);
		}
		if (ampmIndex == Calendar.AM) {
			timeString = "上午" + " " + hour12 + ":" + minuteStr;
		} else {
			timeString = "下午" + " " + hour12 + ":" + minuteStr;
		}
		return timeString;
	}

	/**
	 * 从给定时间中获取上午/下午/晚上/凌晨表示
	 */
	public static String formatPeriodTime(long timestamp) {
		Calendar mc = Calendar.getInstance();
		mc.setTimeInMillis(timestamp);
		int hour12 = mc.get(Calendar.HOUR);
		int hourOfDay = mc.get(Calendar.HOUR_OF_DAY);
		int minute = mc.get(Calendar.MINUTE);
		String timeString;
		String minuteStr = "";
		// Minute 0 becomes "00" in the else branch and 1 to 9 are padded here, so every minute
		// prints with two digits.
		if (minute > 0 && minute < 10) {
			minuteStr = "0" + minute;
		} else {
			minuteStr = String.valueOf(minute);
			if (minuteStr.equals("0")) {
				minuteStr = "00";
			}
		}
		String hourOfDayStr = "";
		// Hour-of-day buckets are 12 to 18, 19 to 23, 0 to 3, and the else branch for 4 to 11. The
		// printed hour is the 24-hour value, so 15:05 gives "下午 15:05".
		if (hourOfDay >= 12 && hourOfDay < 19) {
			//下午
			hourOfDayStr = "下午 ";
		} else if (hourOfDay >= 19 && hourOfDay < 24) {
			//晚上
			hourOfDayStr = "晚上 ";
		} else if (hourOfDay >= 0 && hourOfDay < 4) {
			//凌晨
			hourOfDayStr = "凌晨 ";
		} else {
			//上午
			hourOfDayStr = "上午 ";
		}
		timeString = hourOfDayStr + hourOfDay +":" + minuteStr;
		return timeString;
	}

	public static String formatRelativeTime(long time) {
		String timestampString=""+time;
		Long timestamp;
		// A value whose decimal text has fewer than 13 characters gets three zeros appended, the
		// same as multiplying by 1000, so seconds and short millis values are both scaled.
		if(timestampString.length()<13){
			timestamp=Long.valueOf(timestampString+"000");
		}else{
			timestamp=Long.valueOf(timestampString);
		}
		Calendar mc = Calendar.getInstance();
		mc.setTimeInMillis(timestamp);
		long thenYear = mc.get(Calendar.YEAR);
		Calendar calendar = Calendar.getInstance();
		long nowYear=calendar.get(Calendar.YEAR);
		Timestamp ts = new Timestamp(timestamp);
		Timestamp currentTime = new Timestamp(System.currentTimeMillis());
		String timeString;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

			// t is now minus then, so a future time gives a negative gap; days, hours and minutes
			// then all stay below 1 and the result is the "刚刚" label.
			long t = currentTime.getTime() - ts.getTime();
			long days = t / (1000 * 60 * 60 * 24);
			// Under 30 days the largest non-zero unit wins: 3 days and 5 hours gives "3天前", and 5
			// hours alone gives "5小时前".
			if (days < 30) {
				if (days <= 29 && days >= 1) {
					return days + "天前";
				}

				long hours = t / (1000 * 60 * 60);
				if (hours >= 1) {
					return hours + "小时前";
				}
				long minutes = t / (1000 * 60);
				if (minutes >= 1) {
					return minutes + "分钟前";
				}
				return "刚刚";
			} else {
				// From 30 days on the date is shown as yyyy-MM-dd, and when the year matches the
				// current one the first five characters are cut, leaving MM-dd.
				timeString = df.format(ts);
				return  nowYear==thenYear?timeString.substring(5,timeString.length()):timeString;
			}

	}

	/**
	 * 从给定时间中获取小时分钟时间表示
	 */
	public static String formatClockShort(long time) {
		Calendar mc = Calendar.getInstance();
		// Same conversion as formatClock: ten-digit input is seconds, anything else millis, giving
		// zero-padded HH:mm in the default zone.
		if(("" + time).length() == 10){
			time = time * 1000;
		}
		mc.setTimeInMillis(time);
		int h = mc.get(Calendar.HOUR_OF_DAY);
		String hStr = String.valueOf(h);
		if (h < 10)
			hStr = "0" + h;
		int m = mc.get(Calendar.MINUTE);
		String mStr = String.valueOf(m);
		if (m < 10)
			mStr = "0" + m;
		String clockStr = hStr + ":" + mStr;
		return clockStr;
	}

	public static String getWeekdayOfDay(long time) {
		Calendar mc = Calendar.getInstance();
		mc.setTimeInMillis(time);
		mc.set(Calendar.HOUR_OF_DAY,0);
		mc.set(Calendar.MINUTE,0);
		mc.set(Calendar.SECOND,0);
		mc.set(Calendar.MILLISECOND,0);
		// Clearing the time fields does not change the weekday. DAY_OF_WEEK runs from SUNDAY (1)
		// to SATURDAY (7), so every value has a case and the trailing null is not reached.
		int day = mc.get(Calendar.DAY_OF_WEEK);
			switch (day) {
				case 1:
					return "周日";
				case 2:
					return "周一";
				case 3:
					return "周二";
				case 4:
					return "周三";
				case 5:
					return "周四";
				case 6:
					return "周五";
				case 7:
					return "周六";
			}
		return null;
	}
	public static String getWeekdayName(long time) {
		Calendar mc = Calendar.getInstance();
		mc.setTimeInMillis(time);
		mc.set(Calendar.HOUR_OF_DAY,0);
		mc.set(Calendar.MINUTE,0);
		mc.set(Calendar.SECOND,0);
		mc.set(Calendar.MILLISECOND,0);
		// Same mapping as getWeekdayOfDay, with 1 as Sunday.
		int day = mc.get(Calendar.DAY_OF_WEEK);
		switch (day) {
			case 1:
				return "周日";
			case 2:
				return "周一";
			case 3:
				return "周二";
			case 4:
				return "周三";
			case 5:
				return "周四";
			case 6:
				return "周五";
			case 7:
				return "周六";
		}
		return null;
	}

	/**
	 * 今年的时间显示为 M月d日 HH:mm，其他年份带上年份
	 */
	public static String formatDateTimeSmart(long time){
		Calendar mc = Calendar.getInstance();
		if(("" + time).length() == 10){
			time = time * 1000;
		}
		mc.setTimeInMillis(time);
		long year = mc.get(Calendar.YEAR);
		String yearStr = String.valueOf(year);
		// Month and day are unpadded while hour and minute are padded, so a time in the current
		// year reads like 3月5日 09:07; another year adds a yyyy年 prefix and a space.
		String monthStr = String.valueOf(mc.get(Calendar.MONTH) + 1);
		String mDay = String.valueOf(mc.get(Calendar.DAY_OF_MONTH));
		String day = String.valueOf(mc.get(Calendar.DAY_OF_WEEK));
		int mHour = mc.get(Calendar.HOUR_OF_DAY);
		String hourStr = String.valueOf(mHour);
		if (mHour < 10)
			hourStr = "0" + mHour;
		int m = mc.get(Calendar.MINUTE);
		String mStr = String.valueOf(m);
		if (m < 10)
			mStr = "0" + m;

		Calendar mCalendar = Calendar.getInstance();
		long nowYear = mCalendar.get(Calendar.YEAR);

		// Only the year is compared with now, so any day of the current year, past or future,
		// drops the year.
		if (nowYear == year) {
			//今年
			return monthStr + "月" + mDay + "日 " + hourStr + ":" + mStr;
		} else {
			//其他年份
			return  yearStr + "年 " + monthStr + "月" + mDay + "日 " + hourStr + ":" + mStr;
		}
	}

	public static String formatDateTimeWithWeekday(long time){
		Calendar mc = Calendar.getInstance();
		if(("" + time).length() == 10){
			time = time * 1000;
		}
		mc.setTimeInMillis(time);
		long year = mc.get(Calendar.YEAR);
		String yearStr = String.valueOf(year);
		String monthStr = String.valueOf(mc.get(Calendar.MONTH) + 1);
		String mDay = String.valueOf(mc.get(Calendar.DAY_OF_MONTH));
		// DAY_OF_WEEK is passed as text to getWeekdayCn, which maps 1 to Sunday; the weekday
		// follows the time after two spaces.
		String day = String.valueOf(mc.get(Calendar.DAY_OF_WEEK));
		int mHour = mc.get(Calendar.HOUR_OF_DAY);
		String hourStr = String.valueOf(mHour);
		if (mHour < 10)
			hourStr = "0" + mHour;
		int m = mc.get(Calendar.MINUTE);
		String mStr = String.valueOf(m);
		if (m < 10)
			mStr = "0" + m;

		Calendar mCalendar = Calendar.getInstance();
		long nowYear = mCalendar.get(Calendar.YEAR);
		if (nowYear == year) {
			//今年
			return monthStr + "月" + mDay + "日 " + hourStr + ":" + mStr +"  "+ getWeekdayCn(day);
		} else {
			//其他年份
			return  yearStr + "年 " + monthStr + "月" + mDay + "日 " + hourStr + ":" + mStr +"  "+ getWeekdayCn(day);
		}
	}

	public static String formatShortDateWeekday(long time){
		Calendar mc = Calendar.getInstance();
		if(("" + time).length() == 10){
			time = time * 1000;
		}
		mc.setTimeInMillis(time);
		long year = mc.get(Calendar.YEAR);
		String yearStr = String.valueOf(year);
		String monthStr = String.valueOf(mc.get(Calendar.MONTH) + 1);
		String mDay = String.valueOf(mc.get(Calendar.DAY_OF_MONTH));
		String day = String.valueOf(mc.get(Calendar.DAY_OF_WEEK));
		int mHour = mc.get(Calendar.HOUR_OF_DAY);
		String hourStr = String.valueOf(mHour);
		if (mHour < 10)
			hourStr = "0" + mHour;
		int m = mc.get(Calendar.MINUTE);
		String mStr = String.valueOf(m);
		if (m < 10)
			mStr = "0" + m;

		Calendar mCalendar = Calendar.getInstance();
		long nowYear = mCalendar.get(Calendar.YEAR);

			// The year is never printed, whichever year time falls in; month and day are unpadded
			// and joined with a dash, as in 3-5 09:07, followed by two spaces and the weekday.
			return monthStr + "-" + mDay + " " + hourStr + ":" + mStr +"  "+ getWeekdayCn(day);

	}

	public static String formatDateWeekdayCn(long time){
		Calendar mc = Calendar.getInstance();
		if(("" + time).length() == 10){
			time = time * 1000;
		}
		mc.setTimeInMillis(time);
		long year = mc.get(Calendar.YEAR);
		String yearStr = String.valueOf(year);
		String monthStr = String.valueOf(mc.get(Calendar.MONTH) + 1);
		String mDay = String.valueOf(mc.get(Calendar.DAY_OF_MONTH));
		String day = String.valueOf(mc.get(Calendar.DAY_OF_WEEK));

		Calendar mCalendar = Calendar.getInstance();
		long nowYear = mCalendar.get(Calendar.YEAR);
		// Uses getWeekdayChinese for the longer weekday form and leaves out the time of day.
		if (nowYear == year) {
			//今年
			return monthStr + "月" + mDay + "日 " + getWeekdayChinese(day);

		} else {
			//其他年份

			return yearStr + "年 " + monthStr + "月" + mDay + "日 " + getWeekdayChinese(day);

		}

	}

	public static String formatDateRelativeDay(long time){
		Calendar mc = Calendar.getInstance();
		if(("" + time).length() == 10){
			time = time * 1000;
		}
		mc.setTimeInMillis(time);
		long year = mc.get(Calendar.YEAR);
		int month = mc.get(Calendar.MONTH) + 1;
		int day = mc.get(Calendar.DAY_OF_MONTH);

		String yearStr = String.valueOf(year);
		String monthStr = String.valueOf(mc.get(Calendar.MONTH) + 1);
		String mDay = String.valueOf(mc.get(Calendar.DAY_OF_MONTH));
		String dayOfWeek = String.valueOf(mc.get(Calendar.DAY_OF_WEEK));


		Calendar mCalendar = Calendar.getInstance();
		long nowYear = mCalendar.get(Calendar.YEAR);
		int mNowMonth = mCalendar.get(Calendar.MONTH) + 1;//获取当前月份
		int mNowDay = mCalendar.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码

		// The today prefix needs year, month and day of month all to match now in the default
		// zone; otherwise the same text appears without it, and other years add the year.
		if (nowYear == year) {
			//今年
			if (month == mNowMonth && day == mNowDay) {
				return "今天 " + monthStr + "月" + mDay + "日 " + getWeekdayChinese(dayOfWeek);
			} else {
				return monthStr + "月" + mDay + "日 " + getWeekdayChinese(dayOfWeek);
			}
		} else {
			return yearStr + "年 " + monthStr + "月" + mDay + "日 " + getWeekdayChinese(dayOfWeek);

		}

	}

	public static String formatTimestampString(String time, String pattern) {
		// Empty input or the literal "0" gives an empty string.
		if (TextUtils.isEmpty(time) || "0".equals(time)) return "";
		SimpleDateFormat format = new SimpleDateFormat(pattern,Locale.getDefault());
		long timestamp = 0;
		// Fewer than 13 characters means seconds, so three zeros are appended; a non-numeric
		// string throws NumberFormatException. DateFormat.format accepts the Long directly as a
		// millis value.
		if (time.length()<13) {
			timestamp = Long.valueOf(time+"000");
		}else{
			timestamp = Long.valueOf(time);
		}
		return format.format(timestamp);
	}

	/**
	 * 获取两个HH:mm时间差的分钟值，解析失败返回0
	 */
	public static long getMinutesBetweenHm(String start, String end) {
		Date startTime = null;
		Date endTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm"); // 字符串转日期格式设定格式
		long diffMinutes = 0;
		try {
			startTime = sdf.parse(start);
			endTime = sdf.parse(end);
			// 毫秒ms
			long diff = endTime.getTime() - startTime.getTime();

			long diffSeconds = diff / 1000 % 60;
			// This is the total minute count, not taken modulo 60: 08:00 to 10:30 gives 150, and
			// an earlier end gives a negative value.
			diffMinutes = diff / (60 * 1000);// 分
			long diffHours = diff / (60 * 60 * 1000) % 24;
			long diffDays = diff / (24 * 60 * 60 * 1000);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return diffMinutes;
	}

	/*startDate: 开始时间
	 * betweenDate: 用来计算的时间
	 * endDate: 结束时间(可为null)
	 * 判断日期是否在一个日期区间
	 * return true:在区间内  false:不在区间内
	 */
	public static boolean isBetweenDays(Date startDate, Date betweenDate, Date endDate) {
		// Zero-padded year-month-day text sorts in date order for four-digit years, so plain
		// string comparison orders the days and ignores the time of day.
		String startDay = formatDateWithPattern(startDate,"yyyy年MM月dd日");
		String day  = formatDateWithPattern(betweenDate,"yyyy年MM月dd日");

		// Both bounds are exclusive: a betweenDate on the same calendar day as startDate or
		// endDate gives false.
		if (null == endDate){
			//大于开始日期
			return day.compareTo(startDay) > 0;
		}else{
			String endDay = formatDateWithPattern(endDate,"yyyy年MM月dd日");
			//比开始时间大，比结束时间小
			return day.compareTo(startDay) > 0 && endDay.compareTo(day) > 0;
		}
	}

	/**
	 * 返回日期的年、月(从0开始)、日
	 */
	public static List<Integer> getYearMonthDay(Date d) {
		List<Integer> result = new ArrayList<Integer>();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		int year = calendar.get(Calendar.YEAR);
		// MONTH is zero-based, so the second element runs 0 to 11, while DATE is the 1-based day
		// of month.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		result.add(year);
		result.add(month);
		result.add(day);
		return result;
	}

	public static String formatDurationDhm(String start,String end) {
		String differenceStr = "";
		Date startDate = null;
		Date endDate = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm"); // 字符串转日期格式设定格式
		try {
			startDate = sdf.parse(start);
			endDate = sdf.parse(end);
			// 毫秒ms
			long difference = endDate.getTime() - startDate.getTime();
			long d = difference / (60 * 60 * 1000 * 24);// 天
			long h = difference / (60 * 60 * 1000);// 时
			// h is the total hour count, so subtracting h*60 from the total minutes leaves the
			// minutes within the last hour.
			long m = difference / (60 * 1000)-h*60;// 分
			long s = difference / 1000;// 秒
			StringBuilder sb = new StringBuilder();
			// Zero parts are left out: exactly 26 hours gives "1天2小时" and 90 minutes gives
			// "1小时30分". A zero or negative gap fails every test and gives an empty string, as does
			// a parse failure.
			if (d > 0) sb.append(d).append("天");
			// 已显示天数时只显示当天剩余的小时
			if (h % 24 > 0) sb.append(h % 24).append("小时");
			if (m > 0) sb.append(m).append("分");
			differenceStr = sb.toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return differenceStr;
	}

	/**
	 * 将秒级时间戳转换显示成如下格式：yyyy年  M月d日  周X
	 */
	public static String formatChineseDate(long seconds) {
		Calendar calendar = Calendar.getInstance();

		// The argument is always treated as seconds, with no ten-digit check.
		long currentTime = seconds * 1000;
		calendar.setTimeInMillis(currentTime);
		String year = String.valueOf(calendar.get(Calendar.YEAR));
		String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

		String dayOfWeek = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
		String currentDateAndTime = year + "年  " + month + "月" + day + "日  " + getWeekdayCn(dayOfWeek);

		return currentDateAndTime;
	}

	/**
	 * 将日期换算后显示成如下格式：yyyy年  M月d日  周X
	 */
	public static String formatDateCnWithWeekday(Date date) {
		// The date is written as yyyy-MM-dd HH:mm:ss and read back, which only drops the millis,
		// so the calendar fields below match the original date.
		long millis = parseDateTimeMillis(formatDateTimeSeconds(date));
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		String year = String.valueOf((long) calendar.get(Calendar.YEAR));
		String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		String dayOfWeek = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
		return year + "年  " + month + "月" + day + "日  " + getWeekdayCn(dayOfWeek);
	}

	/**
	 * 获取两个HH:mm时间差的小时值，解析失败返回0
	 */
	public static long getHoursBetweenHm(String start, String end) {
		Date startTime = null;
		Date endTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm"); // 字符串转日期格式设定格式
		long diffHours = 0;
		try {
			startTime = sdf.parse(start);
			endTime = sdf.parse(end);
			// 毫秒ms
			long diff = endTime.getTime() - startTime.getTime();

			long diffSeconds = diff / 1000 % 60;
			long diffMinutes = diff / (60 * 1000);// 分
			// Total hours truncated toward zero: 08:00 to 10:59 gives 2, and 10:00 to 09:30 gives
			// 0.
			diffHours = diff / (60 * 60 * 1000);// 时
			long diffHours2 = diff / (60 * 60 * 1000) % 24;
			long diffDays = diff / (24 * 60 * 60 * 1000);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return diffHours;
	}
	/**将HH:mm:ss格式的时间加一秒
	 * @param time HH:mm:ss格式的时间
	 */
	public static String addOneSecondHms(String time) {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss"); // 字符串转日期格式设定格式
		Date date = null;
		try {
			date = sdf.parse(time);
			calendar.setTime(date);
			// The parsed time sits on the epoch day, so 23:59:59 rolls into the next day and
			// prints as 00:00:00.
			calendar.add(Calendar.SECOND, +1);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		// If parsing failed, the calendar was never reset and still holds the current time, so the
		// result is the current clock time without the added second.
		Date d = calendar.getTime();

		sdf = new SimpleDateFormat("HH:mm:ss"); // 格式化之后的日期
		String dateStr = sdf.format(d);
		return dateStr;
	}

	/**
	 * 按指定格式以GMT+8时区解析时间字符串(formatDate为空时使用yyyy-MM-dd HH:mm:ss)，解析失败返回null
	 */
	public static Date parseDateWithZone(String date, String formatDate) {
		Date result = null;
		if (formatDate == null || formatDate.isEmpty()) {
			formatDate = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat format = new SimpleDateFormat(formatDate, Locale.CHINESE);
		// The zone is fixed at GMT+8 whatever the device zone, so the same text gives the same
		// instant on every device. Any exception, including one from a null date, gives null.
		format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		try {
			result = format.parse(date);
		} catch (Exception e) {
		}
		return result;
	}

	/**判断时间点time是否在startTime与endTime之间
	 * 比较给定的时间（时间格式：Hour:minute,如：18:30）
	 */
	public static boolean isTimeInRange(String time, String startTime, String endTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Date date = null;
		Date start = null;
		Date end = null;
		try {
			date = sdf.parse(time);
			start = sdf.parse(startTime);
			end = sdf.parse(endTime);
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		long diff = 0l;
		diff = date.getTime() - start.getTime();
		// Both ends are inclusive and start must not be after end; a window that wraps midnight,
		// such as 22:00 to 02:00, matches no time, since no value is both at least 22:00 and at
		// most 02:00.
		if (diff >= 0) {
			diff = end.getTime() - date.getTime();
			if (diff >= 0) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 将星期数字转化为中文
	 *
	 * @param week 星期索引(1为星期日)
	 */
	public static String getWeekdayChinese(String week) {

		if ("1".equals(week)) {
			return "星期日";
		} else if ("2".equals(week)) {
			return "星期一";
		} else if ("3".equals(week)) {
			return "星期二";
		} else if ("4".equals(week)) {
			return "星期三";
		} else if ("5".equals(week)) {
			return "星期四";
		} else if ("6".equals(week)) {
			return "星期五";
		} else if ("7".equals(week)) {
			return "星期六";
		}
		// Any value outside "1" to "7", including null, falls back to the Sunday label.
		return "星期日";
	}

	/**
	 * 增加的指定天数的time
	 * @param forward 为true时表示向之后的时间移动天数；为false时表示向之前的时间移动天数
	 */
	public static String formatDateOffset(Date curDate, int distanceDay, boolean forward) {
		Date offsetDate = null;
		if (forward) {
			// The 24l makes the product long before it could overflow int; the shift is a fixed
			// 86,400,000 ms per day, not a calendar-day add.
			offsetDate = new Date(curDate.getTime() + distanceDay * 24l * 60l * 60l * 1000l);
		} else {
			offsetDate  = new Date(curDate.getTime() - distanceDay * 24l * 60l * 60l * 1000l);
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		// Output is zero-padded Chinese date text, a space, then the short weekday from
		// getWeekdayNameOfDate.
		return simpleDateFormat.format(offsetDate)+" "+ getWeekdayNameOfDate(offsetDate);
	}

	/**
	 * 将传过来的时间字符串按指定格式进行date解析,并转化为另一个格式的时间字符串
	 * 任一参数为null或解析失败时返回""
	 */
	public static String reformatDate(String sourceTimeStr,String sourcePattern,String newPattern) {
		if(sourceTimeStr==null||sourcePattern==null||newPattern==null)return "";
		SimpleDateFormat sourceFormat = new SimpleDateFormat(sourcePattern);
		SimpleDateFormat targetFormat = new SimpleDateFormat(newPattern);
		String result = "";
		Date d = null;
		try {
			// Both formats use the default locale and zone; any exception while parsing gives an
			// empty string.
			d = sourceFormat.parse(sourceTimeStr);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		result = targetFormat.format(d);
		return result;
	}

	public static String getWeekdayCn(String week) {
		if ("1".equals(week)) {
			return "周日";
		}else if ("2".equals(week)) {
			return "周一";
		}else if ("3".equals(week)) {
			return "周二";
		}else if ("4".equals(week)) {
			return "周三";
		}else if ("5".equals(week)) {
			return "周四";
		}else if ("6".equals(week)) {
			return "周五";
		}else if ("7".equals(week)) {
			return "周六";
		}
		// Unknown values and null fall back to the Sunday label.
		return "周日";
	}

	/**
	 * 获取下次周一的时间毫秒值(一个星期的最后一天算是周日,下一天就是下周的星期一)
	 */
	public static long getNextWeekMillis() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE),0,0,0);//先把时分秒在当前日期设定为0

		// set(DAY_OF_WEEK, MONDAY) moves within the current week as the default locale defines it,
		// so which Monday is picked depends on that locale's first day of week.
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		// 7 * 24 * 3600 * 1000 is 604,800,000, which still fits in int, and adds exactly seven
		// days of millis to that Monday's midnight.
		return calendar.getTime().getTime() + 7 * 24 * 3600 * 1000;
	}
	/* 解析yyyy-MM-dd HH:mm:ss格式的时间为毫秒值，解析失败返回0
	 * */
	public static long parseDateTimeMillis(String dateTimeStr) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return sdf.parse(dateTimeStr).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 将HH:mm格式的小时日期转成毫秒
	 *
	 * @param hourMinuteStr HH:mm格式的时间
	 */

	public static long parseHourMinuteMillis(String hourMinuteStr) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Date date = null;
		try {
			// The time lands on the epoch day in the default zone, so the result is shifted by the
			// zone offset: in a UTC+8 zone 08:00 gives 0 and 00:00 gives -28,800,000. Values from
			// one zone still compare in clock order, which getNextTime and getLastTime rely on. A
			// failure gives 0.
			date = sdf.parse(hourMinuteStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long result = 0;
		if (date != null) {
			result = date.getTime();
		}
		return result;
	}

	/**
	 * 获取本周一零点的时间毫秒值
	 */
	public static long getWeekStartMillis() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE),0,0,0);//先把时分秒在当前日期设定为0

		// As in getNextWeekMillis, the Monday chosen follows the default locale's first day of
		// week.
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		return calendar.getTimeInMillis();
	}

	/**
	 * 将日期转成Calendar
	 *
	 * @param date 要转化的日期
	 */
	public static Calendar toCalendar(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	public static long parseDateMillis(String dateStr) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return sdf.parse(dateStr).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static String getZodiacSign(Date dob) {
		final String[] ZODIAC_NAMES = {
				"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
				"处女座", "天秤座", "天蝎座", "射手座", "魔羯座"
		};
		final int[] ZODIAC_EDGES = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};
		if (dob == null) return "";
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dob);
		int index = calendar.get(Calendar.MONTH);
		// MONTH is a zero-based index into both arrays, and a day before that month's edge moves
		// to the previous entry: month index 1 with day 10 gives 10 < 19, so index 0. January
		// before its edge gives -1, which wraps to the last entry. A null date gives "".
		if (calendar.get(Calendar.DAY_OF_MONTH) < ZODIAC_EDGES[index]) index--;
		return index >= 0 ? ZODIAC_NAMES[index] : ZODIAC_NAMES[11];
	}

	public static long parseMillis(String dateStr,String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date date = null;
		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A failed parse leaves date null, so the result is 0.
		long result = 0;
		if (date != null) {
			result = date.getTime();
		}
		return result;
	}

	/**
	 * 计算从起始时间起30天的剩余倒计时
	 *
	 * @param monthStartMillis 起始时间毫秒值
	 * @param now             当前时间毫秒值
	 */
	public static String formatCountdown(long monthStartMillis, long now) {
		String result = "";
		long windowMillis = 30L * 24 * 3600 * 1000;
		// The deadline is a fixed 30 days of millis after the start, and the time left is split by
		// repeated division and remainder: 90,061,000 ms left gives "1天1小时1分钟1秒".
		long remainingMillis = monthStartMillis + windowMillis - now;
		long days = remainingMillis / (24 * 3600 * 1000);
		long daysLeft = remainingMillis % (24 * 3600 * 1000);
		long hours = daysLeft / (3600 * 1000);
		long hoursLeft = daysLeft % (3600 * 1000);
		long minutes = hoursLeft / (60 * 1000);
		long secondsLeft = hoursLeft % (60 * 1000);
		long seconds = secondsLeft / (1000);

		// The day part is dropped when zero; hours, minutes and seconds always appear, and a
		// passed deadline gives negative parts.
		if (days != 0) {
			result += days + "天";
		}
		result += hours + "小时" + minutes + "分钟" + seconds + "秒";

		return result;
	}

	/**
	 * 获取下周一的时间seconds(一个星期的最后一天算是周日,下一天就是下周的星期一)
	 */
	public static int getNextWeekSeconds() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE),0,0,0);//先把时分秒在当前日期设定为0

		calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		// Same instant as getNextWeekMillis, converted to whole seconds and cast to int.
		return (int) ((calendar.getTime().getTime() + 7 * 24 * 3600 * 1000)/1000);
	}

	// 按默认时区返回当天零点的毫秒值
	public static long getDayStartMillis(long millis) {

		TimeZone tz = TimeZone.getDefault();
		// Adding the raw offset turns millis into local wall-clock millis, and the remainder after
		// whole days is subtracted. In a UTC+8 zone, 100,000,000 gives (28,800,000 + 100,000,000)
		// % 86,400,000 = 42,400,000 and a result of 57,600,000, local midnight. Only the raw
		// offset is used, so daylight-saving shifts are not applied.
		return millis - ((tz.getRawOffset() + millis) % (24 * 60 * 60 * 1000));
	}

	// 加上分钟数后若跨过零点则改为23:59，解析失败返回""
	public static String getNextTime(String time, int offset) {

		Calendar nextTimeCalendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm"); // 字符串转日期格式设定格式
		Date date = null;
		try {
			date = sdf.parse(time);
			nextTimeCalendar.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		// The parsed time is on the epoch day, so adding minutes can roll into the next day; only
		// HH:mm is printed afterwards.
		nextTimeCalendar.add(Calendar.MINUTE, offset);
		Date nextDate = nextTimeCalendar.getTime();
		sdf = new SimpleDateFormat("HH:mm"); // 格式化之后的日期
		String nextTimeStr = sdf.format(nextDate);

		// A result earlier than the input means midnight was crossed, and it is clamped to 23:59:
		// 23:30 plus 45 gives 00:15, which becomes 23:59. A negative offset that crosses back past
		// midnight yields a later clock time and is not clamped.
		if (DateUtils.parseHourMinuteMillis(nextTimeStr) < DateUtils.parseHourMinuteMillis(time)) {
			nextTimeStr = "23:59";
		}
		// Every result is logged at error level under a fixed tag.
		Log.e("---nextTime", nextTimeStr);
		return nextTimeStr;
	}

	/**
	 * 取两个HH:mm时间的中间时间，解析失败返回""
	 */
	public static String getMiddleTime(String start, String end) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String middleTime;
		try {
			Date startDate = sdf.parse(start);
			long diff = sdf.parse(end).getTime() - startDate.getTime();
			// The midpoint is the start plus half the gap: 08:00 and 09:30 give a 5,400,000 ms gap
			// and 08:45. Epoch-day millis have fewer than ten digits, so formatTimestamp reads
			// them as millis.
			middleTime = formatTimestamp(startDate.getTime() + diff / 2, "HH:mm");
		} catch (ParseException e) {
			e.printStackTrace();
			middleTime = "";
		}
		return middleTime;
	}


	public static String getRelativeDateString(String dateStr) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// The string is read as a millis count, and formatting then reparsing drops the
			// sub-second part. Any exception, including one from a non-numeric string, gives null.
			Date dt = format.parse(format.format(new Long(dateStr)));
			String dateStrR = getRelativeTimeDescription(dt, Calendar.getInstance().getTime());//根据规则确定时间描述
			return dateStrR;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 返回从当前日期起有多少天后的标签
	 * 0为今天
	 * 大于0为往后多少天
	 * 其他情况返回""
	 */
	public static String getDaysLabelFromNow(long time) {
		int result = getDaysFromToday(time);
		// getDaysFromToday returns -1 for an earlier day or a parse failure, which falls through
		// to the empty label.
		if (result > 0) {
			return result + "天后";
		} else if (result == 0) {
			return "今天";
		} else {
			return "";
		}
	}

	/**
	 * 将单位为分钟的秒转换为时间类型
	 * @param minutes 单位:分钟
	 */
	public static String formatMinutesAsTime(int minutes) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		// The minutes become millis formatted in GMT, where the epoch is 00:00:00, so 90 gives
		// "01:30:00". HH wraps after 24 hours, so 1500 gives "01:00:00".
		return simpleDateFormat.format(minutes * 60 * 1000L);
	}

	/***
	 * @param format 例如：yyyy-MM-dd hh:mm:ss
	 */
	public static String formatDateWithPattern(Date date, String format) {
		String text = "choice date millis: " + date.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	/**
	 * 判断时间是否早于当前的分钟(表示已经错过的时间)
	 * 需要时间精确到分钟
	 */
	public static boolean isEarlierMinute(final long time,final long nowDate) {
		Date currentTime = null;//当前时间
		Date timeMinute = null;//前台传过来的时间
		boolean isEarlier = false;
		//如果是10位秒为单位的时间戳，转成毫秒
		long currentMillis = nowDate;
		long timeMillis = time;
		if((currentMillis + "").length() == 10){
			currentMillis= 1000*currentMillis;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		try {
			// Both times are rounded down to the minute by a format and parse round trip. For
			// example, 10:05:59 is not earlier than a now of 10:05:01. Only nowDate is converted
			// from 10-digit seconds, so time must already be in millis.
			timeMinute = sdf.parse(DateUtils.formatMillis(timeMillis, "yyyy-MM-dd HH:mm"));
			currentTime = sdf.parse(DateUtils.formatMillis(currentMillis, "yyyy-MM-dd HH:mm"));

			long timeStartMillis = timeMinute.getTime();
			long currentStartMillis = currentTime.getTime();
			if(timeStartMillis<currentStartMillis){
				isEarlier = true;
			}else{
				isEarlier = false;
			}
			return isEarlier;

		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A parse failure gives false, so the time counts as not missed.
		return false;
	}

	public static String formatDurationHms(long secs) {
		long d = secs/(60 * 60 * 24);
		long h = secs%(60 * 60 * 24)/(60 *60);
		long m = secs%(60 * 60)/(60);
		long s = secs%60;
		String sstr = "";
		String mstr = "";
		String result = "";
		if (s < 10) sstr = "0" + s;
		else sstr = "" + s;
		if (m < 10) mstr = "0" + m;
		else mstr = "" + m;
		// The largest non-zero unit decides the layout, and days and hours are not padded: 90061
		// gives "1 1:01:01", 3600 gives "1:00:00", 65 gives "01:05" and 5 gives "00:05".
		if (d > 0) result = "" + d + " " + h + ":" + mstr + ":" + sstr;
		else if (h > 0) result = "" +  h + ":" + mstr + ":" + sstr;
		else if (m > 0) result = mstr + ":" + sstr;
		else result = "00:" + sstr;
		return result;
	}

	public static String getRelativeTimeDescription(Date oldTime, Date nowTime) {
		String result = null;
		if (oldTime != null && nowTime != null) {
			//显示几秒前，几分钟前，几小时前，几天前，超过7天显示日期
			long elapsed = nowTime.getTime() - oldTime.getTime();
			// A future oldTime is clamped to zero elapsed and reads as 0 seconds ago.
			elapsed = (elapsed < 0) ? 0 : elapsed;
			if (elapsed < (1000 * 60)) {
				result = elapsed / 1000 + "秒前";
			} else if (elapsed < (1000 * 60 * 60)) {
				result = ((elapsed / 1000) / 60) + "分钟前";
			} else if (elapsed < (1000 * 60 * 60 * 24)) {
				// Dividing by 60, then 60, then 1000 equals dividing by 3,600,000 for a
				// non-negative value, so this is whole hours.
				result = (((elapsed / 60) / 60) / 1000) + "小时前";
			} else {
				long day = (((elapsed / 1000) / 60) / 60 / 24);
				// From 7 days on, the yyyy-MM-dd date of oldTime replaces the relative text; a
				// null argument leaves the result null.
				if (day < 7) {
					result = day + "天前";
				} else {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					result = format.format(oldTime);
				}
			}
		}
		return result;
	}

	/**
	 * 返回两个秒级时间相差的天数，最大99
	 */
	public static long getCappedDayDiff(long nextDaySeconds, long nowSeconds) {
		long nextDayViewValue = getDayDiff(nextDaySeconds, nowSeconds);
		// getDayDiff counts days from its first argument to its second, so this is positive when
		// nowSeconds falls on a later day than nextDaySeconds. Only the upper end is capped;
		// negative counts pass through.
		return nextDayViewValue > 99 ? 99 : nextDayViewValue;
	}

	/**
	 * 返回两个日期之间的天数，最大99，nowDate为null时返回0
	 */
	public static long getCappedDayDiffDate(Date nextDayDate, Date nowDate) {
		if (nowDate == null) return 0;
		String nextDayStr = formatDateString(nextDayDate);
		String nowDayStr = formatDateString(nowDate);
		long nextDayMillis = DateUtils.parseDateMillis(nextDayStr);
		long nowMillis = DateUtils.parseDateMillis(nowDayStr);
		long nextDayViewValue = getDayDiff(nextDayMillis, nowMillis) / 1000;
		return nextDayViewValue > 99 ? 99 : nextDayViewValue;
	}

	/**
	 * 计算本月开始时间seconds
	 */
	public static int getMonthStartSeconds() {
		Calendar monthStart = Calendar.getInstance();
		monthStart.set(monthStart.get(Calendar.YEAR),
				monthStart.get(Calendar.MONTH),
				monthStart.get(Calendar.DATE), 0, 0, 0);//把时分秒设为0
		// getActualMinimum(DATE) is the first day of the month. The six-field set above leaves
		// MILLISECOND as it was, and dividing by 1000 drops it, giving that day's local midnight
		// in whole seconds.
		monthStart.set(Calendar.DATE,monthStart.getActualMinimum(Calendar.DATE));//本月开始的天
		return (int) (monthStart.getTimeInMillis() / 1000);
	}

	/**
	 * 时间增加小时
	 */
	public static Date addHoursToDate(Date slotTime, int hours) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(slotTime);
		// Calendar.add carries into the date, so adding 3 hours to 22:00 gives 01:00 the next day;
		// negative hours move back.
		calendar.add(Calendar.HOUR_OF_DAY, hours);
		return calendar.getTime();
	}

	/**
	 * 获取今天指定hourOfDay的时间毫秒值
	 * hourOfDay:24小时制中的小时
	 */
	public static Long getHourMillisToday(int hourOfDay) {
		Calendar dayStart = Calendar.getInstance();
		// A lenient Calendar rolls an hourOfDay of 24 or more into later days and a negative one
		// into earlier days.
		dayStart.set(Calendar.HOUR_OF_DAY,hourOfDay);//24小时制
		dayStart.set(Calendar.MINUTE,0);
		dayStart.set(Calendar.SECOND,0);
		dayStart.set(Calendar.MILLISECOND,0);
		return dayStart.getTimeInMillis();
	}

	/*
	 * 解析yyyy-MM-dd HH:mm:ss格式的时间，解析失败返回null
	 * */
	public static Date parseDateTime(String dateTimeStr) {
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dateTime = null;
		try {
			dateTime = dateTimeFormat.parse(dateTimeStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dateTime;
	}

	public static String toMonthMillisString(String dateStr) {
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM");
		Date dateTime = null;
		try {
			dateTime = dateTimeFormat.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}

		// The parsed yyyy-MM text is local midnight on the first of that month, returned as
		// decimal millis text; a failure gives an empty string.
		return String.valueOf(dateTime.getTime());
	}

	/**
	 * 格式化日期时间
	 */
	public static String formatDateTimeSeconds(Date dateTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(dateTime);
	}

	/**
	 * 获取现在时间到某个时间的天数
	 *
	 * @param millis 传入的时间戳
	 */
	public static int getDaysFromToday(long millis) {
		int result = -1; //此方法计算时间区间天数,异常时候返回-1
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// formatTimestamp applies the ten-digit rule, so the argument may also be a seconds
			// value.
			String time = DateUtils.formatTimestamp(millis, "yyyy-MM-dd");
			Calendar todayCal = Calendar.getInstance(); //获得当前时间
			Calendar dateCal = Calendar.getInstance();
			dateCal.setTime(sdf.parse(time));
			// The year is forced to the current one and only day-of-year is compared, so a date in
			// another year counts as if it fell this year. A day at or after today gives the
			// count, today being 0; an earlier day gives -1.
			dateCal.set(Calendar.YEAR, todayCal.get(Calendar.YEAR));
			result = (dateCal.get(Calendar.DAY_OF_YEAR) >= todayCal.get(Calendar.DAY_OF_YEAR))
					? (dateCal.get(Calendar.DAY_OF_YEAR) - todayCal.get(Calendar.DAY_OF_YEAR)) : result;
			return result;
		} catch (ParseException e) {
			e.printStackTrace();
			return -1;
		}
	}

	public long differenceInDays(String startDateStr, String endDateStr, String dateFormat) {
		Date startDate, endDate;
		long numberOfDays = 0;
		SimpleDateFormat format = new SimpleDateFormat(dateFormat);
		try {
			startDate = format.parse(startDateStr);
			endDate = format.parse(endDateStr);
			long diffInMillisec = endDate.getTime() - startDate.getTime();

			long days = diffInMillisec / (24 * 60 * 60 * 1000);
			long hours = diffInMillisec % (24 * 60 * 60 * 1000) / (60 * 60 * 1000);
			long mins = (diffInMillisec % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) / (60 * 1000));
			long sec = (diffInMillisec % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) % (60 * 1000) / 1000);
			// Whole days are truncated toward zero. One day or more returns the count; any gap
			// under a full day in either direction, including zero, truncates to 0 and returns 1;
			// a gap of a full day or more backwards returns 0, as does a parse failure.
			if (days >= 1) {
				return days;
			} else {
				if (days == 0) {
					return 1;
				} else {
					return 0;
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return numberOfDays;


	}
	public static List<Date> getWeekDates(Date dateTime) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd");
		Calendar cd = Calendar.getInstance();
		cd.setTime(dateTime);
		// Moving a Sunday back one day keeps it in the week that began the previous Monday, so
		// weeks run Monday to Sunday.
		if (Calendar.SUNDAY == cd.get(Calendar.DAY_OF_WEEK)) {
			//周日归为上一周
			cd.add(Calendar.DATE, -1);
		}
		cd.setFirstDayOfWeek(Calendar.MONDAY);//以周一为首日
		int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK);//获得星期几(注意这里是英文下的)
		// After the Sunday shift DAY_OF_WEEK is 2 to 7 and getFirstDayOfWeek is MONDAY (2), so
		// this adds 0 to -5 days; a Wednesday (4) moves back 2 days.
		cd.add(Calendar.DATE, cd.getFirstDayOfWeek() - dayOfWeek);
		Date monday = cd.getTime();//本周周一
		cd.add(Calendar.DATE, 6);
		Date sunday = cd.getTime();//本周周日
		List<Date> dates = new ArrayList<>();
		dates.add(monday);//周一
		Calendar cal = Calendar.getInstance();
		cal.setTime(monday);//周一日期
		cd.setTime(sunday);//周日日期
		// The loop appends one day at a time until it reaches Sunday, giving seven dates from
		// Monday to Sunday, each keeping the input's time of day.
		while (sunday.after(cal.getTime())) {//当周日时间晚于周一时间时, 循环继续
			cal.add(Calendar.DAY_OF_MONTH, 1);//递增一天
			dates.add(cal.getTime());//保存日期
		}
		return dates;
	}
	/**
	 *  @param firstSeconds 起始秒
	 *  @param secondSeconds 结束秒
	 * */
	public static long getDayDiff(long firstSeconds,long secondSeconds) {
		// Both arguments are in seconds. Each is moved to local midnight, so the time of day is
		// ignored. The result is positive when secondSeconds falls on a later day than firstSeconds.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(firstSeconds*1000);
		c.set(Calendar.HOUR_OF_DAY,0);
		c.set(Calendar.MINUTE,0);
		c.set(Calendar.SECOND,0);
		c.set(Calendar.MILLISECOND,0);
		Calendar second = Calendar.getInstance();
		second.setTimeInMillis(secondSeconds*1000);
		second.set(Calendar.HOUR_OF_DAY,0);
		second.set(Calendar.MINUTE,0);
		second.set(Calendar.SECOND,0);
		second.set(Calendar.MILLISECOND,0);
		// 23:00 on one day and 01:00 on the next both clear to midnight, so the result is 1.
		long diff = second.getTime().getTime() - c.getTime().getTime();
		long diffDays = diff / (24 * 60 * 60 * 1000);
		long diffHours = diff / (60 * 60 * 1000) % 24;
		long diffMinutes = diff / (60 * 1000) % 60;
		long diffSeconds = diff / 1000 % 60;

		return diffDays;
	}

	/**
	 *  将时间偏移若干天后取当天的结束(次日零点)
	 *  @param days 自增的天数
	 * */
	public static long getDayStartMillisOffset(long millis,int days) {
		Calendar dayEnd = Calendar.getInstance();
		dayEnd.setTimeInMillis(millis);
		dayEnd.add(Calendar.DATE,days);
		// A lenient Calendar rolls HOUR_OF_DAY 24 over to 00:00 of the next day. For example, a
		// time on 6 May with days = 1 gives 8 May 00:00.
		dayEnd.set(Calendar.HOUR_OF_DAY,24);
		dayEnd.set(Calendar.MINUTE,0);
		dayEnd.set(Calendar.SECOND,0);
		dayEnd.set(Calendar.MILLISECOND,0);
		return dayEnd.getTimeInMillis();
	}

	/**
	 * 给DateTime增加几天
	 */
	public static Date addDaysToDate(Date slotTime, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(slotTime);
		// Calendar.add moves by calendar days, so the time of day is kept even across a
		// daylight-saving change.
		calendar.add(Calendar.DATE, days);
		return calendar.getTime();
	}
	/** Same calendar day, both in millis. */
	public static boolean isSameDay(long millis1, long millis2) {
		return isSameDay(new Date(millis1), new Date(millis2));
	}

	public static boolean isDifferentDay(long millis1, long millis2) {
		return !isSameDay(millis1, millis2);
	}

	/** Formats a point in time (10 digits = seconds, else millis); empty pattern = date and time. */
	public static String formatDuration(long timestamp, String pattern) {
		return formatTimestamp(timestamp, TextUtils.isEmpty(pattern) ? DATE_TIME_SECONDS : pattern);
	}
	/**
	 * <p>判断两个日期是否在同一天</p>
	 *
	 * @param date1 the first date, not altered, not null
	 * @param date2 the second date, not altered, not null
	 * @return true if they represent the same calendar day
	 * @throws IllegalArgumentException if either date is <code>null</code>
	 */
	public static boolean isSameDay(Date date1, Date date2) {
		if (date1 == null || date2 == null) {
			throw new IllegalArgumentException("The date must not be null");
		}
		// Both calendars come from getInstance, so the day boundary is local midnight in the
		// default zone.
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		return isSameCalendarDay(cal1, cal2);
	}
	/**
	 * <p>判断两个日期是否在同一天</p>
	 *
	 * @param cal1 the first calendar, not altered, not null
	 * @param cal2 the second calendar, not altered, not null
	 * @return true if they represent the same calendar day
	 * @throws IllegalArgumentException if either calendar is <code>null</code>
	 */
	public static boolean isSameCalendarDay(Calendar cal1, Calendar cal2) {
		if (cal1 == null || cal2 == null) {
			throw new IllegalArgumentException("The date must not be null");
		}
		// ERA, YEAR and DAY_OF_YEAR together name one day; each calendar is read in its own zone.
		return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA)
				&& cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1
				.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
	}

	/**
	 * 获取剩余天数标签
	 */
	public static String getRemainingDaysLabel(long now) {
		int remainingDays = getDaysFromToday(now);
		// getDaysFromToday gives -1 for an earlier day or a parse failure, and both end in the
		// expired label; ten-digit arguments are read as seconds.
		if (remainingDays > 0) {
			return "剩" + remainingDays + "天";
		} else if (remainingDays == 0) {
			return "今天";
		}
		return "已过期";
	}

	/**
	 * 获取给定时间偏移若干天后当天零点的time
	 */
	public static long getDayStartMillisFromNow(long timeStart, int day) {
		Calendar dayStart = Calendar.getInstance();
		dayStart.setTimeInMillis(timeStart);
		// The day offset is applied before the time is cleared, so a negative day moves back to an
		// earlier midnight.
		dayStart.add(Calendar.DATE, day);
		dayStart.set(Calendar.HOUR_OF_DAY,0);
		dayStart.set(Calendar.SECOND,0);
		dayStart.set(Calendar.MINUTE,0);
		dayStart.set(Calendar.MILLISECOND,0);
		return dayStart.getTimeInMillis();
	}

	/**
	 * 用于获取星期
	 * 参数 0-周日 1-周一 2-周二 3-周三....
	 */
	public static String getWeekdayNameZh(int day) {
		String result = "周日";
		// 0 and any value outside 1 to 6 keep the Sunday default.
		if (day==1) {
			result = "周一";
		}else if (day==2) {
			result = "周二";
		}else if (day==3) {
			result = "周三";
		}else if (day==4) {
			result = "周四";
		}else if (day==5) {
			result = "周五";
		}else if (day==6) {
			result = "周六";
		}
		return result;
	}

	/**
	 * 用于获取星期
	 * 参数 1-星期一 2-星期二 ... 7-星期日，其他返回星期一
	 */
	public static String getWeekdayChineseByIndex(int day) {
		String result = "星期一";
		if (day==2) {
			result = "星期二";
		}else if (day==3) {
			result = "星期三";
		}else if (day==4) {
			result = "星期四";
		}else if (day==5) {
			result = "星期五";
		}else if (day==6) {
			result = "星期六";
		}else if (day==7) {
			result = "星期日";
		}
		return result;
	}

	/**
	 *  本月结束timemilis
	 *  返回下月第一天的零点毫秒
	 */
	public static long getMonthEndMillis(){

		Calendar calendar = Calendar.getInstance();
		calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE),0,0,0);//先把时分秒设定为0
		calendar.set(Calendar.DATE,calendar.getActualMaximum(Calendar.DATE));//本月最后一天
		// Hour 24 on the last day rolls a lenient Calendar to 00:00 on the first day of the next
		// month.
		calendar.set(Calendar.HOUR_OF_DAY, 24);
		return calendar.getTimeInMillis();
	}

	/**
	 * 获取今天开始的时间毫秒值
	 */
	public static long getTodayStartMillis() {
		Calendar dayStart = Calendar.getInstance();
		dayStart.set(Calendar.HOUR_OF_DAY, 0);
		dayStart.set(Calendar.SECOND, 0);
		dayStart.set(Calendar.MINUTE, 0);
		dayStart.set(Calendar.MILLISECOND, 0);
		return dayStart.getTimeInMillis();
	}

	/**
	 * 获取今天结束(明天零点)的时间毫秒值
	 */
	public static long getTodayEndMillis() {
		Calendar dayEnd = Calendar.getInstance();
		// Hour 24 rolls over to the next day's 00:00, which marks the end of today.
		dayEnd.set(Calendar.HOUR_OF_DAY, 24);
		dayEnd.set(Calendar.SECOND, 0);
		dayEnd.set(Calendar.MINUTE, 0);
		dayEnd.set(Calendar.MILLISECOND, 0);
		return dayEnd.getTimeInMillis();
	}

	/**
	 * 获取第dayOffset天的开始
	 */
	public static long getStartOfDayMillis(int dayOffset) {
		Calendar dayStart = Calendar.getInstance();
		// dayOffset 0 is today, 1 tomorrow and -1 yesterday; the offset is applied before the time
		// is cleared.
		dayStart.add(Calendar.DATE, dayOffset);
		dayStart.set(Calendar.HOUR_OF_DAY, 0);
		dayStart.set(Calendar.MINUTE, 0);
		dayStart.set(Calendar.SECOND, 0);
		dayStart.set(Calendar.MILLISECOND, 0);
		return dayStart.getTimeInMillis();
	}

	/**
	 * 获取第dayOffset天的结束
	 */
	public static long getEndOfDayMillis(int dayOffset) {
		Calendar dayEnd = Calendar.getInstance();
		dayEnd.add(Calendar.DATE, dayOffset);
		// Hour 24 rolls forward, so offset 0 gives tomorrow's midnight, the end of today.
		dayEnd.set(Calendar.HOUR_OF_DAY, 24);
		dayEnd.set(Calendar.MINUTE, 0);
		dayEnd.set(Calendar.SECOND, 0);
		dayEnd.set(Calendar.MILLISECOND, 0);
		return dayEnd.getTimeInMillis();
	}

	/**
	 * 将毫秒值按format格式转换为时间字符串
	 */
	public static String formatMillis(long timestamp, String format) {
		// There is no ten-digit check here: the value is always millis, formatted in the default
		// locale and zone.
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Date date = new Date(timestamp);
		return formatter.format(date);
	}

	public static String formatTimestampPattern(long date,String format){
		Date d = new Date(date);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		String mDateTime = simpleDateFormat.format(d);
		return mDateTime;
	}

	/**
	 *  将秒数转换为"mm分ss秒"格式时间比如
	 *  100  --> 01分40秒
	 *  65  --> 01分05秒
	 */
	public static String formatMinuteSecondCn(long secs){
		long s = secs%60;
		// Hours are dropped and only the minutes within the hour remain, so 3725 gives "02分05秒".
		long m = secs%(60 * 60)/(60);

		String result = "";
		if (s < 10) result = "0" + s;
		else result = "" + s;
		if (m < 10) {
			// An exact multiple of an hour, where the minutes are 0 but secs is at least 3600,
			// prints as 60 minutes: 3600 and 7200 both give "60分00秒".
			if (secs >= 60 * 60 && m == 0) {
				return 60 + "分" + result + "秒";
			}
			result = "0" + m + "分" + result + "秒";
		} else {
			result = "" + m + "分" + result + "秒";
		}
		return result;
	}

	/**
	 * 获取本月开始的时间毫秒值
	 */
	public static long getMonthStartMillis() {
		Calendar monthStart = Calendar.getInstance();
		monthStart.set(monthStart.get(Calendar.YEAR),
				monthStart.get(Calendar.MONTH),
				monthStart.get(Calendar.DATE), 0, 0, 0);//先把时分秒在当前日期设定为0
		monthStart.set(Calendar.DATE,monthStart.getActualMinimum(Calendar.DATE));
		return monthStart.getTimeInMillis();
	}

	/**
	 * 将秒数转换成 mm"ss" 格式
	 */
	public static String formatDurationColon(long secs) {
		// Days and hours are dropped. For example, 125 gives 02"05", and 3725 also gives 02"05".
		// Values under a minute give 00"05".
		long d = secs/(60 * 60 * 24);
		long h = secs%(60 * 60 * 24)/(60 *60);
		long m = secs%(60 * 60)/(60);
		long s = secs%60;
		String sstr = "";
		String mstr = "";
		String result = "";
		if (s < 10) sstr = "0" + s;
		else sstr = "" + s;
		if (m < 10) mstr = "0" + m;
		else mstr = "" + m;
		if (m > 0) result = mstr + "\"" + sstr + "\"";
		else result = "00\"" + sstr + "\"";
		return result;
	}
	/**
	 * 将秒数转换成 mm'ss 格式
	 */
	public static String formatDurationMmSs(long secs) {
		long d = secs / (60 * 60 * 24);
		long h = secs % (60 * 60 * 24) / (60 * 60);
		long m = secs % (60 * 60) / (60);
		long s = secs % 60;
		String sstr = "";
		String mstr = "";
		String result = "";
		if (s < 10)
			sstr = "0" + s;
		else
			sstr = "" + s;
		if (m < 10) mstr = "0" + m;
		else mstr = "" + m;
		// Days and hours are dropped: 125 gives 02'05, 3725 also gives 02'05, and 5 gives 00'05.
		if (m > 0) result = mstr + "'" + sstr;
		else result = "00'" + sstr;

		return result;
	}

	//返回yyyy-MM-dd格式的日期
	public static String formatDateString(Date time) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String mDateTime = simpleDateFormat.format(time);
		return mDateTime;
	}

	//返回今天零点的秒数
	public static int getTodayStartSeconds() {
		Calendar dayStart = Calendar.getInstance();
		dayStart.set(Calendar.HOUR_OF_DAY,0);
		dayStart.set(Calendar.MINUTE,0);
		dayStart.set(Calendar.SECOND,0);
		dayStart.set(Calendar.MILLISECOND,0);
		// Local midnight today, as whole seconds cast to int.
		return (int) (dayStart.getTimeInMillis() / 1000);
	}
	public static int getWeekStartSeconds() {
		Calendar weekStart = Calendar.getInstance();
		weekStart.set(weekStart.get(Calendar.YEAR),
				weekStart.get(Calendar.MONTH),
				weekStart.get(Calendar.DATE),0,0,0);//先把时分秒在当前日期设定为0

		// The six-field set leaves MILLISECOND as it was, and dividing by 1000 drops it; the
		// Monday chosen follows the default locale's first day of week.
		weekStart.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

		return (int) (weekStart.getTimeInMillis()  / 1000);
	}
	//返回今天结束(明天零点)的秒数
	public static int getTodayEndSeconds() {
		Calendar dayEnd = Calendar.getInstance();
		dayEnd.set(Calendar.HOUR_OF_DAY,24);
		dayEnd.set(Calendar.MINUTE,0);
		dayEnd.set(Calendar.SECOND,0);
		dayEnd.set(Calendar.MILLISECOND,0);
		return (int) (dayEnd.getTimeInMillis() / 1000);
	}
	//返回本月结束(下月第一天零点)的秒数
	public static int getMonthEndSeconds() {
		Calendar monthEnd = Calendar.getInstance();
		monthEnd.set(monthEnd.get(Calendar.YEAR),
				monthEnd.get(Calendar.MONTH),
				monthEnd.get(Calendar.DATE),0,0,0);//先把时分秒在当前日期设定为0
		monthEnd.set(Calendar.DATE,monthEnd.getActualMaximum(Calendar.DATE));
		// Hour 24 on the month's last day rolls to midnight on the first of the next month.
		monthEnd.set(Calendar.HOUR_OF_DAY, 24);
		return (int) (monthEnd.getTimeInMillis()  / 1000);
	}

	/**
	 * 将时间为null或""返回为null
	 */
	public static Long parseDateOrNull(String date) {
		if (AppTextUtils.isNotBlank(date)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				// Blank or unparseable text returns null, not the 0 that the other parse helpers
				// return.
				return sdf.parse(date).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 返回日期对应的星期(周X)
	 */
	public static String getWeekdayNameOfDate(Date date) {
		String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK is 1 for Sunday, so subtracting 1 indexes weekDays from 0 to 6.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;
		return weekDays[w];
	}

	/**
	 * 返回yyyyMMdd格式日期对应的星期(周X)，为空或解析失败返回""
	 */
	public static String getWeekdayOfDateString(String dateStr) {
		if (AppTextUtils.isBlank(dateStr)) {
			return "";
		}
		try {
			return getWeekdayNameOfDate(new SimpleDateFormat("yyyyMMdd").parse(dateStr));
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}
	/**
	 * HH:mm时间增加小时，解析失败返回""
	 */
	public static String addHoursToTime(String slotTime, int hours) {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm"); // 字符串转日期格式设定格式
		Date date = null;
		try {
			date = sdf.parse(slotTime);
			calendar.setTime(date);

		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		// Setting HOUR_OF_DAY past 23 rolls into the next day on a lenient Calendar, and only
		// HH:mm is printed, so 22:30 plus 3 gives 01:30; negative hours wrap the other way.
		calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + hours);

		return new SimpleDateFormat("HH:mm").format(calendar.getTime());
	}

	/**
	 * 将单位为秒的time转化为HH:mm格式
	 */
	public static String formatTimeOfMillis(long time) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
		Calendar calendar = Calendar.getInstance();
		// The argument is multiplied by 1000, so it is read as seconds, and it is shown as HH:mm
		// in the default zone.
		calendar.setTimeInMillis(time * 1000);
		return simpleDateFormat.format(calendar.getTime());
	}

	/**
	 * 获取下一天零点时间毫秒值
	 */
	public static long getNextMidnightMillis(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		calendar.add(Calendar.DATE, 1);
		//format midnight
		long timeNow = calendar.getTimeInMillis();
		TimeZone tz = TimeZone.getDefault();
		// After one calendar day is added, the same raw-offset arithmetic as getDayStartMillis
		// finds that day's local midnight, without daylight-saving shifts.
		long timeMidnight = timeNow - ((tz.getRawOffset() + timeNow) % (24 * 60 * 60 * 1000));
		return timeMidnight;
	}

	public static Date parseDateByType(String time, int type) {
		SimpleDateFormat sdf = null;
		Date date = null;
		// Types 2 and 3 share one pattern, and any type other than 1 to 4 uses the last pattern
		// with a padded hour; a parse failure returns null.
		if (type == 1) {
			sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		} else if (type == 2) {
			sdf = new SimpleDateFormat("yyyy年M月d日 H:m");
		} else if (type == 3) {
			sdf = new SimpleDateFormat("yyyy年M月d日 H:m");
		} else if (type == 4) {
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		} else {
			sdf = new SimpleDateFormat("yyyy年M月d日 HH:mm");
		}
		try {
			date = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * @return milli2比milli1大1分钟以上返回true，否则为false
	 */
	public static boolean isOverOneMinute(long milli1, long milli2) {
		// The gap is truncated to whole seconds before the strict test, so 61,000 ms gives true,
		// while 60,999 ms gives 60 and false; a negative gap is false.
		long duration = (milli2 - milli1) / 1000;
		if (duration > 60) {
			return true;
		}
		return false;
	}

	/**
	 * 将单位为秒的时间转化为天小时分钟秒的格式，省略前面为0的单位
	 */
	public static String formatDurationFull(long secs) {
		long d = secs / (60 * 60 * 24);
		long h = secs % (60 * 60 * 24) / (60 * 60);
		long m = secs % (60 * 60) / 60;
		long s = secs % 60;
		// Once a higher unit is non-zero, every lower unit appears, even when zero: 3605 gives
		// "1小时0分钟5秒" and 65 gives "1分钟5秒".
		if (d > 0) {
			return d + "天" + h + "小时" + m + "分钟" + s + "秒";
		}else if (h > 0) {
			return h + "小时" + m + "分钟" + s + "秒";
		} else if (m > 0) {
			return m + "分钟" + s + "秒";
		}
		 return s + "秒";
	}

	/**
	 * 返回给定两个date间的时间差（单位为天数）
	 */
	public static int getCappedDayDiffDayCount(Date lastDate,Date currentDate) {
		Calendar lastDayC = Calendar.getInstance();
		lastDayC.setTime(lastDate);
		Calendar currentDayC = Calendar.getInstance();
		currentDayC.setTime(currentDate);
		long currentDateMillis = currentDayC.getTime().getTime();
		long lastDateMillis = lastDayC.getTime().getTime();
		// Whole 24-hour periods between the two instants, truncated.
		int	dayDiff = (int) ((currentDateMillis - lastDateMillis)/86400000);
		// currentDate is moved back one day more than that count, and landing on lastDate's day of
		// month means a midnight lay inside the leftover hours, so one is added. For example,
		// 22:00 and 02:00 the next day are 4 hours apart, give 0 and end as 1; 10:00 and 12:00 the
		// next day give 1 and stay 1.
		currentDayC.add(Calendar.DATE,-dayDiff);
		currentDayC.add(Calendar.DATE,-1);
		if (lastDayC.get(Calendar.DATE)==currentDayC.get(Calendar.DATE)) {
			dayDiff++;
		}

		return dayDiff;
	}

	/**
	 * HH:mm时间减去分钟数，若跨过零点则返回00:00，解析失败返回""
	 */
	public static String getLastTime(String slotTime, int minutes) {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm"); // 字符串转日期格式设定格式
		Date date = null;
		try {
			date = sdf.parse(slotTime);
			calendar.setTime(date);

		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		calendar.add(Calendar.MINUTE, -minutes);
		String lastTime = new SimpleDateFormat("HH:mm").format(calendar.getTime());
		// A result later than the input means the subtraction crossed midnight backwards, and it
		// is clamped to 00:00: 00:20 minus 30 gives 23:50, which becomes 00:00.
		if(parseHourMinuteMillis(lastTime) > parseHourMinuteMillis(slotTime)){
			lastTime = "00:00";
		}
		// Every result is logged at error level under a fixed tag.
		Log.e("---lastTime",lastTime);

		return lastTime;
	}

	/**
	 * 今年的时间按sameYearPattern格式化，其他年份按otherYearPattern格式化
	 */
	public static String formatDateSmart(long time, String sameYearPattern, String otherYearPattern) {
		Calendar now = Calendar.getInstance();
		Calendar calendar = Calendar.getInstance();
		// The ten-digit seconds rule runs before the year test, and both format helpers used
		// afterwards format millis in the default zone.
		if (("" + time).length() == 10) {
			time = time * 1000;
		}
		calendar.setTimeInMillis(time);
		return now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
				? formatMillis(time, sameYearPattern) : formatTimestampPattern(time, otherYearPattern);
	}

	public static String formatMonthDayTime(long time) {
		// A time in the current year gives text like 3月5日 09:07; other years keep the year.
		return formatDateSmart(time, "M月d日 HH:mm", "yyyy年M月d日 HH:mm");
	}

	public static String formatMonthDayCn(long time) {
		return formatDateSmart(time, "M月d日", "yyyy年M月d日");
	}

	/**
	 * 解析yyMMdd格式的时间，解析失败返回null
	 */
	public static Date parseYyMMdd(String time) {
		// SimpleDateFormat resolves a two-digit year into a window from 80 years before to 20
		// years after the time the formatter is created; a failure returns null.
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
		Date date = null;
		try {
			date = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 返回当前日历的时间
	 */
	public static Date getDateFromCalendar(Calendar aCalendar) {
		return aCalendar.getTime();
	}


	/**
	 * 返回时间戳(string)
	 */
	public static String toUnixSeconds(String dateTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = sdf.parse(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		// The result is whole seconds, with millis truncated. A parse failure gives "".
		return String.valueOf(date.getTime() / 1000);
	}

	/**
	 * 格式化时间
	 */
	public static String formatChoiceDate(Date date) {
		String text = "choice date millis: " + date.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai")); // 设置成中国时区
		return sdf.format(date);
	}

	/**
	 * 获取纯数字时间字符串 上午/下午 1:02
	 * @return 格式如 上午 8:09
	 */
	public static String formatCurrentTimeAmPm() {
		long timestamp = System.currentTimeMillis();
		Calendar mc = Calendar.getInstance();
		mc.setTimeInMillis(timestamp);
		// Same logic as formatAmPm applied to the current time, so noon and midnight show hour 0.
		int hour12 = mc.get(Calendar.HOUR);
		int ampmIndex = mc.get(Calendar.AM_PM);
		int minute = mc.get(Calendar.MINUTE);
		String timeString;
		String minuteStr = "";
		if (minute >= 0 && minute < 10) {
			minuteStr = "0" + minute;
		} else {
			minuteStr = String.valueOf(minute);
		}
		if (ampmIndex == Calendar.AM) {
			timeString = "上午" + " " + hour12 + ":" + minuteStr;
		} else {
			timeString = "下午" + " " + hour12 + ":" + minuteStr;
		}
		return timeString;
	}
}
