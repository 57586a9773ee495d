/*
 * A ThreadFactory that gives every thread the same name and sets the priority from inside the new
 * thread before its task runs.
 */
package fonts;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

/**
 * Makes threads with the given name that run at the given thread priority.
 */
public class NamedThreadFactory implements ThreadFactory {
    public final String threadName;
    public final int priority;

    public NamedThreadFactory(String threadName, int priority) {
        this.threadName = threadName;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(() -> {
            // Process.setThreadPriority with one argument acts on the calling thread, which is why
            // it runs inside the wrapping runnable.
            Process.setThreadPriority(priority);
            runnable.run();
        }, threadName);
    }
}
