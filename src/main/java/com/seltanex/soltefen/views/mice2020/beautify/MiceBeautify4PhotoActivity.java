/*
 * Runs the photo editor screen. Launch hands the moment over as a sticky EventBus event.
 * loadDataOnCreate restores rotation, flip and crop from the moment's edits, then decodes the
 * original on an io thread for BitmapLoadSubscriber. The public fields hold the state shared with
 * this package's helper classes (subscribers, runnables and callbacks such as InitBmpSubscriber,
 * which checks mFilterBmp before showing the prepared photo). Each edit lives in its own place:
 * the filtered bitmap in mFilterBmp, the flip as the sign of the photo area's scaleX, stickers in
 * the sticker layer and the doodle in a draw view that cannot be edited. Save combines these
 * layers on the main thread, then writes the file and updates the moments on the prime thread.
 */
package com.seltanex.soltefen.views.mice2020.beautify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.ShortVideoEditMeta;
import com.seltanex.soltefen.moment.MomentPostOffice;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.server.factory.MediaProcessFactory;
import com.seltanex.soltefen.views.ImageTag.upload.event.RefreshAndToTopEvent;
import com.seltanex.soltefen.views.im.views.map.poi.model.THPoi;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerBean;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerV2CoreBean;
import com.seltanex.soltefen.views.mice2020.camera.CameraStickerView;
import com.seltanex.soltefen.views.mice2020.camera.sticker.BBStickerView;
import com.seltanex.soltefen.views.mice2020.camera.sticker.StickerEditActivity;
import com.seltanex.soltefen.views.mice2020.camera.sticker.StickerEditEnterBean;
import com.seltanex.soltefen.views.mice2020.dialog.StickerDialog;
import com.seltanex.soltefen.views.mice2020.dialog.VideoFilterDialog;
import com.seltanex.soltefen.views.mice2020.events.ShowStickerColorMenu;
import com.seltanex.soltefen.views.mice2020.utils.AliRecoderHelper;
import com.seltanex.soltefen.views.mice2020.utils.VideoResourceHelper;
import com.seltanex.soltefen.widgets.BBColorSelector;
import com.seltanex.soltefen.widgets.CustomDrawView;
import com.seltanex.soltefen.widgets.THToast;
import com.seltanex.soltefen.base.dialog.THTwoDialog;
import com.soltefen.thcommon.thread.ThreadHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.Date;

import kotlin.jvm.internal.Ref;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.os.io.IOHelper;

/**
 * The photo editor, sibling of MiceBeautify4VideoActivity. It opens a photo moment with its saved
 * edits (crop ratio, quarter rotation, flip, filter, stickers and doodle) and lets the user change
 * the filter, add stickers, doodle (BeautyDrawActivity), flip or go back to the original. Save
 * renders the edited photo, hands a hidden child moment carrying it to the post office, updates the
 * source moment and returns RESULT_OK with the moment id, the local edited photo (PHOTO_PRINT) and
 * the edit data (action) for request code 776.
 */
public class MiceBeautify4PhotoActivity extends BaseActivityV2 {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        /**
         * The moment and the shown version travel as a sticky EventBus event, read once on create.
         */
        public void launchActivity(Activity activity, NMoment moment, boolean isOrigShow) {
            // Posted before the start, so it is waiting when getIntentDataInActivityBase removes
            // it; this screen reads only the moment from the bean.
            EventBus.getDefault().postSticky(new MiceBeauty4PhotoEnterBean(moment, isOrigShow));
            // Callers match 776 for the result; the same code also comes back to this screen from
            // StickerEditActivity in onActivityResult.
            activity.startActivityForResult(new Intent(activity, MiceBeautify4PhotoActivity.class), 776);
        }
    }

    public NMoment moment;
    public BBResServerBean currentFilter;
    public BeautyDrawBean drawData;
    /** The original photo as decoded, before filter and flip. */
    public Bitmap processedOriginalBmp;
    /** The filtered photo on show, or null without filter. */
    public Bitmap mFilterBmp;
    /**
     * Toggled by clickFlip and shown by restoreFlip as a mirrored scaleX; the pixels are mirrored
     * only in currentPhoto.
     */
    public boolean flip;
    /** True while the original is being read and prepared. */
    public volatile boolean isCut2Rateing;
    /** Quarter rotation of the saved edit, in degrees. */
    public int rotate;
    /** Camera ratio code of the saved crop, or 0 without crop. */
    public int cutRatio;
    /** Whether the photo fills the width of the editing area (else its height). */
    public boolean isWidthFullPhoto;
    /**
     * The room for the photo area, from initEditRoot: the root's width, and its height less the
     * edit bar and the top bar.
     */
    public int photoViewMaxWidth;
    public int photoViewMaxHeight;

    /**
     * The saved edit, unpacked; reloadFilter reads its filter, and reloadSticker adds its stickers
     * once and then clears them.
     */
    private MiceBeautifyMainEnterBean editState;
    /**
     * Inflated lazily from a ViewStub the first time the colours are shown.
     */
    private BBColorSelector colorSelector;

    public ShortVideoEditMeta getMomentEdits() {
        return moment == null ? null : moment.getEdits();
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Removing the event keeps it from reaching a later opening of this screen; without it,
        // moment stays null and loadDataOnCreate finishes.
        MiceBeauty4PhotoEnterBean bean = EventBus.getDefault().removeStickyEvent(MiceBeauty4PhotoEnterBean.class);
        if (bean != null) moment = bean.getMoment();
    }

    @Override
    public int onCreateBase() {
        return R.layout.mice_beautify_4_photo_activity;
    }

    @Override
    protected void initActivityBaseView() {
        hideActionBar();
        findViewById(R.id.beauty_4_photo_cancel_btn).setOnClickListener(v -> finish());
        findViewById(R.id.beauty_4_photo_save_btn).setOnClickListener(v -> clickSave());
        findViewById(R.id.beauty_4_photo_filter_btn).setOnClickListener(v -> clickFilter());
        findViewById(R.id.beauty_4_photo_sticker_btn).setOnClickListener(v -> clickSticker());
        findViewById(R.id.beauty_4_photo_draw_btn).setOnClickListener(v -> clickDraw());
        findViewById(R.id.beauty_4_photo_flip_btn).setOnClickListener(v -> clickFlip());
        findViewById(R.id.beauty_4_photo_revert_btn).setOnClickListener(v -> clickRevert());
        // Tapping the photo area clears the sticker selection.
        findViewById(R.id.beauty_4_photo_root).setOnClickListener(v -> stickerLayer().clearCurrentStickerForce());
        ((CustomDrawView) findViewById(R.id.beauty_4_draw_result)).setCanEdit(false);
    }

    @Override
    protected void loadDataOnCreate() {
        if (moment == null) {
            finish();
            return;
        }
        editState = new MiceBeautifyMainEnterBean(this, moment, false);
        ShortVideoEditMeta edits = getMomentEdits();
        if (edits != null) {
            rotate = edits.rotate;
            flip = edits.flip;
            // The crop ratio comes from the saved edit only when its crop has a width; otherwise
            // it stays 0, and initEditRoot falls back to code 34.
            if (edits.crop != null && edits.crop.width != null) cutRatio = editState.videos.getCameraRate();
        }
        // Without a saved edit, or after a revert, there is nothing to revert to.
        findViewById(R.id.beauty_4_photo_revert_btn).setVisibility(hasBeauty() ? View.VISIBLE : View.GONE);
        // Registered only after the null check, which is why onDestroy checks isRegistered before
        // unregistering.
        EventBus.getDefault().register(this);

        findViewById(R.id.beauty_4_photo_pb).setVisibility(View.VISIBLE);
        isCut2Rateing = true;
        // BitmapLoadSubscriber receives the decoded bitmap on the main thread; it gets null when
        // no file could be found or decoded.
        addRxTask(Observable.fromCallable(this::loadOriginal)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BitmapLoadSubscriber(this)));
    }

    private boolean hasBeauty() {
        // Any one of the server picture, the local picture or the edit string counts as a saved
        // edit.
        return !TextUtils.isEmpty(moment.beauty_picture) || !TextUtils.isEmpty(moment.l_beauty_picture)
                || !TextUtils.isEmpty(moment.edits_str);
    }

    /**
     * The original photo, read from its local file or fetched from its online address into the
     * cache first; null when neither works.
     */
    private Bitmap loadOriginal() {
        try {
            String path = moment.getOriginalPhotoLocal();
            // The local original comes first. Otherwise an http address is downloaded into the
            // output folder under a name built from client_id, and any other value is used as a
            // file path.
            if (!FileUtils.isFileExists(path)) {
                String url = moment.getOriginalPhoto();
                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    path = AliRecoderHelper.getSVideoFinalOutputPath(this) + "orig_" + moment.client_id + ".jpg";
                    // An earlier download at the same path is reused.
                    if (!FileUtils.isFileExists(path)) FileUtils.downloadFileV2(url, path);
                } else {
                    path = url;
                }
            }
            // A failed or skipped download ends here; the finally block still clears
            // isCut2Rateing.
            if (!FileUtils.isFileExists(path)) return null;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // Reads only the dimensions, without allocating pixels.
            BitmapFactory.decodeFile(path, opts);
            // Decoded at most 2048 px on the long side.
            int longSide = Math.max(opts.outWidth, opts.outHeight);
            opts.inSampleSize = 1;
            while (longSide / opts.inSampleSize > 2048) opts.inSampleSize *= 2;
            opts.inJustDecodeBounds = false;
            opts.inMutable = true;
            processedOriginalBmp = BitmapFactory.decodeFile(path, opts);
            // Only fills in a missing size; the decoded (sampled) size keeps the aspect ratio that
            // initEditRoot needs.
            if (processedOriginalBmp != null && moment.picture_width <= 0) {
                moment.picture_width = processedOriginalBmp.getWidth();
                moment.picture_height = processedOriginalBmp.getHeight();
            }
            return processedOriginalBmp;
        } finally {
            isCut2Rateing = false;
        }
    }

    private CameraStickerView stickerLayer() {
        return findViewById(R.id.beauty_4_photo_sticker);
    }

    /**
     * Sizes the photo area to the photo inside the space between the bars.
     */
    public void initEditRoot() {
        ConstraintLayout root = findViewById(R.id.beautify_4_photo_root);
        View bar = findViewById(R.id.beauty_4_photo_edit_bar);
        View top = findViewById(R.id.beauty_4_photo_top_bar);
        photoViewMaxWidth = root.getWidth();
        photoViewMaxHeight = root.getHeight() - bar.getHeight() - top.getHeight();
        int w = moment.picture_width > 0 ? moment.picture_width : 3;
        int h = moment.picture_height > 0 ? moment.picture_height : 4;
        // Example: a 1080-wide root with 1570 left in height, and a 4000x3000 photo; 1.33 is at
        // least 0.69, so the width is full and the area is 1080x810. An unknown size falls back to
        // 3:4, and max(1, ...) keeps the division safe when the bars take all the height.
        isWidthFullPhoto = (float) w / h >= (float) photoViewMaxWidth / Math.max(1, photoViewMaxHeight);
        int viewW = isWidthFullPhoto ? photoViewMaxWidth : photoViewMaxHeight * w / h;
        int viewH = isWidthFullPhoto ? photoViewMaxWidth * h / w : photoViewMaxHeight;
        ViewHelper.resetLayoutParams(findViewById(R.id.beauty_4_photo_root)).setWidth(viewW).setHeight(viewH).requestLayout();
        // Code 34 is the fallback when the saved edit has no crop.
        stickerLayer().setCameraRatio(cutRatio > 0 ? cutRatio : 34);
    }

    public void initBmp() {
        Ref.ObjectRef<String> preLoadBmp = new Ref.ObjectRef<>();
        preLoadBmp.element = moment.getPicture(ImageLoaderHelper.IMG_WIDTH_MIDDLE);
        // The middle-size address goes to PreLoadBmpFunc inside a Ref holder. Its bitmap reaches
        // InitBmpSubscriber on the main thread, which shows it only while no filtered photo is on
        // show.
        addRxTask(Observable.just(moment)
                .map(new PreLoadBmpFunc(this, preLoadBmp))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new InitBmpSubscriber(this)));
    }

    /** The saved edit's filter, applied once its folder is here. */
    public void reloadFilter() {
        // Once any filter has been picked this does nothing, so a late call cannot override the
        // user's choice.
        if (currentFilter != null || editState == null || editState.filter == null) return;
        selectFilter(editState.filter);
    }

    private void selectFilter(BBResServerBean bean) {
        currentFilter = bean;
        // null and the no-filter entry both return to the unfiltered photo.
        if (bean == null || bean.isNoFilter()) {
            applyFilter(null);
        } else if (FileUtils.isFileExists(bean.getFinalLocalFilePath())) {
            applyFilter(bean.getFinalLocalFilePath());
        } else {
            VideoResourceHelper.INSTANCE.getLocalResFromServer(bean, (res, state, info, progress) -> {
                // The identity check drops a download that finishes after another filter has been
                // chosen; the callback may arrive off the main thread, so applyFilter is posted to
                // it.
                if (state == 200 && currentFilter == bean) {
                    ThreadHelper.runOnUIThread(() -> applyFilter(bean.getFinalLocalFilePath()));
                }
            });
        }
    }

    /** Shows the photo through the filter folder at path, or unfiltered for null. */
    public void applyFilter(String path) {
        if (path == null) {
            // The old filtered bitmap is freed, and the ImageView is given the original in its
            // place.
            if (mFilterBmp != null) mFilterBmp.recycle();
            mFilterBmp = null;
            ((ImageView) findViewById(R.id.beauty_4_photo_iv)).setImageBitmap(processedOriginalBmp);
            return;
        }
        // Filtering runs on the prime thread in ApplyFilterRunnable.
        ThreadHelper.runOnPrimeThread(new ApplyFilterRunnable(this, path));
    }

    public void reloadSticker() {
        if (editState == null || editState.stickers == null) return;
        for (BBStickerView view : editState.stickers) {
            BBStickerV2CoreBean bean = view.getSticker();
            // Marking each saved sticker confirmed keeps counter stickers from being sent to
            // StickerEditActivity again.
            bean.setL_count_sticker_confirm(true);
            addSticker(bean, false);
        }
        // Cleared so a second call adds nothing.
        editState.stickers = null;
    }

    public void restoreFlip() {
        FrameLayout root = findViewById(R.id.beauty_4_photo_root);
        // Only the sign of scaleX changes; any magnitude set elsewhere is kept.
        root.setScaleX(flip ? -Math.abs(root.getScaleX()) : Math.abs(root.getScaleX()));
    }

    public void restoreDraw() {
        // Saved paths are not restored over a doodle that has just come back from the doodle
        // screen.
        if (drawData != null || getMomentEdits() == null || getMomentEdits().paths == null) return;
        ((CustomDrawView) findViewById(R.id.beauty_4_draw_result)).setPaths(getMomentEdits().paths);
    }

    public void addSticker(BBStickerV2CoreBean sticker, boolean selected) {
        if (sticker == null) return;
        // Counter stickers are set up in StickerEditActivity first and come back through 776.
        if (!sticker.getL_count_sticker_confirm() && sticker.isCounterSticker() && !sticker.isFallInLoveSticker()) {
            StickerEditActivity.Companion.launchActivity(this, sticker);
            return;
        }
        if (sticker.getSize() != null) sticker.getSize().fitToDevice(null);
        // The size is fitted first, because fitting the position uses it.
        if (sticker.getPosition() != null) sticker.getPosition().fitToDevice(sticker.getSize());
        stickerLayer().addStickerView(new BBStickerView(this, sticker, (view, bbSticker) -> {
            // Only a tap on the close button that actually removes the sticker hides the colour
            // menu.
            if (view != null && view.getId() == com.seltanex.soltefen.llxj.R.id.bb_sticker_close_btn
                    && stickerLayer().removeSticker(bbSticker)) {
                EventBus.getDefault().post(new ShowStickerColorMenu(this, false, sticker.getDefault_color()));
            }
        }), selected);
    }

    private void clickFilter() {
        VideoFilterDialog.Companion.showDialog(getSupportFragmentManager(), currentFilter, this::selectFilter);
    }

    private void clickSticker() {
        // The moment's time and place go to the sticker picker; a picked sticker is added already
        // selected.
        StickerDialog.Companion.show(this, false, null, moment.taken_at_gmt, null, new THPoi(moment),
                hit -> addSticker(hit, true), null);
    }

    private void clickFlip() {
        flip = !flip;
        restoreFlip();
    }

    private void clickDraw() {
        stickerLayer().clearCurrentStickerForce();
        // The photo as shown is built on the prime thread and handed to DrawResultCallback.
        ThreadHelper.runOnPrimeThread(() -> new DrawResultCallback(this).onCallback(currentPhoto()));
    }

    private void clickRevert() {
        // On confirmation, RevertDialogClickListener takes over.
        new THTwoDialog.Builder()
                .setTitle(Global.getString(R.string.beauty_revert_title))
                .setContent(Global.getString(R.string.beauty_revert_content))
                .setConfirmClickListener(new RevertDialogClickListener(this))
                .show(getSupportFragmentManager());
    }

    /** The photo as shown: filtered when a filter is on, mirrored when flipped. */
    private Bitmap currentPhoto() {
        // A recycled filtered bitmap falls back to the original.
        Bitmap src = mFilterBmp != null && !mFilterBmp.isRecycled() ? mFilterBmp : processedOriginalBmp;
        if (src == null) return null;
        Matrix m = new Matrix();
        if (flip) m.postScale(-1, 1);
        // postScale(-1, 1) mirrors left to right; copy(..., true) always returns a new mutable
        // bitmap, so the kept bitmaps are never drawn on.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true).copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * The edited photo at the size of the photo area: the photo as shown with its crop, the doodle
     * and the stickers on top.
     */
    private Bitmap renderEdited() {
        FrameLayout root = findViewById(R.id.beauty_4_photo_root);
        Bitmap photo = currentPhoto();
        // Before layout, when the width is 0, the photo comes back unscaled, or null when there is
        // none.
        if (photo == null || root.getWidth() <= 0) return photo;
        Bitmap out = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Stretched over the whole area; initEditRoot sized that area to the photo's ratio.
        new Canvas(out).drawBitmap(photo, null, new Rect(0, 0, out.getWidth(), out.getHeight()), null);
        Ref.ObjectRef<Bitmap> result = new Ref.ObjectRef<>();
        BeautyThumbCallback done = new BeautyThumbCallback(result);
        Bitmap stickers = stickerLayer().hasSticker() ? stickerLayer().getStickerSnapshot() : null;
        // The layers are chained: DrawBmpCallback when there are doodle paths, then
        // StickerBmpCallback when there are stickers, ending in BeautyThumbCallback, which fills
        // result.
        com.seltanex.soltefen.base.BBSimpleCallback<Bitmap> next = stickers != null ? new StickerBmpCallback(stickers, done) : done;
        CustomDrawView draw = findViewById(R.id.beauty_4_draw_result);
        if (draw.getAllPath() != null && !draw.getAllPath().isEmpty()) {
            Ref.ObjectRef<Bitmap> drawBmp = new Ref.ObjectRef<>();
            drawBmp.element = draw.getOutput();
            new DrawBmpCallback(drawBmp, next).onCallback(out);
        } else {
            next.onCallback(out);
        }
        // Returns whatever result holds once the chain's first call has returned.
        return result.element;
    }

    private void clickSave() {
        // Deselects the current sticker before the layers are captured.
        stickerLayer().clearCurrentStickerForce();
        showDataLoadProgressDialog();
        final Bitmap edited = renderEdited();
        final ShortVideoEditMeta.DrawServerPath[] paths = ((CustomDrawView) findViewById(R.id.beauty_4_draw_result)).getPathEditInfo();
        // Rendering and reading the views stay on the main thread; only file and moment work moves
        // to the prime thread.
        final ShortVideoEditMeta.Sticker[] stickers = stickerLayer().getAllStickers4Edit();
        ThreadHelper.runOnPrimeThread(() -> {
            // A failed render keeps the screen open with a toast.
            if (edited == null) {
                ThreadHelper.runOnUIThread(() -> {
                    hideProgressDialog();
                    THToast.show(R.string.load_failed);
                });
                return;
            }
            // The current time in ms names each render uniquely.
            String path = AliRecoderHelper.getSVideoFinalOutputPath(this) + "beauty_" + System.currentTimeMillis() + ".jpg";
            new File(path).getParentFile().mkdirs();
            IOHelper.saveBitmapToFile(path, edited);
            NMoment source = moment;
            // Rebuilt from the current state: the filter only when it is a real one, and the crop
            // carried over unchanged from the old edit.
            ShortVideoEditMeta meta = new ShortVideoEditMeta(source.picture_width, source.picture_height, rotate, flip,
                    currentFilter != null && !currentFilter.isNoFilter() ? new ShortVideoEditMeta.Filter(currentFilter) : null,
                    getMomentEdits() != null ? getMomentEdits().crop : null, stickers);
            meta.paths = paths;

            NMoment child = NMomentFactory.getInstance().createMoment(source.getBabyId(), path, 0,
                    new Date(source.taken_at_gmt), source.relation, edited.getWidth(), edited.getHeight(), null)
                    .setPrivacy(source.getPrivacy());
            // The child is hidden, linked to the source by client_id, and carries only the local
            // edited picture with its size and the edit string.
            child.parentId = source.client_id;
            child.l_hidden = true;
            child.setPicture(null);
            child.l_beauty_picture = path;
            child.beauty_picture_width = edited.getWidth();
            child.beauty_picture_height = edited.getHeight();
            child.edits_str = meta.toString();
            // Pending beauty tasks of the source are dropped before the new child is delivered.
            NMomentFactory.getInstance().deleteMomentAllBeautyTask(source.client_id);

            source.l_beauty_picture = path;
            source.beauty_picture = null;
            source.edits = null;
            // The source now points to the local render, drops its server picture and parsed
            // edits, and keeps the same edit string, so hasBeauty is true next time.
            source.edits_str = child.edits_str;
            NMomentFactory.getInstance().addOrUpdateMoment(null, source, true);
            // Reports the stickers on the layer as used.
            MediaProcessFactory.callServerUsedMarkStickers(source.getBabyId(), stickerLayer().getAllStickerBeans(), "use");
            MomentPostOffice.deliverForMe(child);
            EventBus.getDefault().post(new RefreshAndToTopEvent());

            ThreadHelper.runOnUIThread(() -> {
                hideProgressDialog();
                Intent intent = new Intent();
                intent.putExtra("id", source.id);
                intent.putExtra("PHOTO_PRINT", path);
                // The caller gets the moment id, the local render and the edit string.
                intent.putExtra("action", child.edits_str);
                setResult(Activity.RESULT_OK, intent);
                finish();
            });
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowStickerColorMenu event) {
        // EventBus delivers to every registered screen, so only events carrying this activity are
        // handled.
        if (event.getContext() == this) showStickerColors(event.getFlag(), event.getDefaultColor());
    }

    private void showStickerColors(boolean show, String defaultColor) {
        LinearLayout bar = findViewById(R.id.beauty_4_photo_edit_bar);
        if (show) {
            if (colorSelector == null) {
                ((ViewStub) findViewById(R.id.bbcolor_selector_vs)).inflate();
                colorSelector = findViewById(R.id.bbcolor_selector);
                // Black is added as an extra colour; the picked colour is applied to the current
                // sticker.
                colorSelector.addSpecialColor("#000000");
                colorSelector.setListener(color -> stickerLayer().changeCurrentStickerColor(color));
            }
            colorSelector.show(defaultColor);
            // INVISIBLE keeps the bar's space, so the photo area does not move while the colours
            // show.
            bar.setVisibility(View.INVISIBLE);
        } else if (colorSelector != null) {
            bar.setVisibility(View.VISIBLE);
            colorSelector.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 775) {
            // Result 775 carries the doodle as a sticky BeautyDrawBean; its paths are copied into
            // a new list.
            BeautyDrawBean bean = EventBus.getDefault().removeStickyEvent(BeautyDrawBean.class);
            if (bean != null) {
                drawData = bean;
                ((CustomDrawView) findViewById(R.id.beauty_4_draw_result)).setAllPath(
                        bean.getPath() == null ? null : new java.util.ArrayList<>(bean.getPath()));
            }
        } else if (requestCode == 776) {
            // Result 776 carries the sticker confirmed in StickerEditActivity.
            StickerEditEnterBean bean = EventBus.getDefault().removeStickyEvent(StickerEditEnterBean.class);
            if (bean != null) addSticker(bean.getSticker(), true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An early finish in loadDataOnCreate happens before registration, hence the check.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }
}
