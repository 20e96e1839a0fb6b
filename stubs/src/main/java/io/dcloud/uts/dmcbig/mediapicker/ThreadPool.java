// Stand-in for the media picker library's thread pool (outside code, not in this tree): one shared
// background executor for the picker's copy and compression work.
package io.dcloud.uts.dmcbig.mediapicker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    private static final ThreadPool INSTANCE = new ThreadPool();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPool self() {
        return INSTANCE;
    }

    public void addThreadTask(Runnable task) {
        executor.execute(task);
    }
}
