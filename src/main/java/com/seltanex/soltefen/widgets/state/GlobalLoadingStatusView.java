/*
 * A single panel that shows one of these states: loading, empty, error or no network, or it hides
 * itself, chosen by the integer passed to setStatus. Each state's text and image start from
 * defaults, and setters can override them; a null or 0 passed to a setter keeps the current value.
 * Only the error state makes the whole panel clickable, and a click runs the retry task given at
 * construction.
 */
package com.seltanex.soltefen.widgets.state;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.widgets.AppMainProgressBar;
import com.soltefen.thcommon.util.NetworkUtils;

public class GlobalLoadingStatusView extends LinearLayout implements View.OnClickListener {
    /**
     * The defaults are read from Global once, when each instance is created.
     */
    private final String NETWORK_ERROR_TEXT = Global.getString(R.string.label_state_error);
    private final String NO_NETWORK_TEXT = Global.getString(R.string.label_state_no_network);
    /**
     * An empty default, so the loading state shows no message unless one is set.
     */
    private final String LOADING_TEXT = "";
    private final String EMPTY_TEXT = Global.getString(R.string.label_state_empty_data);

    private final AppMainProgressBar mProgressBar;
    private final ImageView mImageView;
    private final TextView mTextView;

    /**
     * May be null, in which case a click does nothing.
     */
    private final Runnable mRetryTask;

    /**
     * Current values used by setStatus; they start from the defaults, and the setters below
     * replace them.
     */
    private CharSequence networkErrorText = NETWORK_ERROR_TEXT;
    private CharSequence noNetworkText = NO_NETWORK_TEXT;
    private CharSequence loadingText = LOADING_TEXT;
    private CharSequence emptyText = EMPTY_TEXT;

    private int networkErrorImgResId = R.drawable.ic_state_error;
    private int noNetworkImgResId = R.drawable.ic_state_error;
    /**
     * In the loading state setStatus hides the image view and shows the progress bar, so setStatus
     * does not display this id.
     */
    private int loadingImgResId = R.drawable.loading_background;
    private int emptyImgResId = R.drawable.ic_state_empty;

    public GlobalLoadingStatusView(Context context, Runnable retryTask) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Inflated with attachToRoot true, so the children are found by id on this view.
        LayoutInflater.from(context).inflate(R.layout.view_soltefen_loading_status, this, true);

        mProgressBar = findViewById(R.id.progress_bar);
        mImageView = findViewById(R.id.image);
        mTextView = findViewById(R.id.text);

        mRetryTask = retryTask;

        setBackgroundResource(R.color.white);
    }

    /**
     * A null argument is ignored, so the previous text stays.
     */
    public void setNetworkErrorText(CharSequence errorText) {
        if (errorText != null) {
            networkErrorText = errorText;
        }
    }

    public void setNoNetworkText(CharSequence noNetwork) {
        if (noNetwork != null) {
            noNetworkText = noNetwork;
        }
    }

    public void setLoadingText(CharSequence loadingText) {
        if (loadingText != null) {
            this.loadingText = loadingText;
        }
    }

    public void setEmptyText(CharSequence emptyText) {
        if (emptyText != null) {
            this.emptyText = emptyText;
        }
    }

    /**
     * A 0 id is ignored. Other ids are turned into a string at once, so a later call to
     * setNetworkErrorText replaces the result, because the last call wins.
     */
    public void setNetworkErrorTextResId(int networkErrorText) {
        if (networkErrorText != 0) {
            this.networkErrorText = getResources().getString(networkErrorText);
        }
    }

    public void setNoNetworkTextResId(int noNetworkText) {
        if (noNetworkText != 0) {
            this.noNetworkText = getResources().getString(noNetworkText);
        }
    }

    public void setLoadingTextResId(int loadingText) {
        if (loadingText != 0) {
            this.loadingText = getResources().getString(loadingText);
        }
    }

    public void setEmptyTextResId(int emptyTextId) {
        if (emptyTextId != 0) {
            this.emptyText = getResources().getString(emptyTextId);
        }
    }

    /**
     * A 0 id is ignored, and the previous image stays.
     */
    public void setNetworkErrorImgResId(int resImgId) {
        if (resImgId != 0) {
            networkErrorImgResId = resImgId;
        }
    }

    public void setNoNetworkImgResId(int resImgId) {
        if (resImgId != 0) {
            noNetworkImgResId = resImgId;
        }
    }

    public void setLoadingImgResId(int resImgId) {
        if (resImgId != 0) {
            loadingImgResId = resImgId;
        }
    }

    public void setEmptyImgResId(int emptyImgResId) {
        if (emptyImgResId != 0) {
            this.emptyImgResId = emptyImgResId;
        }
    }

    /**
     * The next setStatus sets the text visibility again from its own text.
     */
    public void setMsgViewVisibility(boolean visibility) {
        mTextView.setVisibility(visibility ? VISIBLE : GONE);
    }

    /**
     * Installed only by the error state of setStatus.
     */
    @Override
    public void onClick(View view) {
        if (mRetryTask != null) {
            mRetryTask.run();
        }
    }

    /**
     * The codes are 1 for loading, 2 for hidden, 3 for error and 4 for empty. Any other code keeps
     * the starting values below: a visible panel with the loading animation image, no text and no
     * click listener.
     */
    public void setStatus(int status) {
        GlobalLoadingStatusView clickListener = null;
        boolean visible = true;
        int imgResId = R.drawable.anim_loading_view;
        CharSequence text = "";

        switch (status) {
            case 1:
                //loading
                text = loadingText;
                imgResId = loadingImgResId;
                break;
            case 2:
                //gone
                visible = false;
                break;
            case 4:
                //empty
                text = emptyText;
                imgResId = emptyImgResId;
                break;
            case 3:
                //error
                clickListener = this;
                text = networkErrorText;
                imgResId = networkErrorImgResId;
                // The network check runs at call time. For example, an error while offline shows
                // noNetworkText and noNetworkImgResId instead of the error pair.
                if (!NetworkUtils.isNetAvailable()) {
                    text = noNetworkText;
                    imgResId = noNetworkImgResId;
                }
                break;
        }

        // Only loading shows the progress bar. Every other code shows the image, including 2,
        // where the whole panel is hidden anyway.
        if (status == 1) {
            mProgressBar.setVisibility(VISIBLE);
            mImageView.setVisibility(GONE);
        } else {
            mProgressBar.setVisibility(GONE);
            mImageView.setVisibility(VISIBLE);
            mImageView.setImageResource(imgResId);
        }

        // The listener is null for every state except error, which clears a listener set by an
        // earlier error state.
        setOnClickListener(clickListener);

        // Empty or null text hides the message line; the default loading text is an example.
        if (!TextUtils.isEmpty(text)) {
            mTextView.setText(text);
            mTextView.setVisibility(VISIBLE);
        } else {
            mTextView.setVisibility(GONE);
        }

        // Only status 2 hides the panel.
        setVisibility(visible ? VISIBLE : GONE);
    }
}
