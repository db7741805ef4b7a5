/*
 * Groups pending upload files into RecyclerView rows: headers, each followed by rows of up to four
 * thumbnails. setData feeds the collection into a subject debounced by one second, so only the
 * last collection of a burst is processed. That pass keys files by client id, groups them by baby
 * and by the calendar day they were taken, and orders the groups by their newest upload time. The
 * resulting map and row list are swapped in together on the UI thread, and then the listener is
 * told. Binding reads only eventsList, and destroy completes the subject and drops the listener.
 */
package com.seltanex.soltefen.views.upload.queue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.EventsQueue;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.moment.upload.impl.UploadFileInterface;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.widgets.SimpleQueueImage;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.subjects.PublishSubject;

@Deprecated
public class UploadQueueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives clicks from footer rows and thumbnail slots, plus a callback each time a rebuilt
     * list has been applied.
     */
    public interface UploadQueueListener extends View.OnClickListener {
        void onDataComputed();
    }

    /**
     * Static, so every adapter instance runs its list rebuilds under this one lock.
     */
    private final static byte[] resetListLock = new byte[1];
    /**
     * Maps client id to file for the last applied collection; getDataSize counts it, so duplicate
     * ids count once.
     */
    private HashMap<String, UploadFileInterface> imgMaplist;
    /**
     * Row model for the RecyclerView: each header is followed by its content rows up to the next
     * header.
     */
    private List<EventsQueue> eventsList;
    private UploadQueueListener mListener;
    /**
     * Padding sizes in pixels, computed once from 10 dp and 2 dp.
     */
    private final int dx10;
    private final int dx2;
    /**
     * Created on the first resetList call and completed by destroy.
     */
    private PublishSubject<Collection<UploadFileInterface>> mResetListSubject;
    /**
     * Read once at construction; it decides whether header rows show member data or baby data.
     */
    private final boolean isFamilyTree;

    public UploadQueueAdapter(List<UploadFileInterface> imageList, UploadQueueListener listener) {
        super();
        dx10 = DeviceUtils.dpToPx(10.0);
        dx2 = DeviceUtils.dpToPx(2.0);
        isFamilyTree = Global.isFamilyTree();
        mListener = listener;
        imgMaplist = new HashMap<>();
        eventsList = new ArrayList<>();
        setData(imageList);
    }

    public void setData(List<UploadFileInterface> imageList) {
        resetList(imageList);
    }

    private void resetList(Collection<UploadFileInterface> list) {
        if (mResetListSubject == null) {
            mResetListSubject = PublishSubject.create();
            // throttleWithTimeout emits a collection only after one second passes with no newer
            // one, so three calls within half a second produce one rebuild, using the third
            // collection.
            mResetListSubject.throttleWithTimeout(1, TimeUnit.SECONDS).subscribe(new BaseRxSubscriber<Collection<UploadFileInterface>>() {
                @Override
                public void onNext(Collection<UploadFileInterface> collection) {
                    synchronized (resetListLock) {
                        final HashMap<String, UploadFileInterface> newMap = new HashMap<>();
                        if (collection != null) {
                            for (UploadFileInterface uploadFileInterface : collection) {
                                // Files that share a client id collapse into one entry, the last
                                // in iteration order.
                                newMap.put(uploadFileInterface.getClientId(), uploadFileInterface);
                            }
                        }
                        List<EventsQueue> tempAllDatas = new ArrayList<>();
                        final List<EventsQueue> newEventList = new ArrayList<>();
                        if (newMap.size() > 0) {
                            List<UploadFileInterface> sortedList = new ArrayList<>(newMap.values());
                            for (UploadFileInterface uploadFileInterface : sortedList) {
                                insertEvent(tempAllDatas, uploadFileInterface);
                            }
                        }

                        // Repeatedly takes the header with the largest newest upload time (the
                        // earliest one wins ties). It moves that header and the content rows after
                        // it, up to the next header, into newEventList, which keeps each group
                        // intact while ordering groups newest first. The loop expects index 0 to
                        // be a header, and insertEvent keeps this by placing each new header
                        // before its rows.
                        while (tempAllDatas.size() > 0) {
                            EventsQueue topHeader = tempAllDatas.get(0);
                            if (topHeader.isHeader()) {
                                int headerTopIndex = 0;
                                for (int i = 0; i < tempAllDatas.size(); i++) {
                                    EventsQueue eventsQueue = tempAllDatas.get(i);
                                    if (eventsQueue.isHeader() && topHeader.getNewestUploadTime() < eventsQueue.getNewestUploadTime()) {
                                        topHeader = tempAllDatas.get(i);
                                        headerTopIndex = i;
                                    }
                                }
                                newEventList.add(topHeader);
                                tempAllDatas.remove(headerTopIndex);
                                // Once the header is removed, headerTopIndex points at its first
                                // content row; i-- undoes the increment after each removal, so the
                                // next row is read at the same index.
                                for (int i = headerTopIndex; i < tempAllDatas.size(); i++) {
                                    if (tempAllDatas.get(i).isHeader()) {
                                        break;
                                    } else {
                                        newEventList.add(tempAllDatas.get(i));
                                        tempAllDatas.remove(i--);
                                    }
                                }
                            }
                        }
                        // Both fields are replaced and notifyDataSetChanged runs on the UI thread,
                        // so binding never sees one field updated without the other.
                        ThreadHelper.runOnUIThread(() -> {
                            imgMaplist = newMap;
                            eventsList = newEventList;
                            notifyDataSetChanged();
                            if (mListener != null) {
                                mListener.onDataComputed();
                            }
                        });
                    }
                }
            });
        }
        // Each call only offers a candidate; the debounce decides which collection gets built.
        mResetListSubject.onNext(list);
    }

    public void destroy() {
        mListener = null;
        if (mResetListSubject != null) {
            // Completing the subject ends the debounced stream; a later setData would create a new
            // one.
            mResetListSubject.onCompleted();
            mResetListSubject = null;
        }
    }

    /**
     * Scans rows from the end for a content row with the same baby id and the same taken-at
     * calendar day as the file. A full row gets a new one-file row right after it; otherwise the
     * file is appended to that row. Either way, every row from that point back to the group's
     * header has its newest time updated with the file's creation time. When no row matches, a new
     * header and a new one-file row are added at the end.
     */
    private void insertEvent(List<EventsQueue> tempEventQueue, UploadFileInterface file) {
        int size = tempEventQueue.size();
        int i;
        for (i = size - 1; i >= 0; i--) {
            EventsQueue event = tempEventQueue.get(i);
            if (!event.isFooter() && !event.isHeader()) {
                Date itemDate = new Date(event.getTaken_at_gmt());
                Date fileDate = new Date(file.getTaken_at_gmt());
                boolean isSameDay = DateHelper.compareByYMD(itemDate, fileDate);
                if (isSameDay && event.getBabyId() == file.getBabyId()) {

                    if (event.amount >= ITEM_COUNT) {//插入新卡
                        // ++i places the new row directly after the full row, inside the same
                        // group.
                        addEventFirstData(++i, tempEventQueue, file);

                        int headerIndex = i;
                        for (; headerIndex >= 0; headerIndex--) {
                            tempEventQueue.get(headerIndex).updateNewestUploadTime(file.getCreated_at().getTime());
                            if (tempEventQueue.get(headerIndex).isHeader()) {
                                break;
                            }
                        }
                        // The new row is then given the header's newest time through
                        // updateNewestUploadTime.
                        tempEventQueue.get(i).updateNewestUploadTime(tempEventQueue.get(headerIndex).getNewestUploadTime());
                    } else {//数量+1

                        List<UploadFileInterface> dataempMoments = event.getMomentsQueue();

                        dataempMoments.add(file);

                        int headerIndex = i;
                        for (; headerIndex >= 0; headerIndex--) {
                            tempEventQueue.get(headerIndex).updateNewestUploadTime(file.getCreated_at().getTime());
                            if (tempEventQueue.get(headerIndex).isHeader()) {
                                break;
                            }
                        }
                        event.updateNewestUploadTime(tempEventQueue.get(headerIndex).getNewestUploadTime());
                        // amount follows the row's list size, so a row with three files moves to
                        // four and the next matching file opens a new row.
                        event.amount = dataempMoments.size();
                    }
                    return;
                }
            }
        }
        // Reached when no row matched; the header goes in first so the group begins with it.
        if (i == -1) {//添加新HeaderView
            addHeaderView(tempEventQueue.size(), tempEventQueue, file);
            addEventFirstData(tempEventQueue.size(), tempEventQueue, file);
        }
    }

    private void addHeaderView(int index, List<EventsQueue> tempEventQueue, UploadFileInterface file) {
        EventsQueue header = new EventsQueue();
        header.setQueueTypeHeader();
        // A header takes the file's creation time, taken-at time and baby id; setHeaderView shows
        // the last two.
        header.setNewestUploadTime(file.getCreated_at().getTime());
        header.taken_at_gmt = file.getTaken_at_gmt();
        header.baby_id = file.getBabyId();
        tempEventQueue.add(index, header);
    }

    private void addEventFirstData(int index, List<EventsQueue> tempEventQueue, UploadFileInterface newFile) {
        EventsQueue emptInfo = new EventsQueue();
        emptInfo.setNewestUploadTime(newFile.getCreated_at().getTime());
        emptInfo.taken_at_gmt = newFile.getTaken_at_gmt();
        emptInfo.baby_id = newFile.getBabyId();
        List<UploadFileInterface> dataempMoments = new ArrayList<>();
        dataempMoments.add(newFile);
        // amount starts at 1, matching the single file in the new list.
        emptInfo.amount = dataempMoments.size();
        emptInfo.setMomentsQueue(dataempMoments);
        tempEventQueue.add(index, emptInfo);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            // View types come from getItemViewType: 1 is a header, 2 a footer, and anything else a
            // four-thumbnail content row.
            case 1:
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_upload_queue_grid_for_item_header, parent, false);
                return new UQAHeaderVH(headerView);

            case 2:
                View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_upload_queue_grid_for_item_footer, parent, false);
                return new UQAFooterVH(footerView);
            default:
                View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_upload_queue_grid_for_item_four, parent, false);
                return new UQAContentVH(contentView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        EventsQueue queue = eventsList.get(position);
        switch (viewType) {
            case 0:
                UQAContentVH contentVH = (UQAContentVH) holder;
                int number = eventsList.get(position).amount;
                // Each of the four slots gets the row's file at that index, or is cleared when
                // amount is not greater than the index.
                setDataToQueueImage(contentVH.iv1, number, 0, position);
                setDataToQueueImage(contentVH.iv2, number, 1, position);
                setDataToQueueImage(contentVH.iv3, number, 2, position);
                setDataToQueueImage(contentVH.iv4, number, 3, position);
                break;
            case 1:
                setHeaderView(position, (UQAHeaderVH) holder, queue);
                break;
            case 2:
                UQAFooterVH footerVH = (UQAFooterVH) holder;
                footerVH.footer.setTag(R.id.listview_tag1, 2);
                footerVH.footer.setTag(R.id.queue_moment_tag, queue);
                footerVH.footer.setOnClickListener(mListener);
                break;
        }
        // The last row gets 10 dp of bottom padding and every other row 2 dp, so the space under
        // the final row is larger.
        if (getItemCount() - 1 == position) {
            switch (viewType) {
                case 0:
                    UQAContentVH contentVH = (UQAContentVH) holder;
                    contentVH.root.setPadding(dx10, 0, dx10, dx10);
                    break;
                case 2:
                    UQAFooterVH footerVH = (UQAFooterVH) holder;
                    // The footer's top padding is dx10 - dx2, which is 8 dp.
                    footerVH.footer.setPadding(0, dx10 - dx2, 0, dx10);
                    break;
            }
        } else {
            switch (viewType) {
                case 0:
                    UQAContentVH contentVH = (UQAContentVH) holder;
                    contentVH.root.setPadding(dx10, 0, dx10, dx2);
                    break;
                case 2:
                    UQAFooterVH footerVH = (UQAFooterVH) holder;
                    footerVH.footer.setPadding(0, dx10 - dx2, 0, dx2);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return eventsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return eventsList.get(position).isHeader() ? 1 : (eventsList.get(position).isFooter() ? 2 : 0);
    }

    /**
     * Most files a content row holds, one per thumbnail slot.
     */
    private static final int ITEM_COUNT = 4;

    /**
     * Counts distinct client ids from the last applied collection, not rows.
     */
    public int getDataSize() {
        return imgMaplist.size();
    }

    private static class UQAFooterVH extends RecyclerView.ViewHolder {
        LinearLayout footer;

        UQAFooterVH(View itemView) {
            super(itemView);
            footer = (LinearLayout) itemView.findViewById(R.id.photo_upload_queue_footer);
        }
    }

    private static class UQAContentVH extends RecyclerView.ViewHolder {
        LinearLayout root;
        SimpleQueueImage iv1, iv2, iv3, iv4;

        UQAContentVH(View itemView) {
            super(itemView);
            root = (LinearLayout) itemView.findViewById(R.id.layoutContent);
            iv1 = (SimpleQueueImage) itemView.findViewById(R.id.simpleQueueImage1);
            iv2 = (SimpleQueueImage) itemView.findViewById(R.id.simpleQueueImage2);
            iv3 = (SimpleQueueImage) itemView.findViewById(R.id.simpleQueueImage3);
            iv4 = (SimpleQueueImage) itemView.findViewById(R.id.simpleQueueImage4);
        }
    }

    private static class UQAHeaderVH extends RecyclerView.ViewHolder {
        View topLine;
        ImageView avatarIV;
        TextView nameTV;
        TextView dateTV;

        UQAHeaderVH(View itemView) {
            super(itemView);
            topLine = itemView.findViewById(R.id.photo_upload_queue_gridTopLine);
            avatarIV = (ImageView) itemView.findViewById(R.id.upload_queue_item_avatarIV);
            nameTV = (TextView) itemView.findViewById(com.seltanex.soltefen.llxj.R.id.tvName);
            dateTV = (TextView) itemView.findViewById(R.id.tvDate);
        }
    }

    /**
     * In family-tree mode the header is filled from member data, otherwise from baby data. A
     * generic name and a prettified date are used when no record is found. A baby with a birthday
     * shows its age at the taken-at date; without a birthday the plain date is shown.
     */
    private void setHeaderView(int position, UQAHeaderVH holder, EventsQueue queue) {
        boolean hasInfo = false;
        Date currentDate = new Date(queue.taken_at_gmt);
        if (isFamilyTree) {
            IMember member = MemberProvider.getInstance().getMemberByBabyId(queue.getBabyId());
            if (member != null) {
                hasInfo = true;
                member.showMemberAvatar(holder.avatarIV);
                holder.nameTV.setText(member.getMDisplayName());
                holder.dateTV.setText(Global.getString(R.string.label_upload_queue_at_age, DateHelper.prettifyDate(currentDate)));
            }
        } else {
            Baby baby = BabyProvider.getInstance().getBabyById(queue.baby_id);
            if (baby != null) {
                hasInfo = true;
                ViewHelper.showBabyCircleAvatar(baby, holder.avatarIV);
                holder.nameTV.setText(baby.getDisplayName());
                if (baby.getBirthday() != null) {
                    holder.dateTV.setText(Global.getString(R.string.label_upload_queue_at_age, DateHelper.ymddayFromBirthday(baby.getBirthday(), currentDate)));
                } else {
                    holder.dateTV.setText(DateHelper.formatYMDDate(currentDate));
                }
            }
        }

        if (!hasInfo) {
            holder.avatarIV.setImageBitmap(null);
            holder.nameTV.setText(R.string.your_baby);
            holder.dateTV.setText(Global.getString(R.string.label_upload_queue_at_age, DateHelper.prettifyDate(currentDate)));
        }

        // The divider above a header is hidden only when it is the first row of the list.
        if (position == 0) {
            holder.topLine.setVisibility(View.GONE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills one thumbnail slot: when number is 2, slots 0 and 1 receive files and slots 2 and 3
     * are cleared.
     */
    private void setDataToQueueImage(SimpleQueueImage imageView, int number, int index, int position) {
        if (imageView == null) {
            return;
        }

        if (number > index) {
            try {
                UploadFileInterface file = eventsList.get(position).getMomentsQueue().get(index);
                imageView.setImageInfo(mListener, file, position, index);
                imageView.setTag(file.getClientId());
            } catch (Exception e) {
                // A failed lookup clears only the slot's tag; setImageInfo is not called.
                imageView.setTag(null);
            }
        } else {
            imageView.setImageInfo(mListener, null, position, index);
            imageView.setTag(null);
        }
    }
}
