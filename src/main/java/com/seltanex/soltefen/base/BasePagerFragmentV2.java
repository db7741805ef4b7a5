/*
 * Same visible-and-resumed tracking as the FragmentBase pager variant, built on BaseFragmentV2:
 * the fragment counts as resumed only while the visibility hint is true and onResume has run
 * without a later onPause.
 */
package com.seltanex.soltefen.base;

import com.seltanex.soltefen.base.fragment.BaseFragmentV2;

public abstract class BasePagerFragmentV2 extends BaseFragmentV2 {
    private boolean mVisibleToUser;
    private boolean mFragmentResume;
    private boolean mResume;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mVisibleToUser = isVisibleToUser;

        callbackResume();
    }

    public boolean isVisibleToUser() {
        return mVisibleToUser;
    }

    /**
     * Callbacks fire only when the state changes. Example: while visible and resumed, onPause
     * calls onFragmentPause; a false hint afterwards adds nothing, and onResume alone does not
     * resume until the hint is true again.
     */
    private void callbackResume() {
        if (mFragmentResume) {
            if (!mVisibleToUser
                    || !mResume) {
                mFragmentResume = false;
                onFragmentPause();
            }
        } else {
            if (mVisibleToUser
                    && mResume) {
                mFragmentResume = true;
                onFragmentResume();
            }
        }
    }

    public boolean isFragmentResume() {
        return mFragmentResume;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.mResume = true;
        callbackResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.mResume = false;
        callbackResume();
    }

    protected void onFragmentPause() {
    }

    protected void onFragmentResume() {
    }
}
