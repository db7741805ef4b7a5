/*
 * Describes one row of the feed album social list; several rows can come from the same feed item
 * and all share one enter bean. The view type says what the row shows. dataIndex picks the item in
 * the enter bean's feed list, and getEventData reads that item and casts its data to a
 * FamilyFeedsBean. getBirthdayAgeStr and getPostDateStr both read the item's taken_at_gmt time.
 * The age text is computed once and cached on this row.
 */
package com.seltanex.soltefen.views.album.feed;

import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.babybook.home.models.TimelineItemWithAlbum;
import com.seltanex.soltefen.views.familytree.model.FamilyFeedsServerBean;

import java.util.Date;

public class FeedAlbumSocialAdapterItemBean {

    /**
     * These are the row kinds; the value passed to a constructor is what getType returns.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_DATE = 2;
    public static final int TYPE_DESC = 3;
    public static final int TYPE_ALBUM=4;
    public static final int TYPE_SOCIAL=5;
    public static final int TYPE_LIKE=6;
    public static final int TYPE_CMT=7;

    private final int viewType;

    private final FeedAlbumSocialEnterBean enterBean;
    // data行号
    private int dataIndex;
    // cmt行号
    private int cmtIndex;

    /*
    同一个data可能产生多行adapter
    adapterIndex表示adapter的行号
    photoRow表示同一个数据下的第几个adapter
     */
    private int adapterIndex;
    private int photoRow;
    String mBirthdayAge;

    /**
     * This constructor leaves dataIndex at 0, so getEventData reads the first feed item.
     */
    public FeedAlbumSocialAdapterItemBean(int viewType, FeedAlbumSocialEnterBean enterBean){
        this.viewType=viewType;
        this.enterBean=enterBean;
    }

    public FeedAlbumSocialAdapterItemBean(int viewType, int dataIndex, FeedAlbumSocialEnterBean enterBean) {
        this(viewType, enterBean);

        this.dataIndex=dataIndex;
    }

    public FeedAlbumSocialAdapterItemBean(int viewType, int dataIndex, int cmtIndex, FeedAlbumSocialEnterBean enterBean) {
        this(viewType, enterBean);

        this.dataIndex=dataIndex;
        this.cmtIndex=cmtIndex;
    }

    public FeedAlbumSocialAdapterItemBean setAdapterIndex(int index){

        adapterIndex=index;
        return this;
    }

    public FeedAlbumSocialAdapterItemBean setPhotoRow(int photoRow){

        this.photoRow=photoRow;
        return this;
    }

    public int getAdapterIndex(){

        return adapterIndex;
    }

    public int getPhotoRow(){

        return photoRow;
    }

    public int getCmtIndex(){

        return cmtIndex;
    }

    public int getType(){

        return viewType;
    }

    public FeedAlbumSocialEnterBean getData(){

        return enterBean;
    }

    public FamilyFeedsServerBean.FamilyFeedsBean getEventData(){

        // dataIndex must be within the feed list. The item's data must be a FamilyFeedsBean, or
        // the cast throws ClassCastException.
        return (FamilyFeedsServerBean.FamilyFeedsBean) enterBean.getFeedData().get(dataIndex).getData();
    }

    /**
     * 获取拍摄时宝宝的年龄描述，结果会缓存
     * @return
     */
    public String getBirthdayAgeStr(){

        // A null field means the age has not been computed yet; an empty string is a cached "no
        // age".
        if(mBirthdayAge!=null)
            return mBirthdayAge;

        // The field is set to "" before any lookup, so every early return below also caches its
        // result and later calls skip the provider lookups.
        mBirthdayAge="";

        FamilyFeedsServerBean.FamilyFeedsBean data = getEventData();

        // Only an item with exactly one user gets an age; zero users or two or more users give "".
        if(data.user_list==null || data.user_list.length!=1)
            return mBirthdayAge;

        Date date = data.user_list[0].getBirthday();

        // The birthday is looked for in this order: the user's own birthday, then the member found
        // by baby id (its value is taken as milliseconds), then the Baby record.
        if(date==null){

            IMember member = MemberProvider.getInstance().getMemberByBabyId(data.getBabyId());
            if(member!=null && member.getMBirthday()!=null){

                date=new Date(member.getMBirthday());
            }else{

                Baby baby = BabyProvider.getInstance().getBabyById(data.getBabyId());
                if(baby!=null){

                    date=baby.getBirthday();
                }
            }
        }

        if(date==null)
            return mBirthdayAge;

        // The age runs from the birthday to the photo's taken_at_gmt time, not to the current
        // time.
        mBirthdayAge= DateHelper.ymddayFromBirthday(date, new Date(data.taken_at_gmt));

        return mBirthdayAge;
    }

    public String getPostDateStr(){

        FamilyFeedsServerBean.FamilyFeedsBean data = getEventData();

        // A taken_at_gmt of 0 counts as having no time and gives null instead of a formatted date.
        if(data==null || data.taken_at_gmt==0)
            return null;

        return DateHelper.prettifyDate(new Date(data.taken_at_gmt));
    }

}
