/*
 * Shows at most one loading dialog per activity class and dismisses it later, keyed by the class's
 * full name in a shared static map. showDialog runs under the class lock and reserves the key with
 * a null entry. It then posts dialog creation to the main thread through an Rx Single, and the
 * subscriber stores a soft reference to the shown dialog under the same lock. removeDialog also
 * moves to the main thread, dismisses any dialog still reachable and drops the entry, which lets
 * the next show request for that class through.
 */
package velvenor.freedom.os.helper;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.widgets.DialogLoadingProcess;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import velvenor.freedom.controller.WaitingCircleView;
import velvenor.freedom.tools.LogHelper;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;

public class ActivityDialogHelper {

    /**
     * A null value means a dialog was requested but not yet stored. The soft reference lets the
     * dialog be collected when memory is short, in which case removal finds nothing to dismiss.
     */
    private static final HashMap<String, SoftReference<BaseDialog>> dialogCache=new HashMap<>();
    public static void showWaitingUncancelDialog(final FragmentActivity activity){
        showDialog(activity,false);
    }
    public static void showDataLoadProgressDialog(final FragmentActivity activity){
        showDialog(activity,true);
    }
    private static synchronized void showDialog(final FragmentActivity activity, final boolean isCanCancel){
        if(activity==null)
            return;
        final String activityName =activity.getClass().getName();
        // A finishing activity gets no dialog, and its entry is cleared so a later instance of the
        // same class is not blocked.
        if(activity.isFinishing()){
            dialogCache.remove(activityName);
            return;
        }
        // Any entry, even the null placeholder, counts as shown or pending, so repeated calls
        // before removeDialog do nothing.
        if(dialogCache.containsKey(activityName))
            return;
        final boolean isVisible=dialogCache.containsKey(activityName)&&dialogCache.get(activityName)!=null &&dialogCache.get(activityName).get()!=null&&dialogCache.get(activityName).get().isVisible();
        if(!isVisible){
            // The placeholder reserves the key before the main-thread callback runs, so a second
            // call in between is rejected by the check above.
            dialogCache.put(activityName,null);
            Single.just(activity)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<FragmentActivity>(){
                        @Override
                        public void onNext(FragmentActivity fragmentActivity) {
                            final String activityName =fragmentActivity.getClass().getName();
                            BaseDialog dialog;
                            // The flag only chooses the dialog class: true gives
                            // WaitingCircleView, false gives DialogLoadingProcess with the waiting
                            // text.
                            if(isCanCancel)
                                dialog=WaitingCircleView.newInstance();
                            else
                                dialog=DialogLoadingProcess.newInstance(Global.getString(R.string.status_waiting));
                            dialog.show(fragmentActivity.getSupportFragmentManager());
                            // The outer synchronized method has already returned when this runs on
                            // the main thread, so the map write takes the class lock again.
                            synchronized (ActivityDialogHelper.class) {
                                dialogCache.put(activityName, new SoftReference<>(dialog));
                            }
                        }
                    });
        }
    }

    public static void removeDialog(final Activity activity) {
        Single.just(activity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Activity>(){
                    @Override
                    public void onNext(Activity activity) {
                        String activityName=activity.getClass().getName();
                        synchronized (ActivityDialogHelper.class) {
                            if(dialogCache.containsKey(activityName)){
                                if(dialogCache.get(activityName)!=null){
                                    BaseDialog dialog = dialogCache.get(activityName).get();
                                    if(dialog!=null)
                                        dialog.dismiss();
                                }
                                // The entry is removed whether or not a dialog was reachable,
                                // which reopens showDialog for this activity class.
                                dialogCache.remove(activityName);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogHelper.e("FE:" + e);
                    }
                });
    }
}
