/*
 * Holds tip text, a remove_date number and button labels, each with a separate variant for tags.
 */
package com.seltanex.soltefen.models;

public class BabyVIPOverflowBean {
    public String tips;
    public int remove_date;
    public String btn_backup_show;
    public String btn_renew_show;

    public String tips_for_tag;
    public String btn_backup_show_for_tag;
    public String btn_renew_show_for_tag;
}
