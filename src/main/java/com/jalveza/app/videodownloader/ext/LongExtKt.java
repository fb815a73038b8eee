/*
 * Converts a raw byte count into a short readable size string.
 */
package com.jalveza.app.videodownloader.ext;

import java.util.Locale;

public abstract class LongExtKt {
   // Formats a byte count as B, kB, MB or GB using 1024-based units.
   public static final String toSize(long size) {
      Locale locale = Locale.getDefault();
      String result;
      // The thresholds are 1024, 1024² and 1024³. For example, 1536 gives "1.50 kB". A negative
      // count also lands here and prints as plain bytes, and the default locale picks the decimal
      // separator.
      if (size < 1024L) {
         result = String.format(locale, "%d B", size);
      } else if (size < 1048576L) {
         result = String.format(locale, "%.2f kB", size / 1024.0);
      } else if (size < 1073741824L) {
         result = String.format(locale, "%.2f MB", size / 1024.0 / 1024.0);
      } else {
         result = String.format(locale, "%.2f GB", size / 1024.0 / 1024.0 / 1024.0);
      }

      return result;
   }
}
