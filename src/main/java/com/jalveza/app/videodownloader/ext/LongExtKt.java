package com.jalveza.app.videodownloader.ext;

import java.util.Arrays;
import java.util.Locale;

public abstract class LongExtKt {
   // Formats a byte count as B, kB, MB or GB using 1024-based units.
   public static final String toSize(long size) {
      Locale locale = Locale.getDefault();
      String result;
      // Thresholds are 1024, 1024² and 1024³. For example, 1536 gives "1.50 kB" and 3221225472
      // gives "3.00 GB". Negative sizes fall into the byte branch, and the decimal separator
      // follows the default locale.
      if (size < 1024.0D) {
         result = String.format(locale, "%d B", Arrays.copyOf(new Object[]{size}, 1));
      } else if (size < 1048576L) {
         result = String.format(locale, "%.2f kB", Arrays.copyOf(new Object[]{(double)size / (double)1024}, 1));
      } else if (size < 1073741824L) {
         result = String.format(locale, "%.2f MB", Arrays.copyOf(new Object[]{size / (double)1024 / (double)1024}, 1));
      } else {
         result = String.format(locale, "%.2f GB", Arrays.copyOf(new Object[]{size / (double)1024 / (double)1024 / (double)1024}, 1));
      }

      return result;
   }
}
