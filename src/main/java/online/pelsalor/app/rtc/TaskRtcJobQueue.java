package online.pelsalor.app.rtc;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Process-wide list of emits waiting for the socket to become ready.
 */
@Data
public class TaskRtcJobQueue {
    private static TaskRtcJobQueue instance;

    private List<RtcJob> jobs = new ArrayList<>();

    public static TaskRtcJobQueue getInstance() {
        if (instance == null) {
            instance = new TaskRtcJobQueue();
        }

        return instance;
    }


    public void add(String event, Object... args) {
        jobs.add(new RtcJob(event, args));
    }

    /**
     * Replays jobs in the order they were added, then empties the list so a later replay does not
     * send them again.
     */
    public void executeAll() {
        for (RtcJob rtcJob : jobs) {
            rtcJob.execute();
        }
        jobs.clear();
    }

    public interface Executor {
        void execute();
    }

    @AllArgsConstructor
    class RtcJob implements TaskRtcJobQueue.Executor {
        private final String event;
        private final Object[] args;

        @Override
        public void execute() {
            TaskRtc.getInstance().emit(event, args);
        }
    }


}
