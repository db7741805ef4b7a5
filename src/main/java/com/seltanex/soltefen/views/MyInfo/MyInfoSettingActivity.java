/*
 * Hosts the settings screen. A root list fragment sits in the myInfo_setting_fragment container,
 * and each detail page (notifications, data flow, account security, about, feedback) replaces it
 * as a back-stack entry. The security terms and app recommendation pages open as separate web
 * activities instead. currentSelectedFragmentIndex records which detail page is showing, with 0
 * meaning the root list: every load method sets it, onBackPressed resets it, and
 * onSaveInstanceState stores it so loadDataOnCreate can reopen the same page after recreation. The
 * list fragment reaches the load methods by casting its host to this class.
 */
package com.seltanex.soltefen.views.MyInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.views.MyInfo.AccountSecurity.AccountSecurityFragment;
import com.seltanex.soltefen.views.MyInfo.AccountSecurity.bind.BindAccountActivity;
import com.seltanex.soltefen.views.MyInfo.feedback.FeedbackFragment;
import com.seltanex.soltefen.views.common.web.WebSafeBaseActivity;

public class MyInfoSettingActivity extends BaseActivityV2 {

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentSelectedFragmentIndex = savedInstanceState.getInt(SAVE_INSTANCE_INDEX);
        }
    }

    @Override
    protected void initActivityBaseView() {
        setNavBarColorRes(R.color.white);
        setTitle(R.string.settings);

        // A new list fragment is created each time the activity is created, but loadDataOnCreate
        // adds it only when the container is empty. After recreation this instance therefore stays
        // unattached while the restored one is shown.
        settingFragment = new MyInfoSettingFragment();
    }

    @Override
    protected void loadDataOnCreate() {
        // fm is assigned only here, and every load method checks it, so a page requested before
        // this point is ignored.
        fm = getSupportFragmentManager();
        // The fragment manager restores its fragments after recreation, so the list is added only
        // when the container is empty; adding it again would stack a second copy.
        if (fm.findFragmentById(R.id.myInfo_setting_fragment) == null) {
            fm.beginTransaction().add(R.id.myInfo_setting_fragment, settingFragment).commit();
        }

        if (currentSelectedFragmentIndex > 0) {
            // Pops one restored entry, which also resets the title and the index, before reopening
            // the page below, so that page is not stacked on top of its restored copy.
            int restoredIndex = currentSelectedFragmentIndex;
            if (fm.getBackStackEntryCount() > 0) {
                onBackPressed();
            }

            // Example: a saved index of 5 pops the restored about entry, then
            // loadAboutSettingFragment pushes a fresh one and sets the index back to 5 and the
            // title to the about text. An index outside these five cases leaves the screen as it
            // is after the pop.
            switch (restoredIndex) {
                case INDEX_ACCOUNT:
                    loadAccountSecurityFragment();
                    break;

                case INDEX_NOTIFY:
                    loadNotifySettingFragment();
                    break;

                case INDEX_DATA:
                    loadDataFlowSettingFragment();
                    break;

                case INDEX_ABOUT:
                    loadAboutSettingFragment();
                    break;

                case INDEX_FEEDBACK:
                    loadFeedbackSettingFragment();
                    break;
            }
        }
    }

    /**
     * Each load method follows the same order: set the index, create the page once and keep it in
     * its field for reuse, replace the container content while adding a back-stack entry, run the
     * transaction at once, then set the title. executePendingTransactions makes the page and the
     * back-stack count current before the method returns, for example when onBackPressed checks
     * the count right after.
     */
    protected void loadNotifySettingFragment() {
        if (fm != null) {
            currentSelectedFragmentIndex = INDEX_NOTIFY;

            if (notifySettingFragment == null)
                notifySettingFragment = new NotifySettingFragment();

            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.myInfo_setting_fragment, notifySettingFragment);
            ft.addToBackStack(null);
            ft.commit();
            fm.executePendingTransactions();

            setTitle(Global.getString(R.string.setting_msg));
        }
    }

    protected void loadDataFlowSettingFragment() {
        if (fm != null) {
            currentSelectedFragmentIndex = INDEX_DATA;

            if (dataFlowSettingFragment == null)
                dataFlowSettingFragment = new DataFlowSettingFragment();

            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.myInfo_setting_fragment, dataFlowSettingFragment);
            ft.addToBackStack(null);
            ft.commit();
            fm.executePendingTransactions();

            setTitle(Global.getString(R.string.setting_dataFlow));
        }
    }

    protected void loadAccountSecurityFragment() {
        if (fm != null) {
            currentSelectedFragmentIndex = INDEX_ACCOUNT;

            if (accountSecurityFragment == null)
                accountSecurityFragment = new AccountSecurityFragment();

            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.myInfo_setting_fragment, accountSecurityFragment);
            ft.addToBackStack(null);
            ft.commit();
            fm.executePendingTransactions();

            setTitle(Global.getString(R.string.setting_account));
        }
    }

    public void loadBindEmailActivity() {
        // Starts the email binding screen through BindAccountActivity without touching the index,
        // title or back stack.
        BindAccountActivity.launchEmailActivity(this, true, false, "Setting");
    }

    protected void loadSafeSettingFragment() {
        // Builds the address by joining the API server URL, the url_add string resource and the
        // fixed path security/terms. It then opens that address in WebSafeBaseActivity, with the
        // setting_safe text under the extra key. This is a separate activity, not a back-stack
        // entry, so the index and title here stay unchanged.
        String url = StringHelper.joinUrl(StringHelper.joinUrl(THNetworkHelper.getAPIServerUrl(false), Global.getString(R.string.url_add)),
                "security/terms");
        Intent intent = new Intent(this, WebSafeBaseActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("action", true);
        intent.putExtra("extra", Global.getString(R.string.setting_safe));
        startActivity(intent);
    }
    protected void loadAboutSettingFragment() {
        if (fm != null) {
            currentSelectedFragmentIndex = INDEX_ABOUT;
            if (aboutFragment == null)
                aboutFragment = new AboutFragment();

            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.myInfo_setting_fragment, aboutFragment);
            ft.addToBackStack(null);
            ft.commit();
            fm.executePendingTransactions();

            setTitle(Global.getString(R.string.about));
        }
    }

    protected void loadFeedbackSettingFragment() {
        if (fm != null) {
            currentSelectedFragmentIndex = INDEX_FEEDBACK;
            if (feedbackFragment == null) {
                feedbackFragment = FeedbackFragment.newInstance(null, false);
            }

            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.myInfo_setting_fragment, feedbackFragment);
            ft.addToBackStack(null);
            ft.commit();
            fm.executePendingTransactions();

            setTitle(Global.getString(R.string.feedback));
        }
    }

    protected void loadAppRecommendFragment(){
        // Follows the same steps as loadSafeSettingFragment, but the path carries the query
        // platform=android and the extra holds the setting_appRecommend text.
        String url = StringHelper.joinUrl(StringHelper.joinUrl(THNetworkHelper.getAPIServerUrl(false), Global.getString(R.string.url_add)),
                "good_applications?platform=android" );
        Intent intent = new Intent(this, WebSafeBaseActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("action", true);
        intent.putExtra("extra", Global.getString(R.string.setting_appRecommend));
        startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        // Back first unwinds one detail page, returning to the root list with index 0 and the
        // settings title. Only with an empty back stack does it leave the activity; a null fm
        // before loadDataOnCreate also falls to the default behaviour.
        if (fm != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            currentSelectedFragmentIndex = 0;
            this.setTitle(Global.getString(R.string.settings));
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the current page index under SAVE_INSTANCE_INDEX; it is 0 while the root list is
        // showing, so nothing is reopened on restore.
        outState.putInt(SAVE_INSTANCE_INDEX, currentSelectedFragmentIndex);
        super.onSaveInstanceState(outState);
    }

    //////////////////////////////////////////////// Launcher
    public static void launchActivity(Context context) {
        Intent i = new Intent(context, MyInfoSettingActivity.class);
        context.startActivity(i);
    }

    /**
     * Page instances are created on first use and kept, so reopening a page reuses the same
     * fragment object.
     */
    private MyInfoSettingFragment settingFragment;
    private DataFlowSettingFragment dataFlowSettingFragment;
    private NotifySettingFragment notifySettingFragment;
    private AccountSecurityFragment accountSecurityFragment;
    private AboutFragment aboutFragment;
    private FeedbackFragment feedbackFragment;

    /**
     * Page indices stored in currentSelectedFragmentIndex and in the saved state; 0 means no
     * detail page is showing.
     */
    private final int INDEX_NOTIFY = 1;
    private final int INDEX_DATA = 2;
    private final int INDEX_ACCOUNT = 3;
    private final int INDEX_ABOUT = 5;
    private final int INDEX_FEEDBACK = 7;
    private FragmentManager fm;

    private final String SAVE_INSTANCE_INDEX = "SAVE_INSTANCE_INDEX";
    /**
     * Set by each fragment load method and reset to 0 by onBackPressed.
     */
    private int currentSelectedFragmentIndex = 0;

    @Override
    public int onCreateBase() {
        // The layout must contain the myInfo_setting_fragment container used by every fragment
        // transaction in this class.
        return R.layout.myinfo_setting_activity;
    }
}
