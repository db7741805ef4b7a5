/*
 * Shows the user's feedback thread, fetched one page at a time through
 * UserServerFactory.getFeedback. Page 1 loads when the activity is created: it replaces everything
 * in mItems and feeds the hot-issue view. Later pages are asked for by the endless scroll
 * listener; they are added to mItems and the whole list is sorted again. mItems is the one list
 * that the adapter, the empty view and onActivityResult share, and refresh must run after each
 * change so the rows and the empty view match it.
 */
package com.seltanex.soltefen.views.MyInfo.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.FeedbackItem;
import com.seltanex.soltefen.repository.server.model.FeedbackItemList;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.shop.bookshelf.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user's earlier feedback and the team's replies, oldest first, with the hot issues above. The
 * button opens the feedback form; what it sends comes back as a result and joins the list.
 */
public class FeedbackHistoryActivity extends BaseActivityV2 {
    /**
     * Request code for the feedback form; onActivityResult accepts a result only when it carries
     * this code.
     */
    private static final int REQUEST_NEW_FEEDBACK = 3101;

    private final List<FeedbackItem> mItems = new ArrayList<>();
    private FeedbackHistoryAdapter mAdapter;
    private FeedbackHotIssueView mHotIssueView;
    private View mEmptyView;
    /** The page to ask for next; 0 once the server has no more. */
    private int mNextPage = 1;

    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, FeedbackHistoryActivity.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
    }

    @Override
    public int onCreateBase() {
        return R.layout.feedback_history_activity;
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.feedback);
        setNavBarColorRes(R.color.white);
        mEmptyView = findViewById(R.id.feedback_history_empty);
        mHotIssueView = findViewById(R.id.feedback_history_hot_issue);
        // Hidden at first; it gets content only through setData, which runs only on a page-1
        // result.
        mHotIssueView.setVisibility(View.GONE);
        mHotIssueView.setListener(url -> SwitchToUriHelper.switchTo(this, url, null));

        RecyclerView rv = findViewById(R.id.feedback_history_rv);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rv.setLayoutManager(llm);
        mAdapter = new FeedbackHistoryAdapter();
        rv.setAdapter(mAdapter);
        rv.addOnScrollListener(new EndlessRecyclerOnScrollListener(llm) {
            @Override
            public boolean onLoadMore() {
                // A next_page of 0 from the server stops further loads; otherwise the stored page
                // is fetched and true is returned.
                if (mNextPage > 0) {
                    loadPage(mNextPage);
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.feedback_history_new_btn).setOnClickListener(v ->
                FeedbackActivity.launchActivity(this, "feedback_history", REQUEST_NEW_FEEDBACK));
    }

    @Override
    protected void loadDataOnCreate() {
        loadPage(1);
    }

    private void loadPage(int page) {
        // Only the first page shows the blocking progress dialog, and pages loaded while scrolling
        // fetch quietly, yet hideProgressDialog is called for every reply.
        if (page == 1) {
            showDataLoadProgressDialog();
        }
        UserServerFactory.getFeedback(page, new THDataCallback<FeedbackItemList>() {
            @Override
            public void dataLoadSuccess(int code, FeedbackItemList data) {
                hideProgressDialog();
                // A null body leaves the list, the page counter and the views as they were.
                if (data == null) {
                    return;
                }
                if (page == 1) {
                    // Page 1 replaces the list, so reloading it never duplicates rows.
                    mItems.clear();
                    mHotIssueView.setData(data.hot_issues, data.alert_issue);
                }
                if (data.list != null) {
                    mItems.addAll(data.list);
                    // Sorting the whole list after each page keeps the order set by FeedbackItem's
                    // compareTo across page boundaries.
                    Collections.sort(mItems);
                }
                // Stored even when list is null, so a page with no items can still end paging by
                // returning 0.
                mNextPage = data.next_page;
                refresh();
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                hideProgressDialog();
                // On failure the list is unchanged, but refresh still shows the empty view if
                // nothing has loaded yet.
                refresh();
            }
        });
    }

    private void refresh() {
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NEW_FEEDBACK && resultCode == RESULT_OK && data != null) {
            FeedbackItem item = data.getParcelableExtra("feedbackItem");
            if (item != null) {
                // The new item is appended at the end, with no sort and no server call.
                mItems.add(item);
                refresh();
            }
        }
    }

    private class FeedbackHistoryAdapter extends RecyclerView.Adapter<FeedbackHistoryAdapter.VH> {
        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_history_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            FeedbackItem item = mItems.get(position);
            holder.content.setText(item.content);
            // A missing created_at leaves the time view blank.
            holder.time.setText(item.created_at == null ? null : DateHelper.prettifyDate(item.created_at));
            int count = item.attachments == null ? 0 : item.attachments.size();
            holder.attachments.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            // The count fills a placeholder in the string resource; the text is set even when the
            // view is hidden.
            holder.attachments.setText(getString(R.string.feedback_history_attachments, count));
            // The team's replies sit on the left, the user's own messages on the right.
            ((LinearLayout) holder.itemView).setGravity(item.reply ? Gravity.START : Gravity.END);
            // The bubble colour follows the same reply flag as the alignment.
            holder.content.setBackgroundResource(item.reply ? R.color.feedback_history_reply_bg : R.color.feedback_history_mine_bg);
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * Looks up the three text views once for each inflated row, so binding does not search the
         * view tree again.
         */
        class VH extends RecyclerView.ViewHolder {
            final TextView content;
            final TextView time;
            final TextView attachments;

            VH(View itemView) {
                super(itemView);
                content = itemView.findViewById(R.id.feedback_history_item_content);
                time = itemView.findViewById(R.id.feedback_history_item_time);
                attachments = itemView.findViewById(R.id.feedback_history_item_attachments);
            }
        }
    }
}
