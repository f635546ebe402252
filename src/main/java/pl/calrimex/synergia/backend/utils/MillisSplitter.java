/*
 * Splits a non-negative millisecond duration into whole seconds, minutes and hours, and optionally
 * days. The split happens once, in the constructor, and the getters only read the stored parts.
 * Leftover milliseconds below one second are dropped.
 */
package pl.calrimex.synergia.backend.utils;

import java.security.InvalidParameterException;

public class MillisSplitter {

   private static final long MS_IN_SEC = 1000;
   private static final long SEC_IN_MIN = 60;
   private static final long MIN_IN_HOUR = 60;
   private static final long HOURS_IN_DAY = 24;

   private long millis;
   private long sec = 0;
   private long min = 0;
   private long hours = 0;
   private long days = 0;
   private boolean splitForDays = false;

   private MillisSplitter(){}

   public MillisSplitter(long millis){
      // Zero is accepted and gives zero for every part. A negative value throws
      // InvalidParameterException before any field is set.
      if(millis < 0)
         throw new InvalidParameterException("MillisSplitter works only for positive values");
      this.millis = millis;
      splitMillis();
   }

   public MillisSplitter(long millis, boolean splitForDays){
      if(millis < 0)
         throw new InvalidParameterException("MillisSplitter works only for positive values");
      this.millis = millis;
      this.splitForDays = splitForDays;
      splitMillis();
   }

   public long getSecs() {
      return sec;
   }

   public long getMins() {
      return min;
   }

   public long getHours() {
      return hours;
   }

   public long getDays() {
      return days;
   }

   public boolean isSplitForDays() {
      return splitForDays;
   }

   /**
    * For example, 90,061,500 ms gives sec 1, min 1 and hours 25. With splitForDays, hours becomes
    * 1 and days 1; without it, days stays 0.
    */
   private void splitMillis(){
      long remainder = millis;
      sec = (remainder / MS_IN_SEC) % SEC_IN_MIN;
      remainder -= sec * MS_IN_SEC;
      min = (remainder / MS_IN_SEC / SEC_IN_MIN) % MIN_IN_HOUR;
      remainder -= min * MS_IN_SEC * SEC_IN_MIN;
      // Hours are not capped here, so without day splitting they can exceed 23.
      hours = (remainder / MS_IN_SEC / SEC_IN_MIN / MIN_IN_HOUR);

      if(splitForDays) {
         hours = hours % HOURS_IN_DAY;
         remainder -= hours * MS_IN_SEC * SEC_IN_MIN * MIN_IN_HOUR;
         days = (remainder / MS_IN_SEC / SEC_IN_MIN / MIN_IN_HOUR / HOURS_IN_DAY);
      }
   }
}
