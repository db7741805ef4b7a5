/*
 * Shows three role rows, each with a check icon and a description, and lets an owner-admin pick
 * one of them. The role strings can_manage, can_upload and can_view map to rows 0, 1 and 2;
 * refreshPermission checks the matching row and records the role, and a click on a row does the
 * same and then reports the role to the listener. When ownerAdmin is false the check icons are
 * hidden, clicks do nothing, and refreshPermission shows only the row of the current role. The
 * view arrays are filled by the generated binding that ButterKnife.bind runs during construction.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.LocalizationUtils;
import com.seltanex.soltefen.helper.ResourceUtils;

public class RolePermissionView extends FrameLayout {

    @BindViews({R.id.loRole0, R.id.loRole1, R.id.loRole2})
    View[] loRoles;
    @BindViews({R.id.ivCheck0, R.id.ivCheck1, R.id.ivCheck2})
    ImageView[] ivChecks;
    @BindViews({R.id.tvTitle0, R.id.tvTitle1, R.id.tvTitle2})
    TextView[] tvTitles;
    @BindViews({R.id.tvDesc0, R.id.tvDesc1, R.id.tvDesc2})
    TextView[] tvTips;

    /**
     * Last role passed to refreshPermission; it is what the listener receives after a click.
     */
    private String currentRole;
    /**
     * Decides whether the check icons show, whether clicks apply, and whether toggle also hides or
     * shows rows.
     */
    private boolean ownerAdmin;
    private OnRoleSelectListener listener;

    public RolePermissionView(Context context) {
        super(context);
        initView();
    }

    public RolePermissionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.v_role_permission, this, true);
        ButterKnife.bind(this);

        // In the layout editor preview, stops after inflating and binding and skips the resource
        // lookups below.
        if (isInEditMode()) return;

        // Starts in admin mode, with the member name taken from the baby string resource.
        setOwnerAdmin(true);
        setMainMemberName(ResourceUtils.getString(R.string.baby));
    }

    /**
     * Changes only icon visibility; rows hidden or shown earlier stay that way until
     * refreshPermission or setMaxPermission runs again.
     */
    public void setOwnerAdmin(boolean ownerAdmin) {
        this.ownerAdmin = ownerAdmin;
        if (ownerAdmin) {
            ivChecks[0].setVisibility(VISIBLE);
            ivChecks[1].setVisibility(VISIBLE);
            ivChecks[2].setVisibility(VISIBLE);
        } else {
            ivChecks[0].setVisibility(GONE);
            ivChecks[1].setVisibility(GONE);
            ivChecks[2].setVisibility(GONE);
        }
    }

    /**
     * Builds one album phrase from the name and formats it into each of the three description
     * strings.
     */
    public void setMainMemberName(String name) {
        String album = LocalizationUtils.concatSomethingOfSomebody(R.string.photos, name);
        tvTips[0].setText(ResourceUtils.getString(R.string.setting_permission_admin_desc2, album));
        tvTips[1].setText(ResourceUtils.getString(R.string.setting_permission_album_sub_desc_1, album));
        tvTips[2].setText(ResourceUtils.getString(R.string.setting_permission_album_sub_desc_2, album));
    }

    public void setOnRoleSelectListener(OnRoleSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Hides the rows above the given maximum; any other value, null included, hides nothing, and
     * nothing is unhidden here. In non-admin mode a later refreshPermission can show a hidden row
     * again.
     */
    public void setMaxPermission(String max) {
        if ("can_upload".equals(max)) {
            loRoles[0].setVisibility(GONE);
        } else if ("can_view".equals(max)) {
            loRoles[0].setVisibility(GONE);
            loRoles[1].setVisibility(GONE);
        }
    }

    /**
     * 根据当前权限刷新勾选状态。
     *
     * @param role 当前权限。
     */
    public void refreshPermission(String role) {
        // Every row is unchecked first, so an unknown or null role leaves none checked while still
        // being stored as currentRole.
        toggle(0, false);
        toggle(1, false);
        toggle(2, false);

        if ("can_manage".equals(role)) {
            toggle(0, true);
        } else if ("can_upload".equals(role)) {
            toggle(1, true);
        } else if ("can_view".equals(role)) {
            toggle(2, true);
        }
        currentRole = role;
    }

    /**
     * When the owner is not admin, the checked state also sets the row's visibility, so only the
     * current role's row stays shown.
     */
    private void toggle(int index, boolean checked) {
        if (checked) {
            ivChecks[index].setImageResource(R.drawable.chk_check_bb);
            ivChecks[index].setColorFilter(ResourceUtils.getColorResource(R.color.soltefen_green));
            if (!ownerAdmin) loRoles[index].setVisibility(View.VISIBLE);
        } else {
            ivChecks[index].setImageResource(R.drawable.chk_unselected_blue);
            ivChecks[index].setColorFilter(ResourceUtils.getColorResource(R.color.hint));
            if (!ownerAdmin) loRoles[index].setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.loRole0, R.id.loRole1, R.id.loRole2})
    void onViewClick(View view) {
        // Clicks are ignored unless the owner is admin; the listener gets the role that was just
        // applied.
        if (ownerAdmin) {
            switch (view.getId()) {
                case R.id.loRole0:
                    refreshPermission("can_manage");
                    break;
                case R.id.loRole1:
                    refreshPermission("can_upload");
                    break;
                case R.id.loRole2:
                    refreshPermission("can_view");
                    break;
            }
            if (listener != null) listener.onRoleSelected(currentRole);
        }
    }

    public interface OnRoleSelectListener {
        void onRoleSelected(String role);
    }
}
