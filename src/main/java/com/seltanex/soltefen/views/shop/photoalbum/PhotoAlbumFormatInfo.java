/*
 * Holds the page layout templates for photo albums, which Gson parses from a raw JSON array. Each
 * template has a name, image rectangles, a text box, extra text boxes and a date position. The
 * format codes are arranged in two tables. The standard table lists codes per group. The small
 * table lists, per group and per slot, the variant codes of that slot. newInstance loads and
 * caches the templates on first use and returns one by name. indexOfFormat gives a code's slot
 * position within its group, and updateFormat switches a small-album code to the variant that fits
 * the page content and orientation.
 */
package com.seltanex.soltefen.views.shop.photoalbum;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.CalendarHelper;

public class PhotoAlbumFormatInfo {

    /**
     * Codes are compared as exact strings, both against the table entries and against template
     * names from the JSON.
     */
    public static final String FORMAT_101 = "101";
    public static final String FORMAT_10101 = "10101";
    public static final String FORMAT_102 = "102";
    public static final String FORMAT_10201 = "10201";
    public static final String FORMAT_10202 = "10202";
    public static final String FORMAT_10203 = "10203";
    public static final String FORMAT_103 = "103";
    public static final String FORMAT_10301 = "10301";
    public static final String FORMAT_201 = "201";
    public static final String FORMAT_20101 = "20101";
    public static final String FORMAT_202 = "202";
    public static final String FORMAT_20201 = "20201";
    public static final String FORMAT_203 = "203";
    public static final String FORMAT_20301 = "20301";
    public static final String FORMAT_20302 = "20302";
    public static final String FORMAT_20202 = "20202";
    public static final String FORMAT_20203 = "20203";
    public static final String FORMAT_301 = "301";
    public static final String FORMAT_302 = "302";
    public static final String FORMAT_303 = "303";
    public static final String FORMAT_304 = "304";
    public static final String FORMAT_30101 = "30101";
    public static final String FORMAT_30102 = "30102";
    public static final String FORMAT_30201 = "30201";
    public static final String FORMAT_30301 = "30301";
    public static final String FORMAT_30401 = "30401";
    public static final String FORMAT_30402 = "30402";
    public static final String FORMAT_30403 = "30403";

    //标准版模板数据
    public static final String[][] FORMAT_STANDARD = new String[][]{
            new String[]{FORMAT_101, FORMAT_102, FORMAT_103},
            new String[]{FORMAT_201, FORMAT_202, FORMAT_203},
            new String[]{FORMAT_301, FORMAT_302, FORMAT_303, FORMAT_304},
    };

    //小逻辑下的模板数据，存在细分
    public static final String[][][] FORMAT_SMALL = new String[][][]{
            new String[][]{
                    new String[]{FORMAT_10101},
                    new String[]{FORMAT_10201, FORMAT_10202, FORMAT_10203},
                    new String[]{FORMAT_10301},
            },
            new String[][]{
                    new String[]{FORMAT_20101},
                    new String[]{FORMAT_20201, FORMAT_20202, FORMAT_20203},
                    new String[]{FORMAT_20301, FORMAT_20302},
            },
            new String[][]{
                    new String[]{FORMAT_30101, FORMAT_30102},
                    new String[]{FORMAT_30201},
                    new String[]{FORMAT_30301},
                    new String[]{FORMAT_30401, FORMAT_30402, FORMAT_30403},
            },
    };

    /**
     * Gson fills these public fields by their JSON key names; x and y give a position.
     */
    private static class BasePoint {
        public float x;
        public float y;
    }

    /**
     * Adds a width and a height to the position, forming a rectangle.
     */
    private static class BaseSize extends BasePoint {
        public float w, h;
    }

    public static class Image extends BaseSize {
    }

    /**
     * single_line and length are read from the JSON along with the box geometry.
     */
    public static class Text extends BaseSize {
        public boolean single_line;
        public int length;
    }

    public static class FakeText extends BaseSize {
    }

    /**
     * A date has only a position and an orientation string, with no size.
     */
    public static class Date extends BasePoint {
        public String orientation;
    }

    /**
     * Matched in newInstance against the requested code after any leading 'F' is removed.
     */
    public String name;
    public Image[] images;
    public Text text;
    public FakeText[] fake_texts;
    public Date date;

    /**
     * Parsed once, for the album type of the first newInstance call. Later calls reuse it whatever
     * albumType they pass, until clear() is called.
     */
    private static PhotoAlbumFormatInfo[] instance;

    /**
     * Example: "F10201" is stripped to "10201" and returns the template with that name. A null
     * code or an unknown name returns the first template in the JSON array.
     */
    public static PhotoAlbumFormatInfo newInstance(String formatType, int albumType) {
        if (instance == null) {
            String text;
            // albumType only chooses which raw file to parse, and only when nothing is cached yet.
            if (albumType == PhotoAlbumDataHelper.ALBUM_TYPE_STANDARD)
                text = CalendarHelper.readRaw(R.raw.album_standard_format);
            else
                text = CalendarHelper.readRaw(R.raw.album_small_format);
            // The JSON must be a top-level array of template objects.
            instance = new Gson().fromJson(text, PhotoAlbumFormatInfo[].class);
        }
        if (formatType != null && 'F' == formatType.charAt(0)) {
            formatType = formatType.substring(1);
        }
        for (PhotoAlbumFormatInfo info : instance) {
            if (info.name.equals(formatType)) {
                return info;
            }
        }
        return instance[0];
    }

    /**
     * Returns the slot position within the group, not the group itself. Example: standard "202"
     * gives 1. In a small album, "20302" is found in FORMAT_SMALL[1][2] and gives 2. A null or
     * unknown code gives 0, which cannot be told apart from the first slot.
     */
    public static int indexOfFormat(String format, int albumType) {
        int index = 0, formatId, typeId;
        boolean found = false;
        if (format != null) {
            // Standard codes are compared one by one; small codes are searched in each slot's
            // variant list, so any variant maps to its slot.
            if (albumType == PhotoAlbumDataHelper.ALBUM_TYPE_STANDARD) {
                for (formatId = 0; formatId < FORMAT_STANDARD.length; formatId++) {
                    for (typeId = 0; typeId < FORMAT_STANDARD[formatId].length; typeId++) {
                        if (format.equals(FORMAT_STANDARD[formatId][typeId])) {
                            index = typeId;
                            found = true;
                            break;
                        }
                    }
                    // Leaves the outer loop too once a match is found.
                    if (found)
                        break;
                }
            } else {
                for (formatId = 0; formatId < FORMAT_SMALL.length; formatId++) {
                    for (typeId = 0; typeId < FORMAT_SMALL[formatId].length; typeId++) {
                        if (contains(FORMAT_SMALL[formatId][typeId], format)) {
                            index = typeId;
                            found = true;
                            break;
                        }
                    }
                    if (found)
                        break;
                }
            }
        }
        return index;
    }

    /**
     * Picks the variant within the same slot. Empty content gives the first variant; otherwise
     * portrait picks the second and landscape the third. Example: "10201" with text in landscape
     * returns FORMAT_SMALL[0][1][2], "10203". Codes in single-variant slots, standard codes and
     * null are returned unchanged.
     */
    public static String updateFormat(String format, String content, boolean portrait) {
        if (contains(FORMAT_SMALL[0][1], format)) {
            if (TextUtils.isEmpty(content)) {
                return FORMAT_SMALL[0][1][0];
            } else if (portrait) {
                return FORMAT_SMALL[0][1][1];
            } else {
                return FORMAT_SMALL[0][1][2];
            }
        } else if (contains(FORMAT_SMALL[1][1], format)) {
            if (TextUtils.isEmpty(content)) {
                return FORMAT_SMALL[1][1][0];
            } else if (portrait) {
                return FORMAT_SMALL[1][1][1];
            } else {
                return FORMAT_SMALL[1][1][2];
            }
        } else if (contains(FORMAT_SMALL[1][2], format)) {
            // Slots with only two variants ignore orientation and depend on the content alone.
            if (TextUtils.isEmpty(content)) {
                return FORMAT_SMALL[1][2][0];
            } else {
                return FORMAT_SMALL[1][2][1];
            }
        } else if (contains(FORMAT_SMALL[2][0], format)) {
            if (TextUtils.isEmpty(content)) {
                return FORMAT_SMALL[2][0][0];
            } else {
                return FORMAT_SMALL[2][0][1];
            }
        } else if (contains(FORMAT_SMALL[2][3], format)) {
            if (TextUtils.isEmpty(content)) {
                return FORMAT_SMALL[2][3][0];
            } else if (portrait) {
                return FORMAT_SMALL[2][3][1];
            } else {
                return FORMAT_SMALL[2][3][2];
            }
        }
        return format;
    }

    /**
     * Returns false for a null format instead of comparing.
     */
    private static boolean contains(String[] formats, String format) {
        if (format != null) {
            for (String target : formats) {
                if (format.equals(target)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Drops the cache, so the next newInstance call rereads the JSON and its albumType takes
     * effect.
     */
    public static void clear() {
        instance = null;
    }
}
