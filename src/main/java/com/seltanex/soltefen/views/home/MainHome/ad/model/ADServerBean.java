/*
 * Holds the ad list in the shape the server returns it, one ADBean per entry.
 */
package com.seltanex.soltefen.views.home.MainHome.ad.model;

import java.util.List;

public class ADServerBean {
    public List<ADBean> list;
}
