/*
 * Holds the emoji strings shared by the keyboard in a lazily created singleton. loadEmoji hands
 * the work to ThreadHelper.runOnPrimeThread, which reads the asset named "emoji" line by line into
 * basicData and then calls loadFromServer. Until that read finishes, getBasicData returns null, so
 * callers must cope with a null list.
 */
package com.soltefen.chat.widget.emoji;

import android.content.Context;
import android.text.TextUtils;

import com.soltefen.thcommon.thread.ThreadHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class EmojiProvider {
    /**
     * Volatile so that a list assigned by the loading code is seen by readers on other threads
     * once it is published.
     */
    private volatile List<String> basicData;
    private List<String> basicRecentData;

    public static EmojiProvider getInstance() {
        return EmojiProvider.HolderClass.INSTANCE;
    }

    public List<String> getBasicData() {
        return basicData;
    }

    public List<String> getBasicRecentData() {
        return basicRecentData;
    }

    public void loadEmoji(final Context context) {
        ThreadHelper.runOnPrimeThread(new Runnable() {
            @Override
            public void run() {
                loadFromFile(context);
                loadFromServer();
            }
        });
    }

    private void loadFromFile(final Context context) {
        // A non-empty list means the asset was already read, so repeated loadEmoji calls skip the
        // read; a null or empty list is read again.
        if (basicData != null && !basicData.isEmpty()) return;

        // The list is filled locally and published only once reading has finished.
        List<String> data = new ArrayList<>();
        InputStream is = null;
        Reader reader = null;
        BufferedReader br = null;
        try {
            is = context.getResources().getAssets().open("emoji");
            reader = new InputStreamReader(is);
            br = new BufferedReader(reader);
            String line;
            while ((line = br.readLine()) != null) {
                // Blank lines are dropped, so each entry is one non-empty line of the asset.
                if (!TextUtils.isEmpty(line)) {
                    data.add(line);
                }
            }
        } catch (Throwable tw) {
            // On a read error the lines gathered so far are still published below.
            tw.printStackTrace();

        } finally {
            if (reader != null) {
                try {
                    // Closing the InputStreamReader also closes the asset stream it wraps.
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        basicData = data;
    }

    private void loadFromServer() {
    }

    private static final class HolderClass {
        /**
         * Built on first access to the holder class, which the JVM's class initialization runs
         * exactly once.
         */
        private static final EmojiProvider INSTANCE = new EmojiProvider();
    }
}
