/*
 * Counts, per notification id, how many notifications have been added, in one static map shared by
 * all callers.
 */
package online.pelsalor.app.util;

import java.util.HashMap;

public class NotificationUtil {
    public static HashMap<Integer, Integer> notificationCount = new HashMap<>();

    public static void clearNotifications() {
        notificationCount = new HashMap<>();
    }

    /**
     * Returns the new count for the id, starting at 1 the first time an id is seen;
     * clearNotifications resets every id.
     */
    public static Integer addNewNotification(Integer notificationId) {
        Integer count = notificationCount.get(notificationId);
        if (count == null) {
            count = 0;
        }
        count += 1;
        notificationCount.put(notificationId, count);
        return count;
    }
}
