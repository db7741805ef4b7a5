/*
 * Describes one cell of the chat menu grid (action, label, icon resource, left divider) and builds
 * three preset lists. The assistant and child lists are padded with None fillers to eight cells,
 * two full rows of four; the all-members list is unpadded and its length depends on the member's
 * permission.
 */
package com.seltanex.soltefen.views.im.bar.more;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.base.Role;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MenuViewModel implements Serializable {

    public MenuEnum menuEnum;

    public String label;

    public int resId;

    public boolean showLeftDivider;

    public MenuViewModel() {
        // A None filler with empty label, resource 0 and no divider, which the adapter draws as a
        // blank cell.
        this(MenuEnum.None, "", 0, false);
    }

    public MenuViewModel(MenuEnum menuEnum, String label, int resId, boolean showLeftDivider) {
        this.menuEnum = menuEnum;
        this.label = label;
        this.resId = resId;
        this.showLeftDivider = showLeftDivider;
    }

    public static List<MenuViewModel> createAssistantMenuList() {
        List<MenuViewModel> list = new ArrayList<>();
        list.add(new MenuViewModel(MenuEnum.Photo, Global.getString(R.string.photo), R.drawable.chat_menu_icon_photo, false));

        // Seven fillers after Photo: 1 + 7 = 8 cells, two full rows.
        list.add(new MenuViewModel());
        list.add(new MenuViewModel());
        list.add(new MenuViewModel());

        list.add(new MenuViewModel());
        list.add(new MenuViewModel());
        list.add(new MenuViewModel());
        list.add(new MenuViewModel());
        return list;
    }

    public static List<MenuViewModel> createChildMenuList() {
        List<MenuViewModel> list = new ArrayList<>();
        list.add(new MenuViewModel(MenuEnum.Photo, Global.getString(R.string.photo), R.drawable.chat_menu_icon_photo, false));
        list.add(new MenuViewModel(MenuEnum.UploadAlbum, Global.getString(R.string.chat_menu_label_upload), R.drawable.chat_menu_icon_upload, true));
        list.add(new MenuViewModel(MenuEnum.Diary, Global.getString(R.string.diary), R.drawable.chat_menu_icon_diary, false));

        // Three real entries plus these five fillers make eight cells; only UploadAlbum draws a
        // left divider.
        list.add(new MenuViewModel());
        list.add(new MenuViewModel());
        list.add(new MenuViewModel());
        list.add(new MenuViewModel());
        list.add(new MenuViewModel());

        return list;
    }

    /**
     * babyIMember must be non-null, since getPermissionTo is called on it unconditionally.
     */
    public static List<MenuViewModel> createAllMenuList(IMember babyIMember) {
        List<MenuViewModel> list = new ArrayList<>();
        list.add(new MenuViewModel(MenuEnum.Photo, Global.getString(R.string.photo), R.drawable.chat_menu_icon_photo, false));
        list.add(new MenuViewModel(MenuEnum.AudioChat, Global.getString(R.string.chat_menu_label_audio_chat), R.drawable.chat_menu_icon_audio_chat, false));

        // Manager or uploader permission adds two entries, giving four cells, one full row;
        // otherwise the row holds only two.
        if(Role.isManager(babyIMember.getPermissionTo()) || Role.isUploader(babyIMember.getPermissionTo())) {
            list.add(new MenuViewModel(MenuEnum.UploadAlbum, Global.getString(R.string.chat_menu_label_upload), R.drawable.chat_menu_icon_upload, true));
            list.add(new MenuViewModel(MenuEnum.Diary, Global.getString(R.string.diary), R.drawable.chat_menu_icon_diary, false));
        }
        return list;
    }
}
