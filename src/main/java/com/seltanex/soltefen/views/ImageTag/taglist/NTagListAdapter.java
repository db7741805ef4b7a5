/*
 * Feeds a RecyclerView of one member's tags: a header row, tag rows, and a trailing row that shows
 * the loading or empty state. Data comes in through setData, which ignores non-null data for a
 * different baby. Further pages come from loadNextPage, which fetches and processes a page on an
 * io thread and merges it on the main thread. currentPage, isPageRequesting and isLoading are
 * shared between paging and getItemCount, so recommended tags appear only once no page remains and
 * none is pending.
 */
package com.seltanex.soltefen.views.ImageTag.taglist;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.soltefen.views.ImageTag.taglist.view.NTagListEmptyVH;
import com.seltanex.soltefen.views.ImageTag.taglist.view.NTagListHeaderVH;
import com.seltanex.soltefen.views.ImageTag.taglist.view.NTagListTagVH;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.NAllTagServerBean;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.NTagServerBean;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NTagListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_TAG = 1;
    public static final int ITEM_TYPE_EMPTY = 2;
    /**
     * The member whose tags are shown. Its baby id must equal mData's baby id for setData to
     * accept data and for loadNextPage to send a request.
     */
    private String currentMemberId;
    /**
     * Token for the next page to fetch, taken from next_page. null means there is no further page
     * or paging has stopped.
     */
    private String currentPage;
    private NAllTagServerBean mData;
    private boolean isLoading;
    /**
     * While true, setData leaves isLoading as it is.
     */
    private boolean isCacheData;
    /**
     * Set by reloadMember and handed once to the header binding, then cleared in onBindViewHolder.
     */
    private boolean reloadMember;
    // True while a next-page request is pending, so the recommended tags stay hidden meanwhile.
    private boolean isPageRequesting;

    public NTagListAdapter() {
        initCurrentMemberId();
    }

    /**
     * Example with ages [20, 10]: the first member becomes the fallback, and the second becomes
     * current because 10 < 14. A stored id still goes through checkCurrentMemberId afterwards.
     */
    private void initCurrentMemberId() {
        currentMemberId = MemberProvider.getInstance().getLatestCurrentMemberId();
        if (TextUtils.isEmpty(currentMemberId)) {
            List<IMember> members = MemberProvider.getInstance().getTimelineShowMembers();
            if (members != null) {
                // Prefer the first member younger than 14, otherwise fall back to the first member
                for (IMember member : members) {
                    if (currentMemberId == null) {
                        currentMemberId = member.getMId();
                    }
                    if (member.getMAge() != null && member.getMAge() < 14) {
                        currentMemberId = member.getMId();
                        break;
                    }
                }
            }
        }
        currentPage = null;
        checkCurrentMemberId();
    }

    /**
     * Keeps currentMemberId inside the timeline list. An unknown id becomes the first member's id,
     * and a null or empty list makes it null.
     */
    private void checkCurrentMemberId() {
        List<IMember> members = MemberProvider.getInstance().getTimelineShowMembers();
        if (members != null && !members.isEmpty()) {
            boolean match = false;
            for (IMember member : members) {
                if (member.getMId().equals(currentMemberId)) {
                    match = true;
                    break;
                }
            }
            if (!match) {
                currentMemberId = members.get(0).getMId();
            }
        } else {
            currentMemberId = null;
        }
        currentPage = null;
    }

    public boolean isCacheData() {
        return isCacheData;
    }

    public void setToCacheData() {
        isCacheData = true;
    }

    /**
     * Ignoring data for another baby stops a late response from replacing the list after a member
     * switch. Passing null clears the list.
     */
    public void setData(boolean isCacheData, NAllTagServerBean tags) {
        if (tags != null) {
            long babyId = MemberProvider.getInstance().getBabyIdByMemberId(currentMemberId);
            if (babyId != tags.getBabyId()) {
                return;
            }
        }
        clearContent();
        isPageRequesting = false;
        this.isCacheData = isCacheData;
        mData = tags;
        currentPage = mData == null ? null : mData.next_page;
        // isLoading is reset only for fresh, non-cached data that has no further page.
        if (!isCacheData && (tags == null || tags.next_page == null)) {
            isLoading = false;
        }
        notifyDataSetChanged();
    }

    public NAllTagServerBean getData() {
        return mData;
    }

    /**
     * Returns true only when a request is actually sent. It returns false when there is no data,
     * paging has stopped, there is no next page, or the current member's baby differs from
     * mData's.
     */
    public boolean loadNextPage() {
        if (mData == null || currentPage == null || mData.next_page == null) {
            return false;
        }

        if (mData.getBabyId() != MemberProvider.getInstance().getBabyIdByMemberId(currentMemberId)) {
            return false;
        }
        final String requestPage = currentPage;
        // Clearing currentPage first makes a second call return false while this request is
        // pending. It also keeps recommended tags hidden.
        currentPage = null;
        isPageRequesting = true;
        setLoading(true);
        final long babyId = mData.getBabyId();
        ImageTagServiceFactory.getNAllTags(babyId, requestPage).subscribeOn(Schedulers.io()).map(new Func1<NAllTagServerBean, NAllTagServerBean>() {
            @Override
            public NAllTagServerBean call(NAllTagServerBean tags) {
                tags.process(babyId);
                return tags;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<NAllTagServerBean>() {
            @Override
            public void onNext(NAllTagServerBean tags) {
                // A response is dropped if the list was cleared or now holds another baby's data.
                if (mData != null && tags != null && mData.getBabyId() == tags.getBabyId()) {
                    isPageRequesting = false;
                    // A page with no normal tags moves straight on to the following page. When
                    // none remains, loading stops and the refresh reveals the recommended tags.
                    if (tags.getNormalTags() == null || tags.getNormalTags().isEmpty()) {
                        currentPage = tags.next_page;

                        if (currentPage == null) {
                            isLoading = false;
                            notifyDataSetChanged();
                        } else {
                            loadNextPage();
                        }
                    } else {
                        mData.addNextPageData(tags.getNormalTags(), !TextUtils.isEmpty(tags.next_page) && tags.next_page.equals(currentPage));
                        currentPage = tags.next_page;
                        isLoading = false;
                        notifyDataSetChanged();
                    }
                }
            }
        });
        return true;
    }

    /**
     * Clearing currentPage stops paging for the previous member. The whole list is refreshed.
     */
    public void setCurrentMemberId(String memberId) {
        // mData is kept, but loadNextPage returns false while its baby id differs from the new
        // member's.
        currentMemberId = memberId;
        currentPage = null;
        notifyDataSetChanged();
    }

    public String getCurrentMemberId() {
        return currentMemberId;
    }

    public void reloadMember() {
        reloadMember = true;
        checkCurrentMemberId();
        // Only the header row is rebound.
        notifyItemChanged(0);
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        // The last position is always the trailing loading/empty row, so only that row is
        // refreshed.
        notifyItemChanged(getItemCount() - 1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_TYPE_HEADER: {
                View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.n_tag_list_header_item, parent, false);
                return new NTagListHeaderVH(contentView);
            }
            case ITEM_TYPE_EMPTY: {
                View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.n_all_tag_empty_view, parent, false);
                return new NTagListEmptyVH(contentView);
            }
            default: {
                View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.n_tag_list_tag_item, parent, false);
                return new NTagListTagVH(contentView);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case ITEM_TYPE_HEADER: {
                ((NTagListHeaderVH) holder).bindData(this, reloadMember);
                reloadMember = false;
                break;
            }
            case ITEM_TYPE_EMPTY: {
                ((NTagListEmptyVH) holder).setData(isLoading, isEmptyData(), currentMemberId);
                break;
            }
            default: {
                // Shifts past the header. Example with 3 normal and 2 recommended tags: position 5
                // becomes 4, which maps to recommended index 4 - 3 = 1.
                position -= 1;
                NTagServerBean tag = position < mData.getNormalTags().size() ? mData.getNormalTags().get(position) : mData.getRecommendTags().get(position - mData.getNormalTags().size());
                ((NTagListTagVH) holder).bindData(position, tag);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Recommended tags are only shown once every page of normal tags is loaded
        return (mData == null ? 0 : mData.getNormalTagsCount()) + (mData == null || currentPage != null || isPageRequesting ? 0 : mData.getRecommendTagsCount()) + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header, the last position is the trailing row, and everything in
        // between is a tag row.
        if (position == 0) {
            return ITEM_TYPE_HEADER;
        }
        if (position == getItemCount() - 1) {
            return ITEM_TYPE_EMPTY;
        }
        return ITEM_TYPE_TAG;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Only tag holders need the extra recycle cleanup.
        if (holder instanceof NTagListTagVH) {
            ((NTagListTagVH) holder).viewRecycled();
        }
    }

    /**
     * Combined with isLoading by the trailing row to choose between the loading and empty states.
     */
    public boolean isEmptyData() {
        return mData == null || (mData.getNormalTagsCount() < 1 && mData.getRecommendTagsCount() < 1);
    }

    public void clearContent() {
        // Does not notify the RecyclerView itself; setData calls notifyDataSetChanged after
        // calling this.
        mData = null;
    }
}
