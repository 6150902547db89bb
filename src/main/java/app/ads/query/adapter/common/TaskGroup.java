package app.ads.query.adapter.common;

/**
 * A counter of running tasks: whenDone runs its runnable once the count is back to 0 (at once if
 * it already is).
 */
public class TaskGroup {
    private int count = 0;
    private Runnable onDone;

    public synchronized void enter() {
        count++;
    }

    public void leave() {
        Runnable done = null;
        synchronized (this) {
            count--;
            if (count <= 0 && onDone != null) {
                done = onDone;
                onDone = null;
            }
        }
        if (done != null) {
            done.run();
        }
    }

    public void whenDone(Runnable runnable) {
        synchronized (this) {
            if (count > 0) {
                onDone = runnable;
                return;
            }
        }
        runnable.run();
    }
}
