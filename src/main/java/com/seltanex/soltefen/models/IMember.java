/*
 * Defines what a family member in the app must expose, and builds display behaviour on top of
 * those accessors in default methods: display names, relation labels, pronouns, permission text,
 * gender defaults, birthday checks, avatars and VIP badges. Relations, genders, permissions and
 * member states are plain string keys compared literally, so a key spelled differently from these
 * cases falls to each method's fallback branch. Several defaults read app-wide state: the current
 * user through UserProvider, other members through MemberProvider, and a shared cache of generated
 * avatar bitmaps in GlobalData. Implementations supply storage through the abstract accessors, and
 * setMRelationship relies on _setRelationPrivate and setMGender to persist what it decides.
 */
package com.seltanex.soltefen.models;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.familytree.relation.RelationProvider;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.util.StringUtils;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public interface IMember {

    /**
     * Member state keys. Both getDisplayRelation and showMemberAvatar give the waiting-for-invite
     * state its own branch.
     */
    String MEMBER_STATE_NORMAL = "member_state_normal";
    String MEMBER_STATE_INVITING = "member_state_inviting";
    String MEMBER_STATE_ACCOUNT_CLAIM = "member_state_claim";
    String MEMBER_STATE_WAITING_FOR_INVITE = "member_state_waiting_for_invite";
    /**
     * Age threshold used by getDisplayName: a member whose known age is at or below this value is
     * shown by name rather than by relation.
     */
    int MUST_PHONE_AGE = 14;

    /**
     * The member whose id is the string "1" is treated as the assistant, and getDisplayRelation
     * then shows its name instead of a relation.
     */
    default boolean isAssistant() {
        return "1".equals(getMId());
    }

    default boolean isLover() {
        // Only group albums can be lovers, so getUserEntity is read only after isGroupAlbum has
        // returned true.
        return isGroupAlbum() && "lover".equals(getUserEntity().groupType);
    }

    default boolean isPending() {
        return false;
    }

    default String getReallyName() {
        return getMName();
    }

    /**
     * Prefers the stored name and uses the localized relation only when the name is empty. The
     * relation is computed on every call, even when the name wins.
     */
    default String getMDisplayName4Member(String dateOfBirth) {
        String relation = getInternationalizingRelation(dateOfBirth, getMRelationship());
        String name = getMName();

        if (!TextUtils.isEmpty(name)) {
            return name;
        } else {
            return relation;
        }
    }

    /**
     * Same as getMDisplayName4Member, except that the current user is always labelled with the
     * relation_me string, whatever name is stored.
     */
    default String getMDisplayName4Baby(String dateOfBirth) {
        String relation = getInternationalizingRelation(dateOfBirth, getMRelationship());
        String name = getMName();

        if (isMyself()) {
            return ResourceUtils.getString(R.string.relation_me);
        } else if (!TextUtils.isEmpty(name)) {
            return name;
        } else {
            return relation;
        }
    }

    default String getMDisplayName() {
        return getMDisplayName(null, false);
    }

    /**
     * Checks run in order: the current user gets the relation_self string when selfEnable is set
     * and relation_me otherwise; a group album gets its name; any other member gets a localized
     * relation or, failing that, a name.
     */
    default String getMDisplayName(String dateOfBirth, boolean selfEnable) {
        if(isMyself())
        {
            if(selfEnable) {
                return Global.getString(R.string.relation_self);
            }
            else {
                return Global.getString(R.string.relation_me);
            }
        }
        else if( isGroupAlbum() ) {
            return getMName();
        } else  {
            String relation = null;
            Integer age = getMAge();
            // The relation is looked up only when the age is unknown or above MUST_PHONE_AGE. For
            // a member aged 10 the relation stays null and the name is returned.
            if(age == null || getMAge() > MUST_PHONE_AGE)
                relation = getInternationalizingRelation(dateOfBirth, getMRelationship());
            if( TextUtils.isEmpty(relation) )
            {
                String name = getMName();
                // Long names that contain a space are cut to their first word. For example,
                // "Alexandria Montgomery" has 21 characters, which is more than 18, so
                // "Alexandria" is returned; a 15-character two-word name is kept whole.
                if( name.contains(" ") && name.length() > 18)
                    name = name.substring(0, name.indexOf(" "));
                return name;
            }
            else {
                return relation;
            }
        }
    }

    default String getInternationalizingRelation(String dateOfBirth, String relation) {
        return getInternationalizingRelation(dateOfBirth,relation,getMAge());
    }

    /**
     * All relation localization funnels through StringHelper. The two-argument overload passes
     * this member's own age, and callers that want a different member's age use this
     * three-argument form.
     */
    default String getInternationalizingRelation(String dateOfBirth, String relation, Integer age) {
        return StringHelper.getMemberInternationalizingRelation(dateOfBirth, age, relation);
    }

    default String getDisplayRelation() {
        return getDisplayRelation(false);
    }

    /**
     * When needShowUnset is true and the relation is unset, the label is the unset string for our
     * family and the friend string for others. Otherwise the localized relation is used, then the
     * raw relation key, then "" when the relation is null.
     */
    default String getDisplayRelation(boolean needShowUnset) {
        if(isAssistant()) {
            return getMName();
        }
        // A pending invite for a wife or husband is labelled with the neutral partner string
        // rather than the specific spouse term.
        if(MEMBER_STATE_WAITING_FOR_INVITE.equals(getMemberState())
                && ("wife".equals(getMRelationship()) || "husband".equals(getMRelationship()))) {
            return Global.getString(R.string.relation_partener);
        } else if(needShowUnset && isUnsetRelation() ) {
            return Global.getString(isOurFamily() ? R.string.unset : R.string.friend);
        } else {
            String r = getInternationalizingRelation(null, getMRelationship());
            if(TextUtils.isEmpty(r))
                r = getMRelationship() == null ? "" : getMRelationship();

            return r;
        }
    }

    default String getDisplayPeerRelation() {
        // Uses the same fallback chain as getDisplayRelation, applied to the peer relation:
        // localized text, then the raw key, then "".
        String r = getInternationalizingRelation(null, getPeerRelation());
        if(TextUtils.isEmpty(r))
            r = getPeerRelation() == null ? "" : getPeerRelation();

        return r;
    }

    default boolean isOnlyCanView() {
        return "can_view".equals(getPermissionTo());
    }

    /**
     * Both managers and uploaders may upload, while isOnlyCanView matches the view-only grant
     * exactly. Any other permission value, including null, makes both methods return false.
     */
    default boolean canUpload() {
        return "can_manage".equals(getPermissionTo()) || "can_upload".equals(getPermissionTo());
    }

    /**
     * Delegates to the attached Baby. A member with no Baby never needs money.
     */
    default boolean isNeedMoney() {
        return getBaby() != null && getBaby().isNeedMoney();
    }

    /**
     * Returns false and changes nothing when the relation is empty or unchanged. Otherwise it
     * stores the relation and, for gendered relations, also sets the gender. It returns true once
     * the relation is stored.
     */
    default boolean setMRelationship(String relation) {
        if(TextUtils.isEmpty(relation) || relation.equals(getMRelationship()))
            return false;

        // These relations may be held by only one family member. If any member from
        // getFamilyMembers already has the same key, a toast is shown and nothing is stored; a
        // null family array skips the check.
        switch(relation) {
            case "wife":
            case "husband":
            case "partner":
            case "mom":
            case "dad":
            case "mom_law":
            case "dad_law":
            case "grandma_law":
            case "grandpa_law":
            case "grandpa":
            case "grandma":
                IMember[] family = getFamilyMembers();
                if(family != null) {
                    for(IMember m : family) {
                        if(relation.equals(m.getMRelationship())) {
                            THToast.show(R.string.relation_exist);
                            return false;
                        }
                    }
                }
                break;
        }

        // Storing happens before the gender update, so implementations see the new relation when
        // setMGender runs.
        _setRelationPrivate(relation);
        if(!TextUtils.isEmpty(relation)) {
            switch(relation) {
                case "pet":
                    break;
                case "parent":
                    break;
                case "grandparent":
                    break;
                case "mom":
                case "daughter":
                case "sister":
                case "granddaughter":
                case "grandma":
                case "daughter_law":
                case "mom_law":
                case "grandma_law":
                case "granddaughter_law":
                case "wife":
                    setMGender("female");
                    break;
                case "husband":
                case "son":
                case "grandson":
                case "grandson_law":
                case "son_law":
                case "brother":
                case "dad":
                case "grandpa":
                case "grandpa_law":
                case "dad_law":
                    setMGender("male");
                    break;
                case "partner":
                    // A partner is given the opposite gender to the current user. Any user gender
                    // other than "male", including null, makes the partner "male".
                    setMGender("male".equals(UserProvider.getUser().gender) ? "female" : "male");
                    break;
            }
        }

        return true;
    }

    default void showMemberAvatar(ImageView iv) {
        showMemberAvatar(iv, null);
    }

    /**
     * The first matching rule decides the image: a waiting-for-invite placeholder chosen by
     * relation or gender, then a remote avatar URL, then a generated initial from the nickname,
     * then a relation-based drawable, and finally an age and gender based drawable.
     */
    default void showMemberAvatar(ImageView iv, ImageLoaderListener listener) {
        if(MEMBER_STATE_WAITING_FOR_INVITE.equals(getMemberState())) {
            if ("dad".equals(getMRelationship())) {
                iv.setImageResource(R.drawable.avatar_male);
            } else if("mom".equals(getMRelationship())) {
                iv.setImageResource(R.drawable.avatar_female);
            } else  {
                if("female".equals(getMGender())) {
                    iv.setImageResource(R.drawable.avatar_female);
                } else {
                    iv.setImageResource(R.drawable.avatar_male);
                }
            }
        } else if (!TextUtils.isEmpty(getMAvatar())) {
            // Placeholder shown while the remote avatar loads: a grey rounded rectangle for group
            // albums, the baby avatar for children, and the male avatar otherwise.
            int c = isGroupAlbum() ? R.drawable.rect_r60_grey30 : (isChild() ? R.drawable.family_tree_baby_avatar : R.drawable.avatar_male);
            ImageLoaderHelper.getInstance().showCircle(getMAvatar(), iv, c, listener);
        } else {
            if(!TextUtils.isEmpty(getMNickName())){
                if("dad".equals(getMRelationship()) || "mom".equals(getMRelationship()) || "grandpa".equals(getMRelationship()) || "grandma".equals(getMRelationship())) {
                    // 已知关系的，显示固定的头像
                } else {
                    // Generated initials are cached per member id in the shared GlobalData map. A
                    // cached bitmap that has been recycled is not reused, and a new one is drawn
                    // and stored over it.
                    if(GlobalData.localCustomAvatarMap != null && GlobalData.localCustomAvatarMap.get(getMId()) != null && !GlobalData.localCustomAvatarMap.get(getMId()).isRecycled()) {
                        iv.setImageBitmap(GlobalData.localCustomAvatarMap.get(getMId()));
                    } else {
                        // Draws a 50dp square bitmap with a filled circle of radius 25dp and the
                        // upper-cased first nickname character on it. The text size is 90 pixels,
                        // not scaled by density.
                        Bitmap bm = Bitmap.createBitmap(DeviceUtils.dpToPx(50), DeviceUtils.dpToPx(50), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bm);
                        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                        p.setColor(Color.parseColor("#C9D6D3"));
                        p.setTextSize(90f);
                        canvas.drawCircle(DeviceUtils.dpToPx(25), DeviceUtils.dpToPx(25), DeviceUtils.dpToPx(25), p);
                        String name = ("" + getMNickName().charAt(0)).toUpperCase();
                        Rect r = new Rect();
                        p.getTextBounds(name, 0, 1, r);
                        p.setColor(Color.parseColor("#194052"));
                        // Centres the glyph using its measured bounds. For example, if dpToPx(50)
                        // is 150 and the bounds are 60 wide and 64 high, x is (150-60)/2 = 45 and
                        // the baseline is (150-64)/2 + 64 = 107.
                        canvas.drawText("" + name,
                                (DeviceUtils.dpToPx(50) - r.width()) / 2,
                                (DeviceUtils.dpToPx(50) - r.height()) / 2 + r.height(),
                                p);
                        iv.setImageBitmap(bm);
                        if(GlobalData.localCustomAvatarMap == null)
                            GlobalData.localCustomAvatarMap = new HashMap<>();
                        GlobalData.localCustomAvatarMap.put(getMId(), bm);
                    }
                    // Returning here keeps the relation and age rules below from replacing the
                    // generated initial.
                    return;
                }
            }
            if(!TextUtils.isEmpty(getMRelationship())) {
                switch (getMRelationship()) {
                    // These generic relations, like any relation not listed, break out of the
                    // switch and fall through to the age and gender rules.
                    case "child":
                        break;
                    case "parent":
                        break;
                    case "grandparent":
                        break;
                    case "mom":
                    case "wife":
                    case "sister":
                    case "grandma_law":
                    case "daughter_law":
                    case "mom_law":
                    case "grandma":
                        iv.setImageResource(R.drawable.avatar_female);
                        return;
                    case "dad":
                    case "husband":
                    case "son_law":
                    case "brother":
                    case "grandpa_law":
                    case "dad_law":
                    case "grandpa":
                        iv.setImageResource(R.drawable.avatar_male);
                        return;
                    case "sibling":
                    case "partner":
                        // Siblings and partners follow the stored gender. An empty or unrecognised
                        // gender shows the female avatar.
                        if(!TextUtils.isEmpty(getMGender())) {
                            switch (getMGender()) {
                                case "male":
                                    iv.setImageResource(R.drawable.avatar_male);
                                    return;
                                case "female":
                                    iv.setImageResource(R.drawable.avatar_female);
                                    return;
                            }
                        }
                        iv.setImageResource(R.drawable.avatar_female);
                        return;
                    case "pet":
                        iv.setImageResource(R.drawable.family_tree_pet_avatar);
                        return;
                }
            }
            // Under 18 uses child drawables and accepts "boy"/"girl" as well as "male"/"female".
            // From 18 up, any non-empty gender other than female or girl shows the male avatar,
            // while an empty gender shows the baby avatar at every age.
            if(getMAge() != null && getMAge() < 18) {
                if(TextUtils.isEmpty(getMGender())) {
                    iv.setImageResource(R.drawable.family_tree_baby_avatar);
                } else {
                    switch (getMGender()) {
                        case "boy":
                        case "male":
                            iv.setImageResource(R.drawable.family_tree_boy_avatar);
                            return;
                        case "girl":
                        case "female":
                            iv.setImageResource(R.drawable.family_tree_girl_avatar);
                            return;
                        default:
                            iv.setImageResource(R.drawable.family_tree_baby_avatar);
                            return;
                    }
                }
            } else {
                if (TextUtils.isEmpty(getMGender())) {
                    iv.setImageResource(R.drawable.family_tree_baby_avatar);
                } else {
                    switch (getMGender()) {
                        case "female":
                        case "girl":
                            iv.setImageResource(R.drawable.avatar_female);
                            return;
                        default:
                            iv.setImageResource(R.drawable.avatar_male);
                            return;
                    }
                }
            }
        }
    }
    /**
     * An active VIP gets the diamond as the right-hand compound drawable. A member with a positive
     * expiration who is no longer VIP gets the expired icon, and anyone else has all compound
     * drawables cleared.
     */
    default void showVIPDiamond(TextView tv) {
        if (this.isMVIP()) {
            ViewHelper.setTextViewDrawable(tv, 0, 0, R.drawable.timeline_member_vip, 0);
        } else if (this.getMVIPExpiration() > 0L) {
            ViewHelper.setTextViewDrawable(tv, 0, 0, R.drawable.bb_vip_expired, 0);
        } else {
            ViewHelper.setTextViewDrawable(tv, 0, 0, 0, 0);
        }
    }
    /**
     * Applies the same three cases as the TextView overload, and hides the view entirely when
     * there is neither an active nor an expired VIP.
     */
    default void showVIPDiamond(ImageView iv) {
        if (this.isMVIP()) {
            iv.setImageResource(R.drawable.timeline_member_vip);
            iv.setVisibility(View.VISIBLE);
        } else if (this.getMVIPExpiration() > 0L) {
            iv.setImageResource(R.drawable.bb_vip_expired);
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setImageBitmap(null);
            iv.setVisibility(View.GONE);
        }
    }

    default void showBG(ImageView iv) {
        // An empty background URL clears the view's background. Otherwise the image loader loads
        // the URL into the view.
        if(TextUtils.isEmpty(getMBG())) {
            iv.setBackground(null);
        } else {
            ImageLoaderHelper.getInstance().show(getMBG(), iv);
        }
    }

    /**
     * Only the literal "unknown" is replaced; any other input, including null, is returned
     * unchanged. For example, "unknown" with relation "grandson" gives "male", and with an
     * unlisted relation such as "pet" it stays "unknown".
     */
    default String getDefaultGender(String gender) {
        if("unknown".equals(gender)) {
            if(!TextUtils.isEmpty(getMRelationship())) {
                switch (getMRelationship()) {
                    case "husband":
                    case "dad":
                    case "dad_law":
                    case "grandpa":
                    case "grandpa_law":
                    case "son":
                    case "son_law":
                    case "grandson":
                    case "grandson_law":
                    case "brother":
                    case "elder_brother":
                    case "younger_brother":
                    case "dad_law_yuefu":
                    case "dad_law_gonggong":
                        gender = "male";
                        break;
                    case "wife":
                    case "mom":
                    case "mom_law":
                    case "grandma":
                    case "grandma_law":
                    case "daughter":
                    case "daughter_law":
                    case "granddaughter":
                    case "granddaughter_law":
                    // In this mapping "sibling" is treated as female.
                    case "sibling":
                    case "sister":
                    case "elder_sister":
                    case "younger_sister":
                    case "mom_law_popo":
                    case "mom_law_yuemu":
                        gender = "female";
                        break;
                    case "myself":
                    case "me":
                    case "self":
                        // Self relations copy the current user's gender, which may itself be null.
                        gender = UserProvider.getUser().gender;
                        break;
                    case "partner":
                    case "lover":
                        // Partner and lover take the opposite of the current user's gender. Any
                        // user who is not male yields "male".
                        if(UserProvider.getUser().isMale())
                            gender = "female";
                        else
                            gender = "male";
                }
            }
        }
        return gender;
    }

    // 返回：我TA的 儿子
    default String getRelitionWithSB(String dateOfBirth) {
        return getRelitionWithSB(dateOfBirth, false);
    }
    /**
     * The parameter is used as a member id, not a date. When it is empty the current user's id is
     * used. The relation is localized with the age of the member found under that id, or with this
     * member's own age when no member is found.
     */
    default String getRelitionWithSB(String dateOfBirth, boolean first) {
        String myId = dateOfBirth;
        if(TextUtils.isEmpty(dateOfBirth)) {
            myId = "" + UserProvider.getUserId();
        }

        IMember myBabyInfo = MemberProvider.getInstance().getMemberById(myId);
        if(myBabyInfo != null) {
            // Viewed from the current user, the result uses the my_family_member template. Viewed
            // from anyone else, it uses my_family_member2 with that person's possessive name: the
            // raw name when first is true, otherwise the display name.
            if(myId.equals("" + UserProvider.getUserId()))
                return Global.getString(R.string.my_family_member, getInternationalizingRelation(myId, getMRelationship(), myBabyInfo.getMAge()));
            else {
                String name;
                if(first)
                    name = myBabyInfo.getMName();
                else
                    name = myBabyInfo.getMDisplayName(myId, false);

                return Global.getString(R.string.my_family_member2,
                        StringHelper.getSomebodysStr(name),
                        getInternationalizingRelation(myId, getMRelationship(), myBabyInfo.getMAge()));
            }
        } else {
            return Global.getString(R.string.my_family_member,
                    getInternationalizingRelation(myId, getMRelationship()));
        }
    }

    default String getDisplayAddTips(String dateOfBirth) {
        if(TextUtils.isEmpty(getMRelationship()))
            return Global.getString(R.string.add_phone_tips, StringHelper.getSomebodysStr(getRelitionWithSB(dateOfBirth)));
        else {
            return Global.getString(R.string.add_phone_tips, StringHelper.getSomebodysStr(getRelitionWithSB(dateOfBirth)));
        }
    }

    /**
     * A zero birthday or an empty relation is always accepted. Partners and parents must be more
     * than 14 years old by DateHelper.getYears, and grandparents more than 28. For example, a
     * value of 14 for a "mom" is rejected and 15 is accepted.
     */
    default boolean checkBirthdayLegality(long birthdayDate) {
        if(TextUtils.isEmpty(getMRelationship()) || birthdayDate==0)
            return true;

        switch(getMRelationship()) {
            case "wife":
            case "husband":
            case "partner":
            case "mom":
            case "dad":
            case "parent":
                if( DateHelper.getYears(new Date(), new Date(birthdayDate)) <= 14 )
                    return false;
                break;
            case "grandma":
            case "grandpa":
            case "grandparent":
                if( DateHelper.getYears(new Date(), new Date(birthdayDate)) <= 28 )
                    return false;
                break;
        }

        return true;
    }

    default boolean isMyself() {
        // Compares by string, so the current user's numeric id must format exactly as the stored
        // member id.
        return ("" + UserProvider.getUserId()).equals(getMId());
    }

    default boolean isPartner() {
        return "partner".equals(getMRelationship())
                || "husband".equals(getMRelationship())
                || "wife".equals(getMRelationship());
    }

    default boolean isFemale() {
        return getMGender()!=null && "female".equals(getMGender());
    }

    default boolean isMyChildOrPet() {
        // Uses age or the pet relation only, so any member under 14 qualifies regardless of
        // relation. A null age counts only for pets.
        return (getMAge() != null && getMAge() < 14) || isPet();
    }

    default boolean canAddFamilyForChild() {
        return isMyChildOrPet() && isOurFamily();
    }

    default boolean isMyChild() {
        return isMyChild(false);
    }

    /**
     * With checkAll, child, son and daughter return true immediately. Without it, every listed
     * relation falls through to the age test, so a son aged 10 returns true and a son aged 20
     * returns false. Grandchildren with checkAll set return false.
     */
    default boolean isMyChild(final boolean checkAll) {
        if(TextUtils.isEmpty(getMRelationship()))
            return false;
        // children fall through to the grandchild age check
        switch(getMRelationship()) {
            case "child":
                if(checkAll)
                    return true;
            case "son":
            case "daughter":
                if(checkAll)
                    return true;
            case "grandchild":
            case "grandson":
            case "granddaughter":
                if (!checkAll && getMAge() != null && getMAge() < 14)
                    return true;
        }
        return false;
    }

    /**
     * Only the five single-holder relations are ever reported as existing; any other key returns
     * false without scanning. The scan covers the current user's direct-line family from
     * MemberProvider.
     */
    default boolean checkRelationExist(String relation) {
        switch (relation) {
            case "partner":
            case "wife":
            case "husband":
            case "dad":
            case "mom":
                break;
            default:
                return false;
        }

        Collection<IMember> familyCollection = MemberProvider.getInstance().getMyDirectLineFamily();
        if(familyCollection != null) {
            for (IMember c : familyCollection) {
                if( relation.equals(c.getMRelationship()) )
                    return true;
            }
        }

        return false;
    }

    /**
     * Unlike checkRelationExist, this accepts any relation key and returns the first direct-line
     * member holding it, or null when none does or the collection is null.
     */
    default IMember getExistRelation(String relation) {
        Collection<IMember> familyCollection = MemberProvider.getInstance().getMyDirectLineFamily();
        if(familyCollection != null) {
            for (IMember c : familyCollection) {
                if( relation.equals(c.getMRelationship()) )
                    return c;
            }
        }

        return null;
    }

    default String getPronoun() {
        return getPronoun(false);
    }
    /**
     * A stored gender, compared ignoring case, takes precedence over the relation. The lower flag
     * selects the cap_his, cap_her and sbs strings instead of cap_he, cap_she and cap_it.
     */
    default String getPronoun(boolean lower) {
        if ("male".equalsIgnoreCase(getMGender()))
            return Global.getString(lower ? R.string.cap_his : R.string.cap_he);
        if ("female".equalsIgnoreCase(getMGender()))
            return Global.getString(lower ? R.string.cap_her : R.string.cap_she);

        // An empty relation with no usable gender defaults to the masculine form.
        if(TextUtils.isEmpty(getMRelationship()))
            return Global.getString(lower ? R.string.cap_his : R.string.cap_he);

        switch (getMRelationship()) {
            case "mom_law_yuemu":
            case "mom_law_popo":
            case "mom":
            case "mom_law":
            case "wife":
            case "grandma":
            case "grandma_law":
            case "sister":
            case "daughter":
            case "daughter_law":
            case "granddaughter":
            case "granddaughter_law":
                return Global.getString(lower ? R.string.cap_her : R.string.cap_she);
            case "husband":
            case "dad":
            case "dad_law_yuefu":
            case "dad_law_gonggong":
            case "dad_law":
            case "grandpa":
            case "grandpa_law":
            case "son":
            case "son_law":
            case "grandson":
            case "grandson_law":
            case "brother":
                return Global.getString(lower ? R.string.cap_his : R.string.cap_he);
            case "pet":
            // Pets and every unlisted relation use the neutral pronoun.
            default:
                return Global.getString(lower ? R.string.sbs : R.string.cap_it);
        }
    }

    default boolean isRelativeRelation() {
        return RelationProvider.getInstance().isRelativeRelation(getMRelationship());
    }

    default boolean isPet() {
        return "pet".equalsIgnoreCase(getMRelationship());
    }

    default boolean isGroupAlbum() {
        return "group_album".equalsIgnoreCase(getMRelationship());
    }

    /**
     * An empty gender gives the cap_ta string. Any non-empty gender other than "male", including
     * "unknown", gives cap_she.
     */
    default String getTa() {
        String ta = getMGender();
        if(StringUtils.isEmpty(ta)) {
            ta = Global.getString(R.string.cap_ta);
        } else {
            ta = Global.getString(ta.equals("male") ? R.string.cap_he : R.string.cap_she);
        }
        return ta;
    }

    /**
     * can_manage returns the admin label directly. The other known permissions fill a template
     * with either the relation_child or the mine string, depending on isYourselfTH. An empty or
     * unrecognised permission yields "".
     */
    default String getPermissionDesc(boolean isYourselfTH) {
        StringBuilder permission = new StringBuilder();
        if (!TextUtils.isEmpty(getPermission())) {
            switch (getPermission()) {
                case "can_manage":
                    return (Global.getString(R.string.admin));
                case "can_upload":
                    permission.append(Global.getString(R.string.setting_permission_album_sub_desc_1, Global.getString(isYourselfTH ? R.string.relation_child : R.string.mine)));
                    break;
                case "can_view":
                    // Only the view-only wording appends "'s" to the subject when isYourselfTH is
                    // true.
                    permission.append(Global.getString(R.string.setting_permission_album_sub_desc_2, Global.getString(isYourselfTH ? R.string.relation_child : R.string.mine) + (isYourselfTH ? "'s" : "")));
                    break;
                case "can_view_latest":
                    permission.append(Global.getString(R.string.setting_permission_album_sub_desc_3, Global.getString(isYourselfTH ? R.string.relation_child : R.string.mine)));
                    break;
                case "cannot_view":
                    permission.append(Global.getString(R.string.setting_permission_album_sub_desc_4, Global.getString(isYourselfTH ? R.string.relation_child : R.string.mine)));
                    break;
            }
        }
        return permission.toString();
    }

    void setFamilyMembers(List<UserEntity> members);
    /**
     * Raw setter for the relation. setMRelationship calls it only after its emptiness, change and
     * uniqueness checks pass.
     */
    void _setRelationPrivate(String relation);

    Date getCreatedDate();
    long getAccountCreateTime();

    Integer getFamilyMembersCount();

    boolean isAdapterSelect();
    void setAdapterSelect(boolean adapterSelect);

    // base
    public String getMId();

    boolean isChild();
    /**
     * May be null; every age-based rule in the defaults checks for null before comparing.
     */
    Integer getMAge();

    String getMName();
    Long getMBirthday();
    @Deprecated
    String getMNickName();
    String getMGender();

    boolean isAdmin();

    /**
     * Declared with C-style brackets after the parameter list; it still returns a String array.
     */
    String getSupportedFeatures()[];

    UserEntity getUserEntity();

    public String getPermission();
    public void setPermission(String p);
    public String getGroupType();
    /**
     * Grant read by isOnlyCanView and canUpload, while getPermission is the value described by
     * getPermissionDesc.
     */
    public String getPermissionTo();

    // member
    String getMDisplayBirthdayAge();
    String getMDisplayBirthdayAgeLite();
    String getMDisplayBirthdayYYYYMMDD();
    String getMRelationship();
    public int getTimelineVisibility();
    public void setTimelineVisibility(int timelineVisibility);

    IMember getClone();
    // user
    String getPhoneOrEmail();
    String getIMId();
    public void setIMId(String IMId);
    public String getIMAccount();
    public void setIMAccount(String IMAccount);
    public List<String> getMultiPhones();
    public void setMultiPhones(List<String> multiphones);

    public String getPeerRelation();
    /**
     * Peer relation whose localized text getDisplayPeerRelation returns.
     */
    public void setPeerRelation(String peer);

    public String getMPhone();
    public void setMPhone(String phone);
    public String getCareUrl();
    public String getCareAction();
    public String getCareInviteRelation();
    public Integer getCareValue();
    public boolean isAdopted();
    void setToAdopted();
    public String getPrimePhone();
    @Deprecated
    public String getRemarksName();
    @Deprecated
    public void setRemarksName(String r);
    @Deprecated
    public void setMNickName(String nickname);
    public String getMWebUrl();
    public void setMWebUrl(String u);
    public String getMPhoneCode();
    public void setMPhoneCode(String t);

    // self
    boolean isMVIP();

    /**
     * Null when no Baby is attached; isNeedMoney checks for that.
     */
    Baby getBaby();
    void setBaby(Baby baby);

    List<NMoment> getSoltefenMemory();

    public void setInvitedAccepted(boolean b);
    public boolean isInviteAccepted();

    /**
     * Compared against the MEMBER_STATE_* constants above.
     */
    public String getMemberState();
    public void setMemberState(String memberState);

    public long getBabyId();
    /**
     * When true and getDisplayRelation is asked to show unset relations, the relation text is
     * replaced by the unset or friend label.
     */
    boolean isUnsetRelation();

    boolean hasAvatar();

    public String getMBG();
    public void setMBG(String bg);
    public String getMAvatar();
    public void setMAvatar(String avatar);
    public void setMName(String name);
    public void setMBirthday(Long newD);
    public Long getMFallInLoveOn();
    public String getMaritalStatus();
    public void setMGender(String gender);

    IMember[] getChildren();
    IMember[] getPets();
    IMember[] getMother();
    IMember[] getFather();
    IMember[] getGrandpa();
    IMember[] getGrandma();
    IMember[] getPartner();

    /**
     * Scanned by setMRelationship to keep single-holder relations unique. A null result skips that
     * check.
     */
    IMember[] getFamilyMembers();
    IMember[] getFamilyMembersLite();
    IMember[] getPendingFamilyMembers();

    /**
     * Chooses between the unset and friend labels in getDisplayRelation, and is required by
     * canAddFamilyForChild.
     */
    public boolean isOurFamily();
    public void setMFamily(boolean b);

    /**
     * A positive value without an active VIP marks an expired VIP, and the badge methods then show
     * the expired icon.
     */
    long getMVIPExpiration();
}
