/*
 * Renders the header of a letter: the recipients or sender with an overlapping avatar strip, the
 * send time or offline-days setting, and a privacy spinner. bindData resets every section and
 * fills it from the model's time capsule, then rebuilds the privacy spinner. Edit mode shows the
 * edit icons, enables the spinner and lets taps on the time sections open the time-setting screen.
 * The tc field is set in bindData and read by freshTime and the click handler.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.viewholder;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ActivityBaseHelper;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.TimeCapsule;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.letter.mailbox.rv.MemberStackAdapter;
import com.seltanex.soltefen.views.letter.time.LetterTimeSettingActivity;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichHeaderDataModel;
import com.seltanex.soltefen.widgets.adapter.PrivacyAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RichLetterHeaderVH extends RichBaseViewHolder<RichHeaderDataModel> {
    private static final int lastAmount = 0;
    @BindView(com.seltanex.soltefen.llxj.R.id.tvName)
    TextView tvName;
    @BindView(R.id.ivConsigneeEdit)
    ImageView ivConsigneeEdit;
    @BindView(R.id.time_layout)
    LinearLayout timeLayout;
    @BindView(R.id.babybook_diary_time1TV)
    TextView mTimeTV1;
    @BindView(R.id.babybook_diary_iconTV)
    TextView mIconTV;
    @BindView(R.id.babybook_diary_time2TV)
    TextView mTimeTV2;
    @BindView(R.id.offline_layout)
    LinearLayout offlineLayout;
    @BindView(R.id.tvOfflineDays)
    TextView tvOfflineDays;
    @BindView(R.id.rich_letter_offline_editIV)
    ImageView ivOfflineEdit;
    @BindView(R.id.privacy_layout)
    LinearLayout privacyLayout;
    @BindView(R.id.RVMembers)
    RecyclerView RVMembers;
    @BindView(R.id.tvMoreCount)
    TextView tvMoreCount;
    @BindView(R.id.layoutMoreCount)
    View layoutMoreCount;
    @BindView(R.id.rich_diary_header_privacyIV)
    ImageView privacyArrowIV;
    @BindView(R.id.diary_activity_privacyBtn)
    Spinner mPrivacyBtn;
    @BindView(R.id.rich_diary_header_editIV)
    ImageView editIV;
    @BindView(R.id.layoutTo)
    View layoutTo;

    String privacy;

    PrivacyAdapter mPrivacyAdapter;
    MemberStackAdapter mMemberStackAdapter;

    /**
     * Time capsule from the last bind with non-null data.
     */
    private TimeCapsule tc;
    List<IMember> allMembers;
    /**
     * The shown subset, at most three members; this list object is handed to the adapter in the
     * constructor and is refilled on each bind.
     */
    List<IMember> showMembers = new ArrayList<>();

    public RichLetterHeaderVH(View itemView) {
        super(itemView);

        mMemberStackAdapter = new MemberStackAdapter(36);
        mMemberStackAdapter.setData(showMembers);
        RVMembers.setLayoutManager(new LinearLayoutManager(RVMembers.getContext(), LinearLayoutManager.HORIZONTAL, false));
        RVMembers.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item after the first gets a negative left offset of dpToPx(18), half the
                // 36 given to the adapter, so it overlaps the item before it and the members read
                // as a stack.
                if(parent.getChildAdapterPosition(view)>0) {
                    outRect.left = -DeviceUtils.dpToPx(36/2);
                }
            }
        });
        RVMembers.setAdapter(mMemberStackAdapter);
    }

    @Override
    public void bindData(RichHeaderDataModel data, boolean isEditMode) {
        super.bindData(data, isEditMode);

        // All three sections start hidden, and each is shown again only when its data is present,
        // so a recycled holder keeps nothing from its last item.
        timeLayout.setVisibility(View.GONE);
        offlineLayout.setVisibility(View.GONE);
        privacyLayout.setVisibility(View.GONE);

        if (isEditMode) {
            privacyArrowIV.setVisibility(View.VISIBLE);
            editIV.setVisibility(View.VISIBLE);

            ivOfflineEdit.setVisibility(View.VISIBLE);
            ivConsigneeEdit.setVisibility(View.VISIBLE);

            mPrivacyBtn.setEnabled(true);
        } else {
            privacyArrowIV.setVisibility(View.GONE);
            editIV.setVisibility(View.GONE);

            ivOfflineEdit.setVisibility(View.GONE);
            ivConsigneeEdit.setVisibility(View.GONE);

            mPrivacyBtn.setEnabled(false);
        }

        // The default is the add-recipient hint in hint colour with no padding; it is replaced
        // below only when at least one name is built.
        showMembers.clear();
        layoutMoreCount.setVisibility(View.GONE);
        tvName.setText(ResourceUtils.getString(R.string.letter_consignee_add_tip));
        tvName.setTextColor(ResourceUtils.getColorResource(R.color.hint));
        tvName.setPadding(0, 0, 0, 0);
        if(data!=null) {
            tc = data.mTimeCapsule;
            if(tc!=null) {
                // In edit mode, or for one's own letter, the header lists the recipients;
                // otherwise it lists the single sender, looked up by user_id.
                if(isEditMode || tc.isFromMe()) {
                    allMembers = data.mTimeCapsule.to_members;
                    // With no recipient list, a local capsule falls back to the currently selected
                    // member and a remote one to the member for its baby_id.
                    if(allMembers==null) {
                        allMembers = new ArrayList<>();
                        if(tc.isLocal) {
                            allMembers.add(MemberProvider.getInstance().getCurrentSelectedMember());
                        } else {
                            allMembers.add(MemberProvider.getInstance().getMemberByBabyId(data.mTimeCapsule.baby_id));
                        }
                    }
                } else {
                    allMembers = new ArrayList<>();
                    allMembers.add(MemberProvider.getInstance().getMemberById(tc.user_id+""));
                }


                if (allMembers != null) {
                    int total = allMembers.size();
                    // Example with 5 members: name 0 gets the regular separator, name 1 the last
                    // separator, name 2 the suffix with the total 5, and the badge shows +2. With
                    // 2 members the first name takes the last separator and no suffix is added.
                    int showCount = Math.min(total, 3);
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < showCount; i++) {
                        IMember member = allMembers.get(i);
                        showMembers.add(member);

                        // A member with relationship "self" is named by the relation_self string
                        // instead of a display name.
                        if ("self".equals(member.getMRelationship())) {
                            sb.append(ResourceUtils.getString(R.string.relation_self));
                        } else {
                            sb.append(member.getMDisplayName());
                        }

                        // The last shown name gets no separator; the suffix and the +N badge
                        // appear only when there are more than 3 members.
                        if (i == showCount - 1) {
                            if (total > 3) {
                                sb.append(ResourceUtils.getString(R.string.letter_to_suffix, total));
                                layoutMoreCount.setVisibility(View.VISIBLE);
                                tvMoreCount.setText("+" + (total - showCount));
                            }
                        } else {
                            if (i == showCount - 2) {
                                sb.append(ResourceUtils.getString(R.string.letter_to_separator_last));
                            } else {
                                sb.append(ResourceUtils.getString(R.string.letter_to_separator));
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(sb)) {
                        tvName.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
                        tvName.setPadding(DeviceUtils.dpToPx(10.0D), 0, 0, 0);
                        // Own letters show "to" with the names, letters to me show the family
                        // title instead, and all others show "from" with the names.
                        if (tc.isFromMe()) {
                            tvName.setText(ResourceUtils.getString(R.string.letter_to, sb.toString()));
                        } else if (tc.isToMe()) {
                            tvName.setText(tc.getFamilyTitle());
                        } else {
                            tvName.setText(ResourceUtils.getString(R.string.letter_from_where, sb.toString()));
                        }
                    }
                }

                freshTime();
            }
        }
        // The adapter is notified even when data or tc is null, so the cleared avatar strip is
        // redrawn empty.
        mMemberStackAdapter.notifyDataSetChanged();
        freshPrivacy();
    }

    /**
     * A reveal date takes precedence over offline days; when both are null, neither section is
     * shown.
     */
    private void freshTime() {
        if(tc.reveal_on!=null) {
            timeLayout.setVisibility(View.VISIBLE);
            mTimeTV1.setText(R.string.letter_send_time);
            // A reveal time of 0 ms counts as unset: the day icon is cleared and the not_set text
            // is shown.
            if(tc.reveal_on.getTime()==0) {
                mIconTV.setText(null);
                mTimeTV2.setText(R.string.not_set);
            } else {
                // The icon shows the day of the month in the device time zone, for example 7 for a
                // date on the 7th.
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(tc.reveal_on.getTime());
                mIconTV.setText(c.get(Calendar.DAY_OF_MONTH)+"");

                mTimeTV2.setText(DateHelper.prettifyDate(tc.reveal_on));
            }
        } else if(tc.reveal_offline_days!=null) {
            offlineLayout.setVisibility(View.VISIBLE);

            // Zero or negative days show the no-date hint instead of a count.
            if(tc.reveal_offline_days>0) {
                tvOfflineDays.setText(ResourceUtils.getString(R.string.letter_offline_days, tc.reveal_offline_days));
            } else {
                tvOfflineDays.setText(R.string.letter_no_date_time_hint);
            }
        }
    }

    /**
     * Builds a new PrivacyAdapter for the current baby on every call, selects the capsule's
     * current privacy, then attaches the listener. The text colour follows the isEditMode field,
     * not a parameter.
     */
    private void freshPrivacy() {
        mPrivacyAdapter = new PrivacyAdapter(new long[]{BabyProvider.getInstance().getCurrentBabyId()}, false);
        mPrivacyAdapter.setLayoutResId(R.layout.spinner_view_privacy_diary);
        mPrivacyAdapter.setItemBgResId(R.color.transparent);
        mPrivacyAdapter.setShowCustomArrow(false);
        mPrivacyAdapter.setShowIcon(false);
        mPrivacyAdapter.setIfShowHead(false);
        mPrivacyAdapter.setTextSize(14);
        mPrivacyAdapter.setTextColor(ResourceUtils.getColorResource(isEditMode?R.color.soltefen_txt_darkGray:R.color.normal_gray));
        mPrivacyAdapter.initData();
        mPrivacyBtn.setAdapter(mPrivacyAdapter);
        mPrivacyBtn.setSelection(mPrivacyAdapter.getPositionByPrivacy(mData.mTimeCapsule.privacy));
        mPrivacyBtn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mData != null) {
                    // the tag holds the last position, so only real changes update the privacy
                    if (null == mPrivacyBtn.getTag() || ((Integer) mPrivacyBtn.getTag()) != position) {
                        // The tag is stored on the spinner view, not on the model, so it carries
                        // over from earlier binds of this holder; when there is no tag yet, the
                        // privacy is written.
                        mData.mTimeCapsule.privacy = mPrivacyAdapter.getPrivacy(mPrivacyBtn.getSelectedItemPosition());
                    }
                    mPrivacyBtn.setTag(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void requestFocus() {

    }

    @Override
    public void clearFocus() {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void onDestroy() {

    }

    @OnClick({R.id.offline_layout, R.id.time_layout, R.id.layoutTo})
    public void onClickView(View view) {
        // Outside edit mode, taps on these sections do nothing.
        if(!isEditMode)
            return ;

        Context ctx = view.getContext();
        // In edit mode every tap hides the keyboard; layoutTo has no case in the switch, so hiding
        // the keyboard is all that happens for it.
        ActivityBaseHelper.hideSoftInput(ctx, mTimeTV2);
        switch (view.getId()) {
            case R.id.offline_layout:
            case R.id.time_layout:
                LetterTimeSettingActivity.launchActivity(ctx, tc);
                break;
        }
    }

    @OnTouch({R.id.RVMembers})
    public boolean onRvTouch(View v, MotionEvent event) {
        // Lifting a finger on the avatar strip is passed on as a click on layoutTo, so the strip
        // responds like the row around it.
        if(event.getAction() == MotionEvent.ACTION_UP) {
            layoutTo.performClick();
        }
        // Returning false leaves the event to the RecyclerView, so the strip can still scroll.
        return false;
    }
}
