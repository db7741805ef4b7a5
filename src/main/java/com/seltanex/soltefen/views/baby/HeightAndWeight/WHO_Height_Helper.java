/*
 * Keeps six lazily created, process-wide float lists, a low, middle and high series for boys and
 * for girls. A getter creates all three lists of its gender, empty, when its own list is null,
 * then returns that shared instance. readDataFromFile fills three lists from a comma-separated
 * asset file, and recycled drops all six so that getters start over.
 */
package com.seltanex.soltefen.views.baby.HeightAndWeight;

import android.text.TextUtils;

import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.helper.StringHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

public class WHO_Height_Helper {
    private static ArrayList<Float> boysList;
    private static ArrayList<Float> boysLowList;
    private static ArrayList<Float> boyHighList;

    private static ArrayList<Float> girlsList;
    private static ArrayList<Float> girlsLowList;
    private static ArrayList<Float> girlsHighList;

    /**
     * Callers get the live shared list, so anything they add or clear is seen by every later
     * caller.
     */
    public static ArrayList<Float> getBoysWHOHeightList(int month) {
        if(boysList == null) {
            initBoyDataList(month);
        }
        return boysList;
    }
    public static ArrayList<Float> getBoysWHOHeightLowList(int month) {
        if(boysLowList == null) {
            initBoyDataList(month);
        }
        return boysLowList;
    }
    public static ArrayList<Float> getBoysWHOHeightHighList(int month) {
        if(boyHighList == null) {
            initBoyDataList(month);
        }
        return boyHighList;
    }
    /**
     * Creates the three boy lists together, so the first call to any boy getter also makes the
     * other two non-null.
     */
    private static void initBoyDataList(int month) {
        boysList = new ArrayList<>();
        boyHighList = new ArrayList<>();
        boysLowList = new ArrayList<>();
    }

    public static ArrayList<Float> getGirlsWHOHeightList(int month) {
        if(girlsList == null) {
            initGirlDataList(month);
        }
        return girlsList;
    }
    public static ArrayList<Float> getGirlsWHOHeightLowList(int month) {
        if(girlsLowList == null) {
            initGirlDataList(month);
        }
        return girlsLowList;
    }
    public static ArrayList<Float> getGirlsWHOHeightHighList(int month) {
        if(girlsHighList == null) {
            initGirlDataList(month);
        }
        return girlsHighList;
    }
    private static void initGirlDataList(int month) {
        girlsLowList = new ArrayList<>();
        girlsList = new ArrayList<>();
        girlsHighList = new ArrayList<>();
    }

    /**
     * Clears the targets first, so a reload replaces the data instead of appending to it. Each
     * non-empty line needs three comma-separated values: "1.5,2.5,3.5" adds 1.5 to listLow, 2.5 to
     * listMid and 3.5 to listHigh. Because split drops trailing empty strings, "1.5,2.5," gives
     * two fields and throws ArrayIndexOutOfBoundsException to the caller.
     */
    private static void readDataFromFile(String file, ArrayList<Float> listLow, ArrayList<Float> listMid, ArrayList<Float> listHigh) throws Exception {
        listLow.clear();
        listMid.clear();
        listHigh.clear();
        InputStream is = SolteFenApplication.getInstance().getResources().getAssets().open(file);
        Reader isr = new InputStreamReader(is);
        try {
            BufferedReader reader = new BufferedReader(isr);
            String line;
            while ((line = reader.readLine()) != null) {
                if (!TextUtils.isEmpty(line)) {
                    String strArr[] = line.split("\\,");
                    listLow.add(StringHelper.valueToFloat(strArr[0]));
                    listMid.add(StringHelper.valueToFloat(strArr[1]));
                    listHigh.add(StringHelper.valueToFloat(strArr[2]));
                }
            }
        } finally {
            // Closing the reader also closes the asset stream. If open throws, there is nothing to
            // close and the exception reaches the caller.
            isr.close();
        }
    }

    /**
     * Each list is cleared before it is nulled, so a list a caller still holds becomes empty too.
     */
    public static void recycled() {
        if(boysList != null) {
            boysList.clear();
            boysList = null;
        }
        if(boysLowList != null) {
            boysLowList.clear();
            boysLowList = null;
        }
        if(boyHighList != null) {
            boyHighList.clear();
            boyHighList = null;
        }
        if(girlsList != null) {
            girlsList.clear();
            girlsList = null;
        }
        if(girlsHighList != null) {
            girlsHighList.clear();
            girlsHighList = null;
        }
        if(girlsLowList != null) {
            girlsLowList.clear();
            girlsLowList = null;
        }
    }
}
