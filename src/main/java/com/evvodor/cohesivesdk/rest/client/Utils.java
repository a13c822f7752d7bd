package com.evvodor.cohesivesdk.rest.client;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {

	/**
	 * The HTTP date format of RFC 1123, such as "Sun, 06 Nov 1994 08:49:37 GMT"; a new one each
	 * call, since SimpleDateFormat is not thread-safe.
	 */
	public static SimpleDateFormat getHttpDateFormat() {
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format;
	}
}
