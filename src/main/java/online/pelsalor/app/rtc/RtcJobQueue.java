/*
 * Holds socket emits requested before Rtc is ready and replays them through Rtc.emit when the
 * server's init event arrives, in the order they were added. One shared instance exists; Rtc adds
 * jobs to it and calls executeAll from its init listener.
 */
package online.pelsalor.app.rtc;

import io.socket.client.Ack;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode
public class RtcJobQueue {

    /**
     * Each flush empties the list; a job is also never run twice.
     */
    private List<RtcJob> jobs = new ArrayList<>();

    private static RtcJobQueue instance;

    public static RtcJobQueue getInstance() {

        if (instance == null) {
            instance = new RtcJobQueue();
        }
        return instance;
    }

    public void add(String event, Object... value) {
        this.jobs.add(new RtcJob(event, value));
    }

    public void add(Ack ack, String event, Object... value) {
        this.jobs.add(new RtcJob(ack, event, value));
    }

    /**
     * Package-private; Rtc's init listener calls it after setting inited, so each job's call back
     * into Rtc.emit sends rather than queues.
     */
    void executeAll() {

        for (RtcJob job : jobs) {
            job.execute();
        }
        jobs.clear();

    }

    public interface Executor {
        void execute();
    }

    class RtcJob implements Executor {

        private boolean executed = false;

        private final String event;
        private final Object[] args;
        private final Ack ack;

        RtcJob(Ack ack, String event, Object... args) {
            this.event = event;
            this.args = args;
            this.ack = ack;
        }

        RtcJob(String event, Object... args) {
            this.event = event;
            this.args = args;
            // A null ack marks a plain emit, and execute uses it to choose which Rtc.emit overload
            // to call.
            this.ack = null;
        }

        @Override
        public void execute() {
            // This flag limits each job to one emit.
            if (this.executed) {
                return;
            }

            this.executed = true;

            if (this.ack == null) {
                Rtc.getInstance().emit(this.event, this.args);
            } else {
                Rtc.getInstance().emit(this.ack, this.event, this.args);
            }
        }
    }
}
