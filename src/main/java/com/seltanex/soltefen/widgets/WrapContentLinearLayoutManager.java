package com.seltanex.soltefen.widgets;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The vertical layout manager of lists inside wrap-content dialogs; LinearLayoutManager measures
 * its items itself, so the list is as tall as its rows.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }
}
