/* Stand-in for HintableSpinner (pyxis.uzuki.live.hintablespinner), a spinner with a hint row that no
 * registry serves: a plain android.widget.Spinner whose first row is the hint. Only the members the app
 * calls are here. */
package pyxis.uzuki.live.hintablespinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows its prompt as a first row until the user picks an entry. The listener hears every
 * selection; picking the hint row reports isNothingSelected with position -1.
 */
public class HintableSpinner extends Spinner {
    private final List<String> mItems = new ArrayList<>();
    private OnItemSelectedListener mListener;

    public HintableSpinner(Context context) {
        this(context, null);
    }

    public HintableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mListener == null) {
                    return;
                }
                if (position == 0) {
                    mListener.onItemSelected(true, view, -1, null);
                } else {
                    mListener.onItemSelected(false, view, position - 1, mItems.get(position - 1));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (mListener != null) {
                    mListener.onItemSelected(true, null, -1, null);
                }
            }
        });
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /** Replaces the entries; the hint row stays first and selected. */
    public void addDropdownList(String[] items) {
        mItems.clear();
        mItems.addAll(Arrays.asList(items));
        List<String> rows = new ArrayList<>();
        rows.add(getPrompt() == null ? "" : getPrompt().toString());
        rows.addAll(mItems);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, rows);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(boolean isNothingSelected, View view, int position, String item);
    }
}
