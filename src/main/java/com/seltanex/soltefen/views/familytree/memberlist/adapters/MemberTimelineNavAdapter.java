/*
 * Feeds an expandable list with a timeline navigation: top-level groups such as Today, ages or
 * year ranges, Birth and before birth, each holding month entries. setDataWithBirthday and
 * setDataWithDate turn a map from year keys to month lists into a LinkedHashMap of group beans to
 * child lists on a computation thread. Then, on the main thread, they replace mData, rebuild
 * keyArray in the same key order and refresh the list. Group positions index keyArray and children
 * are looked up in mData. The expanded-group and selected-child indices are only stored here and
 * are read when rows are drawn.
 */
package com.seltanex.soltefen.views.familytree.memberlist.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.familytree.memberlist.beans.MemberTimelineNavBean;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MemberTimelineNavAdapter extends BaseExpandableListAdapter {
    /**
     * Ordered copy of mData's keys, so a group position maps to a key in O(1) while the
     * LinkedHashMap keeps insertion order.
     */
    private List<MemberTimelineNavBean> keyArray = null;
    private LinkedHashMap<MemberTimelineNavBean, List<MemberTimelineNavBean>> mData = null;
    private final Context mContext;
    private String mMemberId;
    /**
     * Group whose arrow is drawn rotated to 270 degrees; it starts at 0, the Today group.
     */
    private int mCurrentExpendItem = 0;
    /**
     * Pair of {group, child} that gets the right-hand marker icon; child -1 means no child is
     * marked at first.
     */
    private final int[] mCurrentSelectedItem = new int[]{0, -1};

    public MemberTimelineNavAdapter(Context context) {
        this.mContext = context;
    }

    public void setMemberId(String memberId) {
        this.mMemberId = memberId;
    }

    /**
     * mMemberId must be set first, because the mapping step reads it on a background thread to
     * find the member's age.
     */
    public void setDataWithBirthday(final LinkedHashMap<Integer, List<Integer>> data) {
        Single.just(data)
                .map(new Func1<LinkedHashMap<Integer, List<Integer>>, LinkedHashMap<MemberTimelineNavBean, List<MemberTimelineNavBean>>>() {
                    @Override
                    public LinkedHashMap<MemberTimelineNavBean, List<MemberTimelineNavBean>> call(LinkedHashMap<Integer, List<Integer>> map) {
                        LinkedHashMap<MemberTimelineNavBean, List<MemberTimelineNavBean>> linkedHashMap = new LinkedHashMap<>();
                        // Today is always the first group and has no children, so the map is never
                        // empty when it reaches onNext.
                        linkedHashMap.put(new MemberTimelineNavBean(MemberTimelineNavBean.TYPE_TODAY, Global.getString(R.string.today), true), null);

                        // 往上的年份
                        IMember curMember = MemberProvider.getInstance().getMemberById(mMemberId);
                        if(curMember != null) {
                            Integer age = curMember.getMAge();
                            // 最少显示两岁
                            if (age == null || age < 2) age = 2;

                            // Years run from the age down to 0, so an age of 3 gives groups 3, 2,
                            // 1, 0 in that order after Today.
                            for (int year = age; year >= 0; year--) {
                                boolean hasData = false;
                                if (map != null && map.containsKey(year))
                                    hasData = true;
                                MemberTimelineNavBean bean = new MemberTimelineNavBean(DateHelper.getYearOrYearsForNumber(year), hasData);
                                List<MemberTimelineNavBean> value = null;
                                List<Integer> months = null;
                                if (hasData) {
                                    months = map.get(year);
                                }

                                value = new ArrayList<>();
                                // Every year gets 12 month children in the order 12 down to 1; a
                                // month is greyed unless the year's list contains it. For example,
                                // {1:[3]} marks only month 3 of year 1.
                                for (int i = 12; i >0; i--) {
                                    value.add(new MemberTimelineNavBean(DateHelper.getNavSubTitle(year, i), months != null && months.contains(i), year, i));
                                }
                                linkedHashMap.put(bean, value);
                            }
                        }

                        // Key -1 holds the before-birth months and key -2 acts as a flag. Month 12
                        // under -1, or month 0 under key 0, counts as the birth itself.
                        List<Integer> beforeChildren = null;
                        if(data != null) beforeChildren = data.get(-1);
                        // The Birth group is marked as having data, and a before-birth group is
                        // added, only when a birth entry exists as described above.
                        boolean before = (data != null && (data.containsKey(0) && data.get(0).contains(0) || data.containsKey(-1) && beforeChildren.contains(12)));
                        boolean hasChild = false;
                        if (data != null && data.containsKey(-2)) {
                            hasChild = true;
                        }
                        if (!hasChild) {
                            if (data != null && data.containsKey(-1)) {
                                // A -1 list holding only 12 is just the birth entry, so it gives
                                // no before-birth children. Any other value, or more than one,
                                // does give children.
                                if (beforeChildren.size() > 1 || (beforeChildren.size() == 1 && beforeChildren.get(0) != 12)) {
                                    hasChild = true;
                                }
                            }
                        }
                        linkedHashMap.put(new MemberTimelineNavBean(MemberTimelineNavBean.TYPE_BIRTHDAY, Global.getString(R.string.birth), before), null);
                        if (before) {
                            // 往下出生前
                            MemberTimelineNavBean beforeParent = new MemberTimelineNavBean(MemberTimelineNavBean.TYPE_PRE_BIRTHDAY, Global.getString(R.string.prompt_before_birthday_behind), hasChild);
                            int beforeMonth = 0;
                            // Key -2 gives a full before-birth range of 10 months. Otherwise the
                            // range is the largest absolute month under -1, skipping 12; for
                            // example, [12, -3, -5] gives 5.
                            if (data != null && data.containsKey(-2)) {
                                beforeMonth = 10;
                            }
                            if (beforeMonth == 0 && hasChild && data != null && data.containsKey(-1)) {
                                for (Integer month : beforeChildren) {
                                    int m = Math.abs(month);
                                    if (m == 12) {
                                        continue;
                                    }
                                    beforeMonth = Math.max(beforeMonth, m);
                                }
                            }

                            if (hasChild) {
                                List<MemberTimelineNavBean> beforeList = new ArrayList();
                                // Children 1 to beforeMonth are built, but i < 11 caps the list at
                                // 10 entries. A child is marked when the list holds -i, so [12,
                                // -3, -5] marks months 3 and 5 of 5.
                                for (int i = 1; i < beforeMonth + 1; i++) {
                                    if (i < 11) {
                                        MemberTimelineNavBean bean = new MemberTimelineNavBean(DateHelper.getNavSubTitle(-1, i), beforeChildren != null && beforeChildren.contains(-i), -1, i);
                                        bean.type = MemberTimelineNavBean.TYPE_PRE_BIRTHDAY;
                                        beforeList.add(bean);
                                    }
                                }
                                linkedHashMap.put(beforeParent, beforeList);
                            } else {
                                // Without children the before-birth group has a null list and
                                // hasData false, so getGroupView hides its arrow.
                                linkedHashMap.put(beforeParent, null);
                            }
                        }
                        return linkedHashMap;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<LinkedHashMap<MemberTimelineNavBean, List<MemberTimelineNavBean>>>() {
                    @Override
                    public void onNext(LinkedHashMap<MemberTimelineNavBean, List<MemberTimelineNavBean>> data) {
                        mData = data;
                        if (mData.size() > 0) {
                            keyArray = new ArrayList<>(mData.keySet());
                        } else {
                            keyArray = null;
                        }
                        notifyDataSetChanged();
                    }
                });
    }


    /**
     * Keys are treated as start years and values as 1-based months. Groups follow the map's key
     * order, and no Birth or age groups are added.
     */
    public void setDataWithDate(final LinkedHashMap<Integer, List<Integer>> data) {

        Single.just(data)
                .map(new Func1<LinkedHashMap<Integer, List<Integer>>, LinkedHashMap<MemberTimelineNavBean, List<MemberTimelineNavBean>>>() {
                    @Override
                    public LinkedHashMap<MemberTimelineNavBean, List<MemberTimelineNavBean>> call(LinkedHashMap<Integer, List<Integer>> map) {
                        LinkedHashMap<MemberTimelineNavBean, List<MemberTimelineNavBean>> linkedHashMap = new LinkedHashMap<>();
                        linkedHashMap.put(new MemberTimelineNavBean(MemberTimelineNavBean.TYPE_TODAY, Global.getString(R.string.today), true), null);

                        // 年份
                        List<Integer> years = map != null ? new ArrayList<>(map.keySet()) : new ArrayList<Integer>();
                        int yearsSize = map != null ? map.size() : 0;
                        for (int i = 0; i < yearsSize; i++) {
                            // A key of 2020 is labelled "2020-2021"; every such group is marked as
                            // having data.
                            MemberTimelineNavBean bean = new MemberTimelineNavBean(years.get(i) + "-" + (years.get(i) + 1), true);
                            List<MemberTimelineNavBean> value = null;
                            List<Integer> months = map.get(years.get(i));
                            int monthSize = months != null ? months.size() : 0;
                            value = new ArrayList<>();
                            for (int j = 0; j < monthSize; j++) {
                                // Month value m takes its label from the month array at index m-1
                                // and stores m-1 as the bean's month. For example, 3 uses the
                                // third array entry and stores 2.
                                MemberTimelineNavBean b = new MemberTimelineNavBean(Global.getString(R.string.month_suffix, Global.getStringArray(R.array.arraymonthsl)[months.get(j) - 1]), true, years.get(i), months.get(j) - 1);
                                b.type = MemberTimelineNavBean.TYPE_DATE;
                                value.add(b);
                            }
                            linkedHashMap.put(bean, value);
                        }

                        return linkedHashMap;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<LinkedHashMap<MemberTimelineNavBean, List<MemberTimelineNavBean>>>() {
                    @Override
                    public void onNext(LinkedHashMap<MemberTimelineNavBean, List<MemberTimelineNavBean>> data) {
                        mData = data;
                        if (mData.size() > 0) {
                            keyArray = new ArrayList<>(mData.keySet());
                        } else {
                            keyArray = null;
                        }
                        notifyDataSetChanged();
                    }
                });
    }

    public int getCurrentExpendGroupItemIndex() {
        return mCurrentExpendItem;
    }

    public void setCurrentExpendItemIndex(int currentExpendItem) {
        mCurrentExpendItem = currentExpendItem;
    }

    /**
     * Only stores the indices; the marker moves on the next redraw because no refresh is triggered
     * here.
     */
    public void setCurrentSelectChildItemIndex(int group, int child) {
        mCurrentSelectedItem[0] = group;
        mCurrentSelectedItem[1] = child;
    }

    public long getBabyId() {
        // Looks up the id through the provider each time, using the member id last set.
        return MemberProvider.getInstance().getBabyIdByMemberId(mMemberId);
    }

    @Override
    public int getGroupCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when the data has not arrived yet, the position is out of range, or the group
        // has a null child list such as Today or Birth.
        return mData != null && keyArray != null && groupPosition < keyArray.size()
                ? mData.get(keyArray.get(groupPosition)) != null ? mData.get(keyArray.get(groupPosition)).size() : 0
                : 0;
    }

    @Override
    public MemberTimelineNavBean getGroup(int groupPosition) {
        // Unlike getChildrenCount this does no range check, so it must only be called with
        // positions below getGroupCount.
        return keyArray.get(groupPosition);
    }

    @Override
    public MemberTimelineNavBean getChild(int groupPosition, int childPosition) {
        if (mData != null && keyArray != null && groupPosition < keyArray.size()) {
            List<MemberTimelineNavBean> values = mData.get(keyArray.get(groupPosition));
            if (values != null && childPosition < values.size()) {
                return values.get(childPosition);
            }
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.moment_nav_group_layout, null);
            holder.navTitle = convertView.findViewById(R.id.nav_list_main_txt);
            holder.navImg = convertView.findViewById(R.id.nav_list_main_imgV);
            holder.navItemRL = convertView.findViewById(R.id.expandable_toggle_button);
            convertView.setTag(holder);
        } else {
            // Reused rows keep their old rotation, visibility, icon and drawables, so every one of
            // them is reset below before the type-specific changes.
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.navImg.setTag(groupPosition);
        MemberTimelineNavBean groupBean = getGroup(groupPosition);
        holder.navTitle.setText(groupBean.key);
        holder.navTitle.setTextColor(ResourceUtils.getColorResource(groupBean.hasData ? R.color.soltefen_txt_darkGray : R.color.hint));

        // The group at mCurrentExpendItem points its arrow one way (270) and all other groups the
        // other way (90).
        holder.navImg.setRotation(getCurrentExpendGroupItemIndex() == groupPosition ? 270 : 90);
        holder.navImg.setVisibility(View.VISIBLE);
        // Group rows alternate: even positions are transparent and odd positions are light grey.
        holder.navItemRL.setBackgroundColor(groupPosition % 2 == 0 ? 0 : Color.parseColor("#F8F8F8"));

        holder.navImg.setImageResource(R.drawable.arrow_right_black);
        ViewHelper.setTextViewDrawable(holder.navTitle, 0, 0, 0, 0);
        // Today shows an upward icon with no rotation in accent colour. Birth never shows an
        // arrow. Before-birth shows one only when it has children.
        switch (groupBean.type) {
            case MemberTimelineNavBean.TYPE_TODAY:
                // 置顶按钮
                holder.navImg.setRotation(0);
                holder.navTitle.setText(ResourceUtils.getString(R.string.today).toUpperCase());
                holder.navTitle.setTextColor(ResourceUtils.getColorResource(R.color.colorAccent));
                holder.navImg.setImageResource(R.drawable.icon_back_top);
                break;
            case MemberTimelineNavBean.TYPE_BIRTHDAY:
                holder.navImg.setVisibility(View.GONE);
                break;
            case MemberTimelineNavBean.TYPE_PRE_BIRTHDAY:
                if (!groupBean.hasData) {
                    holder.navImg.setVisibility(View.GONE);
                }
                break;
        }
        return convertView;
    }

	@Override
	public View getChildView(int groupPosition, int childPosition,
	                         boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
		if (convertView == null) {
            holder = new ChildViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.moment_nav_child_layout, null);
            holder.navTitle = convertView.findViewById(R.id.nav_sub_layout_tv);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // The list asks only for children within getChildrenCount, so getChild returns a bean here
        // rather than null.
        MemberTimelineNavBean childBean = getChild(groupPosition, childPosition);
        holder.navTitle.setText(childBean.key);
        holder.navTitle.setTextColor(ResourceUtils.getColorResource(childBean.hasData ? R.color.soltefen_txt_darkGray : R.color.hint));
        // Child stripes start opposite to their group. Under transparent group 0, child 0 is grey;
        // under grey group 1, child 0 is transparent.
        if (groupPosition % 2 == 0) {
            holder.navTitle.setBackgroundColor(childPosition % 2 == 0 ? Color.parseColor("#F8F8F8") : 0);
        } else {
            holder.navTitle.setBackgroundColor(childPosition % 2 == 0 ? 0 : Color.parseColor("#F8F8F8"));
        }
        // Only the child matching both stored indices gets the right-hand marker; all others are
        // cleared, because rows are recycled.
        if (mCurrentSelectedItem[0] == groupPosition && mCurrentSelectedItem[1] == childPosition) {
            ViewHelper.setTextViewDrawable(holder.navTitle, 0, 0, R.drawable.nav_right_icon, 0);
        } else {
            ViewHelper.setTextViewDrawable(holder.navTitle, 0, 0, 0, 0);
        }
        // A 44 dp left padding indents month rows under their group title.
        holder.navTitle.setPadding(DeviceUtils.dpToPx(44), 0, 0, 0);
		return convertView;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the list deliver click events for every month row.
		return true;
	}

    private class GroupViewHolder {
        TextView navTitle;
        ImageView navImg;
        RelativeLayout navItemRL;
    }

    private class ChildViewHolder {
        TextView navTitle;
    }
	
}
