/*
 * Builds the menu's window lazily on the first show and reuses it after that. Items are read only
 * at build time, so later changes to the list do not appear until the window is rebuilt;
 * setIconSize forces a rebuild by dropping the window. Each row is an icon and a name in a
 * horizontal layout, and all rows stack inside a scroll view. The context must be an Activity,
 * because show casts it to reach the decor view.
 */
package velvenor.freedom.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;

import java.util.List;

/**
 * A drop-down menu at the top right of the screen: one row per item, a round icon and a name.
 * Picking a row closes the menu and tells the listener the row's position and tag.
 */
public class PopupMenuWithIcon {

    public interface OnItemClickListener {
        void onItemClick(int position, Object data);
    }

    private final Context context;
    private final List<PopupMenuIconItem> items;
    private final OnItemClickListener listener;
    /**
     * These offsets are read at each show, so changing them needs no rebuild.
     */
    private int top;
    private int right;
    private int iconSize;
    private PopupWindow popupWindow;

    public PopupMenuWithIcon(Context context, List<PopupMenuIconItem> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        // The default icon side is 32 dp, for example 96 px at density 3.
        this.iconSize = Math.round(32 * context.getResources().getDisplayMetrics().density);
    }

    /** How far from the top and from the right of the screen the menu shows, in pixels. */
    public void setPosition(int top, int right) {
        this.top = top;
        this.right = right;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
        popupWindow = null;
    }

    public void show() {
        if (popupWindow == null) {
            popupWindow = build();
        }
        // With TOP|END gravity, right is the x offset in from the screen's right edge and top is
        // the y offset down from its top edge.
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.TOP | Gravity.END, right, top);
    }

    private PopupWindow build() {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = Math.round(12 * density);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        PopupWindow window = new PopupWindow(context);
        for (int i = 0; i < items.size(); i++) {
            PopupMenuIconItem item = items.get(i);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // At density 3 the padding unit is 36 px, giving 36 px on the left, 18 px above and
            // below, and 72 px on the right.
            row.setPadding(padding, padding / 2, padding * 2, padding / 2);
            ImageView icon = new ImageView(context);
            icon.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
            // Without a URL, the drawable is the icon itself. With a URL, the loader draws the
            // picture in a circle and is given the drawable to fall back on.
            if (TextUtils.isEmpty(item.url)) {
                icon.setImageResource(item.icon);
            } else {
                ImageLoaderHelper.getInstance().showCircle(item.url, icon, item.icon);
            }
            TextView name = new TextView(context);
            name.setTextColor(Color.DKGRAY);
            name.setPadding(padding, 0, 0, 0);
            // A given name wins over the resource id; with neither, the row shows no text.
            if (item.name != null) {
                name.setText(item.name);
            } else if (item.titleId != 0) {
                name.setText(item.titleId);
            }
            row.addView(icon);
            row.addView(name);
            // Copied into a final local so that each row's lambda keeps its own index.
            final int position = i;
            row.setOnClickListener(v -> {
                // Dismisses the window before calling the listener, so the menu is already closed
                // when the listener reacts.
                window.dismiss();
                if (listener != null) {
                    listener.onItemClick(position, item.tag);
                }
            });
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        window.setContentView(scroll);
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setElevation(4 * density);
        // Being outside-touchable and focusable lets a touch outside the menu, or the back key,
        // close it.
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        return window;
    }
}
