package com.seltanex.soltefen.views.timecaps.bean;

import java.util.List;

public class TimecapTypeForServer {
    /**
     * Each entry becomes one choice in ChooseTimecapTypeDialog.
     */
    public List<TimecapEntity> categories;
}
