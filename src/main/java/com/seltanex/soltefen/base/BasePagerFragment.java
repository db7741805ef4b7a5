/*
 * Combines pager visibility hints with resume and pause to give subclasses a single
 * visible-and-resumed state. callbackResume fires onFragmentResume only when both flags become
 * true and onFragmentPause only when either one drops, so each callback runs once per transition.
 */
package com.seltanex.soltefen.base;

import com.seltanex.soltefen.base.fragment.FragmentBase;

public abstract class BasePagerFragment extends FragmentBase {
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
     * Example: onResume while the hint is false changes nothing; a later setUserVisibleHint(true)
     * flips the state and calls onFragmentResume once, and a repeated true hint calls nothing.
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
