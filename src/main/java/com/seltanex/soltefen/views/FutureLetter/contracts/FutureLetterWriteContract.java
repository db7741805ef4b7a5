/*
 * Declares the write screen's view/presenter pair and a save callback. The view offers
 * soft-keyboard hiding, a header refresh and a date dialog. The presenter supplies a scroll
 * listener for the rich editor, an asynchronous saveDraft that reports through
 * FutureLetterWriteSaveToDraftListener, and a location string holder.
 */
package com.seltanex.soltefen.views.FutureLetter.contracts;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.base.BaseMVPView;
import com.seltanex.soltefen.models.TimeCapsule;

import java.util.Date;

public interface FutureLetterWriteContract {
    interface FutureLetterWriteSaveToDraftListener{
        void onFutureLetterWriteSaveToDraftDone(TimeCapsule tc);
    }

    interface View extends BaseMVPView<Presenter> {
        void hideSoftInput();
        void refreshHeaderView();
        void showDateDialog(Date currentDate);
    }
    interface Presenter {
        void destory();
        RecyclerView.OnScrollListener getRichEditorViewScrollListener();

        void saveDraft(TimeCapsule tc, FutureLetterWriteContract.FutureLetterWriteSaveToDraftListener listener);

        void setLocation(String location);

        String getLocation();
    }
}
