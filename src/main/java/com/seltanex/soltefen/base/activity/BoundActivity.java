/*
 * Binds Butter Knife fields and handlers right after each layout is set, then initializes the
 * toolbar.
 */
package com.seltanex.soltefen.base.activity;

import butterknife.ButterKnife;

public class BoundActivity extends AppCompatBaseActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
        initToolbar();
    }
}
