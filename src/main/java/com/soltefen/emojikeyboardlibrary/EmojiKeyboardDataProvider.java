/*
 * Loads the emoji strings from an app asset once, caches them in a lazily created singleton, and
 * serves them in pages of 35 for a seven-column grid. getData must run first: it fills mData and,
 * while loading, sets the page count and cell width that getPage and getItemWidth return. Before
 * that, both return 0 and getDataByPage returns null. Loading reads the whole asset as one string,
 * removes newlines, splits on spaces and keeps the non-blank tokens. Cell width is the default
 * display's width divided by seven.
 */
package com.soltefen.emojikeyboardlibrary;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.soltefen.thcommon.util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class EmojiKeyboardDataProvider {

    /**
     * Holder idiom: INSTANCE is built the first time HolderClass is touched, and JVM class
     * initialization makes that happen once even with concurrent callers.
     */
    public static EmojiKeyboardDataProvider getInstance() {
        return HolderClass.INSTANCE;
    }

    private EmojiKeyboardDataProvider() {
        init();
    }

    private void init() {

    }

    /**
     * mData stays null until a load finishes; mPage is the page count and mItemWidth the pixel
     * width of one grid cell, both set by the loader.
     */
    private List<String> mData;
    private int mPage;
    private int mItemWidth;

    /**
     * 35 is 7 columns times 5 rows, the number of items on one page.
     */
    private final static int COUNT_IN_PAGE = 35;
    public final static int COUNT_IN_ROW = 7;
    private final static int COUNT_IN_COLUMN = 5;

    @Nullable
    public List<String> getData(Context context) {
        // A returned list is cached even when empty, so the load is tried again only if mData is
        // still null. loadDataFromFile catches its own failures, so the IOException here can come
        // only from closing the reader.
        if (mData == null) {
            try {
                mData = loadDataFromFile(context);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mData;
    }

    @Nullable
    private List<String> loadDataFromFile(Context context) throws IOException {
        List<String> out = new ArrayList<>();
        Reader reader = null;
        try {
            AssetManager am = context.getResources().getAssets();
            InputStream input = am.open("emoji2");
            reader = new InputStreamReader(input);
            BufferedReader br = new BufferedReader(reader);
            char[] buf = new char[1024];
            int numRead = 0;
            StringBuilder sb = new StringBuilder();
            // The asset is read in 1024-char chunks and joined into one string before any
            // splitting, so a token cut across two chunks is rejoined.
            while ((numRead = br.read(buf, 0, 1024)) != -1) {
                String s = new String(buf, 0, numRead);
                if (s.length() == 0) {
                    continue;
                }
                sb.append(s);
            }
            String ss = sb.toString();
            // Newlines are removed, not replaced, so tokens must be separated by spaces: "a\nb"
            // becomes the single token "ab".
            ss = ss.replace("\n", "");
            String[] split = ss.split(" ");
            if (split == null || split.length == 0) {
                return out;
            }
            for (int i = 0; i < split.length; i++) {
                // Runs of spaces give empty pieces ("a  b" splits into "a", "", "b"), which the
                // blank check drops.
                if (StringUtils.isNotBlank(split[i])) {
                    out.add(split[i]);
                }
            }
            // Ceiling division: 70 items gives 70/35+1 = 3, then the zero remainder brings it to
            // 2; 71 items stays at 3; an empty list ends at 0 pages.
            mPage = out.size() / COUNT_IN_PAGE + 1;

            if (out.size() % COUNT_IN_PAGE == 0) {
                mPage -= 1;
            }

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            Point size = new Point();
            display.getSize(size);
            // Pixel width of the default display; integer division drops the remainder, so 1080 px
            // gives cells of 154 px.
            int width = size.x;

            mItemWidth = width / COUNT_IN_ROW;

        } catch (Throwable t) {
            // Any failure returns the tokens added so far, possibly none, and can leave mPage and
            // mItemWidth at their earlier values.
            t.printStackTrace();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return out;
    }

    @Nullable
    private List<String> loadDataFromFile2(Context context) throws IOException {
        List<String> out = new ArrayList<>();
        Reader reader = null;
        try {
            AssetManager am = context.getResources().getAssets();
            InputStream input = am.open("emoji");
            reader = new InputStreamReader(input);
            BufferedReader br = new BufferedReader(reader);
            String line;
            while ((line = br.readLine()) != null) {
                if (!TextUtils.isEmpty(line)) {
                    out.add(line);
                }
            }

            mPage = out.size() / COUNT_IN_PAGE + 1;

            if (out.size() % COUNT_IN_PAGE == 0) {
                mPage -= 1;
            }

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            Point size = new Point();
            display.getSize(size);
            int width = size.x;

            mItemWidth = width / COUNT_IN_ROW;

        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }

        return out;
    }


    @Nullable
    public List<String> getDataByPage(int page) {
        if (mData != null) {
            int start = page * COUNT_IN_PAGE;
            int listCount = start + COUNT_IN_PAGE;
            if (listCount > mData.size()) {
                listCount = mData.size();
            }
            try {
                return mData.subList(start, listCount);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public int getPage() {
        return mPage;
    }

    public int getItemWidth() {
        return mItemWidth;
    }

    private static final class HolderClass {
        private static final EmojiKeyboardDataProvider INSTANCE = new EmojiKeyboardDataProvider();
    }
}
