/*
 * Shows a panel of expression images that slides up from the bottom once the window is first laid
 * out, and returns the tapped item to the caller as the activity result. The panel is built only
 * after the slide-in animation ends or is cancelled, plus a 30 ms delay, so initUI always sees a
 * measured layoutContent. The group tab list and the grid stay in step both ways: a tapped tab
 * scrolls the grid, and scrolling the grid selects the tab of its first visible item. A long press
 * shows a floating preview card that any pull, scroll or finger lift hides. Every close path (the
 * close views, Back, or pulling the panel down past the header) slides the panel down before
 * finishing.
 */
package com.seltanex.soltefen.views.im.expression;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.views.im.expression.bean.ExpressionBean;
import com.seltanex.soltefen.views.im.expression.bean.ExpressionItemModel;
import com.seltanex.soltefen.views.im.expression.bean.ExpressionPanelViewModel;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.StringUtils;
import com.soltefen.thcommon.util.ViewUtils;

import java.util.concurrent.TimeUnit;

public class ExpressionActivity extends ActivityBase {

    /**
     * Length in milliseconds of both the slide-in and the slide-out animation.
     */
    public static final int DURATION_SHOW_HIDE = 200;
    /**
     * Extra key for the chosen ExpressionItemModel in the result Intent, which is sent with
     * RESULT_OK.
     */
    public static final String KEY_SELECT_EXPRESSION = "KEY_SELECT_EXPRESSION";

    /**
     * The result reaches the caller's onActivityResult under requestCode.
     */
    public static void startForResult(Activity activity, int requestCode){
        Intent i = new Intent(activity, ExpressionActivity.class);
        activity.startActivityForResult(i, requestCode);
    }

    @BindView(R.id.layout_content)
    LinearLayout layoutContent;
    @BindView(R.id.expression_group_recycler_view)
    RecyclerView groupRecyclerView;
    @BindView(R.id.expression_recycler_view)
    RecyclerView contentRecyclerView;
    @BindView(R.id.swipeRefresh)
    TwinklingRefreshLayout swipeRefresh;
    @BindView(R.id.layout_expression_detail)
    CardView cardViewExpressionDetail;
    @BindView(R.id.img_expression_detail)
    ImageView imgExpressionDetail;

    /**
     * Panel height measured after the first layout. It is the slide distance, and the grid adapter
     * reads it through the height provider. It stays 0 until the layout callback runs.
     */
    private int layoutContentHeight;
    /**
     * Whatever bean the data manager holds when initUI runs. It is not refreshed if a later
     * network load replaces the manager's copy.
     */
    private ExpressionBean expressionModel;
    private ExpressionGroupAdapter groupAdapter;
    private ExpressionPanelAdapter panelAdapter;
    private GridLayoutManager gridLayoutManager;

    @Override
    protected AppCompatBaseActivity.PendingTransitionStyle getPendingTransitionStyle() {
        return AppCompatBaseActivity.PendingTransitionStyle.None;
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_expression;
    }

    @Override
    protected void initActivityBaseView() {
        getActionbarBase().hide();

        // Waits for the first layout so layoutContent has a real width and height to animate and
        // size from.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the slide-in runs once. Otherwise every later layout pass would
                // restart it.
                getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

                layoutContentHeight = layoutContent.getHeight();
                // Square preview card, one third of the content width after a 10 dp margin on each
                // side. For example, a width of 1080 px with 10 dp = 30 px gives (1080 - 60) / 3 =
                // 340 px.
                final int cardSize = (layoutContent.getWidth() - DeviceUtils.dpToPx(10.0) * 2) / 3;
                ViewUtils.setViewWH(cardViewExpressionDetail, cardSize, cardSize);
                // Moves the panel fully below its slot before the animator starts, so it does not
                // flash at its final place.
                layoutContent.setTranslationY(layoutContentHeight);
                // Animates translationY from the full height down to 0, which slides the panel up
                // into view.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(layoutContentHeight, 0);
                valueAnimator.addUpdateListener(animator -> {
                    int progress = (int) animator.getAnimatedValue();
                    layoutContent.setTranslationY(progress);
                });
                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // End and cancel both build the UI, so the panel is filled even if the
                        // animation is cut short.
                        initUIDelay();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        initUIDelay();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                valueAnimator.setDuration(DURATION_SHOW_HIDE);
                valueAnimator.start();
            }
        });
    }

    private void initUIDelay(){
        // If the activity was destroyed during the 30 ms wait, it skips initUI because the views
        // may already be unbound.
        ThreadHelper.postUIThreadDelayed(() -> {
            if(isDestroyed()){
                return;
            }

            initUI();
        }, 30, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    protected void loadDataOnCreate() {

    }

    private void closeActivity(){
        layoutContentHeight = layoutContent.getHeight();
        layoutContent.setTranslationY(layoutContentHeight);
        // Slides the panel down from 0 to its full height. finish() is called on both end and
        // cancel, so a close always completes.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, layoutContentHeight);
        valueAnimator.addUpdateListener(animator -> {
            int progress = (int) animator.getAnimatedValue();
            layoutContent.setTranslationY(progress);
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                finish();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.setDuration(DURATION_SHOW_HIDE);
        valueAnimator.start();
    }

    private void initUI(){
        // The refresh header serves as a pull-to-close control: its labels describe closing, and
        // the arrow resource is set to 0.
        SinaRefreshView sinaRefreshView = new SinaRefreshView(this);
        sinaRefreshView.setPullDownStr(ResourceUtils.getString(R.string.expression_pull_to_close_label));
        sinaRefreshView.setReleaseRefreshStr(ResourceUtils.getString(R.string.expression_release_to_close_label));
        sinaRefreshView.setRefreshingStr(ResourceUtils.getString(R.string.expression_has_close_label));
        sinaRefreshView.setArrowResource(0);
        swipeRefresh.setHeaderView(sinaRefreshView);

        // Only the pull-down gesture is used, so load-more is turned off.
        swipeRefresh.setEnableLoadmore(false);
        swipeRefresh.setEnableOverScroll(true);
        swipeRefresh.setOnRefreshListener(new RefreshListenerAdapter(){
            @Override
            public void onPullingDown(TwinklingRefreshLayout refreshLayout, float fraction) {
                super.onPullingDown(refreshLayout, fraction);

                cardViewExpressionDetail.setVisibility(View.GONE);
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Called when the pull is released past the header threshold, and it closes the
                // panel instead of reloading.
                closeActivity();
            }
        });

        expressionModel = ExpressionDataManager.getInstance().getServerExpressionBean();

        groupAdapter = new ExpressionGroupAdapter();
        // Scrolls the grid to the position panelAdapter reports for the tapped group.
        // scrollToPositionWithOffset with offset 0 puts that row at the top, which
        // scrollToPosition alone does not do. This listener reads panelAdapter and
        // gridLayoutManager, which are assigned further down and exist by the time a tap can
        // occur.
        groupAdapter.setOnGroupSelectListener(groupModel -> {
            int posInList = panelAdapter.findSelectGroupPos(groupModel);
            contentRecyclerView.scrollToPosition(posInList);
            gridLayoutManager.scrollToPositionWithOffset(posInList, 0);
        });
        groupAdapter.setExpressionModel(expressionModel);
        groupRecyclerView.setAdapter(groupAdapter);

        panelAdapter = new ExpressionPanelAdapter();
        // The height is read when the adapter asks, so it always reflects the last measurement.
        // The width is the content width minus 80 dp.
        panelAdapter.setLayoutContentHeightProvider(new ExpressionPanelAdapter.LayoutContentHeightProvider() {
            @Override
            public int getLayoutContentHeightProvider() {
                return layoutContentHeight;
            }

            @Override
            public int getLayoutContentWidthProvider() {
                return layoutContent.getWidth() - DeviceUtils.dpToPx(80.0);
            }
        });
        panelAdapter.setOnExpressionSelectListener(new ExpressionPanelAdapter.OnExpressionSelectListener() {
            @Override
            public void onExpressionSelect(ExpressionItemModel item) {
                ExpressionDataManager.getInstance().putHistoryItem(item);
                // A tap returns the item straight away with RESULT_OK and finishes without the
                // slide-out animation.
                Intent _intent = new Intent();
                _intent.putExtra(KEY_SELECT_EXPRESSION, item);
                setResult(RESULT_OK, _intent);
                finish();
            }

            @Override
            public void onExpressionLong(ExpressionItemModel item, View view) {
                int[] location = new int[2];
                view.getLocationOnScreen(location);

                // Centers the preview card over the pressed view. For example, a view at x = 300
                // with width 100 and a card 340 wide gives 300 + 50 - 170 = 180. y places the card
                // above the view, subtracts the status bar height and is floored at 0. x is then
                // capped so the card's right edge stays within the screen width.
                int x = location[0] + view.getWidth() / 2 - cardViewExpressionDetail.getWidth() / 2;
                int y = Math.max(0, location[1] - cardViewExpressionDetail.getHeight() - DeviceUtils.statusBarHeight);
                x = Math.min(DeviceUtils.screenWPixels - cardViewExpressionDetail.getWidth(), x);
                cardViewExpressionDetail.setTranslationX(x);
                cardViewExpressionDetail.setTranslationY(y);
                cardViewExpressionDetail.setVisibility(View.VISIBLE);

                // Color.parseColor throws on a string it cannot read. The catch leaves the card
                // with its previous color, and an empty color string gives white.
                if(StringUtils.isNotEmpty(item.background_color)){
                    try {
                        cardViewExpressionDetail.setBackgroundColor(Color.parseColor(item.background_color));
                    }catch (Exception e){

                    }
                }else {
                    cardViewExpressionDetail.setBackgroundColor(Color.WHITE);
                }

                ImageLoaderHelper.getInstance().show(item.pictureWebpUrl, imgExpressionDetail);
            }

            @Override
            public void onExpressionActionUp() {
                // Lifting the finger after a long press hides the preview.
                cardViewExpressionDetail.setVisibility(View.GONE);
            }
        });
        panelAdapter.setExpressionModel(expressionModel);

        // The grid uses panelAdapter.SPAN_COUNT columns, and panelAdapter.getSpanSize decides how
        // many of them each position spans.
        gridLayoutManager = new GridLayoutManager(this, ExpressionPanelAdapter.SPAN_COUNT);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return panelAdapter.getSpanSize(i);
            }
        });
        contentRecyclerView.setLayoutManager(gridLayoutManager);
        contentRecyclerView.setAdapter(panelAdapter);
        contentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Any change of scroll state hides the preview so it cannot float over moved
                // content.
                cardViewExpressionDetail.setVisibility(View.GONE);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // findFirstVisibleItemPosition returns -1 when nothing is shown, hence the check
                // before the tab is synced.
                int position = gridLayoutManager.findFirstVisibleItemPosition();
                if(position >= 0){
                    ExpressionPanelViewModel item = panelAdapter.getViewModel(position);
                    if(item != null){
                        groupAdapter.setSelect(item.groupModel);
                    }
                }
            }
        });
    }

    @OnClick({
            R.id.top_space_close,
            R.id.layout_close,
            R.id.img_close
    })
    public void onClick(View view){
        // All three close targets share the animated close.
        switch (view.getId()){
            case R.id.img_close:
            case R.id.layout_close:
            case R.id.top_space_close:
                closeActivity();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back also slides the panel out instead of finishing at once.
        closeActivity();
    }
}
