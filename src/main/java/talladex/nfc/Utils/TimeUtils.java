/*
 * Gives the current time shifted by a stored offset from PreferenceHelper, either as a formatted
 * string or as epoch milliseconds, so both methods read the same corrected clock.
 */
package talladex.nfc.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class TimeUtils {
    public static String getCurrentSyncedTime()
    {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        // The output zone is fixed regardless of the device's own zone.
        TimeZone tz = TimeZone.getTimeZone("Asia/Kolkata");
        df.setTimeZone(tz);
        // Shifts the device clock by the stored time difference, as getCurrentUTCTime does.
        calendar.setTimeInMillis(calendar.getTime().getTime() + PreferenceHelper.getInstance().getTimeDifference());
        String currentTime = df.format(calendar.getTime());
        if (currentTime == null || currentTime.isEmpty())
        {
            currentTime = df.format(Calendar.getInstance().getTime());
        }
        return  currentTime;
    }
    public  static long getCurrentUTCTime()
    {
        // Epoch milliseconds carry no zone; an offset of 5000 adds five seconds.
        return Calendar.getInstance().getTime().getTime() + PreferenceHelper.getInstance().getTimeDifference();
    }
}
