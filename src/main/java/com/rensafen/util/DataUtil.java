/*
 * Small time helpers: the current epoch time in seconds, the current local time formatted as
 * HH:mm, and the second space-separated part of a date-time string.
 */
package com.rensafen.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DataUtil
{

	public static long getSystemTime()
	{
		return (new Date().getTime() / 1000);
	}

	public static String getTime()
	{
		SimpleDateFormat df = new SimpleDateFormat( "HH:mm" );
		Calendar calendar = Calendar.getInstance();
		return df.format( calendar.getTime() );
	}

	public static String getCreateTime( String oldTime )
	{
		String time = "";
		String[] times = StringUtil.getStringSplit( oldTime, " " );
		// For "x y" this returns "y"; null input or a string without a space gives an empty
		// string.
		if( times != null && times.length > 1 )
		{
			time = times[1];
		}
		return time;
	}

}
