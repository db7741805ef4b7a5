/*
 * Feeds a ListView with the notification list that the activity passes in. getView reuses rows
 * through a ViewHolder stored in the view tag, and it stores each row's position under
 * listview_tag1. The shared onClick reads that position back, marks the notification read and
 * starts the activity it targets. The target comes from open_url when it is set, and otherwise
 * from an intent built by Notifier from the model's fields.
 */
package com.seltanex.soltefen.views.notification.adapters;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.client.Notifier;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.NotificaitionModel;
import com.seltanex.soltefen.views.notification.NotificationActivity;
import com.seltanex.soltefen.widgets.NotificationControl;

import java.util.List;

/*
 * 用于为ListView提供数据
 */
public class NotificationAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Holds the caller's list directly, so changes the activity makes to it show up here after the
	 * list is refreshed.
	 */
	private final List<NotificaitionModel> notiList;
	private final NotificationActivity context;
	private final LayoutInflater inflater;

    public NotificationAdapter(NotificationActivity context, List<NotificaitionModel> notiList) {
		super();
		this.notiList = notiList;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	private class ViewHolder{
		NotificationControl nc;
		LinearLayout itemLL;
	}

	@Override
	public int getCount() {
		return notiList.size();
	}

	@Override
	public Object getItem(int position) {
		return notiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the list position as the row ID.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView==null) {
			viewHolder = new ViewHolder();
			// A row is inflated only when there is no recycled view; otherwise its cached holder
			// is taken from the tag.
			convertView = inflater.inflate(R.layout.more_notification_item, null);
			viewHolder.itemLL = (LinearLayout)convertView.findViewById(R.id.notificationControlLL);
			viewHolder.nc = (NotificationControl)convertView.findViewById(R.id.notificationControl);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}

		NotificaitionModel n = notiList.get(position);
		// Passes both the size and the position so the helper can choose a background from where
		// the row sits in the list.
		ViewHelper.setListViewBackGround(viewHolder.itemLL, notiList.size(), position);
		viewHolder.nc.setNotificationInfo(context, n, true);
		viewHolder.itemLL.setOnClickListener(this);
		// The click listener is shared by all rows, so the position tag is how onClick finds the
		// matching model.
		viewHolder.itemLL.setTag(R.id.listview_tag1, position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int pos = (Integer) v.getTag(R.id.listview_tag1);
		if(pos<0){
			return;
		}

		NotificaitionModel model = notiList.get(pos);
		// Marks the model read in memory only; the adapter is not notified here.
		model.read = true;
		
		Intent intent;
		// An empty or null open_url makes Notifier build the intent from the model's fields;
		// otherwise the URL is parsed as a scheme URI.
		if (TextUtils.isEmpty(model.open_url)) {
			intent = Notifier.getNotificationIntent(context, model.id + "", model.category, model.type, model.url, model.path, model.baby_id, model.res_id, model.reply_to_id, model.reply_name, model.comment_id, model.texts, model.pictures, model.videos, model.from, model.to, null, null, model.who, model.relations, model.time, model.page, model.flag, model.external_browser);
		}else {
			intent = SwitchToUriHelper.getSoltefenSchemeIntent(context, Uri.parse(model.open_url));
		}
		try{
			if(intent!=null){
				// Shows a non-cancelable wait dialog before launching. If startActivity throws,
				// the dialog is hidden, and a null intent launches nothing.
				context.showWaitingUncancelDialog();
				context.startActivity(intent);
			}
		}catch(Exception e){
			context.hideProgressDialog();
		}
	}

}
