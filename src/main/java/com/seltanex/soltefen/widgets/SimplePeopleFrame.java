/*
 * Shows one person row (a SimplePeopleControl plus a checkbox) in one of four modes, chosen by
 * whichever setSimplePeopleFrame overload was called last and recorded in currentAction. Only the
 * PeopleSelectModel mode wires up selection. A tap on the checkbox, or on the whole row when
 * forwarding is on, runs mOnClickListener. That listener hands the new state to the
 * CheckBoxForSelectPeople listener and then to the outside OnCheckedChangeListener, unless the
 * first call failed and the box was reverted. Checkbox clicks go nowhere until
 * setOnCheckedChangeListenerDefine installs that click listener.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.PeopleSelectModel;
import com.seltanex.soltefen.models.RelationshipModel;
import com.seltanex.soltefen.views.notification.beans.RecentVisitBean;

public class SimplePeopleFrame extends RelativeLayout{
    protected SimplePeopleControl peopleInfo;
    protected CheckBox checkBox;

    protected CompoundButton.OnCheckedChangeListener mActivityOnCheckedChangeListener;
    protected CheckBoxForSelectPeople mListenerForSelect;
    /**
     * Selection store owned by the caller: isSelected gives the initial tick when a row is bound,
     * and onSelectedChange receives each user toggle; throwing from onSelectedChange reverts the
     * tick.
     */
    public interface CheckBoxForSelectPeople {
        void onSelectedChange(PeopleSelectModel model, boolean isChecked);
        boolean isSelected(PeopleSelectModel model);
    }

    private static final int ACTION_MANAGE_PARENT = 1;
    private static final int ACTION_MANAGE_FOLLOWER = 2;
    private static final int ACTION_ADD_PEOPLE = 3;
    private static final int ACTION_RECENT_VIEW = 4;
    /**
     * Decides what refreshFrameState does; each setSimplePeopleFrame overload overwrites it, so a
     * reused row takes the mode of its latest binding.
     */
    private int currentAction = ACTION_MANAGE_PARENT;

    public SimplePeopleFrame(Context context, AttributeSet attrs){
        super(context, attrs);
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.simple_people_frame, this, true);
        setGravity(Gravity.CENTER_VERTICAL);

        checkBox=(CheckBox)findViewById(R.id.cbFrame);
        peopleInfo=(SimplePeopleControl)findViewById(R.id.peopleInfo);

        // Clicks start unhandled; setOnCheckedChangeListenerDefine later attaches
        // mOnClickListener.
        if(checkBox!=null)
            checkBox.setOnClickListener(null);
    }

    public void setCheckBoxModeVisible(boolean checkBoxMode) {
        findViewById(R.id.layoutButton).setVisibility(checkBoxMode?VISIBLE:GONE);
    }

    public void setSimplePeopleFrame(RelationshipModel model, Baby baby){
        peopleInfo.setSimplePeopleInfo(model);
        // The baby's owner gets the creator label; otherwise the label names who added the person,
        // uses the authorized variant for non-family entries, and stays empty when no adder is
        // recorded.
        if (baby.user_id == model.user.id) {
            peopleInfo.setSimplePeopleDetailInfo(Global.getString(R.string.creater));
        }else if(TextUtils.isEmpty(model.getAddBy())){
            peopleInfo.setSimplePeopleDetailInfo(null);
        }else {
            if (model.family)
                peopleInfo.setSimplePeopleDetailInfo(Global.getString(R.string.invitedBySb, StringHelper.getRelationVisibleByKey(model.getAddBy())));
            else
                peopleInfo.setSimplePeopleDetailInfo(Global.getString(R.string.invitedBySbAndAuthorized, StringHelper.getRelationVisibleByKey(model.getAddBy())));
        }

        if(model.family)
            currentAction = ACTION_MANAGE_PARENT;
        else
            currentAction = ACTION_MANAGE_FOLLOWER;

        setCheckBoxModeVisible(false);
    }

    public void setSimplePeopleFrame(CheckBoxForSelectPeople listener, PeopleSelectModel model, boolean isCheckBoxModel) {
        this.currentAction = ACTION_ADD_PEOPLE;
        this.mListenerForSelect = listener;
        // The listener must be non-null here. The tick is set before the tag and through
        // setChecked, which raises no click, so binding never reports a change back to the
        // listener.
        boolean isCurrentChecked = mListenerForSelect.isSelected(model);
        setChecked(isCurrentChecked);
        peopleInfo.setSimplePeopleInfo(model);
        setCheckBoxModeVisible(true);

        // The tag carries the model to refreshFrameState, which ignores clicks whose tag is not a
        // PeopleSelectModel.
        checkBox.setTag(model);
        // In checkbox mode the relation text is shown on the right only for a ticked person with a
        // non-empty relation; otherwise the box is hidden and the right text is left untouched.
        if (isCheckBoxModel) {
            if (isCurrentChecked) {
                if (TextUtils.isEmpty(model.relation))
                    peopleInfo.setRightState(null);
                else {
                    String strDescription = StringHelper.getRelationVisibleByKey(model.relation);
                    peopleInfo.setRightState(strDescription);
                }
            } else {
                peopleInfo.setRightState(null);
            }

            checkBox.setButtonDrawable(R.drawable.checkbox);
            checkBox.setVisibility(VISIBLE);
        } else {
            checkBox.setVisibility(GONE);
        }
    }

    public void setRightState(String str) {
        peopleInfo.setRightState(str);
    }

    public void setSimplePeopleFrame(RecentVisitBean model) {
        this.currentAction = ACTION_RECENT_VIEW;
        peopleInfo.setSimplePeopleInfo(model);
        setCheckBoxModeVisible(false);
    }

    public void setChecked(boolean checked){
        checkBox.setChecked(checked);
    }

    /**
     * Must be called for the checkbox to react through this frame; passing null still installs
     * mOnClickListener, so select-mode callbacks fire even without an outside listener.
     */
    public void setOnCheckedChangeListenerDefine(CompoundButton.OnCheckedChangeListener onCheckedChangeListener){
        mActivityOnCheckedChangeListener = onCheckedChangeListener;
        checkBox.setOnClickListener(mOnClickListener);
    }

    View.OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            CheckBox cb=(CheckBox)v;
            // A CheckBox flips its state before its click listener runs, so this is already the
            // new state.
            boolean isChecked=cb.isChecked();
            refreshFrameState(v, isChecked);
            // A reverted box means the selection did not change, so the outside listener is not told.
            if(cb.isChecked() != isChecked)
                return;

            if(mActivityOnCheckedChangeListener != null)
                mActivityOnCheckedChangeListener.onCheckedChanged(cb, isChecked);
        }
    };

    protected void refreshFrameState(View buttonView, boolean isChecked) {
        switch (currentAction) {
            case ACTION_ADD_PEOPLE:
                // Only a PeopleSelectModel tag is passed on. If the listener throws, the exception
                // is logged and the checkbox goes back to its previous state.
                if(buttonView!=null && buttonView.getTag() != null && buttonView.getTag() instanceof PeopleSelectModel) {
                    try {
                        if(mListenerForSelect != null)
                            mListenerForSelect.onSelectedChange((PeopleSelectModel) buttonView.getTag(), isChecked);
                    } catch (Exception e) {
                        Log.e("SimplePeopleFrame", "onSelectedChange failed", e);
                        checkBox.setChecked(!isChecked);
                    }
                }
                break;
            case ACTION_MANAGE_FOLLOWER:
                break;
            case ACTION_MANAGE_PARENT:
                break;
            case ACTION_RECENT_VIEW:
                break;
            default:
                break;
        }
    }

    public void setOnClickListenerWithCheckBox(boolean need4CheckBox){
        if(need4CheckBox){
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // performClick toggles the box and then runs its click listener, so a row tap
                    // follows the same path as a direct checkbox tap.
                    checkBox.performClick();
                }
            });
        } else {
            setOnClickListener(null);
        }
    }

    public void clickCheckBox(){
        checkBox.performClick();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling unticks and hides the box via setChecked, which notifies neither listener;
        // enabling again does not make the box visible.
        if(!enabled){
            setChecked(false);
            checkBox.setVisibility(GONE);
        }

        checkBox.setEnabled(enabled);
        super.setEnabled(enabled);
    }
}
