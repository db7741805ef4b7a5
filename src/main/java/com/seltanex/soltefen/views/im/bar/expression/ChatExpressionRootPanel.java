/*
 * A FrameLayout that inflates the expression panel and keeps a horizontal ViewPager2 of pages in
 * step with a horizontal strip of group tabs. Both adapters get the same list of
 * ChatExpressionPanelVM. The built-in emoji page comes first, followed by one custom page per
 * group from the server expression bean, so any position names the same group in both. Swiping a
 * page selects its tab, and tapping a tab moves the pager. Either way, the delete button shows
 * only on the emoji page. setListener routes emoji clicks and delete taps to the caller.
 */
package com.seltanex.soltefen.views.im.bar.expression;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.im.expression.ExpressionDataManager;
import com.seltanex.soltefen.views.im.expression.bean.ExpressionBean;
import com.soltefen.emojikeyboardlibrary.EmojiVerticalView;
import com.soltefen.thcommon.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatExpressionRootPanel extends FrameLayout {

    private ViewPager2 viewPager2;

    private RecyclerView recyclerGroup;

    private ChatExpressionPanelAdapter pagerAdapter;

    private ExpressionGroupAdapter groupAdapter;

    /**
     * Receives delete-button taps here and is forwarded to the pager adapter for emoji clicks.
     */
    private EmojiVerticalView.EmojiKeyboardClick mListener;

    private ImageView imgDeleteEmoji;

    public ChatExpressionRootPanel(@NonNull Context context) {
        super(context);
        init(context,null,0,0);
    }

    public ChatExpressionRootPanel(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs,0,0);

    }

    public ChatExpressionRootPanel(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr,0);

    }

    public ChatExpressionRootPanel(@NonNull Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs,defStyleAttr,defStyleRes);

    }

    /**
     * Every constructor calls this, so inflation and wiring happen however the view is created.
     */
    private void init(@NonNull Context context,
                      @Nullable AttributeSet attrs,
                      int defStyleAttr,
                      int defStyleRes){
        LayoutInflater.from(context).inflate(R.layout.expression_panel,this);

        viewPager2 = findViewById(R.id.expression_viewpager2);
        recyclerGroup = findViewById(R.id.recycler_group);
        imgDeleteEmoji = findViewById(R.id.img_emoji_delete);
        imgDeleteEmoji.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until setListener has supplied a listener.
                if(mListener != null){
                    mListener.onEmojiDelete();
                }
            }
        });

        viewPager2.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);

        pagerAdapter = new ChatExpressionPanelAdapter();
        viewPager2.setAdapter(pagerAdapter);

        groupAdapter = new ExpressionGroupAdapter();
        recyclerGroup.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL,false));
        recyclerGroup.setAdapter(groupAdapter);

        // The page list is built only here, from whatever server bean is available at
        // construction.
        List<ChatExpressionPanelVM> dataList = new ArrayList<>();

        ChatExpressionPanelVM emoji = new ChatExpressionPanelVM();
        emoji.expressionEnum = ChatExpressionEnum.Emoji;
        // The emoji page starts highlighted, matching the pager's initial position 0.
        emoji.isGroupSelected = true;
        dataList.add(emoji);

        ExpressionBean bean = ExpressionDataManager.getInstance().getServerExpressionBean();
        // With no bean or an empty group list, the panel has the emoji page alone.
        if(bean != null && CollectionUtils.isNotEmpty(bean.list)){
            for (int i = 0;i<bean.list.size();i++){
                ChatExpressionPanelVM vm = new ChatExpressionPanelVM();
                vm.expressionEnum = ChatExpressionEnum.Custom;
                // Example: three server groups give four pages, and pager positions 1 to 3 map to
                // bean.list indexes 0 to 2.
                vm.expressionGroupModel = bean.list.get(i);
                vm.isGroupSelected = false;

                dataList.add(vm);
            }
        }

        pagerAdapter.setDataList(dataList);
        // The same list instance goes to both adapters, so isGroupSelected changes made by the tab
        // adapter are made on the same objects the pager adapter holds.
        groupAdapter.setDataList(dataList);

        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback(){

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);

                // Posted on every scroll-state change, such as the start of a drag, so subscribers
                // get the same signal as when a finger lifts off an item.
                ChatExpressionCustomAdapter.ExpressionSelectEvent event = new ChatExpressionCustomAdapter.ExpressionSelectEvent();
                event.flag = ChatExpressionCustomAdapter.ExpressionSelectEvent.FLAG_ACTION_UP;
                EventBus.getDefault().post(event);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Highlights the tab of the page that a swipe settled on.
                groupAdapter.setSelect(position);

                refreshDelBtn(position);
            }
        });
        groupAdapter.setOnGroupSelectListener(new ExpressionGroupAdapter.OnGroupSelectListener() {
            @Override
            public void onGroupSelect(int position, ChatExpressionPanelVM vm) {
                // If the position differs from the current page, this also fires onPageSelected,
                // which repeats the tab and button refresh. The call below covers a tap on the
                // current tab.
                viewPager2.setCurrentItem(position);

                refreshDelBtn(position);
            }
        });


    }

    private void refreshDelBtn(int position){
        // Position 0 is always the emoji page because it is added first, so only that page shows
        // the delete button.
        if(position == 0){
            imgDeleteEmoji.setVisibility(VISIBLE);
        } else {
            imgDeleteEmoji.setVisibility(GONE);
        }
    }

    public void setListener(EmojiVerticalView.EmojiKeyboardClick l){
        this.mListener = l;
        // The pager adapter needs the listener too, so emoji pages receive clicks.
        pagerAdapter.setListener(l);
    }
}
