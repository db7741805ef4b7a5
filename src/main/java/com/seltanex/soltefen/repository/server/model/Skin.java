/*
 * Describes one skin as a Serializable value. getLocalFileName() names the skin's local file by
 * its id alone, so id 42 gives "42".
 */
package com.seltanex.soltefen.repository.server.model;

import java.io.Serializable;

/**
 * Skin模型
 * Info: 时光 App 皮肤数据模型
 */
public class Skin implements Serializable{
    private static final long serialVersionUID = 5772026950310188757L;

    public long id;
    public String name;
    public String cover;
    public String cover_detail;
    public boolean animation_bigger;
    public boolean active;
    public int usage_count;
    public String link;

    public String getLocalFileName()
    {
        return String.valueOf(id);
    }
}
