/*
 * Plain request data for creating a calendar: preview, start date string, variant, baby id,
 * optional template id and the page list.
 */
package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.views.shop.calendar.model.PageInfo;

public class CalendarCreateInfo {
    public String preview;
    public String from_date;
    public long variant_id;
    public String baby_id;
    public Integer work_template_id;
    public PageInfo[] pages;
}
