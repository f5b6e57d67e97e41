/*
 * Saves each chat's recent messages and reads stored rooms through Hawk on background threads.
 * Every operation starts its own thread, which waits on the shared busy flag by retrying every 300
 * ms, so only one operation touches storage at a time. Each releases the flag in finally. Waiting
 * threads get no fixed order, so two persist calls made close together can run out of call order.
 * Callbacks run on the worker thread.
 */
package online.pelsalor.app.util;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import online.pelsalor.app.model.ChatRoom;
import online.pelsalor.app.model.Message;

public class PersistenceUtils {

    /**
     * At most this many of the newest messages are stored per chat.
     */
    private static final int MESSAGE_LIMIT = 300;

    private static AtomicBoolean busy = new AtomicBoolean(false);

    public static void persist(String chatId, List<Message> messages) {
        if (messages == null) {
            return;
        }
        // The list as shown replaces the stored copy.
        List<Message> prevMessages = new ArrayList<>(messages);
        new Thread(() -> {
            // An interrupt is logged, and the loop keeps waiting.
            while (!busy.compareAndSet(false, true)) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            try {
                if (prevMessages.size() <= MESSAGE_LIMIT) {
                    Hawk.put("DB_MESSAGES_" + chatId, prevMessages);
                } else {
                    // Keeps the last 300; for example, of 350 messages, items 50 to 349 are
                    // stored.
                    Hawk.put("DB_MESSAGES_" + chatId, prevMessages.subList(prevMessages.size() - MESSAGE_LIMIT, prevMessages.size()));
                }
            } finally {
                busy.set(false);
            }
        }).start();
    }

    public static void persist(String chatId, Message message) {
        if (message == null) {
            return;
        }
        new Thread(() -> {
            while (!busy.compareAndSet(false, true)) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                // Read, append and write all happen while the flag is held, so appends made at the
                // same time for one chat are not lost.
                List<Message> prevMessages = Hawk.get("DB_MESSAGES_" + chatId, new ArrayList<>());
                prevMessages.add(message);

                if (prevMessages.size() <= MESSAGE_LIMIT) {
                    Hawk.put("DB_MESSAGES_" + chatId, prevMessages);
                } else {
                    Hawk.put("DB_MESSAGES_" + chatId, prevMessages.subList(prevMessages.size() - MESSAGE_LIMIT, prevMessages.size()));
                }
            } finally {
                busy.set(false);
            }
        }).start();
    }

    public static void getMessages(String chatId, GetCallback callback) {
        new Thread(() -> {
            while (!busy.compareAndSet(false, true)) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                // Gives null when nothing is stored for the chat, and the callback receives that
                // null.
                List<Message> cachedMessages = Hawk.get("DB_MESSAGES_" + chatId);
                callback.onSuccess(cachedMessages);
            } finally {
                busy.set(false);
            }
        }).start();
    }

    public static void getRooms(GetCallback<List<ChatRoom>> callback) {
        new Thread(() -> {
            while (!busy.compareAndSet(false, true)) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                // Gives null when no room list is stored.
                List<ChatRoom> rooms = Hawk.get("ROOMS");
                callback.onSuccess(rooms);
            } finally {
                busy.set(false);
            }
        }).start();
    }

    public interface GetCallback<T> {
        void onSuccess(T response);
    }

}
