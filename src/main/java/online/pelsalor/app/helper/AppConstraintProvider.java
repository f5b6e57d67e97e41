/*
 * Reads and writes the app's server settings in Hawk storage. Each getter returns the stored value
 * for its key, or a built-in default when nothing is stored, and persistConstraints overwrites the
 * keys from a ConstraintsQR. The instance holds no fields, so every read goes to storage.
 */
package online.pelsalor.app.helper;

import com.orhanobut.hawk.Hawk;

import online.pelsalor.app.model.ConstraintsQR;

public class AppConstraintProvider {

    private static AppConstraintProvider instance;

    private AppConstraintProvider() {
    }

    /**
     * Lazy singleton without locking; the object has no fields, so any instance behaves the same.
     */
    public static AppConstraintProvider getInstance() {
        if (instance == null) {
            instance = new AppConstraintProvider();
        }
        return instance;
    }

    public String getAppKey() {
        return Hawk.get("APP_KEY", "YOUR_APP_KEY");
    }

    public String getAppSecret() {
        return Hawk.get("APP_SECRET", "YOUR_APP_SECRET");
    }

    public String getBaseUrl() {
        return Hawk.get("BASE_URL", "https://api.messenger.example");
    }

    public String getTurnServerUrl() {
        return Hawk.get("TURN_SERVER_URL", "turn.messenger.example:3478");
    }

    public String getFileServerUrl() {
        return Hawk.get("FILE_SERVER_URL", "https://file.messenger.example");
    }

    public String getTaskServerUrl() {
        return Hawk.get("TASK_SERVER_URL", "https://task.vendor.example");
    }

    /**
     * Overwrites all six keys together. FileUploadHelper reads the file server URL only when
     * constructed, so an instance created earlier keeps the old URL.
     */
    public void persistConstraints(ConstraintsQR constraintsQR) {
        // Each key must match its getter's key exactly, or the getter ignores the stored value and
        // keeps returning its default.
        Hawk.put("APP_KEY", constraintsQR.getAppK());
        Hawk.put("APP_SECRET", constraintsQR.getAppS());
        Hawk.put("BASE_URL", constraintsQR.getApi());
        Hawk.put("TURN_SERVER_URL", constraintsQR.getTurn());
        Hawk.put("FILE_SERVER_URL", constraintsQR.getFile());
        Hawk.put("TASK_SERVER_URL", constraintsQR.getTask());

    }
}
