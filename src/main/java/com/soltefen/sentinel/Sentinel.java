/*
 * Static entry point that buffers log messages in memory and writes them as JSON lines through
 * FileDao. initConfig stores the context, executor, log flag and upload period, and starts at most
 * one MessageProcesser thread. L() appends messages and, every 20, hands the full buffer to the
 * executor for writing. Flush, called from the uploader's timer, writes whatever remains.
 */
package com.soltefen.sentinel;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.soltefen.sentinel.dao.FileDao;
import com.soltefen.sentinel.utils.Util;

import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public class Sentinel {

    private static MessageProcesser processMessageProcesser;
    /**
     * Upload period in milliseconds, 300 000 by default, read by MessageProcesser when it
     * schedules its timer.
     */
    private static int timeInteger = 60 * 5 * 1000;


    private static final int LOG_SIZE = 20;

    /**
     * Guarded by the class lock through the synchronized L and Flush methods.
     */
    private static Vector<Message> messages = new Vector<Message>();
    private static boolean logFlag = true;
    private static boolean isInited = false;

    public static void initConfig(String[] urls, String userAgent, String deviceId, Gson gson, Context context, Executor executor, int timeIntegerInput, boolean enableFlag) {

        // Logcat output is on by default here, and only this overload marks the library as
        // initialised.
        initConfig(urls, userAgent, deviceId, gson, context, executor, timeIntegerInput, enableFlag, true);
        isInited = true;
    }

    public static boolean isInited() {
        return isInited;
    }

    private static Executor executor;

    public static synchronized void initConfig(String[] urls, String userAgent, String deviceId, Gson gson, Context context, Executor executor, int timeIntegerInput, boolean enableFlag, Boolean logFlag) {
        Util.setContext(context);
        FileDao.setContext(context);
        // A second enabled call reuses the running processor, so urls, user agent and device id
        // passed in later calls are ignored.
        if (enableFlag && processMessageProcesser == null) {
            processMessageProcesser = new MessageProcesser(urls, userAgent, deviceId, gson);
            new Thread(processMessageProcesser).start();
        }
        Sentinel.executor = executor;
        Sentinel.logFlag = logFlag;
        timeInteger = timeIntegerInput;
    }

    /**
     * 记录一条消息
     *
     * @param name  消息名字
     * @param type  消息类型
     * @param stats 消息的内容
     */
    public static synchronized void L(String name, String type, long stats) {
        Message msg = new Message(name, type, String.valueOf(stats));
        messages.add(msg);
        // At 20 messages the full vector goes to the executor and a new one takes its place, so
        // the background write never shares a vector with later L calls.
        if (messages.size() >= LOG_SIZE) {
            saveMessagesToLocal(messages);
            messages = new Vector<Message>();
        }
    }

    public static synchronized void L(String name, String type, Long stats) {
        // Null and -1 values are skipped entirely, neither logged nor buffered.
        if (stats != null && stats != -1) {
            Message msg = new Message("cadata", "0001", name, stats.toString(), type);
            if (logFlag) {
                Log.i("log from app:", msg.parseJsonObject().toString());
            }
            messages.add(msg);
            if (messages.size() >= LOG_SIZE) {
                saveMessagesToLocal(messages);
                messages = new Vector<Message>();
            }
        }
    }

    public static synchronized void Flush() {
        FlushMessages(messages);
    }

    private static void FlushMessages(Vector<Message> pars) {
        try {
            Enumeration<Message> e;
            JSONObject object;
            if (pars != null && pars.size() > 0) {
                e = pars.elements();
                int i = 0;
                String strMessage = "";
                while (e.hasMoreElements()) {
                    Message msg = e.nextElement();
                    object = msg.parseJsonObject();
                    if (object != null) {
                        strMessage = strMessage + object.toString() + "\n";
                        i++;
                        // Writes a chunk every 20 messages or once the text reaches 10 240
                        // characters; 45 short messages give writes of 20, 20 and 5 lines.
                        if (i >= LOG_SIZE || strMessage.length() >= 1024 * 10) {
                            FileDao.writeDataToFile(strMessage);
                            i = 0;
                            strMessage = "";
                        }
                    }
                }
                if (i != 0)
                    FileDao.writeDataToFile(strMessage);
                // Clearing after the write empties the shared buffer in place when called from
                // Flush.
                pars.clear();
            }
        } catch (Exception ex) {
        }
    }

    private static void saveMessagesToLocal(final Vector<Message> messages) {
        // Without an executor from initConfig, nothing is written here.
        if (executor == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                FlushMessages(messages);
            }
        });
    }

    public void setContext(Context context) {
        Util.setContext(context);
        FileDao.setContext(context);
    }


    public static int getTimeInteger() {
        return timeInteger;
    }

    public static boolean isLogFlag() {
        return logFlag;
    }

}
