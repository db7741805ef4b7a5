/*
 * Defines the view side of the family letter collection screen. The presenter pushes the whole
 * rebuilt item list, plus an optional cover item, through setData, and calls hideLoadingDialog
 * once its load counter reaches zero.
 */
package com.seltanex.soltefen.views.FutureLetter.contracts;

import com.seltanex.soltefen.base.BaseMVPView;
import com.seltanex.soltefen.views.FutureLetter.beans.FamilyLetterCollectionItemBean;
import com.seltanex.soltefen.views.FutureLetter.presenters.FamilyLetterCollectionPresenter;

import java.util.List;

public interface FamilyLetterCollectionContract {
    interface View extends BaseMVPView<FamilyLetterCollectionPresenter>{
        void setData(List<FamilyLetterCollectionItemBean> data, FamilyLetterCollectionItemBean cover);
        void hideLoadingDialog();
    }
}
