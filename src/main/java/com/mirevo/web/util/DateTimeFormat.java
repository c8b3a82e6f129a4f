/*
 * A SimpleDateFormat that carries an ID so a HashManager can cache and look it up. Constructors
 * that take a time zone install a GregorianCalendar in that zone, and the pattern-based ones
 * without a zone use the JVM default zone.
 */
package com.mirevo.web.util;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateTimeFormat extends SimpleDateFormat
  implements Manageable, Discardable
{
  private static final long serialVersionUID = 1L;
  private ID id;

  /**
   * Keeps SimpleDateFormat's default pattern, symbols and calendar.
   */
  public DateTimeFormat(ID id)
  {
    this.id = id;
  }

  public DateTimeFormat(ID id, TimeZone timeZone) {
    super.setCalendar(new GregorianCalendar(timeZone));
    this.id = id;
  }

  public DateTimeFormat(ID id, String pattern) {
    // An invalid pattern makes the SimpleDateFormat constructor throw IllegalArgumentException
    // before the ID is set.
    super(pattern);
    super.setCalendar(new GregorianCalendar(TimeZone.getDefault()));
    this.id = id;
  }

  public DateTimeFormat(ID id, String pattern, TimeZone timeZone) {
    super(pattern);

    super.setCalendar(new GregorianCalendar(timeZone));
    this.id = id;
  }

  public DateTimeFormat(ID id, String pattern, DateFormatSymbols formatData) {
    super(pattern, formatData);
    super.setCalendar(new GregorianCalendar(TimeZone.getDefault()));
    this.id = id;
  }

  public DateTimeFormat(ID id, String pattern, DateFormatSymbols formatData, TimeZone timeZone)
  {
    super(pattern, formatData);

    super.setCalendar(new GregorianCalendar(timeZone));
    this.id = id;
  }

  public ID getID() {
    return this.id;
  }

  public void destroy() {
  }
}
