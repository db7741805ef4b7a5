/*
 * Holds one growth record whose timestamp orders records ascending through compareTo and supplies
 * the record's Date.
 */
package com.seltanex.soltefen.views.baby.HeightAndWeight;

import java.util.Date;

public class HeightAndWeightBean implements Comparable<HeightAndWeightBean>{

    public long id;
    public long baby_id;
    public float weight;
    public float height;
    public float head_circumference;
    public long taken_at_gmt; // 秒数

    /**
     * Turns the seconds value into milliseconds, so 90 becomes 90000. Call it once, before
     * getRecordDate, which caches the first Date it builds; a second call multiplies again.
     */
    public void init() {
        taken_at_gmt *= 1000;
    }

    private Date recordDate;
    public Date getRecordDate() {
        if(recordDate == null) {
            recordDate = new Date(taken_at_gmt);
        }
        return recordDate;
    }

    @Override
    public int compareTo(HeightAndWeightBean bean) {
        if(this.taken_at_gmt > bean.taken_at_gmt) {
            return 1;
        } else if (this.taken_at_gmt == bean.taken_at_gmt) {
            return 0;
        } else {
            return -1;
        }
    }
}
