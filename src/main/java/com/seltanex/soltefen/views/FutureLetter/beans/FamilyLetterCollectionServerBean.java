/*
 * Sorts TimeCapsule letters from server responses into insurance letters (special), drafts and
 * regular letters (server). It also holds the TimeCapsuleAccidents page config and exposes its
 * banner fields, returning null or 0 when that config or the page section is missing. setSendTCs
 * and setReceiveTCs append to the special list, so a later setSpecialTCs call replaces everything
 * they collected there.
 */
package com.seltanex.soltefen.views.FutureLetter.beans;

import com.seltanex.soltefen.models.TimeCapsule;
import com.seltanex.soltefen.repository.provider.MemberProvider;

import java.util.ArrayList;
import java.util.List;

public class FamilyLetterCollectionServerBean {
    private TimeCapsuleAccidents mTCAccidents;
    /**
     * Replaced wholesale by setSpecialTCs and appended to by the send and receive setters.
     */
    private List<TimeCapsule> mSpecialTCs = new ArrayList<>();
    private List<TimeCapsule> mDraftTCs;
    /**
     * Final: only filled by the send and receive setters and emptied by clear.
     */
    private final List<TimeCapsule> mServerTCs = new ArrayList<>();

    /**
     * Empties the lists in place, so a list handed in through setSpecialTCs or setDraftTCs is
     * emptied for its owner too.
     */
    public void clear(){
        mSpecialTCs.clear();
        mServerTCs.clear();
        if(mDraftTCs != null)
            mDraftTCs.clear();
    }

    /**
     * The argument is ignored. The result is true when there are no drafts and no regular letters;
     * insurance letters do not count.
     */
    public boolean showNormalEmpty(boolean is) {
		return (mDraftTCs == null || mDraftTCs.size() == 0) && mServerTCs.size() == 0;
    }

	public void setTCAccidents(TimeCapsuleAccidents tcAccidents) {
        mTCAccidents = tcAccidents;
    }

    public void setSpecialTCs(List<TimeCapsule> l) {
        mSpecialTCs = l;
    }

    public void setDraftTCs(List<TimeCapsule> l){
		mDraftTCs = l;
    }

    /**
     * Null entries are skipped. Each letter is initialised before isInsurance is checked, then
     * appended to the special or regular list.
     */
    public void setSendTCs(List<TimeCapsule> l) {
        if(l != null) {
            for (TimeCapsule tc : l) {
                if(tc != null) {
                    tc.init();
                    if (tc.isInsurance())
                        mSpecialTCs.add(tc);
                    else
                        mServerTCs.add(tc);
                }
            }
        }
    }

    /**
     * Like setSendTCs, except that a regular letter is kept only when its baby_id differs from the
     * baby id MemberProvider returns for the sender's user_id.
     */
    public void setReceiveTCs(List<TimeCapsule> l) {
        if(l != null){
            for (TimeCapsule timeCapsule : l) {
                if(timeCapsule != null){
                    timeCapsule.init();
                    if (timeCapsule.isInsurance())
                        mSpecialTCs.add(timeCapsule);
                    else{
                        if((timeCapsule.baby_id != MemberProvider.getInstance().getBabyIdByMemberId(timeCapsule.user_id + "")))
                            mServerTCs.add(timeCapsule);
                    }
                }
            }
        }
    }

    public List<TimeCapsule> getSpecialTCs() {
        return mSpecialTCs;
    }
    public List<TimeCapsule> getDraftTCs(){
        return mDraftTCs;
    }

    /**
     * Null-checked because setSpecialTCs can store null.
     */
    public boolean hasSpecialTCs() {
        return mSpecialTCs != null && !mSpecialTCs.isEmpty();
    }

    public List<TimeCapsule> getServerTCs() {
        return mServerTCs;
    }

    /**
     * The blank_page getters serve the empty-list banner, and the list_page getters below serve
     * the banner and tips of the filled list.
     */
    public String getEmptyBannerUrl() {
		return mTCAccidents != null && mTCAccidents.blank_page != null ? mTCAccidents.blank_page.picture : null;
    }

	public String getEmptyBannerOpenUrl() {
		return mTCAccidents != null && mTCAccidents.blank_page != null ? mTCAccidents.blank_page.open_url : null;
	}

	public int getEmptyBannerWidth() {
		return mTCAccidents != null && mTCAccidents.blank_page != null ? mTCAccidents.blank_page.width : 0;
	}

	public int getEmptyBannerHidth() {
		return mTCAccidents != null && mTCAccidents.blank_page != null ? mTCAccidents.blank_page.height : 0;
	}

    public String getBannerUrl() {
        return mTCAccidents != null && mTCAccidents.list_page != null ? mTCAccidents.list_page.picture : null;
    }

    public int getBannerWidth() {
        return mTCAccidents != null && mTCAccidents.list_page != null ? mTCAccidents.list_page.width : 0;
    }

    public int getBannerHeight() {
        return mTCAccidents != null && mTCAccidents.list_page != null ? mTCAccidents.list_page.height : 0;
    }

    public String getBannerOpenUrl() {
        return mTCAccidents != null && mTCAccidents.list_page != null ? mTCAccidents.list_page.open_url : null;
    }

    public String getSpecialTips() {
        return mTCAccidents != null && mTCAccidents.list_page != null ? mTCAccidents.list_page.accident_description : null;
    }
	public String getNormalTips() {
		return mTCAccidents != null && mTCAccidents.list_page != null ? mTCAccidents.list_page.normal_descriptiion : null;
	}
}
