package com.dalsalia.protostar.helper.longpolling;

import com.dalsalia.protostar.helper.longpolling.task.GlobalRedDotTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the app's long-polling tasks, each on its own thread, at most one per task name.
 */
public class LongPollingManager {
    private static final LongPollingManager INSTANCE = new LongPollingManager();
    private final Map<String, GlobalRedDotTask> mTasks = new HashMap<>();

    public static LongPollingManager getInstance() {
        return INSTANCE;
    }

    /** Starts the tasks that run while a user is logged in (the red-dot poll). */
    public synchronized void appStartTask() {
        GlobalRedDotTask running = mTasks.get(GlobalRedDotTask.NAME);
        if (running != null && !running.isStopped()) {
            return;
        }
        GlobalRedDotTask task = new GlobalRedDotTask();
        mTasks.put(GlobalRedDotTask.NAME, task);
        Thread thread = new Thread(task, GlobalRedDotTask.NAME);
        thread.setDaemon(true);
        thread.start();
    }

    /** Stops every task; a request in flight is finished but its answer dropped. */
    public synchronized void stopAll() {
        for (GlobalRedDotTask task : mTasks.values()) {
            task.stop();
        }
        mTasks.clear();
    }
}
