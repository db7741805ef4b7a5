/*
 * Shows a drop-down popup that lists album folders in a RecyclerView below an anchor view. The
 * constructor inflates the layout and fixes the width once. Each show call attaches the caller's
 * adapter and listener, sizes the height from the adapter's item count, and opens the popup. The
 * listener is told about folder clicks through the adapter and about every dismissal through the
 * popup itself.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.views.upload.LocalGallery.adapter.AlbumFolderCursorAdapter;
import com.seltanex.soltefen.views.upload.LocalGallery.model.Album;

public class LocalPhotoFolderSelectPopupWindow {
    private final PopupWindow mPopupWindow;
    private final RecyclerView mRecyclerView;

    public interface OnFolderClickListener {
        void onClick(Album data);
        void onDismiss();
    }

    public LocalPhotoFolderSelectPopupWindow(Context activity) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.local_photo_directory_selecter_dialog, null, false);
        mRecyclerView = contentView.findViewById(R.id.local_photo_directory_selecter_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // 创建一个PopuWidow对象
        mPopupWindow = new PopupWindow(contentView);
        // The width is fixed at 170dp for every show. Only the height is recomputed, because it
        // depends on the adapter passed in.
        mPopupWindow.setWidth(DeviceUtils.dpToPx(170));
    }

    public void show(final AlbumFolderCursorAdapter adapter, final View anchorView, final OnFolderClickListener listener) {
        // A null adapter means nothing is shown and the listener is never attached.
        if (adapter == null) {
            return;
        }

        // The adapter gets the listener, so folder clicks are reported by the adapter's rows and
        // not by this class.
        adapter.setListener(listener);
        mRecyclerView.setAdapter(adapter);

        // 显示条目最多为6条
        int height = adapter.getItemCount() <= 6 ? adapter.getItemCount() : 6;
        // Each row is counted as 48dp plus 8dp of padding. For example, 3 folders give 3*48+8 =
        // 152dp; 10 folders are capped at 6 rows and give 6*48+8 = 296dp, and the list scrolls for
        // the rest.
        mPopupWindow.setHeight(DeviceUtils.dpToPx(height * 48) + DeviceUtils.dpToPx(8));

        // 使其聚焦
        mPopupWindow.setOutsideTouchable(true);
        // Being outside-touchable and focusable together lets a tap outside the popup, or the back
        // key, close it.
        mPopupWindow.setFocusable(true);

        // 设置背景图片
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击窗口外边窗口消失
        mPopupWindow.setTouchInterceptor((v, event) -> {
            // 这里如果返回true的话，touch事件将被拦截
            // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            return false;
        });
        // This runs for any dismissal, whether from an outside tap, back, or dismiss(). A null
        // listener is tolerated here as well.
        mPopupWindow.setOnDismissListener(() -> {
            if(listener != null){
                listener.onDismiss();
            }
        });
        // Subtracting the anchor's left offset moves the popup's left edge to 20dp from the left
        // edge of the anchor's parent instead of the anchor's own left. The popup sits 6dp below
        // the anchor.
        mPopupWindow.showAsDropDown(anchorView, -anchorView.getLeft() + DeviceUtils.dpToPx(20), DeviceUtils.dpToPx(6));
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }
}
