/*
 * Shows a time capsule letter in a rich editor and leaves reading or writing to subclasses.
 * getIntentDataInActivityBase collects the capsule id from the intent, a capsule and an entry
 * passed as sticky EventBus events, and a type name. loadDataOnCreate relies on those fields. It
 * resolves the capsule on the prime thread, reading it from the database by id when none was
 * passed, then calls the overridable loadData on the UI thread.
 */
package com.seltanex.soltefen.views.FutureLetter.views;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.helper.dragToOff.DragToOffHelper;
import com.seltanex.soltefen.models.TimeCapsule;
import com.seltanex.soltefen.repository.db.dba.TimeCapsuleDBA;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.timecaps.bean.TimecapEntity;
import com.seltanex.soltefen.widgets.RichEditor.RichEditorView;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichFooterDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichHeaderDataModel;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.ThreadHelper;

import org.greenrobot.eventbus.EventBus;

public abstract class FutureLetterBaseActivity extends ActivityBase {

    @BindView(R.id.richEditorView)
    public RichEditorView richEditorView;

    public String typeName;
    public String timeCapsuleId;
    public TimeCapsule mTimeCapsule;
    public boolean hasType;
    public TimecapEntity entity;
    public DragToOffHelper mDTOHelper;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        if(getIntent().hasExtra("id")) {
            timeCapsuleId = getIntent().getStringExtra("id");
        }
        // The capsule is read here and dropped from the sticky store by the removeStickyEvent call
        // further down, so a later launch does not receive it again. The entry is read and removed
        // in a single call.
        mTimeCapsule = EventBus.getDefault().getStickyEvent(TimeCapsule.class);
        entity = EventBus.getDefault().removeStickyEvent(TimecapEntity.class);
        hasType = getIntent().getBooleanExtra("extra_boolean", false);
        typeName = getIntent().getStringExtra("type");
        // An entry whose mail_type is anything but other, in any case, replaces the intent's type
        // name with its title. A null mail_type also counts as not other.
        if(entity != null && !"other".equalsIgnoreCase(entity.mail_type)){
            typeName = entity.title;
        }
        EventBus.getDefault().removeStickyEvent(TimeCapsule.class);
        // With neither a capsule nor an id there is nothing to load, so the subclass hook may
        // create one. The default hook returns false, which shows an invalid-content toast and
        // closes the screen.
        if(mTimeCapsule == null && TextUtils.isEmpty(timeCapsuleId)) {
            if(!onCreateNewTimeCapsule()){
                THToast.show(R.string.prompt_invalid_content);
                finish();
            }
        }
    }

    @Override
    protected void loadDataOnCreate() {
        richEditorView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mDTOHelper = new DragToOffHelper(this);

        showDataLoadProgressDialog();
        ThreadHelper.runOnPrimeThread(new Runnable() {
            @Override
            public void run() {
                if(TextUtils.isEmpty(timeCapsuleId) && mTimeCapsule == null)
                    return;

                // A passed capsule supplies the id when the intent carried none.
                if(TextUtils.isEmpty(timeCapsuleId)) {
                    timeCapsuleId = mTimeCapsule.id;
                }
                // A passed capsule is parsed with initFromDB only when its content_str is
                // non-empty. Otherwise the capsule is fetched by id and kept only if the lookup
                // finds it.
                if(mTimeCapsule != null) {
                    if(!TextUtils.isEmpty(mTimeCapsule.content_str)) {
                        mTimeCapsule.initFromDB();
                    }
                } else {
                    TimeCapsule mt = TimeCapsuleDBA.getInstance().getTimeCapsuleById(timeCapsuleId);
                    if (mt != null) {
                        mt.initFromDB();
                        mTimeCapsule = mt;
                    }
                }
                // An id with no stored capsule closes the screen, so loadData never sees a null
                // capsule.
                if(mTimeCapsule == null){
                    finish();
                    return;
                }

                hideProgressDialog();
                // loadData works on views, so it is posted back to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The drag helper gets the first chance at the back press. The default behaviour runs only
        // when there is no helper or the helper returns false.
        if (mDTOHelper == null || !mDTOHelper.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    protected void loadData(){
        richEditorView.setData(true, mTimeCapsule.content.moments);
    }

    public void refreshHeaderView() {
        if (mTimeCapsule != null && richEditorView != null) {
            String babyName;

            // With no current baby, the footer uses the generic baby string as the name.
            if (BabyProvider.getInstance().getCurrentBaby() == null)
                babyName = Global.getString(R.string.baby);
            else
                babyName = BabyProvider.getInstance().getCurrentBaby().getDisplayName();
            richEditorView.refreshHeaderView(new RichHeaderDataModel(mTimeCapsule, MemberProvider.getInstance().getCurrentSelectedMember()), 0);
            richEditorView.refreshFooterView(new RichFooterDataModel(mTimeCapsule, BabyProvider.getInstance().getCurrentBabyId(), babyName), 0);
        }
    }

    /**
     * Called only when neither a capsule nor an id arrived. Returning true keeps the screen open,
     * and false closes it.
     */
    protected boolean onCreateNewTimeCapsule(){
        return false;
    }
}
