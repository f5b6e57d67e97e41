/*
 * Holds compile-time endpoint, TURN, task-manager bot and credential constants; fields in the
 * nested interface are implicitly public static final.
 */
package online.pelsalor.app;

public class AppConstraints {

    public interface APP {
        String BASE_URL = "https://api.chatservice.example";
        String FILE_SERVER_URL = "https://file.chatservice.example";
        String HOST = "chatservice.example";
        /**
         * Pin format is the sha256/ prefix followed by the encoded hash, the same form App builds
         * for this host.
         */
        String HOST_FINGERPRINT = "sha256/MkQ6RjU6QzY6RDk6QzE6NzI6MzU6MTc6QkM6QkI6MjA6NDg6MkE6MkQ6OTc6M0M6OUM6MUM6QTU6QUE6QUY6NjQ6MzI6NjU6OTc6M0Y6NzY6RTQ6RjA6Qjk6NDE6RUY=";
        /**
         * Host and port without a scheme, unlike the https URLs around it.
         */
        String TURN_SERVER_URL = "turn.chatservice.example:3478";
        String TURN_SERVER_USERNAME = "YOUR_TURN_USERNAME";
        String TURN_SERVER_PASSWORD = "YOUR_TURN_PASSWORD";
        String TASK_MANAGER_BOT_ID = "75636157-b9bf-44a9-b18d-ca7031f747e9";
        String TASK_MANAGER_BOT_USERNAME = "taskmanager";
        String BASE_TASK_URL = "https://task.chatservice.example";
        String TASK_HOST_FINGERPRINT = "sha256/MkQ6RjU6QzY6RDk6QzE6NzI6MzU6MTc6QkM6QkI6MjA6NDg6MkE6MkQ6OTc6M0M6OUM6MUM6QTU6QUE6QUY6NjQ6MzI6NjU6OTc6M0Y6NzY6RTQ6RjA6Qjk6NDE6RUY=";
        String BASE_TASK_WEB_URL = "https://webportal.example/tm";

    }

    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_SECRET = "YOUR_APP_SECRET";
}
