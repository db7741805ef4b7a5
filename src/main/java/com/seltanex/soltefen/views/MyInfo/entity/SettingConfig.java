/*
 * Data model extending BasicModel with one public boolean and one public string.
 */
package com.seltanex.soltefen.views.MyInfo.entity;

import com.seltanex.soltefen.repository.server.model.BasicModel;

public class SettingConfig extends BasicModel {
    public boolean show_redpacket_in_me_tab;
    public String redpackets_url;
}
