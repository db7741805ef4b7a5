/*
 * Feedback form where the user writes a message, may attach pictures chosen through the system
 * picker, and, when signed out, must give a valid email. Sending compresses each picture on an IO
 * thread and uploads everything in one request. On success it hands a FeedbackItem back to the
 * host activity, opens a chat with the assistant member and closes the activity. sendCompleted
 * stays cleared for the whole upload, so further send clicks are ignored until it finishes or
 * fails. Picture adding and removal come back through the adapter's listener methods, with the
 * storage permission requested first when missing.
 */
package com.seltanex.soltefen.views.MyInfo.feedback;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.base.fragment.FragmentBase;
import com.seltanex.soltefen.helper.ImageHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.FeedbackCategories;
import com.seltanex.soltefen.repository.server.model.FeedbackItem;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.MyInfo.EmergencyRecovery.EmergencyRecoveryGuideActivity;
import com.seltanex.soltefen.views.im.chat.ChatActivity;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.util.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import velvenor.freedom.media.recorder.GetMediaContent.helper.GetContentHelper;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FeedbackFragment extends FragmentBase implements FeedbackPictureAdapter.PictureAdapterListener {
    /**
     * The request codes only need to differ so the picker and permission results can be told
     * apart.
     */
    private static final int REQUEST_CODE_GET_IMAGE = 8324;
    private static final int REQUEST_CODE_PERMISSION_READ_STORAGE = 1993;
    @BindView(R.id.feedback_tips_TV)
    TextView txtTopTips;
    @BindView(R.id.txtFeedbackContent)
    EditText txtFeedbackContent;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tvTipsFeedBack)
    TextView tvTipsFeedBack;
    @BindView(R.id.txtFeedbackEmail)
    EditText txtFeedbackEmail;
    @BindView(R.id.btnSend)
    TextView btnSend;
    @BindView(R.id.dataNotFound_feedback)
    TextView dataNotFoundBtn;
    @BindView(R.id.add_pic_hint)
    View mAddPicHint;
    /**
     * False while an upload is in flight; the success path and the error path both set it back to
     * true.
     */
    boolean sendCompleted = true;

    private FeedbackPictureAdapter mAdapter;

    /**
     * Filled from the server when the category request succeeds; it stays null if that request
     * fails.
     */
    private Map<String, String> mCategories;
    private String mDefaultCategory;
    private boolean showUninstallReason;
    /**
     * Category sent with the feedback; loadDataOnCreate resets it to empty.
     */
    private String mSelectedCategory;

    public static FeedbackFragment newInstance(String category, boolean showUninstallReason) {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        args.putBoolean("show_uninstall", showUninstallReason);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Without arguments both fields keep their defaults: a null category and false.
        if(getArguments() != null) {
            mDefaultCategory = getArguments().getString("category");
            showUninstallReason = getArguments().getBoolean("show_uninstall");
        }
    }

    @Override
    protected void initActivityBaseView() {
        txtFeedbackContent.setFocusable(true);
        txtFeedbackContent.setFocusableInTouchMode(true);
        txtFeedbackContent.requestFocus();
        if (getActivity() != null) {
            // Keeps the keyboard open so typing can start right away in the focused content field.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        txtTopTips.setText(Html.fromHtml(Global.getString(R.string.feedback_tips)));

        // An empty auth token is treated as not logged in. In that case the email field becomes
        // visible, the recovery link is hidden, and sendFeedback then requires a valid email.
        if(TextUtils.isEmpty(THNetworkHelper.getAuthToken())) {
            txtFeedbackEmail.setVisibility(View.VISIBLE);
            dataNotFoundBtn.setVisibility(View.GONE);
            tvTipsFeedBack.setText(R.string.feedbacks_tip_not_login);
        } else {
            // Only users with a token have the fragment take part in the options menu.
            setHasOptionsMenu(true);
        }
        // Gaining focus, for example through keyboard navigation, acts as a click; the
        // sendCompleted check in onClick still prevents a double send.
        btnSend.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    btnSend.performClick();
                }
            }
        });

        // Attached pictures are shown in a horizontal list.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new FeedbackPictureAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        // The flag is logged as the text "true" or "false".
        THStatisticsUtils.recordEventOnlyToOurServer("A_feedback_page_enter", mDefaultCategory, showUninstallReason+"");
    }

    @Override
    protected void loadDataOnCreate() {
        // Prefills the email from the stored user when it has one.
        if(UserProvider.getUser()!= null && !TextUtils.isEmpty(UserProvider.getUser().email)) {
            txtFeedbackEmail.setText(UserProvider.getUser().email);
        }

        UserServerFactory.getFeedbackCategories(new THDataCallback<FeedbackCategories>() {
            @Override
            public void dataLoadSuccess(int code, FeedbackCategories feedbackCategories) {
                // Only the map is kept; a failure below leaves mCategories unchanged.
                mCategories = feedbackCategories.categories;
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
            }
        });
        mSelectedCategory = "";
    }

    @Override
    public int onCreateBase() {
        return R.layout.feedback;
    }

    @OnClick({R.id.btnSend, R.id.dataNotFound_feedback})
    public void onClick(View v) {
        // Hides the keyboard before either action.
        hideKeyboard();
        switch (v.getId()) {
            case R.id.btnSend:
                // Ignores taps while a previous send is still running.
                if(sendCompleted) {
                    sendFeedback();
                }
                break;
            case R.id.dataNotFound_feedback:
                recovery();
                break;
        }
    }

    private void feedbackHistory(){
        Intent intent = new Intent(getContext(), FeedbackHistoryActivity.class);
        startActivity(intent);
    }

    private void sendFeedback() {
        // Without network it returns silently and leaves sendCompleted untouched.
        if(!NetworkUtils.isNetAvailable()) {
            return;
        }

        final String email = txtFeedbackEmail.getText().toString();
        final String content = txtFeedbackContent.getText().toString();

        // Users with a token may send with an empty email. Without a token, the address must be
        // non-empty and pass StringHelper.isEmail.
        if(TextUtils.isEmpty(THNetworkHelper.getAuthToken()) &&
                (TextUtils.isEmpty(email) || !StringHelper.isEmail(email))) {
            THToast.show(R.string.label_feedback_email);
            return;
        }
        if(TextUtils.isEmpty(content)) {
            THToast.show(R.string.prompt_feedback_empty);
            return;
        }

        // The flag and the dialog are set before the async chain starts, so a tap during
        // compression is already blocked.
        sendCompleted = false;
        showWaitingUncancelDialog();
        // Each path is compressed on the IO thread, then toList gathers all files into one list,
        // so one upload request is made. For example, three pictures give three files and a single
        // feedback call. With no pictures, toList emits an empty list and the text is still sent.
        Observable.from(mAdapter.getPicPathsArray())
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, File>() {
                    @Override
                    public File call(String picSrc) {
                        String resizePath = ImageHelper.compressAndSaveImage(picSrc, null, 1080);
                        return new File(resizePath);
                    }
                })
                .toList()
                .flatMap(new Func1<List<File>, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(List<File> files) {
                        // flatMap turns the gathered list into the upload request; only after it
                        // emits does the chain move to the main thread.
                        return UserServerFactory.feedback(content, email, mSelectedCategory, files);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseBody>() {
                    @Override
                    public void call(ResponseBody nothing) {
                        hideProgressDialog();
                        FeedbackItem feedbackItem = new FeedbackItem();
                        feedbackItem.content = content;
                        // The returned item lists the adapter's original paths, not the compressed
                        // files that were uploaded, and is stamped with the device's current time.
                        feedbackItem.attachments = new ArrayList<>(mAdapter.getPicPaths());
                        feedbackItem.created_at = new Date();
                        Intent intent = new Intent();
                        intent.putExtra("feedbackItem",feedbackItem);
                        getActivity().setResult(Activity.RESULT_OK,intent);
                        // The result is set before the chat screen opens and the activity
                        // finishes, so the caller receives the item.
                        ChatActivity.launchActivity(getActivity(), MemberProvider.getInstance().getAssistant(), "feedback");
                        getActivity().finish();
                        sendCompleted = true;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure only the dialog closes and sending is re-enabled. The typed
                        // text and pictures stay, so the user can send again.
                        hideProgressDialog();
                        sendCompleted = true;
                    }
                });
    }

    private void recovery(){
        startActivity(new Intent(getContext(), EmergencyRecoveryGuideActivity.class));
    }

    @Override
    public void onClickAdd() {
        // The picker opens only once WRITE_EXTERNAL_STORAGE is granted. Otherwise the permission
        // is requested, and a grant comes back here through onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, REQUEST_CODE_GET_IMAGE);
        } else {
            try {
                // Any error from the request is swallowed, so the tap has no effect.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_READ_STORAGE);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void onClickRemove(int position) {
        mAdapter.removePicture(position);
        // When the adapter is down to one item, the add-picture hint is shown again; a successful
        // pick hides it.
        if (mAdapter.getItemCount() == 1) {
            mAddPicHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the image picker's successful result with data; cancelled picks are
        // ignored.
        if (requestCode == REQUEST_CODE_GET_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            GetContentHelper.getRealPathFromURI(data.getData(), new DataCallback<String>() {
                @Override
                public void dataLoadSuccess(String result, Object... extraParams) {
                    // Stores both the resolved file path and the original URI; a failed resolve
                    // adds nothing.
                    mAdapter.addPicture(result, data.getData());
                    mAddPicHint.setVisibility(View.INVISIBLE);
                }

                @Override
                public void dataLoadFail(Object... extraParams) {

                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Retries adding only when the first requested permission was granted; a denial leaves the
        // screen unchanged.
        if (requestCode == REQUEST_CODE_PERMISSION_READ_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onClickAdd();
        }
    }
}
