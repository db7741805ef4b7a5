/*
 * Drives the find-children screen. search checks the input and the network, shows progress,
 * queries BabyServerFactory.familySearch, and passes the first result or null to the view.
 * sendInvite builds a PostInvitationBean from a chosen result, adding each listed baby whose id
 * was selected, and posts it through FamilyServerFactory.invite. The invite outcome goes to the
 * caller's callback.
 */
package com.seltanex.soltefen.views.familytree.management.presenters;

import android.text.TextUtils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseUIHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.BabyServerFactory;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.familytree.management.beans.FindChildrenServerBean;
import com.seltanex.soltefen.views.familytree.management.contract.FindChildrenContract;
import com.seltanex.soltefen.views.invite.model.InviteBabyPermissionBean;
import com.seltanex.soltefen.views.invite.model.PostInvitationBean;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class FindChildrenPresenter extends BaseUIHelper<FindChildrenContract.IView> implements FindChildrenContract.IPresenter {
    public FindChildrenPresenter(FindChildrenContract.IView uiCallback) {
        super(uiCallback);
        uiCallback.setPresenter(this);
    }

    @Override
    public void search(String id) {
        // Empty input and a missing network each show a toast and return before any progress
        // dialog or request.
        if(TextUtils.isEmpty(id)) {
            THToast.show(R.string.inputIdOrUrl);
        } else {
            if (!NetworkUtils.isNetAvailable()) {
                THToast.show(R.string.prompt_network_off);
            } else {
                getUI().showDataLoadProgressDialog();
                BabyServerFactory.familySearch(id, new THDataCallback<List<FindChildrenServerBean>>() {
                    @Override
                    public void dataLoadSuccess(int code, List<FindChildrenServerBean> data) {
                        // Only the first match is used; a null or empty list reaches the view as
                        // null.
                        FindChildrenServerBean findChildrenServerBean = null;
                        if (data != null && !data.isEmpty()) {
                            findChildrenServerBean = data.get(0);
                        }
                        getUI().onSearchCallback(findChildrenServerBean);
                    }

                    @Override
                    public void dataLoadFail(int code, ServerError error) {
                        // error may be null, and the view then receives the code with a null
                        // message.
                        getUI().showEmptyView(code, error != null ? error.error : null);
                    }
                });
            }
        }
    }

    @Override
    public void sendInvite(FindChildrenServerBean itemData, String invitedReason, THDataCallback callback) {
        PostInvitationBean param = new PostInvitationBean();
        param.family_invitation = new PostInvitationBean.InnerFamilyInvitation();
        param.family_invitation.permission_nil = true;
        param.family_invitation.invitee_id = itemData.getOwner().getMId();
        param.family_invitation.family = itemData.l_isFamily;
        param.family_invitation.note = invitedReason;
        // invitee_babies stays null unless a listed baby is selected. Example: babies [a, b, c]
        // with selected {c, x} sends only c, since ids absent from babies are ignored. Order
        // follows babies, not the selection.
        if(itemData.babies != null && itemData.l_SelectedBabies != null && !itemData.l_SelectedBabies.isEmpty()) {
            for (IMember baby : itemData.babies) {
                if(itemData.l_SelectedBabies.contains(baby.getMId())) {
                    if(param.family_invitation.invitee_babies == null) {
                        param.family_invitation.invitee_babies = new ArrayList<>();
                    }
                    param.family_invitation.invitee_babies.add(new InviteBabyPermissionBean(baby));
                }
            }
        }
        // The result goes straight to callback; this method does not call the view's
        // onSendInviteResult.
        FamilyServerFactory.invite(param, callback);
    }

    @Override
    public void destory() {

    }
}
