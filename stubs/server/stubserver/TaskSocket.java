/*
 * Stands for the task socket server (root namespace, its own port): "init", the eight task events
 * the app emits with the ack shapes it reads, and the six pushes to the people of a task. It shares
 * the users and sessions of the chat service.
 */
package stubserver;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Keeps tasks in the shared State in memory: most handlers look up or change a task there, ack the
 * sender the result of s.task for that sender, and push each other involved user the result for
 * that user. View, accept and complete ack a TASK_NOT_FOUND code for an unknown key, and init
 * returns an empty array.
 */
class TaskSocket extends Hub {
    private interface TaskHandler {
        void handle(State.Task t);
    }

    TaskSocket(State s, ScheduledExecutorService later, SocketIOServer server) {
        super(s, later, server, null, null);

        on("list tasks", (me, a, ack) -> ack.sendAckData(null, s.tasksOf(me.key)));
        on("list users", (me, a, ack) -> ack.sendAckData(null, s.people(me.key)));
        on("save task", (me, a, ack) -> {
            Map<String, Object> form = map(arg(a, 0));
            int level = form.get("level") instanceof Number ? ((Number) form.get("level")).intValue() : 1;
            State.Task t = s.tasks.get(str(form.get("key")));
            if (t == null) {
                t = s.task(me.key, str(form.get("subject")), str(form.get("description")), level,
                        State.iso(form.get("deadline")), keys(form.get("slaves")));
            } else {
                s.edit(t, str(form.get("subject")), str(form.get("description")), level,
                        State.iso(form.get("deadline")), keys(form.get("slaves")));
            }
            answer(me, t, ack, "task saved", s.involved(t));
        });
        on("save job", (me, a, ack) -> {
            Map<String, Object> form = map(arg(a, 0));
            State.Task t = s.tasks.get(str(form.get("task")));
            if (t != null) {
                State.Job parent = form.get("parent") == null ? null : s.job(t.jobs, str(form.get("parent")));
                State.Job j = new State.Job();
                j.description = str(form.get("description"));
                j.by = me.key;
                (parent == null ? t.jobs : parent.children).add(j);
                answer(me, t, ack, "job saved", s.involved(t));
            }
        });
        on("view task", (me, a, ack) -> withTask(a, ack, t -> {
            State.Assignee mine = s.assignee(t, me.key);
            if (mine != null && mine.seen == null) {
                mine.seen = State.now();
                answer(me, t, ack, "task seen", List.of(t.by));
            } else {
                ack.sendAckData(null, s.task(t, me.key));
            }
        }));
        on("accept task", (me, a, ack) -> withTask(a, ack, t -> {
            State.Assignee mine = s.assignee(t, me.key);
            if (mine != null) {
                mine.accepted = State.now();
                mine.seen = mine.seen == null ? mine.accepted : mine.seen;
                t.status = "active";
            }
            answer(me, t, ack, "task accepted", s.involved(t));
        }));
        on("complete task", (me, a, ack) -> withTask(a, ack, t -> {
            t.status = "completed";
            answer(me, t, ack, "task completed", s.involved(t));
        }));
        on("delete task", (me, a, ack) -> {
            State.Task t = s.tasks.remove(str(arg(a, 0)));
            ack.sendAckData((Object) null);
            if (t != null) {
                push(s.involved(t), me.key, "task deleted", v -> new Object[]{t.key});
            }
        });
    }

    @Override
    Object[] init(State.User me) {
        return new Object[0];
    }

    /** The chat bot's command: a task from by for the user with that name, due in a day. */
    void fromBot(State.User by, String subject, String name) {
        State.User to = s.byName(name);
        if (to != null) {
            State.Task t = s.task(by.key, subject, "", 1, null, List.of(to.key));
            push(List.of(to.key), by.key, "task saved", v -> new Object[]{s.task(t, v)});
        }
    }

    /** Acks the whole task to me and pushes it to the others named. */
    private void answer(State.User me, State.Task t, AckRequest ack, String event, List<String> to) {
        ack.sendAckData(null, s.task(t, me.key));
        push(to, me.key, event, v -> new Object[]{s.task(t, v)});
    }

    private void withTask(List<Object> a, AckRequest ack, TaskHandler handler) {
        State.Task t = s.tasks.get(str(arg(a, 0)));
        if (t != null) {
            handler.handle(t);
        } else {
            ack.sendAckData(State.m("code", "TASK_NOT_FOUND"));
        }
    }
}
