/*
 * Shows a full-screen transparent dialog with a date and member panel over a blurred background,
 * plus a row of tappable buttons that slide up from below the screen. Callers pass button
 * descriptions, a click listener and a background view before the view is created. onCreateView
 * fills the panel and builds one image-and-label view per ButtonInfo, and onResume plays the
 * entrance animation. A tap on the empty root plays the reverse animation and dismisses when it
 * ends; a button tap only reports the button's id. dismiss() notifies FloatButtonListener first,
 * then recycles the blur bitmap if one is set.
 */
package com.seltanex.soltefen.widgets;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.listener.THAnimatorListener;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FloatButtonsDialog extends DialogFragment {
    private static final int SHOT_DURATION = 500;
    /**
     * Root fade length: 1000 ms on entrance, and DURATION / 2 = 500 ms on exit.
     */
    private static final int DURATION = SHOT_DURATION * 2;

    /**
     * start point for location buttons
     */
    private static final int[][] START_POSITION = {
            {DeviceUtils.dpToPx(10), DeviceUtils.screenHPixels},
            {DeviceUtils.screenWPixels / 2 - (Global.isChinese() ? DeviceUtils.dpToPx(55) : DeviceUtils.dpToPx(59)), DeviceUtils.screenHPixels},
            {DeviceUtils.screenWPixels - DeviceUtils.dpToPx(10) - DeviceUtils.dpToPx(110), DeviceUtils.screenHPixels}
    };
    /**
     * Used instead of START_POSITION when Global.isArabic() is true. The negative x values shift
     * each button left, not right. Both tables start every button one full screen height below its
     * laid-out y. startAnim and stopAnim index these three-row tables, and END_POSITIONS, by
     * button position, so setButtons may supply at most three entries.
     */
    private static final int[][] START_AR_POSITION = {
            {-DeviceUtils.dpToPx(10), DeviceUtils.screenHPixels},
            {-DeviceUtils.screenWPixels / 2 + DeviceUtils.dpToPx(55), DeviceUtils.screenHPixels},
            {-DeviceUtils.screenWPixels + DeviceUtils.dpToPx(120), DeviceUtils.screenHPixels}
    };
    /**
     * end point for location buttons
     */
    private static final int[][] END_POSITIONS = {
            {DeviceUtils.dpToPx(10), DeviceUtils.screenHPixels / 2 - DeviceUtils.dpToPx(55)},
            {DeviceUtils.screenWPixels / 2 + DeviceUtils.dpToPx(55), DeviceUtils.screenHPixels / 2 - DeviceUtils.dpToPx(55)},
            {DeviceUtils.screenWPixels - DeviceUtils.dpToPx(10) - DeviceUtils.dpToPx(110), DeviceUtils.screenHPixels / 2 - DeviceUtils.dpToPx(55)}
    };

    /**
     * Containers built by initButtons, in the same order as mButtonInfos and the position table
     * rows.
     */
    private final List<View> mButtons = new ArrayList<>();
    private List<ButtonInfo> mButtonInfos;
    private OnButtonClickListener mListener;
    /**
     * Public, so callers assign it directly; it is called at the start of every dismiss().
     */
    public FloatButtonListener mDismissListener;
    private FrameLayout mRootView;

    /**
     * View passed to the blur loader once in initBabyInfo and then cleared, so setBlurBG must come
     * before the view is created.
     */
    private View mBlurBG;
    private Bitmap mBlurBmp;
    
    private TextView mDayTV;
    private TextView mTimeTV;
    private TextView mAgeTV;
    private ImageView mBottomIV;
    private ImageView mAvatarIV;
    private ImageView mBlurIV;

    /**
     * Fills the header panel. The date array is read by DateHelper's index order: index 2 goes in
     * the day view, and index 1 and index 0, joined by a slash, go in the second view.
     */
    private void initBabyInfo(){
        int[] date = DateHelper.getDateByYMDHMS(System.currentTimeMillis());
        mDayTV.setText(date[2]+"");
        mTimeTV.setText(date[1] + "/" + date[0]);

        IMember member = MemberProvider.getInstance().getCurrentSelectedMember();
        // With a selected member, shows its avatar and age text. Without one, shows a placeholder
        // image and the current weekday name in the default locale, e.g. "Monday".
        if(member != null){
            member.showMemberAvatar(mAvatarIV);
            mAgeTV.setText(member.getMDisplayBirthdayAge());
        }else{
            mAvatarIV.setImageResource(R.drawable.float_button_menu_copywrite_3);
            Date now = new Date();
            SimpleDateFormat weekFormat = new SimpleDateFormat("EEEE");
            String weekStr = weekFormat.format(now);
            mAgeTV.setText(weekStr);
        }
        mBottomIV.setImageResource(R.drawable.float_button_menu_slogan);

        ImageLoaderHelper.getInstance().showBlur(mBlurBG, mBlurIV);
        // Dropped after use so the fragment keeps no reference to the caller's view.
        mBlurBG = null;
    }

    /**
     * Clears mButtons first, so a recreated view does not keep containers from the previous one. A
     * null list yields no buttons. Each button is a vertical stack of a 110dp-wide image and a
     * label 8dp below it; the label is 16sp for Chinese and 14sp otherwise.
     */
    private void initButtons(Context context) {
        mButtons.clear();
        int count = mButtonInfos != null ? mButtonInfos.size() : 0;
        for (int i = 0; i < count; i++) {
            ButtonInfo buttonInfo = mButtonInfos.get(i);

            PressImageView imageView = new PressImageView(context);
            imageView.setImageResource(buttonInfo.imageResId);

            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Global.isChinese() ? 16 : 14);
            textView.setTextColor(ContextCompat.getColor(context, buttonInfo.textColorId));
            textView.setText(buttonInfo.textResId);

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            linearLayout.addView(imageView, new ViewGroup.LayoutParams(DeviceUtils.dpToPx(110), ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = DeviceUtils.dpToPx(8);
            linearLayout.addView(textView, layoutParams);

            // The tag carries the ButtonInfo, so the click handler reads buttonId from the view
            // that was tapped.
            linearLayout.setTag(buttonInfo);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        ButtonInfo tag = (ButtonInfo) v.getTag();
                        mListener.onButtonClick(FloatButtonsDialog.this, tag.buttonId);
                    }
                }
            });
            mButtons.add(linearLayout);
            // Added without gravity, so each container starts at the frame's top-left and is
            // placed only by the translations set in startAnim.
            mRootView.addView(linearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_float_buttons, container, false);
        mRootView = (FrameLayout) view.findViewById(R.id.float_buttons_dialog_root);
        // Starts invisible; startAnim fades it in.
        mRootView.setAlpha(0);

        // Taps that miss every button reach the root and start the exit animation, which dismisses
        // at its end.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAnim();
            }
        });

        mDayTV = (TextView) view.findViewById(R.id.float_buttons_dayTV);
        mTimeTV = (TextView) view.findViewById(R.id.float_buttons_timeTV);
        mAgeTV = (TextView)view.findViewById(R.id.float_buttons_ageTV);
        mBottomIV = (ImageView)view.findViewById(R.id.float_buttons_ivTV);
        mAvatarIV = (ImageView)view.findViewById(R.id.float_buttons_avaterIV);
        mBlurIV = (ImageView)view.findViewById(R.id.float_buttons_blurBG);

        // Must run after the lookups above, since it writes to those views.
        initBabyInfo();

        initButtons(view.getContext());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen replays the entrance.
        startAnim();
    }

    public FloatButtonsDialog() {
        setStyle(STYLE_NORMAL, R.style.theme_dialog_transparent_fullscreen);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back press goes through dismiss(), so the dismiss listener and bitmap cleanup still run
        // before the default back handling.
        final Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                FloatButtonsDialog.this.dismiss();
                super.onBackPressed();
            }
        };
        return dialog;
    }

    @Override
    public void dismiss() {
        if(mDismissListener != null)
            mDismissListener.onFloatBtnDismiss();

        // Any exception from the framework dismiss is ignored, so the bitmap cleanup below still
        // runs.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
        if (mBlurBmp != null) {
            mBlurBmp.recycle();
            mBlurBmp = null;
        }
    }

    /**
     * Each button is moved to its start point and made transparent. It then fades in and slides
     * vertically to its end y over 500 ms with overshoot; x stays at the start value. Starts are
     * staggered: button 0 at 50 ms, 1 at 100 ms, 2 at 150 ms.
     */
    private void startAnim() {
        for (int i = 0; i < mButtons.size(); i++) {
            int[] startPoint = getStartPoint()[i];
            int[] endPoint = END_POSITIONS[i];
            View button = mButtons.get(i);

            button.setTranslationX(startPoint[0]);
            button.setTranslationY(startPoint[1]);

            button.setAlpha(0);
            button.animate()
                    .alpha(1)
                    .translationY(endPoint[1])
                    .setStartDelay((i + 1) * 50)
                    .setDuration(SHOT_DURATION)
                    .setInterpolator(new OvershootInterpolator())
                    .start();
        }

        mRootView.animate()
                .alpha(1)
                .setDuration(DURATION)
                .start();
    }

    /**
     * Reverse of startAnim: 250 ms accelerating slides back to the start y, with the same stagger,
     * so the last button ends at 150 + 250 = 400 ms. That is before the 500 ms root fade, whose
     * end listener dismisses the dialog.
     */
    private void stopAnim() {
        for (int i = 0; i < mButtons.size(); i++) {
            int[] startPoint = getStartPoint()[i];
            View button = mButtons.get(i);
            button.animate()
                    .alpha(0)
                    .translationY(startPoint[1])
                    .setStartDelay((i + 1) * 50)
                    .setDuration(SHOT_DURATION / 2)
                    .setInterpolator(new AccelerateInterpolator())
                    .start();
        }

        mRootView.animate()
                .alpha(0)
                .setDuration(DURATION / 2)
                .setListener(new THAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Skips dismiss once the fragment is detached from its activity.
                        if(!FloatButtonsDialog.this.isDetached())
                            FloatButtonsDialog.this.dismiss();
                    }
                })
                .start();
    }

    private int[][] getStartPoint(){
        if(Global.isArabic()){
            return START_AR_POSITION;
        }else{
            return START_POSITION;
        }
    }

    /**
     * Read once by initButtons in onCreateView; later calls do not change buttons already built.
     */
    public void setButtons(List<ButtonInfo> buttonInfoList) {
        mButtonInfos = buttonInfoList;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }

    public void setBlurBG(View view){
        mBlurBG = view;
    }

    /**
     * buttonId is what OnButtonClickListener receives; the other fields are resource ids for the
     * image, label text and label color.
     */
    public static class ButtonInfo {
        int imageResId;
        int buttonId;
        int textResId;
        int textColorId;

        public ButtonInfo(int buttonId, int imageResId, int textResId, int textColorId) {
            this.buttonId = buttonId;
            this.imageResId = imageResId;
            this.textResId = textResId;
            this.textColorId = textColorId;
        }
    }

    public interface OnButtonClickListener {
        void onButtonClick(FloatButtonsDialog dialog, int buttonId);
    }

    public interface FloatButtonListener {
        //点击FloatButtons弹窗的空白处
        void onFloatBtnDismiss();
    }
}
