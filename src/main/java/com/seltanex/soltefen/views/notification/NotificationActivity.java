/*
 * Shows the user's notifications. The list and an empty adapter are created when the view is set
 * up, then the load asks the server for notifications behind a progress dialog. The callback fills
 * the shared list, switches between the list and the empty layout, resets the unread count and
 * refreshes the menu. The delete menu item, enabled only while the list has entries, asks for
 * confirmation and then clears all notifications on the server, after which a fresh empty list is
 * shown.
 */
package com.seltanex.soltefen.views.notification;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.models.NotificaitionModel;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.home.helper.HomeSharePreferenceHelper;
import com.seltanex.soltefen.views.notification.adapters.NotificationAdapter;
import com.seltanex.soltefen.widgets.SimpleDialogTwoBtn;
import com.seltanex.soltefen.widgets.THToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class NotificationActivity  extends ActivityBase {
	
	private ListView lvNotifications;
	private List<NotificaitionModel> notifications;
	private NotificationAdapter adapter;
	private final THDataCallback<List<NotificaitionModel>> handler = new THDataCallback<List<NotificaitionModel>>() {
		
		@Override
		public void dataLoadSuccess(int tag, List<NotificaitionModel> data) {
			
			// Appends to the list created in initActivityBaseView, so that list must already
			// exist.
			notifications.addAll(data);
			if (notifications.size() > 0) {
				// A new adapter is built over the same list instead of notifying the existing one.
				adapter = new NotificationAdapter(NotificationActivity.this,notifications);
				lvNotifications.setAdapter(adapter);
				findViewById(R.id.lvNotifications).setVisibility(View.VISIBLE);
				findViewById(R.id.layoutEmpty).setVisibility(View.GONE);
			} else {
				findViewById(R.id.lvNotifications).setVisibility(View.GONE);
				findViewById(R.id.layoutEmpty).setVisibility(View.VISIBLE);
			}
			// This leads to onPrepareOptionsMenu, which enables delete only while the list has
			// entries.
			invalidateOptionsMenu();

			// The unread count is reset only on success; a failed load just hides the dialog.
			HomeSharePreferenceHelper.setUnreadNoti(0);
			hideProgressDialog();
		}
		
		@Override
		public void dataLoadFail(int errorCode, ServerError error) {
			hideProgressDialog();
		}
	};
	
	@Override
    protected void initActivityBaseView() {
		getActionbarBase().setTitle(R.string.notifications);
		lvNotifications = (ListView) findViewById(R.id.lvNotifications);
		notifications = new ArrayList<NotificaitionModel>();
		adapter = new NotificationAdapter(this,notifications);
        lvNotifications.setAdapter(adapter);
    }

	@Override
	protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }
	
	@Override
	protected void loadDataOnCreate() {
		showDataLoadProgressDialog();
		NormalServerFactory.getNotificaitionsFromServer(handler);
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows from the current list each time the screen resumes.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }
	
	@Override
	protected void onPause() {
		hideProgressDialog();
		super.onPause();
	}

    @Override
    public int onCreateBase() {
        return R.layout.more_notification;
    }

    private SimpleDialogTwoBtn dlgDelete;
    private void deleteAllNotification() {
    	// The confirmation dialog and its click handler are built once and reused on later
    	// deletes.
    	if(dlgDelete==null){
			dlgDelete = new SimpleDialogTwoBtn(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showWaitingUncancelDialog();
					NormalServerFactory.clearNotification(new THDataCallback<ResponseBody>() {
						@Override
						public void dataLoadSuccess(int tag, ResponseBody data) {
							THToast.show(R.string.prompt_deleted);

							// The list is replaced rather than cleared, and the adapter is rebuilt
							// on it, so refreshMenuItem sees size 0 and disables delete.
							notifications = new ArrayList<NotificaitionModel>();
							adapter = new NotificationAdapter(NotificationActivity.this, notifications);
							lvNotifications.setAdapter(adapter);
							findViewById(R.id.lvNotifications).setVisibility(View.GONE);
							findViewById(R.id.layoutEmpty).setVisibility(View.VISIBLE);
							invalidateOptionsMenu();

							hideProgressDialog();
						}

						@Override
						public void dataLoadFail(int errorCode, ServerError e) {
							hideProgressDialog();
						}
					});
				}
			});
			dlgDelete.setTitle(Global.getString(R.string.delete));
			dlgDelete.setDefMsgContent(R.string.dlg_more_delete_notification);
		}
		dlgDelete.show();
	}

	/**
	 * Kept so refreshMenuItem can reach the delete item; it is null until onCreateOptionsMenu
	 * runs.
	 */
	protected Menu mOptionsMenu;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.notification, menu);
		mOptionsMenu=menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		refreshMenuItem();
		// Returns true without calling super, so the menu is shown after every refresh.
		return true;
	}
	private void refreshMenuItem(){
        if (mOptionsMenu == null)
            return;

        MenuItem deleteItem = mOptionsMenu.findItem(R.id.action_delete);
        deleteItem.setEnabled(notifications.size() > 0);
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_delete) {
			deleteAllNotification();
		}
		// Delete is handled here and the item still goes on to the superclass.
		return super.onOptionsItemSelected(item);
	}

}
