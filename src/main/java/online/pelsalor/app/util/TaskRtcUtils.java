/*
 * Wraps request-and-reply exchanges over the shared TaskRtc instance: each static method emits a
 * named event with its arguments and passes a lambda that handles the reply array. Replies are
 * read by position, with args[1] holding the JSON payload that Gson turns into a Task, a
 * List<Task> or a List<User>, which is then handed to the caller's callback interface. If a reply
 * is too short, no callback fires at all, so callers may never be notified. The two save methods
 * build their request body by serializing the model with Gson and wrapping the text in a
 * JSONObject.
 */
package online.pelsalor.app.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import online.pelsalor.app.model.JobSave;
import online.pelsalor.app.model.Task;
import online.pelsalor.app.model.TaskSave;
import online.pelsalor.app.model.User;
import online.pelsalor.app.rtc.TaskRtc;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskRtcUtils {

    public interface GetWaitingTaskCountCallback {
        void onWaitingCount(int count);
    }

    /**
     * Counts tasks whose status equals "waiting" exactly, so the match is case-sensitive; for
     * example, a payload with statuses waiting, done and waiting gives onWaitingCount(2).
     */
    public static void getWaitingTaskCount(final GetWaitingTaskCountCallback callback) {
        TaskRtc.getInstance().emit(args -> {
            Gson gson = new Gson();
            // Starting at zero means an empty task list still reports 0.
            int count = 0;
            // A reply without a payload, such as an error reply, is ignored.
            if (args.length < 2) {
                return;
            }
            // The anonymous TypeToken keeps the full List<Task> type at runtime, so Gson builds
            // Task objects rather than generic maps; toString() turns the reply object into JSON
            // text first.
            List<Task> tasks = gson.fromJson(args[1].toString(),
                    new TypeToken<List<Task>>() {}.getType());

            for (Task task : tasks)  {
                if (task.getStatus().equals("waiting")) {
                    count++;
                }
            }
            callback.onWaitingCount(count);
        }, "list tasks", "all");
    }

    public interface GetTaskListCallback {
        void onTaskList(List<Task> tasks);
    }

    /**
     * Sends the same "list tasks", "all" request as getWaitingTaskCount but passes back the whole
     * list unfiltered.
     */
    public static void getTaskList(final GetTaskListCallback callback) {
        TaskRtc.getInstance().emit(args -> {
            Gson gson = new Gson();
            if (args.length < 2) {
                return;
            }
            List<Task> tasks = gson.fromJson(args[1].toString(),
                    new TypeToken<List<Task>>() {}.getType());
            callback.onTaskList(tasks);
        }, "list tasks", "all");
    }

    public interface GetUserListCallback {
        void onUserList(List<User> users);
    }

    /**
     * The "list users" event is sent with no argument after the event name.
     */
    public static void getUserList(final GetUserListCallback callback) {
        TaskRtc.getInstance().emit(args -> {
            Gson gson = new Gson();
            if (args.length < 2) {
                return;
            }
            List<User> users = gson.fromJson(args[1].toString(),
                    new TypeToken<List<User>>() {}.getType());

            callback.onUserList(users);
        }, "list users");
    }

    public interface SaveTaskCallback {
        void onTaskSave(Task task, Object[] args);
    }

    /**
     * The Gson-to-JSONObject step means the emitter receives a JSONObject, not a string. If it
     * throws JSONException, the trace is printed, nothing is emitted and the callback is never
     * called. The callback also gets the raw reply array, so the caller can read its other
     * elements.
     */
    public static void saveTask(TaskSave taskSave, final SaveTaskCallback callback) {
        try {
            TaskRtc.getInstance().emit(args -> {
                Gson gson = new Gson();
                if (args.length > 1) {
                    callback.onTaskSave(gson.fromJson(args[1].toString(), Task.class), args);
                }
            }, "save task", new JSONObject(new Gson().toJson(taskSave)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface SaveJobCallback {
        void onJobSave(Task task);
    }

    /**
     * Works like saveTask, but the callback receives only the parsed Task.
     */
    public static void saveJob(JobSave jobSave, final SaveJobCallback callback) {
        try {
            TaskRtc.getInstance().emit(args -> {
                Gson gson = new Gson();
                if (args.length > 1) {
                    callback.onJobSave(gson.fromJson(args[1].toString(), Task.class));
                }
            }, "save job", new JSONObject(new Gson().toJson(jobSave)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply handler is empty, so whatever comes back is ignored.
     */
    public static void viewTask(String taskKey) {
        TaskRtc.getInstance().emit(args -> {
        }, "view task", taskKey);
    }

    public interface AcceptTaskCallback {
        void onAcceptTask(Task task);
    }

    public static void acceptTask(String taskKey, final AcceptTaskCallback callback) {
        TaskRtc.getInstance().emit(args -> {
            Gson gson = new Gson();
            if (args.length > 1) {
                callback.onAcceptTask(gson.fromJson(args[1].toString(), Task.class));
            }
        }, "accept task", taskKey);
    }

    public interface DeleteTaskCallback {
        void onDeleteTask();
    }

    /**
     * Unlike the other methods, success here is a reply of exactly one element; a reply carrying
     * extra elements does not trigger onDeleteTask.
     */
    public static void deleteTask(String taskKey, final DeleteTaskCallback callback) {
        TaskRtc.getInstance().emit(args -> {
            if (args.length == 1) {
                callback.onDeleteTask();
            }
        }, "delete task", taskKey);
    }

    public interface CompleteTaskCallback {
        void onCompleteTask(Task task);
    }

    public static void completeTask(String taskKey, final CompleteTaskCallback callback) {
        TaskRtc.getInstance().emit(args -> {
            Gson gson = new Gson();
            if (args.length > 1) {
                callback.onCompleteTask(gson.fromJson(args[1].toString(), Task.class));
            }
        }, "complete task", taskKey);
    }
}
