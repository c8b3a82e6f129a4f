/*
 * Caches DateTimeFormat objects by locale, time zone and pattern, and works out a locale's default
 * date or time pattern when none is given. getFormat falls back to a default pattern when the
 * requested one cannot be built. The getDefaultPattern overloads resolve a Locale from language
 * and country strings, then take the localized pattern from SimpleDateFormat.
 */
package com.mirevo.web.util;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import jet.server.util.ServerUtil;

public class DatetimeFormatManager extends HashManager
{
  public DateTimeFormat getFormat(Locale locale, TimeZone timeZone, String pattern, int nDateType)
  {
    // The cache key joins locale, zone hash code and pattern, for example
    // "en_US_<hash>_yyyy-MM-dd".
    String hash = String.valueOf(timeZone.hashCode());
    String country = locale.toString();
    ID id = Tools.parseID(country + "_" + hash + "_" + pattern);

    DateTimeFormat f = (DateTimeFormat)super.get(id);

    if (f == null) {
      try {
        f = new DateTimeFormat(id, pattern, new DateFormatSymbols(locale), timeZone);
      }
      catch (Exception ex) {
        String newPattern = StringUtil.getDefaultFormatPattern(nDateType);
        id = Tools.parseID(country + "_" + hash + "_" + newPattern);
        f = new DateTimeFormat(id, newPattern, new DateFormatSymbols(locale), timeZone);
      }

      super.put(f);
    }

    return f;
  }

  public static String getDefaultPattern(String pattern, int dateType, String lang, String country)
  {
    String str = pattern;
    // A non-empty pattern is returned unchanged; country is used only when lang is set, and
    // without lang the JVM default locale applies.
    if ((pattern == null) || (pattern.length() == 0)) {
      Locale locale = Locale.getDefault();
      if (lang != null) {
        locale = country != null ? new Locale(lang, country) : ServerUtil.getLocale(lang);
      }
      str = getDefaultPattern(pattern, dateType, locale);
    }

    return str;
  }

  public static String getDefaultPattern(String pattern, int dateType, Locale locale)
  {
    String str = pattern;
    if ((pattern == null) || (pattern.length() == 0)) {
      SimpleDateFormat dateFormat = null;
      // 91 gives a LONG date, 92 a MEDIUM time, and 93 a LONG date with a MEDIUM time; any other
      // value leaves the null or empty pattern as it was.
      switch (dateType) {
      case 91:
        dateFormat = (SimpleDateFormat)SimpleDateFormat.getDateInstance(1, locale);
        break;
      case 92:
        dateFormat = (SimpleDateFormat)SimpleDateFormat.getTimeInstance(2, locale);
        break;
      case 93:
        dateFormat = (SimpleDateFormat)SimpleDateFormat.getDateTimeInstance(1, 2, locale);
      }

      if (dateFormat != null) {
        str = dateFormat.toPattern();
        // Every apostrophe is removed, so quoted literal text in the localized pattern loses its
        // quotes.
        if (str.indexOf("'") != -1)
          str = str.replaceAll("'", "");
      }
    }

    return str;
  }
}
