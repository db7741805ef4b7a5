package com.seltanex.soltefen.InAppBill.helper;

import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.model.VideoPriceModel;

/**
 * Texts about a purchase for the purchase result messages.
 */
public class PurchaseTool {

    /** The display name of the baby the purchase was made for, or "" when it is not known. */
    public static String getDisplayNameFromPurchase(VideoPriceModel model) {
        if (model == null) return "";
        IMember member = MemberProvider.getInstance().getMemberByBabyId(model.babyId);
        if (member != null) {
            return member.getMDisplayName();
        }
        Baby baby = BabyProvider.getInstance().getBabyById(model.babyId);
        return baby != null ? baby.getDisplayName() : "";
    }
}
