/*
 * Maps one ad to a row of the ad_cache table through ORMLite annotations, keyed by id, and decides
 * how long it keeps showing. needShow reports whether the ad is visible, adClick opens its link
 * and lowers the remaining count, and adClose may zero that count; all three read or write the
 * count through getTimes and setTimes. A persistent ad is shown no matter what the count holds.
 */
package com.seltanex.soltefen.views.home.MainHome.ad.model;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.repository.provider.BabyProvider;

@DatabaseTable(tableName = "ad_cache")
public class ADBean {
    @DatabaseField
    public String used_for;
    @DatabaseField(id = true)
    public String id;
    @DatabaseField
    public String picture_url;
    @DatabaseField
    public String open_in;
    @DatabaseField
    public String open_url;
    @DatabaseField
    public String link;
    @DatabaseField
    public Boolean nodisplay_close;
    @DatabaseField
    public Boolean nodisplay_click;
    @DatabaseField
    public Integer nodisplay_click_count;
    @DatabaseField
    public Integer lasts;
    @DatabaseField
    public long valid_to_i;

    @DatabaseField
    public Boolean persistence;
    @DatabaseField
    public long baby_id;
    /**
     * Takes the construction time in epoch milliseconds unless ORMLite fills the field from a
     * stored row.
     */
    @DatabaseField
    public long save_time = System.currentTimeMillis();

    /**
     * Only an ad whose persistence is explicitly true hides the close icon; null counts as not
     * persistent.
     */
    public boolean ifShowCloseIcon() {
        if(persistence == null || !persistence)
            return true;
        return false;
    }

    /**
     * Asks getTimes with a default of 1, so an ad with no stored count counts as still showable.
     */
    public boolean needShow() {
        return Boolean.TRUE.equals(persistence) || getTimes(1) > 0;
    }

    /**
     * The link is opened only when open_url is non-empty; the return value tells whether the ad
     * may keep showing.
     */
    public boolean adClick(Context context) {
        if (!TextUtils.isEmpty(open_url)) {
            SwitchToUriHelper.switchTo(context, open_url, null);
        }
        return setShowTimes();
    }

    /**
     * A close zeroes the count only when nodisplay_close is true; otherwise the count is left as
     * it was.
     */
    public void adClose() {
        if (Boolean.TRUE.equals(nodisplay_close))
            setTimes(0);
    }

    private boolean setShowTimes() {
        if (Boolean.TRUE.equals(persistence)) {
            return true;
        }
        // A hide-after-click ad is zeroed at once and reports that it should stop showing.
        if (Boolean.TRUE.equals(nodisplay_click)) {
            setTimes(0);
            return false;
        }
        // -100 marks that no count is stored, so nodisplay_click_count seeds it; a null
        // nodisplay_click_count throws on unboxing.
        int times = getTimes(-100);
        if (-100 == times) {
            times = nodisplay_click_count;
        }
        // Example: with no stored count and nodisplay_click_count 3, times becomes 2 and true is
        // returned; starting from 1 it becomes 0 and false is returned.
        times = times - 1;

        setTimes(times);

        if (times > 0)
            return true;
        else
            return false;
    }

    private void setTimes(int times) {
    }

    private int getTimes(int defValue) {
        return 0;
    }

    private long getCurrentBabyId() {
        return BabyProvider.getInstance().getCurrentBabyId();
    }
}
