/*
 * Keeps a process-wide, in-memory registry of a user's own babies and their buddies in two
 * insertion-ordered maps keyed by id, plus the id of the selected one. A server load rebuilds both
 * maps in the order held by Global, then on the prime thread marks the provider loaded and
 * restores the selection last persisted in user preferences. setCurrentBabyId checks ids against
 * the maps once loaded, persists own-baby choices and posts a BabySwitchEvent. Several readers
 * (getBabies, getBabyById, getCurrentBabyId, getBabyCount) answer from MemberProvider rather than
 * from these maps.
 */
package com.seltanex.soltefen.repository.provider;

import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.BabyBuddyOrder;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.event.BabyDeleteEvent;
import com.seltanex.soltefen.models.event.BabySwitchEvent;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.soltefen.sentinel.StatisticsProcesser;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BabyProvider {
    /**
     * Sentinel meaning "no baby selected"; lookups and the persisted last id treat it as absent.
     */
    public static final long BABY_DEFAULT_ID = -1L;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static final class HolderClass { private static final BabyProvider INSTANCE = new BabyProvider(); }
    public static BabyProvider getInstance(){ return HolderClass.INSTANCE; }

    //成员管理类初始化完成标志
    private boolean isLoaded = false;
    /**
     * Becomes true only inside the prime-thread task of resetBabiesAndBuddiesFromServer and false
     * again in clear(); until then setCurrentBabyId stores ids without checking them.
     */
    public boolean isLoaded() { return isLoaded; }

    /**
     * Selection tracked by this class; getCurrentBabyId does not read it but returns the
     * MemberProvider selection.
     */
    private long mCurrentBabyId = BABY_DEFAULT_ID;
    /**
     * Capacity 4 with load factor 2 resizes only past 8 entries; insertion order is kept, so
     * iteration follows the order applied by Global.
     */
    private LinkedHashMap<Long, Baby> babyCache = new LinkedHashMap<>(4, 2);
    private LinkedHashMap<Long, Baby> buddyCache = new LinkedHashMap<>(4, 2);

    public void setCurrentBabyId(long babyId){
        if(!isLoaded()){
            this.mCurrentBabyId = babyId;
            return;
        }

        // Unknown ids (e.g. just deleted) fall back to the first own baby, then the first buddy,
        // then BABY_DEFAULT_ID.
        boolean hasBaby = babyCache.containsKey(babyId) || buddyCache.containsKey(babyId);
        long targetId;
        if(!hasBaby){
            targetId = getBabyCount() > 0 ? getFirstBabyId() : (getBuddyCount() > 0 ? getFirstBuddyId() : BABY_DEFAULT_ID);
        }else{
            targetId = babyId;
        }

        // Re-selecting the current id writes no preferences and posts no event.
        if(mCurrentBabyId == targetId)
            return;

        this.mCurrentBabyId = targetId;
        // Only own babies are persisted, so selecting a buddy leaves the remembered own baby
        // unchanged.
        if(isMyBaby(mCurrentBabyId))
            setLastMyBabyId(mCurrentBabyId);

        // The VIP flag covers the whole account (any own baby), is refreshed on every switch and
        // is stored per user, e.g. key "VIP_42" for user 42.
        boolean isVIP = isVIPAccount();
        SharedPreferenceProvider.getInstance().getBoostSP().edit().putBoolean("VIP_" + UserProvider.getUserId(), isVIP).apply();
        StatisticsProcesser.getInstance().setIsVIPAccount(isVIP);
        EventBus.getDefault().post(new BabySwitchEvent(mCurrentBabyId));
    }

    private void resetMemoryCache(List<Baby> data){
        // Null or empty data goes to clear(), which also resets the selection and isLoaded.
        if (data != null && data.size() > 0) {
            List<Baby> babyCacheTMP = new ArrayList<>();
            List<Baby> buddyCacheTMP = new ArrayList<>();
            for (Baby b : data) {
                if (b.isBuddy()) {
                    buddyCacheTMP.add(b);
                } else {
                    babyCacheTMP.add(b);
                }
            }

            //开始对列表重新排序
            BabyBuddyOrder bbo = Global.getBabyAndBuddyOrder();
            // Without a stored order the lists keep the order of the server data.
            if(bbo != null){
                Global.setBabyAndBuddyOrder(babyCacheTMP, bbo.babyOrder);
                Global.setBabyAndBuddyOrder(buddyCacheTMP, bbo.buddyOrder);
            }

            // Fresh maps are filled and then swapped in, so the fields are replaced by complete
            // maps rather than mutated in place.
            LinkedHashMap<Long, Baby> newBabyCache = new LinkedHashMap<>(4, 2);
            LinkedHashMap<Long, Baby> newBuddyCache = new LinkedHashMap<>(4, 2);
            for(Baby baby : babyCacheTMP){
                newBabyCache.put(baby.getId(), baby);
            }
            for(Baby buddy : buddyCacheTMP){
                newBuddyCache.put(buddy.getId(), buddy);
            }
            babyCache = newBabyCache;
            buddyCache = newBuddyCache;
        }else{
            clear();
        }
    }

    /**
     * Reapplies the current Global order to entries already cached; does nothing when no order is
     * stored.
     */
    public void dataResort(){
        BabyBuddyOrder bbo = Global.getBabyAndBuddyOrder();
        if(bbo != null){
            List<Baby> babyCacheTMP = new ArrayList<>(babyCache.values());
            List<Baby> buddyCacheTMP = new ArrayList<>(buddyCache.values());
            Global.setBabyAndBuddyOrder(babyCacheTMP, bbo.babyOrder);
            Global.setBabyAndBuddyOrder(buddyCacheTMP, bbo.buddyOrder);

            LinkedHashMap<Long, Baby> newBabyCache = new LinkedHashMap<>(4, 2);
            LinkedHashMap<Long, Baby> newBuddyCache = new LinkedHashMap<>(4, 2);
            for(Baby baby : babyCacheTMP){
                newBabyCache.put(baby.getId(), baby);
            }
            for(Baby buddy : buddyCacheTMP){
                newBuddyCache.put(buddy.getId(), buddy);
            }
            babyCache = newBabyCache;
            buddyCache = newBuddyCache;
        }
    }
    /**
     * 强制覆盖本地baby缓存
     */
    public void resetBabiesAndBuddiesFromServer(final List<Baby> data, int sharingSpaceUsed){
        resetMemoryCache(data);

        // The selection is kept if it is an own baby; otherwise the first own baby is chosen, a
        // buddy selection is kept if no own baby exists, and anything else becomes
        // BABY_DEFAULT_ID. The field is set directly, so no switch event is posted here.
        if(!isMyBaby(mCurrentBabyId)){
            if(hasMyBaby()){
                this.mCurrentBabyId = getFirstBabyId();
            }else if(!isMyBuddy(mCurrentBabyId)){
                this.mCurrentBabyId = BabyProvider.BABY_DEFAULT_ID;
            }
        }

        // Counting, marking loaded and restoring the selection run together on the prime thread,
        // so isLoaded is still false right after this method returns.
        ThreadHelper.runOnPrimeThread(new Runnable() {
            @Override
            public void run() {
                if( data != null && data.size() > 0 ){
                    Global.setCurrentUserBabyCount(data.size());
                }else{
                    Global.clearCurrentUserBabyCount();
                }
                isLoaded = true;
                // With nothing selected the persisted last id is applied; because isLoaded is now
                // true, an id no longer present falls back to the first baby or buddy.
                if (mCurrentBabyId == -1) {
                    setCurrentBabyId(getLastMyBabyId());
                }
            }
        });
    }

    /**
     * Prefers the babies of MemberProvider's direct-line family and uses the local baby map only
     * when that family is null or empty; an exception while collecting returns the babies gathered
     * so far.
     */
    public Collection<Baby> getBabies(){
        Collection<IMember> members = MemberProvider.getInstance().getMyDirectLineFamily();
        if(members == null || members.isEmpty())
            return babyCache.values();

        List<Baby> babyCacheTMP = new ArrayList<>();
        try {
            for (IMember m : members) {
                Baby b = m.getBaby();
                if (b != null)
                    babyCacheTMP.add(b);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return babyCacheTMP;
    }
    public Collection<Baby> getBuddies(){return buddyCache.values();}
    /**
     * Resolved through MemberProvider, not the local maps; null and BABY_DEFAULT_ID give null.
     */
    public Baby getBabyById(Long babyId){
        if(babyId == null || babyId == BABY_DEFAULT_ID)
            return null;

        IMember m = MemberProvider.getInstance().getMemberByBabyId(babyId);
        return m != null ? m.getBaby() : null;
    }
    public long getCurrentBabyId(){
        IMember cbm = MemberProvider.getInstance().getCurrentSelectedMember();
        return cbm != null ? cbm.getBabyId() : BABY_DEFAULT_ID;
    }
    public Baby getCurrentBaby(){
        IMember cbm = MemberProvider.getInstance().getCurrentSelectedMember();
        return cbm != null ? cbm.getBaby() : null;
    }
    public boolean isMyBaby(Long baby){return babyCache.containsKey(baby);}
    public boolean isMyBuddy(Long baby){return buddyCache.containsKey(baby);}
    public void addBaby(Baby b){addBaby(b, true);}
    /**
     * An id that changes between baby and buddy is removed from its old map first, so each id sits
     * in at most one map.
     */
    public void addBaby(Baby b, boolean instanceFire){
        if(b == null)
            return;
        Baby old = getBabyById(b.getId());
        if(old != null){
            if(old.isBuddy() != b.isBuddy()){
                if(old.isBuddy()){
                    buddyCache.remove(b.getId());
                }else{
                    babyCache.remove(b.getId());
                }
            }
        }
        if(b.isBuddy()){
            buddyCache.put(b.getId(), b);
        }else{
            babyCache.put(b.getId(), b);
        }
        // With nothing selected, passing the sentinel lets a loaded provider pick the first baby
        // or buddy.
        if(mCurrentBabyId == BABY_DEFAULT_ID)
            setCurrentBabyId(BABY_DEFAULT_ID);
        // instanceFire switches the selection to the added entry, which also posts a switch event.
        if(instanceFire)
            setCurrentBabyId(b.getId());
    }
    /**
     * Adds without changing the selection; a null list is ignored.
     */
    public void addBabies(List<Baby> list){
        if (list != null) {
            for(Baby f : list){
                addBaby(f, false);
            }
        }
    }
    public void updateBaby(Baby member){this.addBaby(member, false);}
    /**
     * Removes the id from both maps, forgets it as the persisted last baby and reselects a
     * fallback if it was selected; the stored moments and events for the id are then deleted and
     * the delete event posted on the prime thread.
     */
    public void deleteBaby(final long babyId){
        babyCache.remove(babyId);
        buddyCache.remove(babyId);
        if(getLastMyBabyId() == babyId)
            setLastMyBabyId(BABY_DEFAULT_ID);
        if(babyId == mCurrentBabyId)
            setCurrentBabyId(BABY_DEFAULT_ID);
        ThreadHelper.runOnPrimeThread(new Runnable() {
            @Override
            public void run() {
                NMomentFactory.getInstance().deleteAllMomentsDataByBabyId(babyId);
                NEventsFactory.getInstance().deleteNEventsByBabyId(babyId);
                EventBus.getDefault().post(new BabyDeleteEvent(babyId));
            }
        });
    }

    /**
     * Counts MemberProvider's direct-line family, so it can differ from the size of the local baby
     * map.
     */
    public int getBabyCount(){return MemberProvider.getInstance().getMyDirectLineFamilyCount();}
    public int getBuddyCount(){return buddyCache.size();}
    public boolean hasMyBaby(){return getBabyCount() > 0;}
    public boolean isVIPAccount(){
        for(Baby b : babyCache.values()){
            if(b.isVipAccount())
                return true;
        }
        return false;
    }
    /**
     * Yields "normal", "expired", "vip" or "overflow". An expiration (in seconds) above the fixed
     * threshold is compared with the current epoch seconds: an earlier value gives "expired", any
     * other "vip". The overflow flag is only checked when the expiration is not above the
     * threshold.
     */
    public static String getVIPState(long babyId){
        Baby baby = getInstance().getBabyById(babyId);
        if(baby == null || baby.getId() == BABY_DEFAULT_ID){
            return "normal";
        }

        if(baby != null && baby.vip_expiration > 1472688000L ){
            long cuurentSeconds = System.currentTimeMillis() / 1000;
            if(baby.vip_expiration < cuurentSeconds) {
                return "expired";
            }else{
                return "vip";
            }
        }else if(baby != null && baby.space_overflow){
            return "overflow";
        }
        return "normal";
    }
    /**
     * First entry in getBabies order, or BABY_DEFAULT_ID when the count is zero.
     */
    public long getFirstBabyId(){
        return getBabyCount() > 0 ? getBabies().iterator().next().getId() : BABY_DEFAULT_ID;
    }
    public long getFirstBuddyId(){
        return getBuddyCount() > 0 ? getBuddies().iterator().next().getId() : BABY_DEFAULT_ID;
    }

    public static long getLastMyBabyId(){
        long lastId = -1;
        try {
            // 还没有统一化的sp里，可能又有string，又有int
            lastId = Long.valueOf(SharedPreferenceProvider.getInstance().getUserSP().getString("current_baby", "-1"));
        }catch (Exception e){
            // Reached when the stored value is not a parseable string, in which case it is read
            // back as an int.
            lastId = (long) SharedPreferenceProvider.getInstance().getUserSP().getInt("current_baby", -1);
        }
        return lastId;
    }
    public static void setLastMyBabyId(long babyId){
        // The sentinel removes the key instead of storing "-1"; getLastMyBabyId returns -1 in both
        // cases.
        if(babyId == -1){
            SharedPreferenceProvider.getInstance().removeUserSP("current_baby");
        }else{
            SharedPreferenceProvider.getInstance().putUserSPString("current_baby", String.valueOf(babyId));
        }
    }

    public void clear(){
        // Resets memory only; the persisted last baby id is kept.
        mCurrentBabyId = BABY_DEFAULT_ID;
        babyCache.clear();
        buddyCache.clear();
        isLoaded = false;
    }
}
