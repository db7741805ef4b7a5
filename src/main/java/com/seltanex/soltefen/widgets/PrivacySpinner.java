/*
 * Spinner for picking a privacy value, backed by a PrivacyAdapter built for the current baby id.
 * The last user pick is saved in the user's shared preferences under PrivacySpinner_privacy, and
 * init restores it. A selection reaches the listener and storage only when it is flagged as a user
 * click. The one-argument setSelection sets that flag and onItemSelected clears it. Both
 * setSelection overrides call onItemSelected by hand when the position does not change.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.widgets.adapter.PrivacyAdapter;
import com.soltefen.thcommon.SharedPreferenceProvider;

public class PrivacySpinner extends AppCompatSpinner implements AdapterView.OnItemSelectedListener {
    OnPrivacySelectListener mOnPrivacySelectListener;
    public PrivacyAdapter mPrivacyAdapter;
    /**
     * Index of the last chosen item; getPrivacy reads the adapter at this index.
     */
    public int position = 0;
    /**
     * Set only by the one-argument setSelection; onItemSelected ignores any selection while it is
     * false.
     */
    private boolean isUserClickEvent = false;

    public PrivacySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnPrivacySelectListener(OnPrivacySelectListener onPrivacySelectLisenter) {
        mOnPrivacySelectListener = onPrivacySelectLisenter;
    }

    public void init() {
        Long babyId = BabyProvider.getInstance().getCurrentBabyId();
        // A null current baby id is passed to the adapter as 0.
        mPrivacyAdapter = new PrivacyAdapter(new long[]{babyId != null ? babyId : 0}, false);
        mPrivacyAdapter.initData();
        setAdapter(mPrivacyAdapter);
        setOnItemSelectedListener(this);

        // Falls back to "private" when nothing is saved. The two-argument setSelection leaves the
        // user-click flag false, so this restore does not notify the listener or rewrite the
        // preference.
        String savePs = SharedPreferenceProvider.getInstance().getUserSPString("PrivacySpinner_privacy", "private");
        position = mPrivacyAdapter.getPositionByPrivacy(savePs);
        setSelection(position, true);
    }

    public PrivacyAdapter getPrivacyAdapter() {
        return mPrivacyAdapter;
    }

    /**
     * Switches the adapter to the diary layout: transparent item background, icons on, no header
     * and no custom arrow. It then sets the adapter again so the spinner picks up the changes.
     */
    public void setCustomTheme() {
        mPrivacyAdapter.setLayoutResId(R.layout.spinner_view_privacy_diary);
        mPrivacyAdapter.setItemBgResId(R.color.transparent);
        mPrivacyAdapter.setShowCustomArrow(false);
        mPrivacyAdapter.setShowIcon(true);
        mPrivacyAdapter.setIfShowHead(false);
        setAdapter(mPrivacyAdapter);
    }

    public void setHintShow() {
        mPrivacyAdapter.showHintItem = true;
    }

    public void hidePublic(boolean hide) {
        mPrivacyAdapter.setHidePublic(hide);
    }

    /*
     * since @mPrivacyAdapter has custom theme include show custom arrow
     * you can call this method to change the show status of custom arrow.
     * */
    public void showCustomArrow(boolean isShow) {
        mPrivacyAdapter.setShowCustomArrow(isShow);
    }

    /**
     * Selects by privacy value through the two-argument setSelection, so the user-click flag stays
     * false and the listener is not told.
     */
    public void setSelected(String privacy) {
        position = mPrivacyAdapter.getPositionByPrivacy(privacy);
        setSelection(position, true);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The flag is cleared first, so one user-click setSelection leads to at most one handled
        // selection.
        if (isUserClickEvent){
            isUserClickEvent = false;

            String privacy = mPrivacyAdapter.getPrivacy(position);
            this.position = position;
            if (mOnPrivacySelectListener != null) {
                // The listener gets the raw value, before the empty or "null" check below.
                mOnPrivacySelectListener.onPrivacySelected(privacy);
            }
            // An empty value or the literal "null" is stored as "private", the same default that
            // init reads back.
            if(TextUtils.isEmpty(privacy)
                    || "null".equalsIgnoreCase(privacy)) {
                privacy = "private";
            }
            SharedPreferenceProvider.getInstance().putUserSPString("PrivacySpinner_privacy", privacy);
            this.position = position;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void setIsMyselfUploadFlag(boolean isMyselfUploadFlag) {
        if(mPrivacyAdapter != null) {
            mPrivacyAdapter.setIsMyselfUploadFlag(isMyselfUploadFlag);
        }
    }

    public String getPrivacy() {
        return mPrivacyAdapter.getPrivacy(position);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // Compared before the base call, which changes the selected position.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected) {
            // Re-selecting the same position does not notify the listener, so notify it here.
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(int position) {
        boolean sameSelected = position == getSelectedItemPosition();
        // Spinner's popup calls this one-argument form when an item is picked, so it marks the
        // selection as a user click.
        isUserClickEvent = true;
        super.setSelection(position);
        if (sameSelected) {
            // Re-selecting the same position does not notify the listener, so notify it here.
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    /**
     * Receives the privacy string of each selection flagged as a user click.
     */
    public interface OnPrivacySelectListener {
        void onPrivacySelected(String privacy);
    }
}
