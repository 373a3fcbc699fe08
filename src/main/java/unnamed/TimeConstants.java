/*
 * Holds one day in milliseconds (86,400,000), computed through TimeUnit and exposed as a constant
 * and a getter.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public abstract class TimeConstants {
    public static final long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1);

    public static final long getOneDayMillis() {
        return ONE_DAY_MILLIS;
    }
}
