/*
 * Shows a 300 dp wide dialog listing the domains in GlobalData.gDomain_list and reports the one
 * tapped. showDialog creates the dialog, stores the listener and shows it. initView finds the list
 * view and sets the width; processData then installs the nested adapter and an item-click handler.
 * The adapter and the handler both read the shared global list by position, so that list has to
 * stay the same while the dialog is open.
 */
package com.seltanex.soltefen.views.register;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.helper.DeviceUtils;

public class SelectDomainDialog extends BaseDialog {
    ListView ll;

    private DialogListener mListener;

    public interface DialogListener {
        void onDomainSelected(String domain);
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.select_domain_dialog;
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        // processData dereferences ll, so it relies on this lookup having already run.
        ll = (ListView)v.findViewById(R.id.baby_select_ll);
        setCustomWidthAndHeight(DeviceUtils.dpToPx(300.0), null);
    }

    @Override
    public void processData() {
        super.processData();
        // This is the nested BaseAdapter below, which shadows the package's SelectDomainAdapter
        // and takes no listener.
        SelectDomainAdapter adapter = new SelectDomainAdapter();
        ll.setAdapter(adapter);
        ll.setOnItemClickListener((parent, view, position, id) -> {
            // The tapped position indexes the global list directly. The dialog is dismissed after
            // any tap, even when no listener is set.
            if(mListener != null)
                mListener.onDomainSelected(GlobalData.gDomain_list.get(position));
            dismiss();
        });
    }

    public void setListener(DialogListener listener) {
        mListener = listener;
    }

    public static void showDialog(FragmentManager fragmentManager, DialogListener listener) {
        SelectDomainDialog dialog = new SelectDomainDialog();
        dialog.setListener(listener);
        dialog.show(fragmentManager);
    }

    static class SelectDomainAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null global list yields zero rows instead of a crash.
            return GlobalData.gDomain_list != null ? GlobalData.gDomain_list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null)
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_domain_item, parent, false);
            // Hides the divider on the first row only, so dividers sit between entries. It is set
            // both ways because convertView may be a recycled row.
            convertView.findViewById(R.id.select_domain_item_div).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            ((TextView)convertView.findViewById(R.id.select_domain_item_tv)).setText(GlobalData.gDomain_list.get(position));
            return convertView;
        }
    }
}
