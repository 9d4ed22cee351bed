/*
 * Formats local times as digit-only strings, using a new SimpleDateFormat on each call, so no
 * formatter is shared between threads.
 */
package pluto.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Cal {

    /**
     * @return now as yyyyMMddHHmmss
     */
    public static String getSerialDate() {
        return getSerialDate(System.currentTimeMillis());
    }

    public static String getSerialDate(long millis) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(millis));
    }

    /**
     * @return today plus days as yyyyMMdd
     */
    public static String getAddDayDate(int days) {
        Calendar cal = Calendar.getInstance();
        // Calendar.add carries over month and year ends, and a negative count goes back in time.
        cal.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
    }
}
