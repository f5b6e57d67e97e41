/*
 * Groups string constants by use: realtime event names for chat and calls, task-service event
 * names, Hawk storage keys, Intent bundle keys and one state key. Each group is a nested
 * interface, so every field is public static final whether or not the modifiers are written. The
 * values, not the constant names, are what the code passes on, and they often differ from the
 * names.
 */
package online.pelsalor.app;

public class Constraints {
    /**
     * Several pairs differ only in tense, e.g. CALL_DECLINE is "decline call" while CALL_REJECT is
     * "declined call", and CALL_END is "leave call" while CALL_LEAVED is "leaved call"; swapping
     * them gives a different event name.
     */
    public interface RTC_EVENT {
        public static final String CHAT_JOINED = "chat room joined";
        public static final String CHAT_MESSAGES = "chat messages";
        public static final String CHAT_USER_UPDATED = "chat user updated";
        public static final String CALL_DECLINE = "decline call";
        public static final String CALL_REJECT = "declined call";
        public static final String USER_IN = "user in";
        public static final String USER_OUT = "user out";
        public static final String CALL_END = "leave call";
        public static final String CALL_LEAVED = "leaved call";
        public static final String CHAT_MESSAGE = "chat message";
        public static final String FILE_RECEIVE = "file receive";
        public static final String REGISTER_DEVICE = "register device";
        public static final String INIT = "init";
        public static final String FAIL = "fail";
        public static final String USER_TYPING = "chat user typing";
        public static final String CHAT_UPDATE_STATUS = "chat update status";
        public static final String CHAT_SEARCH = "chat search";
        public static final String CHAT_LOCATION = "chat send location";
        /**
         * The constant name does not appear in its value: this is the generic string "command".
         */
        public static final String POLL_ANSWER = "command";
        public static final String RTC_CALL_CREATE = "rtc call create";
        public static final String CHAT_DELETE = "chat delete room";
        public static final String CHAT_LEAVE = "chat leave room";
        public static final String CHAT_CREATE_BROADCAST = "chat create broadcast";
        public static final String CHAT_DIALOG = "chat create dialog";
        public static final String CHAT_MESSAGE_DELIVERED = "chat message delivered";
        public static final String CHAT_MESSAGE_SEEN = "chat message seen";
        public static final String CHAT_MESSAGE_RECEIVED = "chat message received";
        public static final String CHAT_SEND_MESSAGE = "chat send message";
        /**
         * Compare CHAT_DELETED_MESSAGE below, whose value "chat message deleted" is a separate
         * event name.
         */
        public static final String CHAT_DELETE_MESSAGE = "chat delete message";
        public static final String CHAT_DELETED_MESSAGE = "chat message deleted";
        public static final String CHAT_READ = "chat view room";
        public static final String CHAT_SAVE_CONTACTS = "chat save contacts";
        public static final String CHAT_DELETE_CONTACTS = "chat delete contacts";
        public static final String CHAT_MESSAGE_STARRED = "chat message starred";
        public static final String CHAT_CONFERENCE = "chat create conference";
        public static final String CHAT_CONFERENCE_ADD_USERS = "chat conference add users";
        public static final String CHAT_CONFERENCE_REMOVE_USERS = "chat conference remove users";
        public static final String CHAT_ROOMS = "chat rooms";
        public static final String RTC_CALL_GET = "rtc call get";
        public static final String CHAT_ROOM_VIEWED = "chat room viewed";
        public static final String FEEDS = "feeds";
        public static final String USER_AVATAR = "chat update avatar";
        public static final String USER_LIST = "chat users";
        public static final String SERVICE_LIST = "service data";
        public static final String USER_PROFILE = "chat update profile";
        public static final String CHAT_CONFERENCE_UPDATE_AUTHOR = "chat conference update author";
        public static final String USER_STATUS = "user status";
        public static final String RTC_CALL_DISPATCH_CANDIDATE = "rtc call dispatch candidate";
        public static final String RTC_CALL_INCOMING = "rtc call incoming";
        public static final String RTC_CALL_EVENT_ANSWER = "rtc call event answer";
        public static final String RTC_CALL_ANSWER = "rtc call answer";
        public static final String SERVICE_SUBSCRIBE = "service subscribe";
        public static final String SERVICE_UNSUBSCRIBE = "service unsubscribe";
    }

    /**
     * Mostly command and past-tense pairs, e.g. ACCEPT_TASK "accept task" with TASK_ACCEPTED "task
     * accepted"; VIEW_TASK pairs with TASK_SEEN, whose verbs differ.
     */
    public interface TASK_RTC_EVENT {
        String LIST_USERS = "list users";
        String COMPLETE_TASK = "complete task";
        String ACCEPT_TASK = "accept task";
        String LIST_TASKS = "list tasks";
        String TASK_ACCEPTED = "task accepted";
        String TASK_COMPLETED = "task completed";
        String SAVE_JOB = "save job";
        String JOB_SAVED = "job saved";
        String VIEW_TASK = "view task";
        String TASK_SEEN = "task seen";
        String TASK_SAVED = "task saved";
        String SAVE_TASK = "save task";
        String TASK_DELETED = "task deleted";
        String DELETE_TASK = "delete task";
    }

    /**
     * Keys for Hawk storage; most values equal their constant names. APP_KEY and APP_SECRET here
     * are storage key names, not the credential values held in AppConstraints.
     */
    public interface STORAGE {
        public static final String LOGIN_RESPONSE = "LOGIN_RESPONSE";
        public static final String APP_KEY = "APP_KEY";
        public static final String APP_SECRET = "APP_SECRET";
        public static final String CONTACTS = "CONTACTS";
        /**
         * PASS and PASSWORD are distinct keys, so data written under one is not found under the
         * other.
         */
        public static final String PASS = "PASS";
        public static final String DEVICE_TOKEN = "DEVICE_TOKEN";
        public static final String ME = "ME";
        public static final String BASE_URL = "BASE_URL";
        /**
         * The value carries a trailing 3 that the constant name lacks, so code using this constant
         * reads and writes only under FILE_MESSAGE_UPLOAD_QUEUE3.
         */
        public static final String FILE_MESSAGE_UPLOAD_QUEUE = "FILE_MESSAGE_UPLOAD_QUEUE3";
        /**
         * A prefix ending in an underscore rather than a complete key, unlike the other entries.
         */
        public static final String DB_MESSAGES_PREFIX = "DB_MESSAGES_";
        public static final String ROOMS = "ROOMS";
        public static final String FILE_SERVER_URL = "FILE_SERVER_URL";
        public static final String TURN_SERVER_URL = "TURN_SERVER_URL";
        public static final String SEEN_ONBOARDING = "SEEN_ONBOARDING";
        public static final String PASSWORD = "PASSWORD";
        public static final String PASSWORD_PROTECTION = "PASSWORD_PROTECTION";
    }

    /**
     * Only the first three values carry a BUNDLE_ prefix; bundle keys match as exact strings, so
     * the sender and reader must use the same constant.
     */
    public interface BUNDLE {
        public static final String USER_DETAIL_ACTIVITY_USER = "BUNDLE_USER_DETAIL_ACTIVITY_USER";
        public static final String CALL_ACTIVITY_CALL = "BUNDLE_CALL_ACTIVITY_CALL";
        public static final String CHAT_ROOM = "BUNDLE_CHAT_ROOM";
        public static final String USER_LIST_MESSAGE = "USER_LIST_MESSAGE";
        public static final String USER_LIST_USERS = "USER_LIST_USERS";
        public static final String USER_LIST_SELECTED = "USER_LIST_SELECTED";
        public static final String MESSAGE_FILTER = "MESSAGE_FILTER";
        public static final String GALLERY_ACTIVITY_MESSAGE = "GALLERY_ACTIVITY_MESSAGE";
        public static final String COUNTRY_PICK_COUNTRY = "COUNTRY_PICK_COUNTRY";
        public static final String SELECTED_TASK_USERS = "SELECTED_TASK_USERS";
        public static final String TASK = "TASK";
        public static final String IN_APP_NOTIFICATION = "IN_APP_NOTIFICATION";
    }

    public interface STATE {
        String ACTIVE_ROOM = "ACTIVE_ROOM";
    }
}
