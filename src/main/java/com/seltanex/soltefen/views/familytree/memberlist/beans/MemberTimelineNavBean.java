/*
 * Navigation entry for the member timeline, holding a key label, a hasData flag, a type, and a
 * year and month. getMonth folds the type, year and month into one int. The today and birthday
 * types give fixed values.
 */
package com.seltanex.soltefen.views.familytree.memberlist.beans;

public class MemberTimelineNavBean {
    public String key;
    public boolean hasData;
    private int year;
    private int month;

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_TODAY = 1;
    public static final int TYPE_BIRTHDAY = 2;
    public static final int TYPE_PRE_BIRTHDAY = 3;
    public static final int TYPE_DATE = 4;      //高亮多少号

    public int type;

    public MemberTimelineNavBean(String key, boolean hasData) {
        this(TYPE_NORMAL, key, hasData);
    }

    public MemberTimelineNavBean(String key, boolean hasData, int year, int month) {
        this(TYPE_NORMAL, key, hasData);

        if(year == -1) {
            this.year = year + 1;
            this.month = month;
        }
        else if(year <= -2) {
            this.year = -1;
            this.month = 0;
        }

        // Month 12 rolls over into month 0 of the next year: year 3, month 12 is stored as year 4,
        // month 0.
        if(month == 12) {
            this.year = year + 1;
            this.month = 0;
        }
        else {
            this.year = year;
            this.month = month;
        }
    }

    public MemberTimelineNavBean(int type, String key, boolean hasData) {
        this.type = type;
        this.key = key;
        this.hasData = hasData;
    }

    public int getMonth() {
        switch (type) {
            case TYPE_BIRTHDAY:
                return 0;
            case TYPE_PRE_BIRTHDAY:
                // Pre-birthday entries return the month negated, so month 4 gives -4.
                return -month;
            case TYPE_TODAY:
                return Integer.MAX_VALUE;
            case TYPE_DATE:
                // Year 5, month 7 gives 5*100+7 = 507, a different scale from the default case.
                return year*100 + month;
            default:
                // Counts months from year 0: year 2, month 3 gives 2*12+3 = 27.
                return year*12 + month;
        }
    }
}
