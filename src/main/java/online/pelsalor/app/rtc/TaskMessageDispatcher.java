/*
 * Routes incoming task-related server events by name to command objects, which parse the first
 * payload element and post a matching EventBus event. A lazily created singleton owns the
 * name-to-command map, filled once in the constructor, and one Gson shared by the inner commands.
 * Most commands parse data[0] as a Task; "task deleted" posts the raw string, and "list tasks"
 * posts nothing.
 */
package online.pelsalor.app.rtc;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import online.pelsalor.app.model.Task;
import online.pelsalor.app.rtc.model.event.JobSavedEvent;
import online.pelsalor.app.rtc.model.event.TaskAcceptedEvent;
import online.pelsalor.app.rtc.model.event.TaskCompletedEvent;
import online.pelsalor.app.rtc.model.event.TaskDeletedEvent;
import online.pelsalor.app.rtc.model.event.TaskSavedEvent;
import online.pelsalor.app.rtc.model.event.TaskSeenEvent;

import org.greenrobot.eventbus.EventBus;

public class TaskMessageDispatcher {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static TaskMessageDispatcher instance;

    /**
     * Keys are the server event names; entries are added only in the constructor.
     */
    private Map<String, Command> commandMap = new HashMap<>();
    private Gson gson = new Gson();

    private TaskMessageDispatcher(){
        commandMap.put("list tasks", new ListTasksCommand());
        commandMap.put("task saved", new TaskSavedCommand());
        commandMap.put("task completed", new TaskCompletedCommand());
        commandMap.put("task deleted", new TaskDeletedCommand());
        commandMap.put("task seen", new TaskSeenCommand());
        commandMap.put("job saved", new JobSavedCommand());
        commandMap.put("task accepted", new TaskAcceptedCommand());
    }

    public static TaskMessageDispatcher getInstance(){
        if (instance == null)
            instance = new TaskMessageDispatcher();

        return instance;
    }

    /**
     * An unregistered name makes get return null, so execute throws a NullPointerException. Every
     * command except ListTasksCommand reads data[0], so data must be non-empty for them.
     */
    public void dispatch(String command, Object[] data){
        commandMap.get(command).execute(command, data);
    }



    /**
     * Registered so "list tasks" dispatches without error, though it posts no event.
     */
    class ListTasksCommand implements Command {

        @Override
        public void execute(String command, Object[] data) {
            System.out.println("");
        }
    }

    class TaskSavedCommand implements Command {

        @Override
        public void execute(String command, Object[] data) {
            Task task = gson.fromJson(data[0].toString(), Task.class);
            EventBus.getDefault().post(new TaskSavedEvent(task));
        }
    }

    class TaskCompletedCommand implements Command {

        @Override
        public void execute(String command, Object[] data) {
            Task task = gson.fromJson(data[0].toString(), Task.class);
            EventBus.getDefault().post(new TaskCompletedEvent(task));
        }
    }

    class TaskDeletedCommand implements Command {

        @Override
        public void execute(String command, Object[] data) {
            // Posts the first element's string form directly, without Gson parsing.
            EventBus.getDefault().post(new TaskDeletedEvent(data[0].toString()));
        }
    }

    class TaskSeenCommand implements Command {

        @Override
        public void execute(String command, Object[] data) {
            Task task = gson.fromJson(data[0].toString(), Task.class);
            EventBus.getDefault().post(new TaskSeenEvent(task));
        }
    }
    /**
     * Job events parse into the same Task model as task events.
     */
    class JobSavedCommand implements Command {

        @Override
        public void execute(String command, Object[] data) {
            Task task = gson.fromJson(data[0].toString(), Task.class);
            EventBus.getDefault().post(new JobSavedEvent(task));
        }
    }

    class TaskAcceptedCommand implements Command {

        @Override
        public void execute(String command, Object[] data) {
            Task task = gson.fromJson(data[0].toString(), Task.class);
            EventBus.getDefault().post(new TaskAcceptedEvent(task));
        }
    }

    /**
     * Receives the event name along with the payload; the commands here use only the payload.
     */
    public interface Command {
        void execute(String command, Object[] data);
    }

}
