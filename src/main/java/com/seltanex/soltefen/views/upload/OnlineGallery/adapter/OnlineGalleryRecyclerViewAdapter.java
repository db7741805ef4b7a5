/*
 * Binds a header row, then rows of up to three moment thumbnails per event, in a RecyclerView and
 * lets the user pick moments into a shared selection list. Each event takes one row while
 * collapsed and ceil(n / 3) rows once expanded, where n is the number of moments cached for it in
 * mMoments. positionToMomentIndex turns an adapter position into an event index and a first moment
 * index, and getItemCount counts rows the same way, so the two must change together. Expanding an
 * event whose local moments fall short of its picture and video count first fetches the event from
 * the server, tracking progress in the event's load state (0 collapsed, 100 loading, 200
 * expanded). Clicks add or remove moments in the caller's list, enforce the maximum count and call
 * back into the hosting OnlineGalleryActivity.
 */
package com.seltanex.soltefen.views.upload.OnlineGallery.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.CalendarHelper;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.upload.OnlineGallery.OnlineGalleryActivity;
import com.seltanex.soltefen.views.upload.OnlineGallery.widget.RecyclerViewIndicator;
import com.seltanex.soltefen.widgets.AppMainProgressBar;
import com.seltanex.soltefen.widgets.THToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Also acts as a RecyclerViewIndicator: getDateStrings supplies the date and age labels for a
 * scrolled position.
 */
public class OnlineGalleryRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecyclerViewIndicator {

    /**
     * Only adapter position 0 gets the header type; see getItemViewType.
     */
    private static final int TYPE_HEADER = 0;

    private static final int TYPE_ITEM = 1;

    /**
     * The caller's list, held by reference: clicks add and remove moments in it directly, and
     * membership decides the checked mark of each slot.
     */
    private final List<NMoment> mSelectedMoments;

    /**
     * IDs of photos already used; may be null, which usedPhotoID treats as empty. It only drives
     * the used label and never blocks selection.
     */
    private final ArrayList<String> mSelectedPhotoIDs;

    private OnPhotoLongPressListener mOnPhotoLongPressListener;

    private boolean mIsMilestone = false;

    /**
     * When set, slots show a tag mark for moments carrying this tag instead of star and size alert
     * marks, and a click may select videos and GIFs.
     */
    private TagEntity tagEntity;

    public interface OnPhotoLongPressListener {

        void longPress(NMoment moment, ImageView image);
    }

    /**
     * Baby whose birthday gives the age text beside each event date.
     */
    private long mBabyId;

    /**
     * Events in display order; their indices are the keys of mMoments and mExpanded.
     */
    private List<NEvents> mEvents;

    /**
     * Upper bound on mSelectedMoments; a click that would go past it is refused with a hint.
     */
    private final int mMaxCount;

    /**
     * The header hint is shown while the events' combined picture count is below this.
     */
    private final int mMinCount;

    private final boolean mSingleMode;

    /**
     * When true, moments that CalendarHelper reports as too small get an alert mark outside tag
     * mode and can never be selected.
     */
    private final boolean mCheckPhotoSize;

    /**
     * Format string with one placeholder for mMaxCount; when null a built-in prompt is used
     * instead.
     */
    private final String mMaxCountHintString;

    private static final int PHOTOS_PER_ROW = 3;

    private final Context mContext;

    /**
     * Moments cached per event index, filled lazily by onBindViewHolder and extended by
     * expandAllMoments; expanded row counts come from these lists' sizes.
     */
    private final SparseArray<List<NMoment>> mMoments;

    /**
     * Event indices currently expanded; keys never put read as false.
     */
    private final SparseBooleanArray mExpanded;

    /**
     * Scratch pair of event index and first moment index written by positionToMomentIndex, reused
     * by binding and by the load callback.
     */
    private final int[] mIndex = new int[2];

    /**
     * Separate scratch pair for getDateStrings, so its lookups never overwrite mIndex.
     */
    private final int[] mIndexForPopupDate = new int[2];

    public void setOnPhotoLongPressListener(OnPhotoLongPressListener listener) {
        this.mOnPhotoLongPressListener = listener;
    }

    public void setmIsMilestone(boolean mIsMilestone) {
        this.mIsMilestone = mIsMilestone;
    }

    /**
     * Takes effect at the next bind; no change notification is sent here.
     */
    public void setTagEntity(TagEntity entity) {
        this.tagEntity = entity;
    }

    /**
     * Stores the selection list and usedIds by reference; the event list starts empty until
     * setEvents is called.
     */
    public OnlineGalleryRecyclerViewAdapter(final Context context,
                                            final List<NMoment> selectedMoments,
                                            ArrayList<String> usedIds,
                                            final int maxCount,
                                            final int minCount,
                                            final boolean singleMode,
                                            final boolean checkPhotoSize,
                                            final String maxCountHintString,
                                            long baby_id) {
        this.mContext = context;
        this.mEvents = new ArrayList<>();
        this.mMoments = new SparseArray<>();
        this.mExpanded = new SparseBooleanArray();
        this.mSelectedMoments = selectedMoments;
        this.mSelectedPhotoIDs = usedIds;
        this.mMaxCount = maxCount;
        this.mMinCount = minCount;
        this.mSingleMode = singleMode;
        this.mCheckPhotoSize = checkPhotoSize;
        this.mMaxCountHintString = maxCountHintString;
        this.mBabyId = baby_id;
    }

    /**
     * Header row with the hint shown when there are too few pictures.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        View header;
        TextView text1;
        TextView text2;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.online_gallery_header);
            text1 = itemView.findViewById(R.id.online_gallery_select_photos_hint_1);
            text2 = itemView.findViewById(R.id.online_gallery_select_photos_hint_2);
        }
    }

    /**
     * One item row: each array holds one view per slot, indexed 0 to 2 by the matching ids in the
     * item layout, plus the row's date label and view-all control.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView milestone;
        ImageView[] images;
        TextView[] useds;
        ImageView[] selectors;
        ImageView[] stars;
        ImageView[] privates;
        ImageView[] tags;
        ImageView[] videos;
        ImageView[] alerts;
        FrameLayout flViewAll;
        TextView viewAll;
        View topSplit;
        View point;
        AppMainProgressBar progressBar;

        public ItemViewHolder(View itemView) {
            super(itemView);
            images = new ImageView[PHOTOS_PER_ROW];
            useds = new TextView[PHOTOS_PER_ROW];
            selectors = new ImageView[PHOTOS_PER_ROW];
            stars = new ImageView[PHOTOS_PER_ROW];
            privates = new ImageView[PHOTOS_PER_ROW];
            tags = new ImageView[PHOTOS_PER_ROW];
            videos = new ImageView[PHOTOS_PER_ROW];
            alerts = new ImageView[PHOTOS_PER_ROW];
            milestone = itemView.findViewById(R.id.online_gallery_milestone);
            images[0] = itemView.findViewById(R.id.online_gallery_image_0);
            images[1] = itemView.findViewById(R.id.online_gallery_image_1);
            images[2] = itemView.findViewById(R.id.online_gallery_image_2);
            useds[0] = itemView.findViewById(R.id.online_gallery_used_0);
            useds[1] = itemView.findViewById(R.id.online_gallery_used_1);
            useds[2] = itemView.findViewById(R.id.online_gallery_used_2);
            selectors[0] = itemView.findViewById(R.id.online_gallery_select_0);
            selectors[1] = itemView.findViewById(R.id.online_gallery_select_1);
            selectors[2] = itemView.findViewById(R.id.online_gallery_select_2);
            stars[0] = itemView.findViewById(R.id.online_gallery_star_0);
            stars[1] = itemView.findViewById(R.id.online_gallery_star_1);
            stars[2] = itemView.findViewById(R.id.online_gallery_star_2);
            privates[0] = itemView.findViewById(R.id.online_gallery_private_0);
            privates[1] = itemView.findViewById(R.id.online_gallery_private_1);
            privates[2] = itemView.findViewById(R.id.online_gallery_private_2);
            tags[0] = itemView.findViewById(R.id.online_gallery_tag_0);
            tags[1] = itemView.findViewById(R.id.online_gallery_tag_1);
            tags[2] = itemView.findViewById(R.id.online_gallery_tag_2);
            videos[0] = itemView.findViewById(R.id.online_gallery_video_0);
            videos[1] = itemView.findViewById(R.id.online_gallery_video_1);
            videos[2] = itemView.findViewById(R.id.online_gallery_video_2);
            alerts[0] = itemView.findViewById(R.id.online_gallery_alert_0);
            alerts[1] = itemView.findViewById(R.id.online_gallery_alert_1);
            alerts[2] = itemView.findViewById(R.id.online_gallery_alert_2);
            flViewAll = itemView.findViewById(R.id.fl_view_all);
            viewAll = itemView.findViewById(R.id.online_gallery_view_all);
            progressBar = itemView.findViewById(R.id.pgb);
            topSplit = itemView.findViewById(R.id.online_gallery_split_top);
            point = itemView.findViewById(R.id.online_gallery_point);
        }
    }

    /**
     * Returns the live list held by the adapter, not a copy.
     */
    public List<NEvents> getEvents() {
        return mEvents;
    }

    /**
     * Any type other than TYPE_ITEM inflates the header layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.online_gallery_recyclerview_item, parent, false);
            return new ItemViewHolder(view);
        } else {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.online_gallery_recyclerview_header, parent, false);
            return new HeaderViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            // Counts pictures only, not videos, across every event.
            int sumPhotoCount = 0;
            for (NEvents event : mEvents) {
                sumPhotoCount += event.pictures_count;
            }
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            if (sumPhotoCount < mMinCount) {
                headerViewHolder.header.setVisibility(View.VISIBLE);
                // The hint texts are replaced only when there are no pictures at all; otherwise
                // they are left as they are.
                if (sumPhotoCount == 0) {
                    headerViewHolder.text1.setText(R.string.online_gallery_hint_3);
                    headerViewHolder.text2.setText(R.string.online_gallery_hint_4);
                }
            } else {
                headerViewHolder.header.setVisibility(View.GONE);
            }
        } else {
            // A recycled holder may still show another row's images, marks and listeners, so every
            // slot and control is reset before binding.
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            clearImageViews(itemViewHolder.images);
            clearClickEvent(itemViewHolder.images);

            itemViewHolder.flViewAll.setOnClickListener(null);

            cancelDisplayTasks(itemViewHolder.images);
            hideViews(itemViewHolder.stars);
            hideViews(itemViewHolder.privates);
            hideViews(itemViewHolder.tags);
            hideViews(itemViewHolder.videos);
            hideViews(itemViewHolder.selectors);
            hideViews(itemViewHolder.alerts);
            hideViews(itemViewHolder.useds);
            itemViewHolder.milestone.setVisibility(View.GONE);
            itemViewHolder.flViewAll.setVisibility(View.GONE);
            if (itemViewHolder.topSplit != null) {
                itemViewHolder.topSplit.setVisibility(View.VISIBLE);
            }
            itemViewHolder.point.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = itemViewHolder.flViewAll.getLayoutParams();
            // Position minus one skips the header. Example: with event 0 collapsed and event 1
            // expanded into three rows, adapter position 3 maps to event 1, first moment 3.
            positionToMomentIndex(position - 1, mIndex);
            int index = mIndex[0];
            final int subIndex = mIndex[1];
            final NEvents event = mEvents.get(index);
            final List<NMoment> subMoments = mMoments.get(index);
            // Total pictures and videos the event holds, which may exceed the moments cached
            // locally; above 3 they no longer fit one row, so a view-all control is offered.
            final int requestMomentViewAllId = event.pictures_count + event.videos_count;

            // Only an event's first row carries the date label and the view-all control.
            if (subIndex == 0) {
                Date date = new Date();
                date.setTime(event.taken_at_gmt);
                // Age at the event date, measured from the birthday of the baby with mBabyId; when
                // empty, only the date is shown.
                final String milestoneStr2 = DateHelper.ymddayFromBirthday(BabyProvider.getInstance().getBabyById(mBabyId).getBirthday(), date);

                // Portrait shows date and age on one line, joined by a dot; landscape stacks age
                // over date and also shows the point marker.
                if (isPortrait()) {
                    itemViewHolder.milestone.setText(TextUtils.isEmpty(milestoneStr2) ? DateHelper.prettifyDate(date) : DateHelper.prettifyDate(date) + " · " + milestoneStr2);
                } else {
                    itemViewHolder.milestone.setText(TextUtils.isEmpty(milestoneStr2) ? DateHelper.prettifyDate(date) : milestoneStr2 + "\n" + DateHelper.prettifyDate(date));
                    itemViewHolder.point.setVisibility(View.VISIBLE);
                }
                itemViewHolder.milestone.setVisibility(View.VISIBLE);

                // An expanded event always offers the collapse action.
                if (mExpanded.get(index)) {
                    if (requestMomentViewAllId > 3) {
                        itemViewHolder.flViewAll.setTag(false);
                        itemViewHolder.flViewAll.setVisibility(View.VISIBLE);
                        itemViewHolder.viewAll.setVisibility(View.VISIBLE);
                        itemViewHolder.viewAll.setText(R.string.online_gallery_collapse);
                        itemViewHolder.progressBar.setVisibility(View.GONE);
                    }
                } else {
                    if (requestMomentViewAllId > 3) {
                        // Load state 0: offer view all with the total count; tag true makes the
                        // next click expand.
                        if (event.getLoadAllState() == 0) {
                            itemViewHolder.flViewAll.setVisibility(View.VISIBLE);
                            itemViewHolder.viewAll.setVisibility(View.VISIBLE);
                            itemViewHolder.progressBar.setProgressBarColor(ResourceUtils.getColorResource(R.color.th_blue));
                            @StringRes int strId = isPortrait() ? R.string.online_gallery_view_all : R.string.online_gallery_view_all_land;
                            itemViewHolder.flViewAll.setTag(true);
                            itemViewHolder.viewAll.setText(String.format(mContext.getString(strId), requestMomentViewAllId));
                            itemViewHolder.progressBar.setVisibility(View.GONE);
                        } else if (event.getLoadAllState() == 100) {
                            itemViewHolder.flViewAll.setTag(null);
                            itemViewHolder.flViewAll.setVisibility(View.VISIBLE);
                            itemViewHolder.viewAll.setVisibility(View.GONE);
                            itemViewHolder.progressBar.setVisibility(View.VISIBLE);
                        } else {
                            itemViewHolder.flViewAll.setTag(false);
                            itemViewHolder.flViewAll.setVisibility(View.VISIBLE);
                            itemViewHolder.viewAll.setVisibility(View.VISIBLE);
                            itemViewHolder.viewAll.setText(R.string.online_gallery_collapse);
                            itemViewHolder.progressBar.setVisibility(View.GONE);
                        }
                    } else {
                        // Events of 3 or fewer never get the control; in landscape its width is
                        // still set to 30dp on the existing layout params object.
                        if (!isPortrait()) {
                            params.width = DeviceUtils.dpToPx(30d);
                        }
                        itemViewHolder.flViewAll.setTag(null);
                        itemViewHolder.flViewAll.setVisibility(View.GONE);
                        itemViewHolder.viewAll.setVisibility(View.GONE);
                        itemViewHolder.progressBar.setVisibility(View.GONE);
                    }
                }
            } else {
                // Later rows of an expanded event have no divider, date label or control.
                itemViewHolder.topSplit.setVisibility(View.GONE);
                itemViewHolder.flViewAll.setTag(null);
                itemViewHolder.flViewAll.setVisibility(View.GONE);
                itemViewHolder.viewAll.setVisibility(View.GONE);
                itemViewHolder.progressBar.setVisibility(View.GONE);
            }

            // The tag set above picks the action: true expands, false collapses, null ignores the
            // click. The adapter position is read at click time, since rows may have shifted since
            // this bind.
            itemViewHolder.flViewAll.setOnClickListener(view -> {
                Object tag = view.getTag();
                if (tag == null) {
                    return;
                }
                boolean isCollapse = (boolean) tag;
                if (isCollapse) {
                    expandAllMoments(itemViewHolder, index, event, null, requestMomentViewAllId, itemViewHolder.getAdapterPosition());
                } else {
                    collapseAllMoments(itemViewHolder, index, event, itemViewHolder.getAdapterPosition());
                }
            });
            // On an event's last row in landscape, a gone control becomes INVISIBLE, which unlike
            // GONE still takes its 30dp width in layout. Example: with 5 moments, the row starting
            // at 3 has 3 + 3 >= 5 and is the last.
            if (!isPortrait() && subIndex + 3 >= requestMomentViewAllId && itemViewHolder.flViewAll.getVisibility() == View.GONE) {
                params.width = DeviceUtils.dpToPx(30d);
                itemViewHolder.flViewAll.setVisibility(View.INVISIBLE);
            }
            List<NMoment> moments = subMoments;
            // First bind of this event: load its moments from NMomentFactory and cache them under
            // the event index, which expandAllMoments and collapseAllMoments then read.
            if (moments == null) {
                moments = NMomentFactory.getInstance().getSubMomentByEventId(event.id, false);
                mMoments.put(index, moments);
            }

            int momentsCount = moments.size();
            for (int i = 0; i < PHOTOS_PER_ROW; i++) {
                // Slots past the end of the event's moments are emptied. A row with an empty slot
                // also loses the view-all control, unless it is the first row of an event of more
                // than 3, whose control set up above loads the moments not cached here.
                if (i < momentsCount - subIndex) {
                    // subIndex + i picks the moment for slot i; for example, the third row
                    // (subIndex 6) shows moments 6, 7 and 8.
                    NMoment moment = moments.get(subIndex + i);
                    itemViewHolder.images[i].setVisibility(View.VISIBLE);

                    String pUrl;

                    pUrl = moment.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL);

                    ImageLoaderHelper.getInstance().show(pUrl, itemViewHolder.images[i]);
                    itemViewHolder.selectors[i].setVisibility(View.VISIBLE);

                    // A selected moment shows checked and no used label, even if its ID is in the
                    // used list.
                    if (mSelectedMoments.contains(moment)) {
                        itemViewHolder.selectors[i].setImageResource(R.drawable.chk_selected);
                    } else if (usedPhotoID(moment.id)) {
                        itemViewHolder.useds[i].setVisibility(View.VISIBLE);
                        itemViewHolder.selectors[i].setImageResource(R.drawable.chk_unselect);
                    } else {
                        itemViewHolder.selectors[i].setImageResource(R.drawable.chk_unselect);
                    }

                    // Tag mode shows only the tag mark; otherwise star and too-small marks apply.
                    // The video mark shows in both.
                    if (tagEntity != null) {
                        if (moment.hasTag(tagEntity)) {
                            itemViewHolder.tags[i].setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (moment.isStar()) {
                            itemViewHolder.stars[i].setVisibility(View.VISIBLE);
                        }
                        if (mCheckPhotoSize && CalendarHelper.isPhotoTooSmall(moment)) {
                            itemViewHolder.alerts[i].setVisibility(View.VISIBLE);
                        }
                    }
                    if (moment.isVideo()) {
                        itemViewHolder.videos[i].setVisibility(View.VISIBLE);
                    }

                    // Copies the slot number for the listener, since the loop variable is not
                    // effectively final.
                    final int finalI = i;
                    itemViewHolder.images[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Outside tag mode, videos and pictures whose URL contains .gif cannot
                            // be selected.
                            if (tagEntity == null && (moment.isVideo() || moment.getPicture().contains(".gif"))) {
                                THToast.show(R.string.online_gallery_can_not_select_video);
                                return;
                            }
                            if (mCheckPhotoSize && CalendarHelper.isPhotoTooSmall(moment)) {
                                THToast.show(R.string.online_gallery_resolution_alert);
                                return;
                            }

                            // Unselecting brings back the used label if the photo was used before;
                            // selecting hides it.
                            if (mSelectedMoments.contains(moment)) {
                                mSelectedMoments.remove(moment);
                                itemViewHolder.selectors[finalI].setImageResource(R.drawable.chk_unselect);
                                if (usedPhotoID(moment.id)) {
                                    itemViewHolder.useds[finalI].setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Adding is refused once the list already holds mMaxCount moments;
                                // the hint is formatted with that count.
                                if (mMaxCount == mSelectedMoments.size()) {
                                    if (mMaxCountHintString != null) {
                                        THToast.show(String.format(mMaxCountHintString, mMaxCount));
                                    } else {
                                        THToast.show(Global.getString(R.string.prompt_upload_photo_toomany_num, mMaxCount));
                                    }
                                    return;
                                }
                                mSelectedMoments.add(moment);
                                itemViewHolder.selectors[finalI].setImageResource(R.drawable.chk_selected);

                                itemViewHolder.useds[finalI].setVisibility(View.GONE);
                            }

                            ((OnlineGalleryActivity) mContext).refreshSelectedImages();
                        }
                    });

                    itemViewHolder.images[i].setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Long press rejects videos and GIFs in every mode, unlike a click in
                            // tag mode.
                            if (moment.isVideo() || moment.getPicture().contains(".gif")) {
                                THToast.show(R.string.online_gallery_can_not_select_video);
                            } else {
                                if (mOnPhotoLongPressListener != null) {
                                    mOnPhotoLongPressListener.longPress(moment, ((ImageView) v));
                                }
                            }
                            // Returning true consumes the long press, so no click follows it.
                            return true;
                        }
                    });
                } else {
                    itemViewHolder.images[i].setVisibility(View.GONE);
                    clearImageViews(itemViewHolder.images[i]);
                    clearClickEvent(itemViewHolder.images[i]);

                    if (subIndex != 0 || requestMomentViewAllId <= 3) {
                        itemViewHolder.flViewAll.setOnClickListener(null);
                        itemViewHolder.flViewAll.setVisibility(View.GONE);
                    }

                    cancelDisplayTasks(itemViewHolder.images[i]);
                    hideViews(itemViewHolder.stars[i]);
                    hideViews(itemViewHolder.privates[i]);
                    hideViews(itemViewHolder.tags[i]);
                    hideViews(itemViewHolder.videos[i]);
                    hideViews(itemViewHolder.selectors[i]);
                    hideViews(itemViewHolder.alerts[i]);
                    hideViews(itemViewHolder.useds[i]);
                }
            }
        }
    }

    /**
     * Counts rows exactly as positionToMomentIndex walks them. Example: three events with the
     * second expanded over 7 cached moments give 1 + 3 + 1 rows plus the header, 6 in all.
     */
    @Override
    public int getItemCount() {
        int size = 0;
        for (int i = 0; i < mEvents.size(); i++) {
            if (mExpanded.get(i)) {
                List<NMoment> moments = mMoments.get(i);
                size += (int) Math.ceil(moments.size() / ((float) PHOTOS_PER_ROW));
            } else {
                size += 1;
            }
        }
        size += 1;

        return size;
    }

    /**
     * Returns the prettified event date and the age text for the event at position. The header
     * position maps to the first event, because -1 matches no row; with no events at all,
     * mEvents.get throws.
     */
    @Override
    public String[] getDateStrings(int position) {
        positionToMomentIndex(position - 1, mIndexForPopupDate);
        int index = mIndexForPopupDate[0];
        NEvents event = mEvents.get(index);
        Date date = new Date();
        date.setTime(event.taken_at_gmt);
        Date birthday = BabyProvider.getInstance().getBabyById(mBabyId).getBirthday();
        return new String[]{
                DateHelper.prettifyDate(date),
                DateHelper.ymddayFromBirthday(birthday, date)
        };
    }

    /**
     * A null used list counts as containing nothing.
     */
    private boolean usedPhotoID(String photoID) {
        return mSelectedPhotoIDs != null && mSelectedPhotoIDs.contains(photoID);
    }

    /**
     * Gives a moment whose time is 0 its event's time, so merged moments carry a date.
     */
    private void checkMomentTime(NMoment moment, long taken_at_gmt) {
        if (moment.taken_at_gmt == 0) {
            moment.taken_at_gmt = taken_at_gmt;
        }
    }

    /**
     * Row caches are keyed by event index, so they are cleared with the old list; no change
     * notification is sent here.
     */
    public void setEvents(List<NEvents> batch) {
        mEvents = batch;
        mMoments.clear();
        mExpanded.clear();
    }

    public void setBabyId(long mBabyId) {
        this.mBabyId = mBabyId;
    }

    /**
     * Finds the first event whose layout details contain id; returns -1 when none does.
     */
    public int getEventIndex(String id) {
        for (int i = 0; i < mEvents.size(); i++) {
            NEvents event = mEvents.get(i);
            for (String s : event.getLayoutDetails()) {
                if (s.equals(id)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void clearImageViews(ImageView... views) {
        for (ImageView imageView : views) {
            imageView.setImageBitmap(null);
        }
    }

    private void hideViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Clears each view's bitmap, the same work as clearImageViews.
     */
    private void cancelDisplayTasks(ImageView... imageViews) {
        for (ImageView imageView : imageViews) {
            imageView.setImageBitmap(null);
        }
    }

    /**
     * 清除 View 的点击和长按监听
     */
    private void clearClickEvent(View... views) {
        for (View view : views) {
            view.setOnClickListener(null);
            view.setOnLongClickListener(null);
        }
    }

    /**
     * 把在 recycler view 上的坐标转换成, 适配器 mEvents 中对应的下标
     */
    public void positionToMomentIndex(final int position, final int[] index) {
        // Walks events in display order, counting one row per collapsed event and ceil(n / 3) per
        // expanded one, until the running row number pos equals position. A position of -1 or past
        // the last row matches nothing and leaves the result at event 0, moment 0.
        int idx = 0;
        int moment_idx = 0;
        for (int i = 0, pos = 0; i < mEvents.size(); i++) {
            if (mExpanded.get(i)) {
                List<NMoment> moments = mMoments.get(i);
                int length = (int) Math.ceil(moments.size() / ((float) PHOTOS_PER_ROW));
                boolean found = false;
                // The matching row j gives moment index j * 3; the inner loop still runs to the
                // end of the event before the break.
                for (int j = 0; j < length; j++, pos++) {
                    if (pos == position) {
                        found = true;
                        idx = i;
                        moment_idx = j * PHOTOS_PER_ROW;
                    }
                }
                if (found) {
                    break;
                }
            } else {
                if (pos == position) {
                    idx = i;
                    moment_idx = 0;
                    break;
                }
                pos++;
            }
        }
        index[0] = idx;
        index[1] = moment_idx;
    }

    /**
     * Expands the event in place when enough moments are on hand; otherwise it fetches the event
     * first and re-enters with the server's moments. mMoments must already hold the event's list,
     * which onBindViewHolder fills before the control can be clicked.
     */
    private void expandAllMoments(final ItemViewHolder viewHolder, final int index, final NEvents event,
                                  List<NMoment> subMoments, final int requestMomentAllCount, final int position) {
        if (subMoments == null) {
            subMoments = NMomentFactory.getInstance().getSubMomentByEventId(event.id, false);
        }
        // 如果子图片数量小于 view_all 的时候, 需要另外请求数据
        if (subMoments.size() < requestMomentAllCount) {
            // State 100 makes any rebind of this row show the progress bar until the request ends.
            event.setLoadAllState(100);

            viewHolder.flViewAll.setTag(null);
            viewHolder.flViewAll.setVisibility(View.VISIBLE);
            viewHolder.viewAll.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            // Saved so the reply can check that the holder still shows this row.
            final int adapterPosition = viewHolder.getAdapterPosition();
            NEventsFactory.getInstance().getEventFromServer(event.id, new THDataCallback<NEvents>() {
                @Override
                public void dataLoadSuccess(int id, NEvents data) {
                    // The list may have been replaced, or the row scrolled away and its holder
                    // reused for another row, while the request ran: the event is then left
                    // collapsed, to be expanded again from its own row.
                    positionToMomentIndex(adapterPosition - 1, mIndex);
                    if (viewHolder.getAdapterPosition() != adapterPosition || mIndex[0] != index || mEvents.indexOf(event) != index) {
                        event.setLoadAllState(0);
                        return;
                    }
                    // Re-enters with the server's moments, which go through the count check again.
                    expandAllMoments(viewHolder, index, event, data.moments, requestMomentAllCount, adapterPosition);
                }

                @Override
                public void dataLoadFail(int id, ServerError error) {
                    THToast.show(R.string.see_more_fail);
                    event.setLoadAllState(0);
                    viewHolder.viewAll.setVisibility(View.VISIBLE);
                    viewHolder.progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            // Enough moments are on hand: switch the control to collapse and mark the event as
            // expanded (state 200).
            viewHolder.flViewAll.setVisibility(View.VISIBLE);
            viewHolder.viewAll.setVisibility(View.VISIBLE);
            viewHolder.viewAll.setText(R.string.online_gallery_collapse);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.flViewAll.setTag(false);
            event.setLoadAllState(200);

            // Appends moments that are missing from the cache and are not local ones, after the
            // cached ones and in the order given, filling a missing time from the event.
            List<NMoment> localMoments = mMoments.get(index);
            for (NMoment moment : subMoments) {
                if (localMoments != null && !localMoments.contains(moment) && !moment.isLocal()) {
                    checkMomentTime(moment, event.taken_at_gmt);
                    localMoments.add(moment);
                }
            }
            mExpanded.put(index, true);

            // The clicked row is rebound and ceil(n / 3) - 1 rows are inserted after it. Example:
            // 8 moments make 3 rows, so 2 are inserted at position + 1. The count uses the cached
            // list, as getItemCount does, so the notification matches the new row count.
            int pos = position + 1;
            int change = (int) Math.ceil(localMoments.size() / ((float) PHOTOS_PER_ROW)) - 1;

            notifyItemChanged(position);
            notifyItemRangeInserted(pos, change);
        }
    }

    /**
     * Resets the control to view all with the event's total count and removes the event's extra
     * rows. The cached moments are kept, so the single collapsed row shows the first 3.
     */
    private void collapseAllMoments(final ItemViewHolder viewHolder, final int index, final NEvents event, final int position) {
        viewHolder.viewAll.setVisibility(View.VISIBLE);
        @StringRes int strId = isPortrait() ? R.string.online_gallery_view_all : R.string.online_gallery_view_all_land;
        viewHolder.flViewAll.setTag(true);
        viewHolder.viewAll.setText(String.format(mContext.getString(strId), event.pictures_count + event.videos_count));
        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.flViewAll.setTag(true);
        event.setLoadAllState(0);

        final List<NMoment> subMoments = mMoments.get(index);
        // With fewer than 3 cached moments the event fits in one row either way, so only the
        // control is reset and mExpanded is left as it is.
        if (subMoments.size() < PHOTOS_PER_ROW) {
            return;
        }

        List<NMoment> remains = new ArrayList<>();
        for (int i = 0; i < PHOTOS_PER_ROW; i++) {
            remains.add(subMoments.get(i));
        }
        mExpanded.put(index, false);

        // Example: 8 cached moments spanned 3 rows, so 2 rows after position are removed and
        // position is rebound as the collapsed row.
        int pos = position + 1;
        int change = (int) Math.ceil(subMoments.size() / ((float) PHOTOS_PER_ROW)) - 1;
        notifyItemChanged(position);
        notifyItemRangeRemoved(pos, change);
    }

    /**
     * Read from the current configuration on each call, so binds after a rotation follow the new
     * orientation.
     */
    private boolean isPortrait() {
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

}
