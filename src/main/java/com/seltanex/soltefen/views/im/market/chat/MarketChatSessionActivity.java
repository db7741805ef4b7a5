/*
 * Runs a chat screen on top of ChatBaseActivity, opened through launch with an IM account and
 * nickname passed as Intent extras. initActivityBaseView reads those extras into sessionId and the
 * title, and loadDataOnCreate asks the base class for history. A popup menu is built once and
 * offers report and block actions. Its block label is refreshed from the NIM FriendService
 * blacklist on every opening, and a click on that label toggles the blacklist state, with the
 * result shown as a toast.
 */
package com.seltanex.soltefen.views.im.market.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.views.im.bar.more.MenuViewModel;
import com.seltanex.soltefen.views.im.chat.ChatBaseActivity;
import com.seltanex.soltefen.views.im.market.MarketConst;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.seltanex.soltefen.widgets.THToast;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.FriendService;

import java.util.List;

public class MarketChatSessionActivity extends ChatBaseActivity{

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.img_market_chat_menu)
    ImageView imgMarketChatMenu;

    @BindView(R.id.btnRTAudio)
    ImageView btnRTAudio;
    @BindView(R.id.ivExpression)
    ImageView ivExpression;
    @BindView(R.id.ivEmoji)
    ImageView ivEmoji;

    private String imAccount;
    private String nickName;
    private PopupWindow popupWindow;

    /**
     * The two strings travel under the MarketConst extra keys that initActivityBaseView reads
     * back.
     */
    public static void launch(Context context, String imAccount, String nickName) {
        Intent i = new Intent(context, MarketChatSessionActivity.class);
        i.putExtra(MarketConst.KEY_IM_ACCOUNT, imAccount);
        i.putExtra(MarketConst.KEY_NICK_NAME, nickName);
        context.startActivity(i);
    }

    @Override
    public int onCreateBase() {
        return R.layout.a_chat_market;
    }

    @Override
    protected void initActivityBaseView(){
        super.initActivityBaseView();

        // The layout carries its own title text and back arrow, so the action bar is hidden.
        getSupportActionBar().hide();

        imAccount = getIntent().getStringExtra(MarketConst.KEY_IM_ACCOUNT);
        nickName = getIntent().getStringExtra(MarketConst.KEY_NICK_NAME);

        // The inherited sessionId is set to the peer's IM account taken from the extras.
        this.sessionId = imAccount;
        tvTitle.setText(nickName);

        // Swaps the expression button for the emoji button in this screen's input bar.
        ivExpression.setVisibility(View.GONE);
        ivEmoji.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadDataOnCreate() {
        loadHistory();
    }

    /**
     * One handler serves both the menu icon and the back arrow, told apart by view id; any other
     * id does nothing.
     */
    @OnClick({R.id.img_market_chat_menu, R.id.ivBack})
    void clickMenu(View view) {
        switch (view.getId()) {
            case R.id.img_market_chat_menu:
                showMenu();
                break;
            case R.id.ivBack:
                finish();
                break;
        }
    }

    private void showMenu() {
        // The popup and its listeners are created on the first opening and reused afterwards.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
            // A background drawable is set so that, with outside touch enabled, tapping outside
            // the popup dismisses it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            View view = LayoutInflater.from(this).inflate(R.layout.menu_stranger_chat, null);
            view.findViewById(R.id.tv_report).setOnClickListener(v -> {
                openReport();
            });
            view.findViewById(R.id.tv_black).setOnClickListener(v -> {
                clickBlack();
            });
            popupWindow.setContentView(view);
        }

        // The block label is recomputed on every opening because the blacklist can change in
        // between, for example after a toggle from this same menu.
        TextView getLinkTv = popupWindow.getContentView().findViewById(R.id.tv_black);
        if (NIMClient.getService(FriendService.class).isInBlackList(imAccount)) {
            getLinkTv.setText("取消拉黑");
        } else {
            getLinkTv.setText("拉黑");
        }

        // Shown under the menu icon and shifted up by 6 dp, converted to pixels by DeviceUtils.
        popupWindow.showAsDropDown(imgMarketChatMenu, 0, -DeviceUtils.dpToPx(6));
    }

    /**
     * 举报
     */
    private void openReport() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * 拉黑
     */
    private void clickBlack() {
        // The popup closes before the asynchronous blacklist call, so it does not wait for the
        // result.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        // The current state picks the action: a blacklisted account is removed and any other
        // account is added, and success and failure each get their own toast.
        if (NIMClient.getService(FriendService.class).isInBlackList(imAccount)) {
            // 解除拉黑
            NIMClient.getService(FriendService.class).removeFromBlackList(imAccount).setCallback(new RequestCallbackWrapper<Void>() {
                @Override
                public void onResult(int code, Void result, Throwable exception) {
                    if (code == ResponseCode.RES_SUCCESS) {
                        THToast.show("解除拉黑成功");
                    } else {
                        THToast.show("解除拉黑失败");
                    }
                }
            });
        } else {
            // 拉黑
            NIMClient.getService(FriendService.class).addToBlackList(imAccount).setCallback(
                    new RequestCallbackWrapper<Void>() {
                        @Override
                        public void onResult(int code, Void result, Throwable exception) {
                            if (code == ResponseCode.RES_SUCCESS) {
                                THToast.show("拉黑成功");
                            } else {
                                THToast.show("拉黑失败");
                            }
                        }
                    });
        }
    }

    @Override
    protected void clickMenu(MenuViewModel vm) {

    }

    @Override
    protected void onChatTextChanged(String text) {

    }

    /**
     * The base handling runs first; the blacklist tip is only added on top of it for this one
     * code.
     */
    @Override
    protected void msgSendResult(int code, Void result, Throwable exception) {
        super.msgSendResult(code, result, exception);
        // 7101: the receiver has blacklisted the sender
        if (code == 7101) {
            THToast.show(R.string.black_list_msg_tip);
        }
    }

    @Override
    protected void postProcessHistory(List<MsgVM> items, int code) {

    }
}
