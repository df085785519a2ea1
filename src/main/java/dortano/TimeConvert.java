/*
 * Converts between strings and Date objects. When parsing fails, the stack trace is printed and
 * the current time is returned in place of a parsed value.
 */
package dortano;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeConvert {
  public Date string2date(String datestring){
    Date departureTime = new Date(System.currentTimeMillis());
    try {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
      departureTime = sdf.parse(datestring);
      System.out.println(departureTime);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return departureTime;
  }

  public Date string2datetime(String datestring){
    Date departureTime = new Date(System.currentTimeMillis());
    try {
      // Date and time are joined with no separator, and the appended " UTC" lets the z field read
      // the input as UTC.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/ddHH:mm:ss.SSS z");
      departureTime = sdf.parse(datestring+" UTC");
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return departureTime;
  }

  /**
   * Both formatters use the default time zone, so a time parsed as UTC prints in local time unless
   * the default zone is UTC.
   */
  public String datetime2datestring(Date dt){
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
    return sdf.format(dt);
  }

  public String datetime2timestring(Date dt){
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
    return sdf.format(dt);
  }
}
