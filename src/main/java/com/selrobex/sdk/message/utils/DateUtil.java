/*
 * Date and time helpers that format epoch-second values, parse and re-format date strings, and
 * build "HH:mm" labels by adding minute offsets. Most methods share one SimpleDateFormat per
 * thread and apply their own pattern before each use. Parse and format failures are logged or
 * printed, and the method then returns null, the input string or "" instead of throwing.
 */
package com.selrobex.sdk.message.utils;

import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	
	/**
	 * 年份字符串
	 */
	public static final String DEFAULT_DATA_YEAR_STYLE = "yyMMddHHmm";
	public static final String DEFAULT_DATA_YEAAR_STYLE = "yyyyMMdd";
	public static final String DEFAULT_SHOW_STYLE = "yyyyMMdd HH:mm";
	public static final String DEFAULT_MS_SHOW_STYLE = "HH:mm";
	public static final String DEFAULT_MSS_SHOW_STYLE = "HHmmss";
	public static final String DEFAULT_M_S_S_SHOW_STYLE = "HH:mm:ss";
	
	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own instance. Its pattern stays
	 * from the last call on that thread, which is why every user calls applyPattern first.
	 */
	private static ThreadLocal<SimpleDateFormat> threadLocal = new ThreadLocal<SimpleDateFormat>(){
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat();
		}
    };
    
    public static Long optimizeFormatDate(int time, String defaultDfa){
		try {
			SimpleDateFormat dateFormat = threadLocal.get();
			dateFormat.applyPattern(defaultDfa);
			// Converts seconds to milliseconds in long arithmetic. The formatted text must be all
			// digits: "yyyyMMdd" gives an eight-digit number, while "HH:mm" throws inside the try
			// and the method returns null.
			return Long.parseLong(dateFormat.format(new Date((long)time*1000)));
		} catch (Exception e) {
			Log.d(DateUtil.class.getName(), e.getMessage());
		}
		return null;
    }

    /**
     * 把字符串转换成日期格式
     * @param dateString
     * @param defaultDfa
     * @return
     */
    public static Date formatDate(String dateString, String defaultDfa) {

        // Empty or null input and unparseable text both give null.
        if(TextUtils.isEmpty(dateString)){
        	return null;
        }

        Date date = null;
        try {
            SimpleDateFormat dateFormat = threadLocal.get();
            dateFormat.applyPattern(defaultDfa);
            try {
				date = dateFormat.parse(dateString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return date;
    }
    
    /**
     * 获取现在的时间
     */
    public static String getNowTime(String fmt) {
		// Builds a fresh formatter instead of using the thread-local one.
		return new SimpleDateFormat(fmt).format(new Date(System.currentTimeMillis()));
	}
    
 	/**
	 * 判断 是否为同一时间
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static boolean isSameDate(Date date1, Date date2) {
		// Compares year, month and day in the default time zone and ignores the time of day.
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
		boolean isSameMonth = isSameYear
				&& cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
		boolean isSameDate = isSameMonth
				&& cal1.get(Calendar.DAY_OF_MONTH) == cal2
						.get(Calendar.DAY_OF_MONTH);
		return isSameDate;
	}
 
	/**
	 * 获取制定格式的时间
	 * @param time
	 * @param defaultDfa
	 * @return
	 */
	public static String getTime(long time, String defaultDfa){
		SimpleDateFormat dateFormat = threadLocal.get();
		dateFormat.applyPattern(defaultDfa);
		// time is in seconds; it is multiplied as a long, so it does not overflow.
		return dateFormat.format(new Date(time * 1000));
	}

	/**
	 * 获取对应的时间Date
	 * @param time
	 * @param defaultDfa
	 * @return
	 */
	public static Date getTimeDate(long time, String defaultDfa){
		SimpleDateFormat dateFormat = threadLocal.get();
		dateFormat.applyPattern(defaultDfa);
		// Formatting and then parsing back drops every field the pattern lacks. With "yyyyMMdd"
		// the result is midnight of that day.
		String value = dateFormat.format(new Date(time * 1000));
		Date date = null;
		try {
			date = dateFormat.parse(value);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
    
    /**
     * 把字符串转换成日期格式
     * @param time
     * @param oldformat
     * @param newFormat
     * @return
     */
    public static String optimizeFormatDate(String time, String oldformat, String newFormat){
		// An empty input gives "". If parsing fails, date stays null, format throws, and the catch
		// returns the original string unchanged.
		if(TextUtils.isEmpty(time)) return "";
    	try {
    		SimpleDateFormat dateFormat = threadLocal.get();
    		dateFormat.applyPattern(oldformat);
    		Date date = null;
    		try {
				date = dateFormat.parse(time);
			} catch (ParseException e) {
				Log.d(DateUtil.class.getName(), e.getMessage());
			}
			dateFormat.applyPattern(newFormat);
    		return dateFormat.format(date);
		} catch (Exception e) {
			Log.d(DateUtil.class.getName(), e.getMessage());
		}
		return time;
    }
    
    /**
     * 优化日期格式
     * @param time
     * @param volTime,
     * @return
     * 
     */
    public static String optimizeDateFormat(Calendar time, int volTime){
    	try {
    		SimpleDateFormat dateFormat = threadLocal.get();
    		dateFormat.applyPattern(DEFAULT_MS_SHOW_STYLE);
			// Modifies the caller's Calendar. A lenient Calendar carries minute overflow into the
			// hour, so 11:30 plus 1 becomes 11:31.
			time.set(Calendar.MINUTE, time.get(Calendar.MINUTE) + volTime);
			// HOUR is the 12-hour field, so both 11:31 and 23:31 give 691 and jump 90 minutes, for
			// example to 13:01.
			if((time.get(Calendar.HOUR) * 60 + time.get(Calendar.MINUTE)) == 691){         
				time.set(Calendar.MINUTE,  time.get(Calendar.MINUTE) + 90);
			}
    		return dateFormat.format(time.getTime());
		} catch (Exception e) {
			Log.d(DateUtil.class.getName(), e.getMessage());
		}
		return null;
    }
    
     
    /**
     * 优化日期格式-暂时为分时三方
     * 
     * @param time
     * @param volTime
     *            ,
     * @return
     * 
     */
    public static String optimizeDateMoreFormat(Date time, int volTime) {
		try {
    		SimpleDateFormat dateFormat = threadLocal.get();
    		dateFormat.applyPattern(DEFAULT_MS_SHOW_STYLE);
			Calendar cal = Calendar.getInstance();
			cal.setTime(time);
			
			// A zero offset always gives "09:25", whatever the input time.
			if(volTime == 0) return "09:25";
				
			// Works on a copy, so the caller's Date is not changed. Example: 09:30 with volTime
			// 150 becomes 12:00, then 90 more minutes gives 13:30. Offsets above 240 also add 5
			// minutes.
			cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) + volTime);
			if(volTime > 120){
				cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) + 90);
				if(volTime > 240){
					cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) + 5);
				}
			}
    		return dateFormat.format(cal.getTime());
		} catch (Exception e) {
			Log.d(DateUtil.class.getName(), e.getMessage());
		}
		return null;
	}
}
