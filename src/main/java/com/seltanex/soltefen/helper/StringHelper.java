/*
 * Provides static helpers that the rest of the app calls for text work: joining and splitting
 * strings, regex format checks, MD5 hashing, number, size, currency and phone formatting, and
 * turning relation keys and time-capsule data into localized display text. Most display text comes
 * from Global.getString resources, so the output follows the active locale's resources. Relation
 * labels go through the five-argument getMemberInternationalizingRelation, which
 * getRelationVisibleByKey and getRelationDisplayIncludeSpecial build on. Time-capsule titles
 * combine getBirthday and getSomebodysStr with baby lookups in BabyProvider. A CSS chain reads an
 * SVG's style, isolates one rule body and parses its animation-duration into milliseconds. Shared
 * state is limited to the public DecimalFormat fields and the unit preferences kept in
 * SharedPreferenceProvider.
 */
package com.seltanex.soltefen.helper;

import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.TimeCapsule;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.familytree.relation.RelationProvider;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import velvenor.freedom.os.io.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StringHelper {
    /**
     * Exactly eleven digits with a leading 1, for example "13812345678"; a ten-digit or
     * twelve-digit string fails.
     */
    public static final String RE_TELEPHONE = "^1\\d{10}$";
    public static final String RE_EMAIL = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
    /**
     * With String.matches this pattern also accepts the empty string, so callers that need at
     * least one digit must test for emptiness first, as isAllNumber does.
     */
    public static final String RE_NUMBER = "[0-9]*";
    public static final String RE_EN_OR_NUM = "^[a-zA-Z0-9\\-\\_]+$";

    public static boolean isStartsWithHttp(String source) {
        return source.startsWith("http://") || source.startsWith("https://");
    }

    /**
     * Counts each character in the range U+4E00 to U+9FA5 as two units and every other UTF-16 char
     * as one, so "ab中" gives 1 + 1 + 2 = 4.
     */
    public static int visibleLengthOf(String s) {
        int len = 0;
        for (int i = 0; i < s.length(); i++) {
            String temp = s.substring(i, i + 1);
            if (temp.matches("[\u4E00-\u9FA5]")) {
                len += 2;
            } else {
                len++;
            }
        }
        return len;
    }

    public static String getStringFromSet(Set<String> inviteAddList) {
        StringBuilder builder = new StringBuilder();
        if (inviteAddList == null || inviteAddList.size() <= 0) {
            return null;
        }
        for (String email : inviteAddList) {
            if (!isUUID(email)) {
                builder.append(email + ",");
            }
        }
        return builder.toString();
    }

    /**
     * Skips null and empty items and joins the rest with commas. The final comma is removed only
     * when the builder holds more than one char, so {"a","b"} gives "a,b" and a set holding only
     * "" gives "".
     */
    public static String getStringFromHashSet(HashSet<String> stringSet) {
        StringBuilder builder = new StringBuilder();
        if (stringSet == null || stringSet.size() <= 0) {
            return null;
        }
        for (String item : stringSet) {
            if (!TextUtils.isEmpty(item)) {
                builder.append(item + ",");
            }
        }
        // 去掉末尾的逗号
        if (builder.length() > 1) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    public static String getString4Res(int id) {
        return Global.getString(id);
    }

    /**
     * Looks at no more than the first length entries, and hyphenated entries among them are
     * skipped without being replaced by later ones. For ["a","b-c","d"] with length 2 the result
     * is "a,", with the comma kept.
     */
    public static String getStringFromList(List<String> stringList, int length) {
        StringBuilder builder = new StringBuilder();
        if (stringList == null || stringList.size() <= 0) {
            return null;
        }
        for (int i = 0; i < stringList.size() && i < length; i++) {
            if (!isUUID(stringList.get(i))) {
                builder.append(stringList.get(i) + ",");
            }
        }
        return builder.toString();
    }

    /**
     * Every value must be a JSON string; a number, boolean or nested object makes the cast throw
     * ClassCastException. An empty or null json yields an empty map, and malformed text throws
     * JSONException.
     */
    public static HashMap<String, String> jsonToMap(String json) throws JSONException {
        HashMap<String, String> keyValue = new HashMap<String, String>();
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iter = jsonObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = (String) jsonObject.get(key);
                keyValue.put(key, value);
            }
        }
        return keyValue;
    }

    public static String getFileNameFromUrl(String url) {
        if (url.contains("?")) {
            url = url.split("\\?")[0];
        }

        int lastIndex = url.lastIndexOf("/");
        if (lastIndex == -1 || lastIndex >= url.length() - 1)
            return "";
        return url.substring(lastIndex);
    }

    /**
     * Hashes the platform-default-charset bytes of s and writes each digest byte as two lowercase
     * hex digits, giving 32 characters. Empty or null input returns "" without hashing.
     */
    public static String MD5(String s) {
        String result = "";
        if (TextUtils.isEmpty(s))
            return result;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(s.getBytes());
            byte b[] = md.digest();
            int i;
            StringBuilder buf = new StringBuilder("");
            for (int offset = 0; offset < b.length; offset++) {
                // Java bytes are signed, so adding 256 maps -128..-1 onto 128..255; byte -1
                // becomes 255 and is written "ff".
                i = b[offset];
                if (i < 0)
                    i += 256;
                // Pads single-digit values so every byte takes two chars; 10 becomes "0a" instead
                // of "a".
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            //32位的加密
            result = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static final String CURRENCY_CNY = "CNY";

    /**
     * Uses the default locale's currency pattern with the given ISO code, printing up to two
     * decimals and no forced zeros, so 12.5f gives 12.5 and 12f gives 12 with the locale's symbol.
     * An unknown code makes Currency.getInstance throw, and the catch then returns "".
     */
    public static String formatCurrency(String currencyType, float price) {
        String result = "";
        try {
            NumberFormat nf = NumberFormat.getCurrencyInstance();
            nf.setCurrency(Currency.getInstance(currencyType));
            nf.setMaximumFractionDigits(2);
            nf.setMinimumFractionDigits(0);
            result = nf.format(price);
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Treats null and "" as equal to each other; otherwise the comparison is exact and
     * case-sensitive.
     */
    public static boolean equal(String p1, String p2) {
        if (TextUtils.isEmpty(p1)) {
            return TextUtils.isEmpty(p2);
        } else {
            return p1.equals(p2);
        }
    }

    /**
     * Same null/empty rule as equal, but non-empty values are compared ignoring case.
     */
    public static boolean equalsIgnoreCase(String p1, String p2) {
        if (TextUtils.isEmpty(p1)) {
            return TextUtils.isEmpty(p2);
        } else {
            return p1.equalsIgnoreCase(p2);
        }
    }

    /**
     * Sizes use binary units (1024 steps). Only the GB branch can show decimals; MB and KB use
     * integer division, so 1.9 MiB shows as 1 and anything under 1024 bytes shows as 0.
     */
    public static String formatFileSize(long fileSize) {
        String fileSizeString = "";
        if (fileSize >= 1024 * 1024 * 1024) {
            float gSize = (float)fileSize / (1024*1024*1024);
            // Tests whether the size has any fraction at two-decimal resolution: 1.5 GiB gives 150
            // % 100 = 50, so it prints "1.50"; exactly 2 GiB gives 0 and prints "2".
            if(gSize * 100 % 100 > 0) {
                fileSizeString = String.format("%."+2+"f"+ResourceUtils.getString(R.string.unit_GB),
                        gSize);
            }else {
                fileSizeString = String.format("%d"+ResourceUtils.getString(R.string.unit_GB),
                        (int) gSize);
            }
        } else if (fileSize >= 1024 * 1024) {
            fileSizeString = String.format("%d"+ResourceUtils.getString(R.string.unit_MB),
                    fileSize / (1024 * 1024));
        } else {
            fileSizeString = String.format("%d"+ResourceUtils.getString(R.string.unit_KB),
                    fileSize / 1024);
        }
        return fileSizeString;
    }

    public static String joinUrl(String base, String... paths) {
        StringBuilder b = new StringBuilder();
        if (!TextUtils.isEmpty(base)) {
            if (base.endsWith("/")) {
                b.append(base, 0, base.length() - 1);
            } else {
                b.append(base);
            }
        }

        for (String part : paths) {
            b.append("/");

            b.append(part);
        }
        return b.toString();
    }

    /**
     * Only checks for a hyphen, so any non-empty string containing "-" counts, for example "a-b".
     */
    public static boolean isUUID(String uuid) {
        return !TextUtils.isEmpty(uuid) && uuid.contains("-");
    }

    public static boolean isEmail(String email) {
        if (!TextUtils.isEmpty(email)) {
            if (email.matches(RE_EMAIL))
                return true;
        }
        return false;
    }

    public static boolean isChinaPhoneNumber(String phone) {
        return phone != null && phone.matches(RE_TELEPHONE);
    }

    /**
     * Accepts either an RE_TELEPHONE number or any all-digit string longer than six characters, so
     * "1234567" passes and "123456" fails. A null phone reaches phone.matches and throws
     * NullPointerException.
     */
    public static boolean isRightPhoneNum(String phone) {
        return isChinaPhoneNumber(phone) || (phone.matches(RE_NUMBER) && phone.length() > 6);
    }

    /**
     * Accepts 15 or 18 digits, or 17 digits followed by x, X or *; the pattern checks only the
     * shape of the string.
     */
    public static boolean isValidChineseID(String cid) {
        return cid.matches("[0-9]{17}[xX*]") || cid.matches("[0-9]{15}") || cid.matches("[0-9]{18}");
    }

    /**
     * The emptiness guard is what rejects "" here, since RE_NUMBER alone would match it.
     */
    public static boolean isAllNumber(String src) {
        if (!TextUtils.isEmpty(src)) {
            if (src.matches(RE_NUMBER))
                return true;
        }
        return false;
    }

    /**
     * Letters, digits, hyphen and underscore only, with at least one character; a space or any
     * non-ASCII letter fails.
     */
    public static boolean isOnlyEnOrNum(String src) {
        if (!TextUtils.isEmpty(src)) {
            if (src.matches(RE_EN_OR_NUM)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true at the first char in 0x4E00..0x9FBB inclusive, a slightly wider upper bound
     * than the one visibleLengthOf uses; a null str throws NullPointerException.
     */
    public static boolean hasChinese(String str) {
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char aChar = chars[i];
            if (aChar < 0x4e00) {
                continue;
            } else {
                if (aChar > 0x9fbb)
                    continue;
                else
                    return true;
            }
        }
        return false;
    }

    /**
     * Only the English spelling is compared ignoring case; the other spellings must match exactly.
     */
    public static boolean isMom(String title) {
        return "妈妈".equals(title)
                || "mom".equalsIgnoreCase(title)
                || "ママ".equals(title)
                || "媽媽".equals(title);
    }

    public static boolean isDad(String title) {
        return "爸爸".equals(title)
                || "dad".equalsIgnoreCase(title)
                || "パパ".equals(title);
    }

    public static boolean isOther(String title) {
        return "guardian".equals(title);
    }

    /**
     * Tries the shared relation switch first and uses the fallbacks only when it returns an empty
     * string. Because that switch maps "" to a resource string and hands unknown keys to
     * RelationProvider, the later branches run only when those results are empty.
     */
    public static String getRelationVisibleByKey(String relation_key) {
        String relationStr = getMemberInternationalizingRelation(null, null, relation_key);
        if (!TextUtils.isEmpty(relationStr)) {
            return relationStr;
        } else if (TextUtils.isEmpty(relation_key)) {
            return "";
        } else if ("family".equalsIgnoreCase(relation_key)) {
            return Global.getString(R.string.family);
        } else {
            // Finds the key case-insensitively in the relationships_keys array and returns the
            // label at the same index. The modulo keeps the index inside the labels array when it
            // is shorter, and an unmatched key is returned unchanged.
            String[] keys = Global.getStringArray(R.array.relationships_keys);
            String[] datas = Global.getStringArray(R.array.relationships);
            for (int i = 0; i < keys.length; i++) {
                String key = keys[i];
                if (key.equalsIgnoreCase(relation_key)) {
                    return datas[i % datas.length];
                }
            }
            return relation_key;
        }
    }

    /**
     * Shorthand for the full lookup with isMate and invite both false.
     */
    public static String getMemberInternationalizingRelation(String myRelationShip, Integer gender, String relation) {
        return getMemberInternationalizingRelation(myRelationShip, gender, relation, false);
    }

    public static String getMemberInternationalizingRelation(String myRelationShip, Integer gender, String relation, boolean isMate) {
        return getMemberInternationalizingRelation(myRelationShip, gender, relation, isMate, false);
    }

    /**
     * Turns a relation key into localized display text. Unlisted non-empty keys go to
     * RelationProvider, "" becomes relation_none, and null returns null. isMate picks the in-law
     * wording over the plain parent or child wording for several *_law keys. invite picks the
     * invitation wording for the grandma and grandpa keys.
     */
    public static String getMemberInternationalizingRelation(String myRelationShip, Integer gender, String relation, boolean isMate, boolean invite) {
        if (relation == null)
            return null;

        switch (relation) {
            case "self":
            case "me":
                relation = Global.getString(R.string.relation_me);
                break;
            case "mom":
                relation = Global.getString(R.string.relation_mom);
                break;
            case "mom_law":
                // For mom_law and dad_law the signed-in user's gender wins over isMate: a male
                // user always gets the *_law2 label, while other users or no user fall back to the
                // isMate choice.
                if (UserProvider.getUser() != null && UserProvider.getUser().isMale()) {
                    relation = Global.getString(R.string.relation_mom_law2);
                } else {
                    relation = isMate ? Global.getString(R.string.relation_mom_law) : Global.getString(R.string.relation_mom);
                }
                break;
            case "dad":
                relation = Global.getString(R.string.relation_dad);
                break;
            case "dad_law":
                if (UserProvider.getUser() != null && UserProvider.getUser().isMale()) {
                    relation = Global.getString(R.string.relation_dad_law2);
                } else {
                    relation = isMate ? Global.getString(R.string.relation_dad_law) : Global.getString(R.string.relation_dad);
                }
                break;
            case "family":
                relation = Global.getString(R.string.relation_family);
                break;
            case "parent":
                relation = Global.getString(R.string.relation_parent);
                break;
            case "parent_law":
                relation = isMate ? Global.getString(R.string.relation_parent_law) : Global.getString(R.string.relation_parent);
                break;
            case "wife":
                relation = Global.getString(R.string.relation_wife);
                break;
            case "husband":
                relation = Global.getString(R.string.relation_husband);
                break;
            case "lover":
                relation = Global.getString(R.string.relation_lover);
                break;
            case "partner":
                relation = Global.getString(R.string.relation_partener);
                break;
            case "follow":
                relation = Global.getString(R.string.relation_follow);
                break;
            case "son":
                relation = Global.getString(R.string.relation_son);
                break;
            case "daughter":
                relation = Global.getString(R.string.relation_daughter);
                break;
            case "child":
                relation = Global.getString(R.string.relation_child);
                break;
            case "elder_sister":
                relation = Global.getString(R.string.relation_elder_sister);
                break;
            case "younger_sister":
                relation = Global.getString(R.string.relation_younger_sister);
                break;
            case "sister":
                relation = Global.getString(R.string.relation_all_sister);
                break;
            case "elder_brother":
                relation = Global.getString(R.string.relation_elder_brother);
                break;
            case "younger_brother":
                relation = Global.getString(R.string.relation_younger_brother);
                break;
            case "brother":
                relation = Global.getString(R.string.relation_all_brother);
                break;
            case "granddaughter":
                relation = Global.getString(R.string.relation_granddaughter);
                break;
            case "grandson":
                relation = Global.getString(R.string.relation_grandson);
                break;
            case "sibling":
                relation = Global.getString(R.string.family_member_add_sibling);
                break;
            case "grandma":
                relation = invite ? Global.getString(R.string.invite_relation_grandma) : Global.getString(R.string.relation_grandma);
                break;
            case "grandpa":
                relation = invite ? Global.getString(R.string.invite_relation_grandpa) : Global.getString(R.string.relation_grandpa);
                break;
            case "group_album":
                relation = Global.getString(R.string.relation_group_album);
                break;
            case "custom":
                relation = Global.getString(R.string.other);
                break;
            case "pet":
                relation = Global.getString(R.string.relation_pet);
                break;
            case "pet_owner":
                relation = Global.getString(R.string.relation_pet_owner);
                break;
            case "mom_law_popo":
                relation = Global.getString(R.string.relation_mom_law);
                break;
            case "dad_law_gonggong":
                relation = Global.getString(R.string.relation_dad_law);
                break;
            case "mom_law_yuemu":
                relation = Global.getString(R.string.relation_mom_law2);
                break;
            case "dad_law_yuefu":
                relation = Global.getString(R.string.relation_dad_law2);
                break;
            case "grandchild":
                relation = Global.getString(R.string.relation_grandchild);
                break;
            case "grandparent":
                relation = Global.getString(R.string.relation_grandparent);
                break;
            case "relative":
                relation = Global.getString(R.string.friend);
                break;
            case "son_law":
                relation = isMate ? Global.getString(R.string.relation_son_law) : Global.getString(R.string.relation_son);
                break;
            case "daughter_law":
                relation = isMate ? Global.getString(R.string.relation_daughter_law) : Global.getString(R.string.relation_daughter);
                break;
            case "child_law":
                relation = Global.getString(R.string.relation_child);
                break;
            case "grandparent_law":
                relation = isMate ? Global.getString(R.string.relation_grandparent_law) : Global.getString(R.string.relation_grandparent);
                break;
            case "grandchild_law":
                relation = isMate ? Global.getString(R.string.relation_grandson_law) : Global.getString(R.string.relation_grandson);
                break;
            case "granddaughter_law":
                relation = isMate ? Global.getString(R.string.relation_granddaughter_law) : Global.getString(R.string.relation_granddaughter);
                break;
            case "grandma_law":
                // invite is checked before isMate, so an invitation always shows the invite
                // wording, whatever isMate is.
                if (invite) {
                    relation = Global.getString(R.string.invite_relation_grandma_law);
                    break;
                }
                relation = isMate ? Global.getString(R.string.relation_grandma_law) : Global.getString(R.string.relation_grandma);
                break;
            case "grandpa_law":
                if (invite) {
                    relation = Global.getString(R.string.invite_relation_grandpa_law);
                    break;
                }
                relation = isMate ? Global.getString(R.string.relation_grandpa_law) : Global.getString(R.string.relation_grandpa);
                break;
            case "grandson_law":
                relation = isMate ? Global.getString(R.string.relation_grandson_law) : Global.getString(R.string.relation_grandson);
                break;
            case "myself":
                relation = Global.getString(R.string.is_myself);
                break;
            case "":
                relation = Global.getString(R.string.relation_none);
                break;
            default :
                relation = RelationProvider.getInstance().getRelativeDisplay(relation);
                break;
        }
        return relation;
    }

    /**
     * Localizes the key, then maps a few English in-law labels back to plain words, so a key whose
     * label is "mother-in-law" finally shows "mom".
     */
    public static String getRelationDisplayIncludeSpecial(String me, Integer gender, String relation) {
        return processSpecialRelation(getMemberInternationalizingRelation(me, gender, relation));
    }
    /**
     * Only these four exact, case-sensitive strings are rewritten; any other text, including null,
     * is returned as given.
     */
    public static String processSpecialRelation(String relation) {
        if (relation == null)
            return relation;

        switch (relation) {
            case "son-in-law":
                return "son";
            case "daughter-in-law":
                return "daughter";
            case "mother-in-law":
                return "mom";
            case "father-in-law":
                return "dad";
        }
        return relation;
    }

    /**
     * Only "can_manage", compared ignoring case, maps to the admin label; every other non-empty
     * key gets the same general permission subtitle.
     */
    public static String getRoleByKey(String roleKey) {
        if (TextUtils.isEmpty(roleKey)) {
            return "";
        } else if (roleKey.equalsIgnoreCase("can_manage")) {
            return Global.getString(R.string.admin);
        } else {
            return Global.getString(R.string.setting_permission_album_sub_title_1);
        }
    }

    /**
     * Builds "relation@date" from the capsule's relation label and its prettified creation date,
     * for example a mom key giving the localized mom label followed by "@" and the date text.
     */
    public static String getSender(TimeCapsule t) {
        return StringHelper.getRelationVisibleByKey(t.relation) + "@" + DateHelper.prettifyDate(t.created_at, false, false);
    }

    /**
     * Puts age into three nested resources: numberth_behind, then numberth with the age and that
     * text, then myFuturesBirthday. Age 21 gives lastSingleInt 1 and lastDoubleInt 2, and both
     * branches call the same resource.
     */
    public static String getBirthday(int age) {
        String ageStr;
        int lastSingleInt = age % 10;
        int lastDoubleInt = age / 10;
        if ((lastSingleInt == 1 || lastSingleInt == 2 || lastSingleInt == 3) && lastDoubleInt != 1) {
            ageStr = Global.getString(R.string.numberth_behind, age);
        } else {
            ageStr = Global.getString(R.string.numberth_behind, age);
        }
        ageStr = Global.getString(R.string.numberth, age, ageStr);
        ageStr = Global.getString(R.string.myFuturesBirthday, ageStr);

        return ageStr;
    }

    /**
     * Uses the capsule's own reveal_case, so timeCapsule must not be null here even though the
     * three-argument form handles null.
     */
    public static String getTimeCapsuleDetail(TimeCapsule timeCapsule, boolean omitNull) {
        return getTimeCapsuleDetail(timeCapsule, timeCapsule.reveal_case, omitNull);
    }

    /**
     * A null capsule gives a generic baby title when omitNull is true, otherwise null. The baby
     * comes from the capsule, then from BabyProvider by id, and if neither is found the generic
     * baby label is used as the name.
     */
    public static String getTimeCapsuleDetail(TimeCapsule timeCapsule, String revealCase, boolean omitNull) {
        if (timeCapsule == null) {
            return omitNull
                    ? Global.getString(R.string.futureLetterTitle, Global.getString(R.string.baby))
                    : null;
        }
        Baby baby = timeCapsule.getBaby();
        if(baby == null) {
            baby = BabyProvider.getInstance().getBabyById(timeCapsule.baby_id);
        }
        String name = baby == null ? Global.getString(R.string.baby) : baby.getDisplayName();
        String detail = null;
        if (!TextUtils.isEmpty(revealCase)) {
            // Birthday capsules prefer reveal_age; only when it is zero or less is reveal_on
            // turned into a date relative to the baby's birthday. A non-empty result is then
            // wrapped with the baby's possessive name.
            if ("birthday".equalsIgnoreCase(revealCase)) {
                if (timeCapsule.reveal_age > 0) {
                    detail = getBirthday(timeCapsule.reveal_age);
                } else if (timeCapsule.reveal_on != null) {
                    detail = DateHelper.ymddayFromBirthday(baby != null ? baby.getId() : timeCapsule.baby_id, timeCapsule.reveal_on);
                }
                if (!TextUtils.isEmpty(detail)) {
                    detail = Global.getString(R.string.future_letter_write_title_future,
                            getSomebodysStr(name),
                            detail);
                }
            } else {
                // Any non-birthday case returns right away with the raw revealCase text inside
                // timecap_title, so the omitNull fallback below applies only to birthday capsules.
                return Global.getString(R.string.timecap_title, name, revealCase);
            }
            if(TextUtils.isEmpty(detail)) {
                detail = omitNull ? Global.getString(R.string.futureLetterTitle, name) : null;
            }
        }else {
            // An empty or null revealCase means no recipient condition has been chosen yet, so the
            // set-receiver prompt is shown.
            detail = Global.getString(R.string.set_receiver);
        }
        return detail;
    }

    public static String getTimecapsuleRecipients(TimeCapsule timeCapsule) {
        return getTimecapsuleRecipients(timeCapsule, true);
    }

    /**
     * Picks a label by priority: known reveal cases, then any other non-empty case text as is,
     * then reveal_on, then a generic future label. The label is combined with the baby's display
     * name, or with needYou false only the name is returned.
     */
    public static String getTimecapsuleRecipients(TimeCapsule timeCapsule, boolean needYou) {
        String timeCapsuleLabel;
        if ("birthday".equals(timeCapsule.reveal_case)) {
            timeCapsuleLabel = Global.getString(R.string.date_only_y, timeCapsule.reveal_age);
        } else if ("wedding".equals(timeCapsule.reveal_case)) {
            timeCapsuleLabel = Global.getString(R.string.importantWedding);
        } else if ("college_graduate".equals(timeCapsule.reveal_case)) {
            timeCapsuleLabel = Global.getString(R.string.importantUniversityGraduation);
        } else if (!TextUtils.isEmpty(timeCapsule.reveal_case)) {
            timeCapsuleLabel = timeCapsule.reveal_case;
        } else if (timeCapsule.reveal_on != null) {
            Date today = new Date();
            // A reveal date already past is shown as a formatted date. A future one is shown as a
            // count of calendar years, not full elapsed years: a date in the next calendar year
            // gives diff 1 even if only days remain.
            if (timeCapsule.reveal_on.getTime() < today.getTime()) {
                timeCapsuleLabel = DateHelper.getYYYYMMDDFormat(timeCapsule.reveal_on.getTime());
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(timeCapsule.reveal_on);
                int year = calendar.get(Calendar.YEAR);

                Calendar calendar_today = Calendar.getInstance();
                calendar_today.setTime(today);
                int current_year = calendar_today.get(Calendar.YEAR);
                int diff = year - current_year;
                if(diff > 0){
                    timeCapsuleLabel = Global.getQuantityString(R.plurals.myfuturesYears, diff, diff);
                }else{
                    timeCapsuleLabel = Global.getString(R.string.timeCapsule);
                }
            }
        } else {
            timeCapsuleLabel = Global.getString(R.string.importantFuture);
        }
        // Falls back from the capsule's baby to a lookup by baby_id and then to the current baby,
        // and the name is read without a null check, so a null result here throws
        // NullPointerException.
        Baby baby = timeCapsule.getBaby();
        if (baby == null) {
            baby = BabyProvider.getInstance().getBabyById(timeCapsule.baby_id);
            if (baby == null) {
                baby = BabyProvider.getInstance().getCurrentBaby();
            }
        }
        if (needYou)
            return Global.getString(R.string.timecapsule_who_of_who,
                    getSomebodysStr(timeCapsuleLabel),
                    baby.getDisplayName());
        return baby.getDisplayName();
    }

    /**
     * Spaces are removed and commas turned into dots, so "1 234,5" parses as 1234.5. Empty input
     * gives 0, but text that still fails to parse throws NumberFormatException.
     */
    public static Float valueToFloat(String value) {
        if (TextUtils.isEmpty(value))
            return 0f;

        value = value.replace(" ", "");
        value = value.replace(",", ".");
        return Float.valueOf(value);
    }

    /**
     * Same normalization as valueToFloat, but any parse failure is caught and returns 0.
     */
    public static Double valueToDouble(String value) {
        if (TextUtils.isEmpty(value))
            return 0d;
        try {
            value = value.replace(" ", "");
            value = value.replace(",", ".");
            return Double.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
            return 0d;
        }
    }

    /**
     * Public shared formatters with a fixed number of decimals and at least one integer digit, so
     * 0.5 prints as "0.50".
     */
    public static DecimalFormat num_formatDot2 = new DecimalFormat("##0.00");
    public static DecimalFormat num_formatDot3 = new DecimalFormat("##0.000");

    static {
        // Static initializers run in source order, so num_formatDot2 already exists here. FLOOR
        // truncates instead of rounding, so 1.239 prints "1.23" and 1.999 prints "1.99"; the other
        // formatters keep DecimalFormat's default rounding.
        num_formatDot2.setRoundingMode(RoundingMode.FLOOR);
    }

    public static DecimalFormat num_formatDot5 = new DecimalFormat("##0.00000");

    /**
     * Multiplies by 100 and truncates toward zero, so 0.256f gives "25%" and 0.999f gives "99%".
     */
    public static String toPercent(float percent) {
        return ((int) (percent * 100)) + "%";
    }

    /**
     * Measures chars from start up to but not including end with the paint's current typeface and
     * size; the result is in pixels.
     */
    public static float getTextWidth(TextPaint textPaint, String text, int start, int end) {
        Rect rect = new Rect();
        float textWidth = -1;
        textWidth = textPaint.measureText(text, start, end);
        return textWidth;
    }

    /**
     * Boxes each long so the Object-array join can be reused. A non-null empty array gives null,
     * because join returns null for an empty range.
     */
    public static String joinLong(final long[] array, final char separator) {
        if (array == null) {
            return null;
        }
        Long[] longs = new Long[array.length];
        for (int i = 0; i < array.length; i++) {
            longs[i] = array[i];
        }
        return join(longs, separator, 0, array.length);
    }

    /**
     * Joins array[startIndex] through array[endIndex - 1], putting the separator between entries
     * even when an entry is null, so [1, null, 3] with ',' gives "1,,3". A range with endIndex not
     * greater than startIndex returns null, and bufSize * 16 only sets the builder's starting
     * capacity.
     */
    public static String join(final Object[] array, final char separator, final int startIndex, final int endIndex) {
        if (array == null) {
            return null;
        }
        final int bufSize = (endIndex - startIndex);
        if (bufSize <= 0) {
            return null;
        }
        final StringBuilder buf = new StringBuilder(bufSize * 16);
        for (int i = startIndex; i < endIndex; i++) {
            if (i > startIndex) {
                buf.append(separator);
            }
            if (array[i] != null) {
                buf.append(array[i]);
            }
        }
        return buf.toString();
    }

    /**
     * Only ASCII a..z (97..122) are raised by 32 to A..Z, so "élan" and "1abc" come back unchanged
     * and an empty or null text gives "".
     */
    public static String toUpperFirstChar(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        char[] chars = text.toCharArray();
        if (chars[0] >= 97 && chars[0] <= 122) {
            chars[0] -= 32;
        }
        return String.valueOf(chars);
    }

    // 将一串数字按4位分隔
    public static String showPrettyPhoneNum(String phone_no) {
        if (TextUtils.isEmpty(phone_no))
            return null;
        if(phone_no.length() != 11) {
            return phone_no;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < phone_no.length(); i++) {
            stringBuilder.insert(0, phone_no.charAt(phone_no.length() - i - 1));
            if ((i + 1) % 4 == 0) {
                stringBuilder.insert(0, " ");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Keeps digits only and groups them 3-4-rest from the left, so "138-1234-5678" becomes "138
     * 1234 5678" and "12345" becomes "123 45". Input with no digits returns "".
     */
    public static String getFormatPhoneNum(String phone_no) {
        if(TextUtils.isEmpty(phone_no)) {
            return null;
        }
        // 移除所有非数字字符
        String cleaned = phone_no.replaceAll("[^\\d]", "");

        // 根据长度格式化
        if (cleaned.length() <= 3) {
            return cleaned;
        } else if (cleaned.length() <= 7) {
            return cleaned.substring(0, 3) + " " + cleaned.substring(3);
        } else {
            // 格式化为"前三位 中间四位 其余"
            return cleaned.substring(0, 3) + " " + cleaned.substring(3, 7) + " " + cleaned.substring(7);
        }
    }

    /**
     * Reverses the grouping by dropping every non-digit, so "138 1234 5678" gives "13812345678".
     */
    public static String getOriginalPhone(String formatPhoneStr) {
        if(TextUtils.isEmpty(formatPhoneStr)) {
            return null;
        }
        return formatPhoneStr.replaceAll("[^\\d]", "");
    }

    /**
     * Chooses a possessive pattern: the localized "me" label maps to the mine string, a name
     * ending in lowercase "s" uses xs2 and every other name uses xs1. A null name is passed into
     * xs1 as is.
     */
    public static String getSomebodysStr(String somebody) {
        if(somebody == null)
            return Global.getString(R.string.xs1, somebody);

        if(Global.getString(R.string.relation_me).equals(somebody))
            return Global.getString(R.string.mine);

        //猜测somebody是英文 或者其它语言
        if(somebody.endsWith("s")) {
            return Global.getString(R.string.xs2, somebody);
        }
        return Global.getString(R.string.xs1, somebody);
    }

    /**
     * Uppercases the first char with the default locale and keeps the rest, so "hello" gives
     * "Hello". An empty word throws StringIndexOutOfBoundsException and null throws
     * NullPointerException.
     */
    public static String captureFirstChat(String word) {
        return word.substring(0, 1).toUpperCase() + word.substring(1);
    }

    /**
     * Maps a fixed set of ISO-8601 period codes to localized text. For day and week codes the
     * number is read by stripping the letters, so "P3D" gives 3 for n_days. Week-and-day codes
     * stand for months, quarters and half years, and any other code loses only its leading "P", so
     * "P6M" gives "6M".
     */
    public static String getFreeTrialPeriodStr(String ISOFreePeriod) {
        if(TextUtils.isEmpty(ISOFreePeriod))
            return "";
        switch (ISOFreePeriod) {
            case "P1D":
                return Global.getString(R.string.one_day);
            case "P2D":
            case "P3D":
            case "P5D":
                return Global.getString(R.string.n_days, Integer.parseInt(ISOFreePeriod.replace("P", "").replace("D", "")));
            case "P1W":
                return Global.getString(R.string.one_week);
            case "P2W":
            case "P3W":
                return Global.getString(R.string.n_weeks, Integer.parseInt(ISOFreePeriod.replace("P", "").replace("W", "")));
            case "P4W2D":
                return Global.getString(R.string.one_month);
            case "P8W4D":
                return Global.getString(R.string.n_month, 2);
            case "P12W6D":
                return Global.getString(R.string.one_quarter);
            case "P25W5D":
                return Global.getString(R.string.half_year);
            case "P1Y":
                return Global.getString(R.string.one_year, 1);
            default:
                return ISOFreePeriod.substring(1);
        }
    }

    /**
     * Turns the member's birthday value into a Date and returns the first three entries that
     * DateHelper.getYMD yields against now, joined with commas with no spaces.
     */
    public static String getBirthdayStrForServerAPI(IMember member) {
        if(member == null || member.getMBirthday() == null) {
            return null;
        }
        // 获取与出生日期的时间差
        int[] ds = DateHelper.getYMD(new Date(member.getMBirthday()), new Date());
        return ds[0]+","+ds[1]+","+ds[2];
    }

    /**
     * Returns the text between the braces of the first rule after "#main", or when "#main" is
     * absent, of the first rule after ".animate__animated". For "#main{animation-duration:2s;}"
     * the result is "animation-duration:2s;". Empty or null CSS returns null.
     */
    public static String getCSSMainFun(String cssContent) {
        //动画写在#main里面
        if(!TextUtils.isEmpty(cssContent)) {
            if(cssContent.contains("#main")) {
                int indexStart = cssContent.indexOf("#main");
                return cssContent.substring(cssContent.indexOf("{", indexStart) + 1, cssContent.indexOf("}", indexStart));
            }else {
                int indexAnimated = cssContent.indexOf(".animate__animated");
                return cssContent.substring(cssContent.indexOf("{", indexAnimated) + 1, cssContent.indexOf("}", indexAnimated));
            }
        }
        return null;
    }

    /**
     * Reads the value between the first ":" and ";" after "animation-duration" with spaces
     * removed. "500ms" gives 500, "2s" gives 2000, and a value Long cannot parse, such as "1.5s",
     * is caught and gives null.
     */
    public static Long getDurationInCSS(String cssFunStr) {
        if(!TextUtils.isEmpty(cssFunStr)) {
            int indexDuration = cssFunStr.indexOf("animation-duration");

            try {
                String animDurationStr = cssFunStr.substring(cssFunStr.indexOf(":", indexDuration) + 1,
                        cssFunStr.indexOf(";", indexDuration)).replace(" ", "");
                if(animDurationStr.contains("ms")) {
                    //animation-duration: 1s;
                    return Long.valueOf(animDurationStr.replaceAll("ms", ""));
                }else {
                    return Long.valueOf(animDurationStr.replaceAll("s", "")) * 1000;
                }
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    /**
     * Chains the SVG's CSS, its main rule and that rule's duration, and reports 0 when no duration
     * could be parsed.
     */
    public static long getAnimDurationMSFromSVG(String svgPath) {
        String cssStr = FileUtils.readCSSFromSVG(svgPath);
        String mainFunStr = getCSSMainFun(cssStr);
        Long duration = getDurationInCSS(mainFunStr);
        if(duration == null) {
            return 0L;
        }
        return duration;
    }

    /**
     * Unit choices are kept in app preferences under "height_unit" and "weight_unit". The getters
     * default to "cm" and "kg" until a setter has stored a value.
     */
    public static String getUserHeightUnit() {
        return SharedPreferenceProvider.getInstance().getAppSPString("height_unit", "cm");
    }
    public static void setUserHeightUnit(String unit) {
        SharedPreferenceProvider.getInstance().putAppSPString("height_unit", unit);
    }
    public static String getUserWeightUnit() {
        return SharedPreferenceProvider.getInstance().getAppSPString("weight_unit", "kg");
    }
    public static void setUserWeightUnit(String unit) {
        SharedPreferenceProvider.getInstance().putAppSPString("weight_unit", unit);
    }

    /**
     * rateInt packs the ratio digits into one number, so 34 is "3:4" and 169 is "16:9". 1 means
     * "1:1", and every unlisted value falls back to "9:16".
     */
    public static String getCameraRateDesc(int rateInt) {
        String rateStr = "9:16";
        switch (rateInt) {
            case 1:
                rateStr = "1:1";
                break;
            case 34:
                rateStr = "3:4";
                break;
            case 43:
                rateStr = "4:3";
                break;
            case 169:
                rateStr = "16:9";
                break;
        }

        return rateStr;
    }

    public static final String GENDER_FEMALE = "female";
}
