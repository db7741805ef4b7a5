/*
 * Tallies upload tasks into waiting, error and done counts kept in atomic integers that several
 * threads can update. addTask sorts a task by its current state: DONE still counts as waiting,
 * only TH_DONE counts as done, and deleted tasks are not counted. restartTask moves all errors
 * back to waiting.
 */
package com.seltanex.soltefen.uploader.beans;

import java.util.concurrent.atomic.AtomicInteger;

public class THUploadStateCount {
    public AtomicInteger errorCount; //上传错误次数
    public AtomicInteger waitCount; //等待上传
    public AtomicInteger doneCount; //上传成功次数

    public THUploadStateCount() {
        errorCount = new AtomicInteger(0);
        waitCount = new AtomicInteger(0);
        doneCount = new AtomicInteger(0);
    }

    /**
     * Retries until the compare-and-set succeeds, so concurrent changes are not lost; 3 becomes 2
     * and 0 stays 0.
     */
    public void minWaitCount() {
        int current;
        do {
            current = waitCount.get();
        } while (!waitCount.compareAndSet(current, current > 0 ? current - 1 : 0));
    }

    /**
     * Decrements first, then clamps to zero if the count went negative.
     */
    public void minErrorCount() {
        errorCount.getAndDecrement();
        if (errorCount.get() < 0) {
            errorCount.set(0);
        }
    }

    public void minDoneCount() {
        doneCount.getAndDecrement();
        if (doneCount.get() < 0) {
            doneCount.set(0);
        }
    }

    public void addWaitCount() {
        waitCount.getAndIncrement();

    }

    public void addErrorCount() {
        errorCount.getAndIncrement();
    }

    public void addDoneCount() {
        doneCount.getAndIncrement();
    }

    public void addTask(THUploadTask task) {
        switch (task.getState()) {
            case THUploadTask.UPLOAD_TASK_STATE_DEFAULT:
            case THUploadTask.UPLOAD_TASK_STATE_PREPARE:
            case THUploadTask.UPLOAD_TASK_STATE_UPLOADING:
            case THUploadTask.UPLOAD_TASK_STATE_WAIT:
            case THUploadTask.UPLOAD_TASK_STATE_DONE:
                addWaitCount();
                break;
            case THUploadTask.UPLOAD_TASK_STATE_TH_DONE:
                addDoneCount();
                break;
            case THUploadTask.UPLOAD_TASK_STATE_DELETE:
                break;
            default:
                if (task.isErrorState()) {
                    addErrorCount();
                }
                break;
        }
    }

    public int getWaitCount() {
        if (waitCount.get() < 0) {
            return 0;
        }
        return waitCount.get();
    }

    /**
     * A negative wait count is folded into the errors: 5 errors with a wait of -2 gives 3, and
     * getWaitCount then reports 0.
     */
    public int getErrorCount() {
        //errorCount+=waitCount
        int wait = waitCount.get();
        if (wait < 0) {
            return errorCount.get() + wait;
        }
        return errorCount.get();
    }

    public int getDoneCount() {
        return doneCount.get();
    }

    public int getTotalCount() {
        return getErrorCount() + getWaitCount() + getDoneCount();
    }

    /**
     * Uses the raw values, unlike getErrorCount and getWaitCount.
     */
    public int getUnuploadedCount() {
        return errorCount.get() + waitCount.get();
    }

    public boolean hasUnuploadedTask() {
        return getUnuploadedCount() > 0;
    }

    public void reset() {
        errorCount.set(0);
        waitCount.set(0);
        doneCount.set(0);
    }

    /**
     * getAndSet reads and zeroes the errors in one step; 2 errors and 1 waiting become 0 errors
     * and 3 waiting.
     */
    public void restartTask() {
        int errors = errorCount.getAndSet(0);
        if (errors > 0) {
            waitCount.addAndGet(errors);
        }
    }
}
