/*
 * Declares a generic queue of THUploadTask. It has init and recycle for its lifecycle, and adding
 * with an optional immediate start. Tasks can be started, paused, deleted or retried by id or all
 * at once. Queries return tasks grouped by state, per-task and total progress as ints, and counts.
 * clearAllTask takes a deleteConfigDB flag.
 */
package com.seltanex.soltefen.uploader.interfaces;

import com.seltanex.soltefen.uploader.beans.THUploadTask;

import java.util.List;

public interface IUploadTaskManager {
    void init();
    void recycle();
    /**添加单一任务*/
    void addTask(THUploadTask task);
    /**添加任务*/
    void addTask(THUploadTask task, boolean start);

    /**开始全部任务*/
    void startAllTask();
    /**开始某个任务*/
    void startTask(String taskId);

    /**暂停某个任务*/
    void pauseTask(String taskId);
    /**暂停全部任务*/
    void pauseAllTask();


    /**删除指定任务*/
    void deleteTask(String taskId);
    /**清空所有任务*/
    void clearAllTask(boolean deleteConfigDB);

    /**重试某个任务*/
    void resetTask(String taskId);

    // 获取
    /**获取上传失败的任务*/
    List<THUploadTask> getAllErrorTasks();
    /**获取成功的任务*/
    List<THUploadTask> getAllDoneTasks();
    /**获取正在上传的任务*/
    List<THUploadTask> getAllUploadingTasks();
    /**获取等待上传的任务*/
    List<THUploadTask> getAllWaitingTasks();


    THUploadTask getUploadTaskById(String taskId);
    /**获取某一个任务进度*/
    int getTaskProgress(String taskId);
    /**获取累计总进度*/
    int getTotalProgress();
    /**获取未完成的任务数量*/
    int getUnuploadedTaskCount();
    /**获取已经完成的任务*/
    int getDoneTaskCount();
    /**获取失败的任务*/
    int getErrorTaskCount();
    int getAllTaskCount();

    /**是否有任务被添加，还没有被上传*/
    boolean hasUnuploadTask();
}
