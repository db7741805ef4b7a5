/*
 * A spinner that offers two units for either height (cm, inch) or weight (kg, lb), and reports a
 * change only when the chosen index differs from the remembered position. The mode setters swap
 * the shared mStrings array and refresh the inner adapter, which reads mStrings and mode on every
 * getView call. The closed view uses a color that depends on mode. Dropdown rows are plain text,
 * with their title and split line hidden.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;

public class UnitSpinner extends AppCompatSpinner implements AdapterView.OnItemSelectedListener {

    private static final int MODE_HEIGHT = 0;
    private static final int MODE_WEIGHT = 1;
    private static final String[] ARRAY_WEIGHT_UNIT = new String[]{"kg", "lb"};
    private static final String[] ARRAY_HEIGHT_UNIT = new String[]{"cm", "inch"};

    /**
     * Last index reported or set by a mode setter; onItemSelected compares against it so that
     * repeated or programmatic selections are not reported.
     */
    public int position = 0;
    public UnitAdapter unitAdapter;
    OnUnitSelectListener onUnitSelectListener;
    /**
     * Starts with the height units, so a spinner that never calls a mode setter shows cm and inch.
     */
    private String[] mStrings = ARRAY_HEIGHT_UNIT;
    private int mode = MODE_HEIGHT;

    public UnitSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnUnitSelectListener(OnUnitSelectListener listener) {
        this.onUnitSelectListener = listener;
    }

    /**
     * Runs from the constructor, so the adapter and listener exist before any mode setter calls
     * notifyDataSetChanged. The dropdown width is 90dp converted to pixels.
     */
    public void init() {
        unitAdapter = new UnitAdapter();
        setAdapter(unitAdapter);
        setOnItemSelectedListener(this);
        setDropDownWidth(DeviceUtils.dpToPx(90));

    }

    /**
     * position is stored after setSelection. When the selection callback then arrives with the
     * same index, the listener is not told about this programmatic change.
     */
    public void setWeightMode(int position) {
        this.mode = MODE_WEIGHT;
        mStrings = ARRAY_WEIGHT_UNIT;
        unitAdapter.notifyDataSetChanged();

        setSelection(position);
        this.position = position;
    }

    public void setHeightMode(int position) {
        this.mode = MODE_HEIGHT;
        mStrings = ARRAY_HEIGHT_UNIT;
        unitAdapter.notifyDataSetChanged();

        setSelection(position);
        this.position = position;

    }

    /**
     * position only advances while a listener is attached. With no listener, a later attached
     * listener is compared against a stale index. The modulo keeps the index inside the two-entry
     * array; for example, index 3 maps to 3 % 2 = 1, which is "lb" in weight mode.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int itemPosition, long l) {
        if (onUnitSelectListener != null && position != itemPosition) {
            onUnitSelectListener.onUnitSelected(mStrings[itemPosition % mStrings.length]);
            position = itemPosition;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    public interface OnUnitSelectListener {
        void onUnitSelected(String unit);
    }

    public class UnitAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mStrings.length;
        }

        /**
         * Returns no item object; callers get the unit text only through the views built from
         * mStrings.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Inflates a fresh view on each call, ignoring the recycled one. Text is blue in height
         * mode and green in weight mode.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View defaultView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.widget_spinner_unit, viewGroup, false);
            TextView text = defaultView.findViewById(R.id.tv_unit);
            text.setText(mStrings[i % mStrings.length]);
            text.setTextColor(ResourceUtils.getColorResource(mode == MODE_HEIGHT ? R.color.th_blue : R.color.soltefen_green));
            return defaultView;
        }

        /**
         * The holder is kept as the view's tag, but each call still inflates a new row. Title and
         * split line are hidden, so only the unit text shows.
         */
        @Override
        public View getDropDownView(int i, View view, ViewGroup viewGroup) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.widget_spinner_unit_item, viewGroup, false);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
            holder.text.setText(mStrings[i % mStrings.length]);
            holder.splitLine.setVisibility(View.GONE);
            holder.dropdownTitle.setVisibility(View.GONE);

            return view;
        }

        class ViewHolder {
            @BindView(R.id.split_line)
            View splitLine;
            @BindView(R.id.title)
            View dropdownTitle;
            @BindView(R.id.text)
            TextView text;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
