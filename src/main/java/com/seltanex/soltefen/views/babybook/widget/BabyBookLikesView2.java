/*
 * Shows the display names from a list of likes as one comma-joined line, and hides itself
 * completely when there are none. Callers pass data to setLikesData, which stores the list, sets
 * visibility and rebuilds the text.
 */
package com.seltanex.soltefen.views.babybook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.repository.server.model.LikesModel;

import java.util.List;

public class BabyBookLikesView2 extends FrameLayout {
    private TextView tvNames;

    private List<LikesModel> list;

    public BabyBookLikesView2(Context context) {
        super(context);
        initView();
    }

    public BabyBookLikesView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BabyBookLikesView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this view as the root attaches the layout directly under the frame, so
        // tvNames is looked up inside it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_like_names, this);
        tvNames = view.findViewById(R.id.tvNames);
    }

    public void setLikesData(List<LikesModel> list) {
        this.list = list;

        // A null or empty list collapses the view with GONE so it takes no space, and the old text
        // is left as it was.
        if(list == null || list.isEmpty()) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        showAvatars();
    }

    public void setAvatarWidth(int width) {

    }

    public void setIconWidth(int iconWidth) {

    }

    private void showAvatars() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // Each name is followed by a comma except the last, so ["A", "B", "C"] becomes "A,B,C"
            // with no spaces.
            builder.append(list.get(i).display_name);
            if (i < list.size() - 1) {
                builder.append(",");
            }
        }
        tvNames.setText(builder.toString());
    }
}
