/*
 * Shows the current baby's saved works in a three-column grid, loading them page by page from the
 * server and letting the user preview or delete them. The first page is fetched when the view is
 * built. Later pages come from an endless scroll listener that is attached only after a successful
 * load and detached in onStop. Clicking a work fetches its details and opens a preview activity
 * chosen by its type, and returning from that activity reloads the first page. The edit menu item
 * toggles the adapter's delete mode.
 */
package com.seltanex.soltefen.views.shop.bookshelf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.fragment.FragmentBase;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.server.factory.CalendarServerFactory;
import com.seltanex.soltefen.repository.server.model.BookShelfItem;
import com.seltanex.soltefen.repository.server.model.BookShelfItemDetail;
import com.seltanex.soltefen.repository.server.model.BookShelfItems;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.shop.calendar.CalendarPreviewActivity;
import com.seltanex.soltefen.views.shop.photoalbum.preview.PhotoAlbumPreviewActivity;
import com.seltanex.soltefen.views.shop.photocard.PhotoCardPreviewActivity;

import okhttp3.ResponseBody;

public class BookShelfFragment extends FragmentBase implements BookShelfAdapter.BookShelfOnClickListener {
    /**
     * Marks preview launches so onActivityResult can tell when one of them returns.
     */
    private static final int REQUEST_CODE = 53;

    private RecyclerView mRecyclerView;
    private MenuItem mMenuEdit;
    private BookShelfAdapter mAdapter;
    private View mEmptyMessage;
    private EndlessRecyclerOnScrollListener mEndlessReyclerOnScrollListener;
    /**
     * Holds the page number from the last reply's next_page, where -1 means there is no further
     * page. It also starts at -1, so scrolling loads nothing before the first reply.
     */
    private int mNextPage = -1;

    public BookShelfFragment() {
        // Required empty public constructor
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Enables the options menu so that onCreateOptionsMenu runs and the edit item exists.
        setHasOptionsMenu(true);
    }

    @Override
    protected void initActivityBaseView() {
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        ViewHelper.removeRecyclerViewAnim(mRecyclerView);
        mEmptyMessage = getView().findViewById(R.id.empty_message);
        mAdapter = new BookShelfAdapter();
        mAdapter.setBookShelfOnClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // Three columns match the adapter's padding of its cells to a multiple of three.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        mRecyclerView.setLayoutManager(layoutManager);
        mEndlessReyclerOnScrollListener = new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public boolean onLoadMore() {
                if (mNextPage != -1) {
                    getBookShelfData(mNextPage);
                    return true;
                } else {
                    return false;
                }
            }
        };
        refreshIfNoData();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        getActionbarBase().setTitle(R.string.bookshelf);
    }

    @Override
    protected void loadDataOnCreate() {
    }

    @Override
    public int onCreateBase() {
        return R.layout.fragment_bookshelf;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The listener is detached here and attached again by the next successful load in
        // getBookShelfData.
        mEndlessReyclerOnScrollListener.reset();
        mRecyclerView.removeOnScrollListener(mEndlessReyclerOnScrollListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The first page is reloaded whatever resultCode the preview activity returns.
        if (requestCode == REQUEST_CODE) {
            getBookShelfData(1);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.bookshelf, menu);
        mMenuEdit = menu.findItem(R.id.edit);
        // The works reply may land before the menu exists; the item then follows the list here.
        mMenuEdit.setVisible(mAdapter.getItemCount() > 0);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Edit mode toggles only when there are real works. The whole grid is then rebound so
        // every delete button follows the new mode, and the title switches between done and edit.
        if (mAdapter.getRealItemCount() > 0) {
            mAdapter.setIsEditing(!mAdapter.isEditing());
            mAdapter.notifyDataSetChanged();
            mMenuEdit.setTitle(mAdapter.isEditing() ? R.string.done : R.string.edit);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(final int postion, final BookShelfItem item) {
        // Item taps are ignored in edit mode, where only the delete button acts.
        if (!mAdapter.isEditing()) {
            previewWorks(item);
        }
    }

    @Override
    public void onDeleteClick(int position, final BookShelfItem item) {
        // Deletion happens only after the user confirms; cancel just closes the dialog.
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.bookshelf_delete_confirm)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteBookShelfItem(item);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    public static BookShelfFragment newInstance() {
        BookShelfFragment fragment = new BookShelfFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Page 1 replaces the list and updates the empty message and edit item, while later pages
     * append. The progress dialog is shown only for page 1 and only when the fragment is visible,
     * and it is hidden on both success and failure.
     */
    private void getBookShelfData(final int page) {
        if (getUserVisibleHint() && page == 1) {
            showDataLoadProgressDialog();
        }
        CalendarServerFactory.getBookShelfInfo(String.valueOf(BabyProvider.getInstance().getCurrentBabyId()), page, new THDataCallback<BookShelfItems>() {
            @Override
            public void dataLoadSuccess(int code, BookShelfItems items) {
                hideProgressDialog();
                // A reply without works changes neither the list nor mNextPage.
                if (items.works != null) {
                    mNextPage = items.next_page;
                    if (page == 1) {
                        mAdapter.setBookShelfItems(items.works);
                        mAdapter.notifyDataSetChanged();
                        // getItemCount is 0 only when there are no real works, because filler
                        // cells are added only to a non-empty list.
                        if (mAdapter.getItemCount() == 0) {
                            mEmptyMessage.setVisibility(View.VISIBLE);
                            if (mMenuEdit != null) mMenuEdit.setVisible(false);
                        } else {
                            mEmptyMessage.setVisibility(View.INVISIBLE);
                            if (mMenuEdit != null) mMenuEdit.setVisible(true);
                        }
                    } else {
                        // Example: 4 items (6 cells) plus 5 new ones give 9 items and 9 cells. The
                        // two former filler cells at positions 4 and 5 then change, and positions
                        // 6 to 8 are inserted.
                        int startIndex = mAdapter.getRealItemCount();
                        int oldCount = mAdapter.getItemCount();
                        mAdapter.addBookShelfItems(items.works);
                        mAdapter.notifyItemRangeChanged(startIndex, oldCount - startIndex);
                        mAdapter.notifyItemRangeInserted(oldCount, mAdapter.getItemCount() - oldCount);
                    }
                }
                // Attaches the endless scroll listener after each successful reply, so paging
                // starts only once a first page has arrived.
                mRecyclerView.addOnScrollListener(mEndlessReyclerOnScrollListener);
            }

            @Override
            public void dataLoadFail(int code, ServerError e) {
                hideProgressDialog();
            }
        });
    }

    private void previewWorks(final BookShelfItem item) {
        showDataLoadProgressDialog();
        CalendarServerFactory.getBookShelfItemDetail(item.id, new THDataCallback<BookShelfItemDetail>() {
            @Override
            public void dataLoadSuccess(int code, BookShelfItemDetail detail) {
                hideProgressDialog();
                // Types without a case here, such as "cartoonavatar", close the progress dialog
                // and open nothing.
                switch (item.type) {
                    case "album":
                        previewAlbum(detail);
                        break;

                    case "lomocard":
                        previewCard(detail);
                        break;

                    case "calendar":
                        previewCalendar(detail);
                        break;
                }
            }

            @Override
            public void dataLoadFail(int code, ServerError e) {
                hideProgressDialog();
            }
        });
    }

    private void previewAlbum(BookShelfItemDetail detail) {
        // If the reply arrives after the fragment has lost its context, no activity is started.
        if (getContext() == null) {
            return ;
        }
        Intent intent = new Intent(getContext(), PhotoAlbumPreviewActivity.class);
        intent.putExtra("detail", detail);
        // Passes 9 for the "small" layout type and 4 for any other.
        intent.putExtra("type", "small".equals(detail.layout_type) ? 9 : 4);
        startActivityForResult(intent, REQUEST_CODE);
    }

    private void previewCard(BookShelfItemDetail detail) {
        if (getContext() == null) {
            return ;
        }
        Intent intent = new Intent(getContext(), PhotoCardPreviewActivity.class);
        intent.putExtra("detail", detail);
        startActivityForResult(intent, REQUEST_CODE);
    }

    private void previewCalendar(BookShelfItemDetail detail) {
        if (getContext() == null) {
            return ;
        }
        Intent intent = new Intent(getContext(), CalendarPreviewActivity.class);
        Bundle extras = new Bundle();
        // The calendar preview gets the baby id as a string inside a nested bundle under "data",
        // alongside the detail itself.
        extras.putString("baby_id", String.valueOf(detail.baby_id));
        intent.putExtra("data", extras);
        intent.putExtra("detail", detail);
        startActivityForResult(intent, REQUEST_CODE);
    }

    private void deleteBookShelfItem(final BookShelfItem item) {
        showDataLoadProgressDialog();
        CalendarServerFactory.deleteShelfItem(item.id, new THDataCallback<ResponseBody>() {
            @Override
            public void dataLoadSuccess(int code, ResponseBody responseBody) {
                hideProgressDialog();
                // removeItem sends its own notifications. When the last work is gone, the empty
                // message shows and the edit item is hidden.
                mAdapter.removeItem(item);
                if (mAdapter.getItemCount() == 0) {
                    mEmptyMessage.setVisibility(View.VISIBLE);
                    mMenuEdit.setVisible(false);
                }
            }

            @Override
            public void dataLoadFail(int code, ServerError e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Loads the first page only when there are no real works, so calling it again does not reload
     * a filled shelf.
     */
    public void refreshIfNoData() {
        if (mAdapter.getRealItemCount() == 0) {
            getBookShelfData(1);
        }
    }
}
