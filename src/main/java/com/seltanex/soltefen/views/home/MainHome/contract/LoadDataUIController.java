/*
 * Declares the view hooks a data load uses: loading indicator, navigation rebuild and current baby
 * id.
 */
package com.seltanex.soltefen.views.home.MainHome.contract;

public interface LoadDataUIController {
    void showDataLoading(boolean show);
    void rebuildNavigationBar();
    long getBabyId();
}
