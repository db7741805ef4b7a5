/*
 * Shows a fixed-width dialog that offers an app update. The caller fills in version, size, change
 * log and an optional click listener through setters before the view is built. initView formats
 * these values into the labels and wires the two buttons: "update now" runs the listener and
 * closes, and "next time" only closes.
 */
package com.seltanex.soltefen.widgets;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.helper.DeviceUtils;

public class DialogNewVersion extends BaseDialog {
    private String size;
    private String log;
    private String version;

    private View.OnClickListener mListener;

    @Override
    public int getLayoutInflate() {
        return R.layout.dialog_new_version_layout;
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        // 270 dp is converted to pixels for the width; the height is passed as null and left to
        // the base class.
        setCustomWidthAndHeight(DeviceUtils.dpToPx(270.0), null);

        TextView v_name = (TextView) v.findViewById(R.id.version_name);
        // The version is placed into a format string; size is placed into the update-now label
        // below. Unset fields are used as null.
        v_name.setText(getContext().getString(R.string.dlg_update_available_size, version));

        TextView v_now = (TextView) v.findViewById(R.id.update_now);
        v_now.setText(getContext().getString(R.string.dlg_update_update_now, size));
        TextView version_log_tv = (TextView)v.findViewById(R.id.tvNewVersionLog);
        // The log text scrolls inside its own TextView, so a long change log does not stretch the
        // dialog.
        version_log_tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        version_log_tv.setText(log);

        v_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, and the dialog closes after it runs either way.
                if (mListener != null)
                    mListener.onClick(v);
                dismiss();
            }
        });

        // This button only closes the dialog, with no callback.
        v.findViewById(R.id.next_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public void setOnClickListener(View.OnClickListener l) {
        mListener = l;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
