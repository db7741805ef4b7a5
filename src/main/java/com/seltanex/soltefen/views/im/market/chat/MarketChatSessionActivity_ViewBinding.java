/*
 * Connects MarketChatSessionActivity's fields and its clickMenu handler to views found under a
 * root view, on top of ChatBaseActivity_ViewBinding. The constructor looks up each required view,
 * stores it on the target, and routes the menu icon and the back arrow to clickMenu through
 * debouncing listeners. unbind undoes this once: it clears the target's fields and listeners, then
 * lets the superclass clear its own.
 */
package com.seltanex.soltefen.views.im.market.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.im.chat.ChatBaseActivity_ViewBinding;

public class MarketChatSessionActivity_ViewBinding extends ChatBaseActivity_ViewBinding {
    private MarketChatSessionActivity target;

    private View imgMarketChatMenuView;
    private View ivBackView;

    public MarketChatSessionActivity_ViewBinding(MarketChatSessionActivity target) {
        // Without an explicit root, views are searched from the window's decor view, which covers
        // the whole activity window.
        this(target, target.getWindow().getDecorView());
    }

    public MarketChatSessionActivity_ViewBinding(final MarketChatSessionActivity target, View source) {
        super(target, source);
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        View view;
        // findRequiredView throws if the id is absent; the description string names the field and
        // method for that error message.
        view = Utils.findRequiredView(source, R.id.img_market_chat_menu, "field 'imgMarketChatMenu' and method 'clickMenu'");
        target.imgMarketChatMenu = Utils.castView(view, R.id.img_market_chat_menu, "field 'imgMarketChatMenu'", ImageView.class);
        imgMarketChatMenuView = view;
        // The debouncing listener drops rapid repeat clicks before forwarding to clickMenu.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMenu(p0);
            }
        });
        target.btnRTAudio = Utils.findRequiredViewAsType(source, R.id.btnRTAudio, "field 'btnRTAudio'", ImageView.class);
        target.ivExpression = Utils.findRequiredViewAsType(source, R.id.ivExpression, "field 'ivExpression'", ImageView.class);
        target.ivEmoji = Utils.findRequiredViewAsType(source, R.id.ivEmoji, "field 'ivEmoji'", ImageView.class);

        // ivBack has no field on the target; it is kept here only so unbind can remove its
        // listener.
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'clickMenu'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMenu(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MarketChatSessionActivity target = this.target;
        // A second unbind fails fast instead of working on a target that has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.imgMarketChatMenu = null;
        target.btnRTAudio = null;
        target.ivExpression = null;
        target.ivEmoji = null;

        imgMarketChatMenuView.setOnClickListener(null);
        imgMarketChatMenuView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;

        super.unbind();
    }
}
