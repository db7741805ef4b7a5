/*
 * Dialog listing calendar templates in a RecyclerView and reporting the one the user taps. The
 * dialog gives its adapter a wrapping listener that first dismisses the dialog and then forwards
 * the template id and template_name to the caller's listener. Each row loads an image at the small
 * width, built from the template's image path, and shows the template's name field.
 */
package com.seltanex.soltefen.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.repository.server.model.CalendarTemplate;

public class CalendarTypeDialog extends Dialog {

    public interface OnTypeChooseListener {
        void onChoose(int templateId, String templateName);
    }

    /**
     * Holds the row's image and name views so that binding does not search the row each time.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView image;
        private final TextView text;

        public ViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.image);
            text = (TextView) itemView.findViewById(R.id.name);
        }
    }

    private static class CalendarTypeAdapter extends RecyclerView.Adapter<ViewHolder> {

        /**
         * This is the caller's array itself, not a copy, and its length sets the row count.
         */
        private final CalendarTemplate[] mTemplates;
        private final OnTypeChooseListener mListener;

        public CalendarTypeAdapter(CalendarTemplate[] templates, OnTypeChooseListener listener) {
            mTemplates = templates;
            mListener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot false, because the RecyclerView adds the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_calendar_type_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final CalendarTemplate template = mTemplates[position];
            // Builds a full URL sized for the small width before passing it to the shared loader.
            String imagePath = ImageLoaderHelper.getFullUrlFromWith(template.image, ImageLoaderHelper.IMG_WIDTH_SMALL);
            ImageLoaderHelper.getInstance().show(imagePath, holder.image);
            holder.text.setText(template.name);
            // A new click listener is set on each bind because a recycled row takes on a different
            // template.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label uses template.name, but the callback receives
                    // template.template_name, which is a separate field.
                    mListener.onChoose(template.template_id, template.template_name);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mTemplates.length;
        }
    }

    private final CalendarTemplate[] mCalendarTemplates;
    private final OnTypeChooseListener mListener;

    public CalendarTypeDialog(Context context, CalendarTemplate[] templates, OnTypeChooseListener listener) {
        super(context);
        mCalendarTemplates = templates;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_calendar_type);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCanceledOnTouchOutside(true);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        // Wrapping the caller's listener keeps dismissal inside the dialog, so callers only handle
        // the choice.
        recyclerView.setAdapter(new CalendarTypeAdapter(mCalendarTemplates, new OnTypeChooseListener() {
            @Override
            public void onChoose(int templateId, String templateName) {
                // Dismissed before the callback, so the dialog is already closing when the
                // caller's code runs.
                dismiss();
                mListener.onChoose(templateId, templateName);
            }
        }));
    }
}
