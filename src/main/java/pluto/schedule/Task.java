/*
 * Runs a subclass's work on a fixed period: run() loops until the thread is interrupted, calling
 * runCycle() and then sleeping _INTERVAL_ seconds. When execute_initiate() throws, runCycle()
 * hands the error to execute_initiateError and returns, so neither execute() nor
 * release_Resource() runs and the cycle is not counted. An error from execute() is logged under
 * the task id, and release_Resource() still runs.
 */
package pluto.schedule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pluto.lang.Name;

/**
 * A scheduled task: every interval (seconds) it runs one cycle,
 * execute_initiate(), then execute(), then always release_Resource().
 */
public abstract class Task extends Name implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(Task.class);

    protected short _TASK_TYPE_ = 0;
    protected long _INTERVAL_ = 1;
    protected String _TASK_ID_ = null;
    protected long _CYCLE_CNT_ = 0;

    public Task(short type, long interval) {
        _TASK_TYPE_ = type;
        _INTERVAL_ = interval;
    }

    public void setTaskID(String id) {
        _TASK_ID_ = id;
    }

    public abstract void execute() throws Exception;

    public abstract void execute_initiate() throws Exception;

    public abstract void execute_initiateError(Throwable thw);

    public abstract void release_Resource();

    /**
     * One cycle of the task.
     */
    public void runCycle() {
        try {
            execute_initiate();
        } catch (Throwable thw) {
            execute_initiateError(thw);
            return;
        }

        try {
            execute();
        } catch (Throwable thw) {
            log.error(_TASK_ID_, thw);
        } finally {
            release_Resource();
        }
        log.info("[" + _TASK_ID_ + "] cycle " + (++_CYCLE_CNT_) + " done");
    }

    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            runCycle();
            try {
                Thread.sleep(_INTERVAL_ * 1000L);
            } catch (InterruptedException e) {
                // An interrupt during sleep clears the thread's interrupted flag, so the loop test
                // would not see it; returning here ends the task.
                return;
            }
        }
    }
}
