/*
 * Carries a single EditText reference, set by the constructor, to whoever receives it.
 */
package com.seltanex.soltefen.views.home.MainHome.event;

import android.widget.EditText;

public class HomeListDiaryGuideFocusGetEvent {
    public EditText view;

    public HomeListDiaryGuideFocusGetEvent(EditText v) {
        this.view = v;
    }
}
