/*
 * View side of MVP: takes its presenter of type T and gives a Context.
 */
package com.seltanex.soltefen.base;

import android.content.Context;

public interface BaseMVPView<T> {

    void setPresenter(T presenter);
    Context getContext();
}
