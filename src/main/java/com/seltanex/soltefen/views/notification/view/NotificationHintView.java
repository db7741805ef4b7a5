/*
 * The bar keeps no hint list of its own. THHintManager holds it while it is attached and pushes
 * hints into refreshHintUI. setMemberId and setProcessEvents ask the manager to dispatch again, so
 * that the bar's new settings apply. refreshHintUI filters out local hints, may swap in a freshly
 * built upload hint, and stores what it shows in mCurrentData. The click handler and
 * hadServerOrOtherHint both read mCurrentData. A click opens the hint's path and records a
 * statistics event. A hint that is allowed to go away is then marked read and removed through the
 * manager.
 */
package com.seltanex.soltefen.views.notification.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.repository.db.models.NotificationHintDTO;
import com.seltanex.soltefen.uploader.helpers.THUploadNotificationManager;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.views.pig2019.widgets.THHintManager;

import java.util.Locale;

/**
 * One-line hint bar above a list. While attached it is registered with THHintManager, which
 * hands it the hint to show: the member's server hint (after setMemberId), or a local hint.
 * setProcessEvents picks what else it shows: PROCESS_UPLOAD shows the upload progress while
 * uploads are pending, PROCESS_LOCAL_HINT lets local hints (THHintManager.addOtherHint) through.
 * With nothing to show the bar is gone.
 */
public class NotificationHintView extends FrameLayout {
    public static final int PROCESS_UPLOAD = 10001;
    public static final int PROCESS_LOCAL_HINT = 10003;

    @BindView(R.id.notification_hint_root)
    ViewGroup root;
    @BindView(R.id.iv_notification_icon)
    ImageView ivNotificationIcon;
    @BindView(R.id.tv_notification_hint)
    TextView tvNotificationHint;
    @BindView(R.id.pb_upload)
    ProgressBar pbUpload;
    @BindView(R.id.tv_confirm_hint)
    TextView tvConfirmHint;
    @BindView(R.id.iv1)
    ImageView ivArrow;
    @BindView(R.id.divider_top)
    View dividerTop;
    @BindView(R.id.divider_bottom)
    View dividerBottom;

    private String mFromWhere;
    private String mMemberId;
    /**
     * Starts empty, so a bar processes neither uploads nor local hints until setProcessEvents is
     * called.
     */
    private int[] mProcessEvents = new int[0];
    /**
     * The hint on screen, or null while the bar is gone. The click handler acts on this value.
     */
    private NotificationHintDTO mCurrentData;

    public NotificationHintView(Context context) {
        this(context, null);
    }

    public NotificationHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.notification_hint_view, this, true);
        ButterKnife.bind(this);
        // The bar stays hidden until the manager hands it a hint.
        setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Adding the bar on attach and removing it on detach means the manager holds the bar only
        // while it is in a window.
        THHintManager.getInstance().addHintView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        THHintManager.getInstance().removeView(this);
        super.onDetachedFromWindow();
    }

    /** Where the bar sits ("chat", "tag", "map", "timeline"); recorded with each click. */
    public void setFromWhere(String fromWhere) {
        mFromWhere = fromWhere;
    }

    public void setProcessEvents(int... events) {
        // A null array is stored as an empty one, so processes never loops over null.
        mProcessEvents = events == null ? new int[0] : events;
        THHintManager.getInstance().dispatchHintEvent();
    }

    public String getMemberId() {
        return mMemberId;
    }

    /** The member whose server hints are shown; null shows local hints only. */
    public void setMemberId(String memberId) {
        // Passing the same member again returns early and skips the dispatch. TextUtils.equals
        // also counts two nulls as equal.
        if (TextUtils.equals(mMemberId, memberId)) {
            return;
        }
        mMemberId = memberId;
        THHintManager.getInstance().dispatchHintEvent();
    }

    public NotificationHintDTO getCurrentData() {
        return mCurrentData;
    }

    public boolean hadServerOrOtherHint() {
        // Uploading hints do not count here, so a bar that shows upload progress answers false.
        return mCurrentData != null
                && (mCurrentData.hintType == THHintManager.HINT_SERVER || mCurrentData.hintType == THHintManager.HINT_OTHER);
    }

    public ViewGroup getRoot() {
        return root;
    }

    public void showDivider(boolean top, boolean bottom) {
        dividerTop.setVisibility(top ? VISIBLE : GONE);
        dividerBottom.setVisibility(bottom ? VISIBLE : GONE);
    }

    public void setHeight(int height) {
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        // The height goes on the inflated root's layout params, not on this FrameLayout's own.
        lp.height = height;
        root.setLayoutParams(lp);
    }

    public void setPBPadding(int padding) {
        // Only the left and right padding change; the top and bottom padding keep their current
        // values.
        pbUpload.setPadding(padding, pbUpload.getPaddingTop(), padding, pbUpload.getPaddingBottom());
    }

    /**
     * Shows dto, or the upload progress when this bar processes uploads and uploads are pending
     * (which goes first), or nothing. Local hints need PROCESS_LOCAL_HINT.
     */
    public void refreshHintUI(NotificationHintDTO dto) {
        // Order matters here. Local hints are dropped first, then the upload check may replace
        // whatever is left. Pending uploads therefore win even over a server hint.
        if (dto != null && dto.hintType == THHintManager.HINT_OTHER && !processes(PROCESS_LOCAL_HINT)) {
            dto = null;
        }
        if (processes(PROCESS_UPLOAD) && THUploadTaskManager.getInstance().hasUnuploadTask()) {
            dto = createUploadingHint();
        }
        mCurrentData = dto;
        // mCurrentData is set to null before hiding, so a later click does nothing.
        if (dto == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        tvNotificationHint.setText(dto.message);
        int textColor = Color.DKGRAY;
        // A value such as "#FF8800" is parsed with Color.parseColor. A blank value leaves the text
        // dark gray.
        if (!TextUtils.isEmpty(dto.color)) {
            try {
                textColor = Color.parseColor(dto.color);
            } catch (IllegalArgumentException e) {
                // an unknown color keeps the default
            }
        }
        tvNotificationHint.setTextColor(textColor);

        // A resource icon wins over an icon URL. With neither, the icon is hidden.
        if (dto.iconResID != 0) {
            ivNotificationIcon.setVisibility(VISIBLE);
            ivNotificationIcon.setImageResource(dto.iconResID);
        } else if (!TextUtils.isEmpty(dto.icon)) {
            ivNotificationIcon.setVisibility(VISIBLE);
            ImageLoaderHelper.getInstance().show(dto.icon, ivNotificationIcon);
        } else {
            ivNotificationIcon.setVisibility(GONE);
        }

        if (dto.hintType == THHintManager.HINT_UPLOADING) {
            pbUpload.setVisibility(VISIBLE);
            // The progress is read from the task manager on each refresh; the dto does not carry
            // it.
            pbUpload.setProgress(THUploadTaskManager.getInstance().getTotalProgress());
        } else {
            pbUpload.setVisibility(GONE);
        }

        if (TextUtils.isEmpty(dto.button_name)) {
            tvConfirmHint.setVisibility(GONE);
        } else {
            tvConfirmHint.setVisibility(VISIBLE);
            tvConfirmHint.setText(dto.button_name);
        }
        // The arrow shows only when hideArrow is false, a path is set and no button text is
        // visible.
        ivArrow.setVisibility(dto.hideArrow || TextUtils.isEmpty(dto.path) || tvConfirmHint.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    /**
     * Opens the hint's path. A hint that is not persistent, or that can be closed, is then marked
     * read and taken away, and its closed listener is told.
     */
    @OnClick(R.id.notification_hint_root)
    void onViewClicked(View view) {
        NotificationHintDTO dto = mCurrentData;
        // A click while no hint is shown does nothing.
        if (dto == null) {
            return;
        }
        if (!TextUtils.isEmpty(dto.path)) {
            SwitchToUriHelper.switchTo(getContext(), dto.path, SwitchToUriHelper.IN_MAIN_WEB);
        }
        THStatisticsUtils.recordEvent(dto.baby_id, "notification_hint_click", "from", mFromWhere);
        // A persistent hint stays after a click unless can_close is set. The upload hint is
        // persistent, so it only stays.
        if (!dto.persistent || dto.can_close) {
            THHintManager.getInstance().setHintReaded(dto);
            // The hint is removed under the bar's current member id, which is null for a bar that
            // shows local hints only.
            THHintManager.getInstance().removeHint(mMemberId, dto);
            if (dto.closedListener != null) {
                dto.closedListener.onClosed(dto);
            }
        }
    }

    private boolean processes(int event) {
        for (int e : mProcessEvents) {
            if (e == event) {
                return true;
            }
        }
        return false;
    }

    private NotificationHintDTO createUploadingHint() {
        // A new hint is built on each refresh. Its HINT_UPLOADING type makes refreshHintUI show
        // the progress bar and makes hadServerOrOtherHint answer false.
        NotificationHintDTO dto = new NotificationHintDTO(NotificationHintDTO.TYPE_UPLOAD_STATE);
        dto.message = THUploadNotificationManager.getContentWhenUploading();
        dto.iconResID = R.drawable.icon_notification_bar_upload;
        dto.persistent = true;
        dto.is_local = true;
        dto.hintType = THHintManager.HINT_UPLOADING;
        dto.path = String.format(Locale.getDefault(), "%1$s://%2$s", SwitchToUriHelper.SCHEME_SOLTEFEN, SwitchToUriHelper.PATH_UPLOADING);
        return dto;
    }

    public interface OnClosedListener {
        void onClosed(NotificationHintDTO hint);
    }
}
