package online.pelsalor.app.util;

import java.util.HashMap;

public class NotificationUtil {
    public static HashMap<Integer, Integer> notificationCount = new HashMap<>();

    public static void clearNotifications() {
        notificationCount = new HashMap<>();
    }

    public static Integer addNewNotification(Integer chatRoomId) {
        Integer count = notificationCount.get(chatRoomId);
        if (count == null) {
            count = 0;
        }
        count += 1;
        notificationCount.put(chatRoomId, count);
        return count;
    }
}
