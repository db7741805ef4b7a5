package com.seltanex.soltefen.views.timecaps.bean;

public class TimecapEntity {
    public String mail_type;
    public String title;
    public String subtitle;
    public String icon_url;
    public int count;
    public int lastCount;

    public TimecapEntity(String mail_type, String title, String icon_url, int count) {
        this.mail_type = mail_type;
        this.title = title;
        this.icon_url = icon_url;
        this.count = count;
    }

    /**
     * A negative lastCount means no earlier count, so nothing is flagged new. Example: count 5
     * with lastCount 3 gives true.
     */
    public boolean hasNew() {
        if (lastCount >= 0)
            return count > lastCount;
        return false;
    }
}
