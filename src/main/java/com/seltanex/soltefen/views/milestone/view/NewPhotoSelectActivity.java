/*
 * Reads a tag id and a baby id from the intent and hosts a NewPhotoSelectFragment that shows the
 * selection rows. It makes two server calls. The first loads the tag's moments into a photo
 * section and a video section. The second sends the picked ids as one comma-joined string. Both
 * calls run on the io scheduler, deliver their results on the main thread and are registered with
 * addRxTask. Each one hides the progress dialog before it acts on its result.
 */
package com.seltanex.soltefen.views.milestone.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.soltefen.views.milestone.bean.TagDetailEntity;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Picks moments of a baby's tag to share with the tag: the tag's photos, then its videos, in rows
 * of three. Done sends the picked moments to the server and closes with RESULT_OK.
 */
public class NewPhotoSelectActivity extends BaseActivityV2 {

    public static final int REQUEST_CODE = 20301;

    private String tagId;
    private long babyId;
    private NewPhotoSelectFragment mFragment;

    public static void launchActivity(Activity activity, String tagId, Long babyId) {
        Intent intent = new Intent(activity, NewPhotoSelectActivity.class);
        intent.putExtra("tag_id", tagId);
        // A null babyId is sent as -1, the same default that getIntentDataInActivityBase reads
        // back, so a missing baby reads as -1 either way.
        intent.putExtra("baby_id", babyId == null ? -1L : babyId);
        // The caller gets the result under REQUEST_CODE. RESULT_OK is set only after the server
        // accepts the share.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle b) {
        tagId = getIntent().getStringExtra("tag_id");
        babyId = getIntent().getLongExtra("baby_id", -1L);
    }

    @Override
    public int onCreateBase() {
        return R.layout.new_photo_select_activity;
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.choose_pic);
        mFragment = NewPhotoSelectFragment.newInstance(tagId, babyId);
        // commitNow adds the fragment at once instead of queueing the transaction, so the fragment
        // is in place when this method returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.new_photo_select_container, mFragment).commitNow();
        findViewById(R.id.new_photo_select_done_btn).setOnClickListener(v -> share());
    }

    @Override
    protected void loadDataOnCreate() {
        // Without a tag id there is nothing to ask the server for, so the screen closes before any
        // request is sent.
        if (TextUtils.isEmpty(tagId)) {
            finish();
            return;
        }
        showDataLoadProgressDialog();
        addRxTask(ImageTagServiceFactory.getMomentsByTag(tagId, babyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<TagDetailEntity>() {
                    @Override
                    public void onNext(TagDetailEntity entity) {
                        hideProgressDialog();
                        List<NewPhotoSelectFragment.NewPhotoSelectItem> items = new ArrayList<>();
                        if (entity != null && entity.moments != null) {
                            for (NMoment moment : entity.moments) {
                                // Every moment is initialized before the entity's initForTagShare
                                // runs and before its photo and video lists are read.
                                moment.init();
                            }
                            entity.initForTagShare();
                            addRows(items, Global.getString(R.string.photos), entity.getPhotoTags());
                            addRows(items, Global.getString(R.string.videos), entity.getVideoTags());
                        }
                        // setData is reached even when the entity or its moments are null; the
                        // fragment then gets an empty list.
                        mFragment.setData(items);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        // A failed load passes null rather than an empty list, and then shows the
                        // network message.
                        mFragment.setData(null);
                        THToast.show(R.string.prompt_network_off);
                    }
                }));
    }

    /**
     * One section: rows of three moments, the first row carrying the section's title.
     */
    static void addRows(List<NewPhotoSelectFragment.NewPhotoSelectItem> items, String title, List<NMoment> moments) {
        // A null or empty section adds nothing, not even its title row.
        if (moments == null || moments.isEmpty()) {
            return;
        }
        NewPhotoSelectFragment.NewPhotoSelectItem row = null;
        for (int i = 0; i < moments.size(); i++) {
            // A new row starts at every third moment. Seven moments give rows of 3, 3 and 1, and
            // only the first of them carries the title.
            if (i % 3 == 0) {
                row = new NewPhotoSelectFragment.NewPhotoSelectItem();
                row.title = i == 0 ? title : null;
                items.add(row);
            }
            // row is never null here, because the pass with i equal to 0 always creates it.
            row.addData(moments.get(i));
        }
    }

    private void share() {
        List<String> selected = mFragment.getSelectedData();
        // With nothing picked, no request is sent and the screen stays open.
        if (selected == null || selected.isEmpty()) {
            THToast.show(R.string.no_selected);
            return;
        }
        showDataLoadProgressDialog();
        // The ids go as one string. Picked ids a, b and c are sent as "a,b,c".
        addRxTask(ImageTagServiceFactory.shareMomentToTag(tagId, babyId, TextUtils.join(",", selected))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Response<String>>() {
                    @Override
                    public void onNext(Response<String> response) {
                        hideProgressDialog();
                        // A reply that is not successful keeps the screen open with the same
                        // network message as a thrown error.
                        if (response.isSuccessful()) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            THToast.show(R.string.prompt_network_off);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        THToast.show(R.string.prompt_network_off);
                    }
                }));
    }
}
