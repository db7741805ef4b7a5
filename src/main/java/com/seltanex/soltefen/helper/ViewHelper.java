/*
 * Static helpers used by Android screens, falling into five groups. One group sets view state:
 * button waiting and normal states, sex icons, crowns, avatars, captions and login-field validity
 * icons. Another reads photo and video metadata, trying MediaStore first and then the file's own
 * EXIF or video metadata for the capture time and GPS position. Others estimate wrapped text
 * lines, edit margins through the chainable THLayoutParams wrapper, and set up WebViews that
 * render SVG. Between calls, state is kept only in the views themselves and in view tags, so
 * setButtonWaitingState must run before setButtonNormalState(View) for the original text to come
 * back.
 */
package com.seltanex.soltefen.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.BabyCount;
import com.seltanex.soltefen.models.BabyFriend;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.models.base.Lnglat;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.EmailCheckModel;
import com.seltanex.soltefen.uploader.beans.THUploadTask;
import com.seltanex.soltefen.widgets.SimpleTextWatcher;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.util.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.tools.LogHelper;

/**
 * Has only static methods and one nested builder class, so it keeps no instance state.
 */
public class ViewHelper {

    /**
     * The view with btnId must exist in the activity's layout, otherwise setOnClickListener is
     * called on null and throws.
     */
    public static void btnCancelSetClickListener(final Activity activity, int btnId) {
        activity.findViewById(btnId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * Puts a sex icon at the right end of the text: white icons when isNormal is false, colored
     * ones when true. When the baby is neither boy nor girl, all four compound drawables are
     * cleared.
     */
    public static void setNameBySex(Baby baby, TextView textView, boolean isNormal){
        if(baby.isBoy()) {
            if(!isNormal)
                setTextViewDrawable(textView, 0, 0, R.drawable.male_white, 0);
            else
                setTextViewDrawable(textView, 0, 0, R.drawable.ic_male, 0);
        } else if(baby.isGirl()){
            if(!isNormal)
                setTextViewDrawable(textView, 0, 0, R.drawable.female_white, 0);
            else
                setTextViewDrawable(textView, 0, 0, R.drawable.ic_female, 0);
        } else {
            setTextViewDrawable(textView, 0, 0, 0, 0);
        }

        // Only the normal style forces dark gray text, so a white-styled view keeps the color its
        // layout gave it.
        if(isNormal) {
            textView.setTextColor(textView.getResources().getColor(R.color.soltefen_txt_darkGray));
        }
    }

    /**
     * Makes the same boy/girl/other choice but always uses the white icons; an unknown sex removes
     * the image.
     */
    public static void setNameImageViewBySex(Baby baby, ImageView imageView){
        if(baby.isBoy()) {
            imageView.setImageResource(R.drawable.male_white);
        } else if(baby.isGirl()){
            imageView.setImageResource(R.drawable.female_white);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Sets the text before the icon so both refer to the new name.
     */
    public static void setNameBySex(Baby baby, TextView textView, String nickName, boolean isNormal){
        textView.setText(nickName);
        setNameBySex(baby, textView, isNormal);
    }

    /**
     * Saves the current text under the R.id.original_text tag before replacing it, so
     * setButtonNormalState(View) can restore it. The waiting string is parsed as HTML, so it may
     * carry markup. A view that is not a TextView is only disabled. Calling this twice in a row
     * overwrites the saved text with the waiting text.
     */
    public static void setButtonWaitingState(View btn) {
        CharSequence text = Global.getString(R.string.status_waiting);
        if (btn != null) {
            if(btn instanceof TextView) {
                TextView textView = (TextView) btn;
                textView.setTag(R.id.original_text, textView.getText());
                textView.setText(Html.fromHtml(text.toString()));
            }
            btn.setEnabled(false);
        }
    }

    /**
     * Restores the text only when a previous waiting call left the tag; otherwise it just
     * re-enables the view. The tag is never cleared, so later calls restore that same saved text
     * again.
     */
    public static void setButtonNormalState(View btn) {
        if (btn != null) {
            if (btn.getTag(R.id.original_text) != null) {
                CharSequence orignalTec = (CharSequence) btn.getTag(R.id.original_text);
                if(btn instanceof TextView) {
                    ((TextView)btn).setText(orignalTec);
                }
            }
            btn.setEnabled(true);
        }
    }

    /**
     * Unlike the one-argument overload, btn must be a TextView, because the cast throws otherwise.
     * The saved tag is ignored and left in place.
     */
    public static void setButtonNormalState(View btn, CharSequence text) {
        ((TextView) btn).setText(text);
        btn.setEnabled(true);
    }

    public static void setButtonNormalState(View btn, int textRes) {
        ((TextView) btn).setText(textRes);
        btn.setEnabled(true);
    }

    /**
     * Handles only ENTER key-down. It clicks btn when btn is enabled, and the key is consumed even
     * when btn is disabled, so the field never sees it. ENTER key-up and all other keys return
     * false and get normal handling.
     */
    public static void bindEnterToButton(TextView txt, final View btn){
        txt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    if(keyCode == KeyEvent.KEYCODE_ENTER){
                        if(btn.isEnabled()) {
                            btn.performClick();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Passing createdAt 0 forces the full lookup chain.
     */
    public static long getDateTakenFromPath(String path){
        return getDateTakenFromPath(path, 0);
    }

    /**
     * Lookup order is: a non-zero createdAt is returned at once; else DATE_TAKEN from the newest
     * MediaStore image row whose DATA equals path, if positive; else EXIF TAG_DATETIME; else the
     * file's lastModified. Past the first check createdAt is always 0, so an exception in the EXIF
     * step gives 0. A missing file also gives 0, since lastModified returns 0 for it.
     */
    public static long getDateTakenFromPath(String path, long createdAt){
        if(createdAt != 0)
            return createdAt;

        long dateTaken = 0;

        ContentResolver cr = SolteFenApplication.getInstance().getContentResolver();
        if(cr != null){
            String[] columns = {MediaStore.Images.Media.DATE_TAKEN};
            // Sorting by DATE_ADDED descending makes the first row the one added most recently
            // when several rows share the same path.
            Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, MediaStore.Images.Media.DATA + "=?", new String[]{"" + path}, MediaStore.Images.Media.DATE_ADDED+" DESC");
            if(cur != null && cur.getCount() > 0){
                cur.moveToFirst();
                dateTaken = cur.getLong(0);
            }
            // The cursor is closed on both the empty and the non-empty path before the method can
            // return.
            if(cur != null){
                cur.close();
            }

            if(dateTaken > 0){
                return dateTaken;
            }
        }

        dateTaken = createdAt;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            String sTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            if(!TextUtils.isEmpty(sTime)) {
                // EXIF writes the date part with colons, which is why this pattern is used; the
                // parsed Date becomes epoch milliseconds.
                dateTaken = DateHelper.parseDate(sTime, "yyyy:MM:dd HH:mm:ss", new Date()).getTime();
            } else {
                File f = new File(path);
                dateTaken = f.lastModified();
            }
        }catch(Exception e) {
            dateTaken = createdAt;
        }

        return dateTaken;
    }

    /**
     * When DeviceUtils.isUpAsQ() is false, MediaStore is asked first. THUploadTask.isVideoFilePath
     * picks the Video or the Images table, and the row counts only if both coordinates are
     * non-zero; otherwise the file's own metadata is read. When isUpAsQ() is true, only the file
     * is read.
     */
    public static Lnglat getGPSInfoByFilePath(String filePath) {
        if (DeviceUtils.isUpAsQ()) {
            return getGPSInfoByFilePathWithExif(filePath);
        } else {
            Cursor cursor = null;
            Lnglat l = null;
            try {
                boolean isVideoPath = THUploadTask.isVideoFilePath(filePath);
                ContentResolver resolver = SolteFenApplication.getInstance().getContentResolver();
                if (resolver != null) {
                    cursor = resolver.query(isVideoPath ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns.LATITUDE, MediaStore.Images.ImageColumns.LONGITUDE}, MediaStore.Images.Media.DATA + "=?", new String[]{"" + filePath}, MediaStore.Images.Media.DATE_ADDED + " DESC");
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        l = new Lnglat();
                        l.lat = cursor.getDouble(0);
                        l.lng = cursor.getDouble(1);
                        // A point with either coordinate exactly 0 counts as missing and is handed
                        // on to the file-metadata reader.
                        if (l.lat != 0 && l.lng != 0) {
                            return l;
                        }
                    }
                }
                return getGPSInfoByFilePathWithExif(filePath);
            } catch (Exception e) {
                // After an exception the method logs it and returns l, which is null or the Lnglat
                // already filled from the cursor.
                LogHelper.e("cannot read exif" + e);
            } finally {
                // The finally block closes the cursor even on the early returns inside the try.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return l;

        }
    }

    /**
     * Normalizes the path with FileUtils.getDirectFilePathWithQ before reading, and returns null
     * when no usable location is found.
     */
    private static Lnglat getGPSInfoByFilePathWithExif(String filePath) {
        filePath = FileUtils.getDirectFilePathWithQ(filePath);
        Lnglat l = null;
        boolean isVideoPath = THUploadTask.isVideoFilePath(filePath);
        if(isVideoPath) {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            try {
                media.setDataSource(filePath);
                String locationStr = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
                // The location string is split on "+". For "+37.42+122.08/" the parts are "",
                // "37.42" and "122.08/", which give lat 37.42 and lng 122.08 once the slash is
                // removed. Parse exceptions are caught and printed, and l keeps whatever was
                // assigned before the failure.
                if (null != locationStr && locationStr.contains("+")) {
                    l = new Lnglat();
                    l.lat = Double.valueOf(locationStr.split("\\+")[1]);
                    l.lng = Double.valueOf(locationStr.split("\\+")[2].replace("/", ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Images use the AndroidX ExifInterface, whose getLatLong returns null when the
                // GPS tags are absent. A zero in either coordinate again means no location.
                androidx.exifinterface.media.ExifInterface exifInterface = new androidx.exifinterface.media.ExifInterface(filePath);
                double[] latLong = exifInterface.getLatLong();
                if (null != latLong && latLong[0] != 0 && latLong[1] != 0) {
                    l = new Lnglat();
                    l.lat = latLong[0];
                    l.lng = latLong[1];
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return l;
    }

    /**
     * Shows the right or the wrong icon at the right end of the field and clears the other three
     * drawables.
     */
    public static void setEmailDrawable(EditText txt_email, boolean isRight){
        if(isRight){
            setTextViewDrawable(txt_email, 0, 0, R.drawable.icon_right, 0);
        }else{
            setTextViewDrawable(txt_email, 0, 0, R.drawable.icon_wrong, 0);
        }
    }

    public static void setEmptyDrawable(EditText txt_email){
        txt_email.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
    }

    /**
     * Clearing the text fires the field's text watchers, so a watcher added by
     * setLoginOnTextChangeListener then hides btnDelete. A null btnDelete leaves everything
     * unwired.
     */
    public static void setBtnDelete(final EditText txtEmail, ImageButton btnDelete) {
        if (btnDelete != null) {
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    txtEmail.setText(null);
                }
            });
        }
    }

    /**
     * btnDelete must be non-null, because the watcher uses it without a check. Typing text clears
     * any validity icon and sets 22 dp of drawable padding.
     */
    public static void setLoginOnTextChangeListener(final EditText txtLogin, final ImageButton btnDelete) {
        setBtnDelete(txtLogin, btnDelete);
        txtLogin.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    btnDelete.setVisibility(View.GONE);
                } else {
                    btnDelete.setVisibility(View.VISIBLE);
                    txtLogin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    txtLogin.setCompoundDrawablePadding(DeviceUtils.dpToPx(22.0));
                }
            }
        });
    }

    /**
     * When the field loses focus, its text is checked. Text that is neither an email nor a China
     * phone number gets the wrong icon and tag false. Valid text with a handler goes to
     * UserServerFactory.checkLogin and is tagged false for now, leaving the handler to report the
     * result. Valid text without a handler gets the right icon and tag true. The view tag is a
     * Boolean validity flag that other code can read.
     */
    public static void setLoginOnFocusChangeListener(final EditText txtLogin, final THDataCallback<EmailCheckModel> handler, final ImageButton btnDelete) {
        txtLogin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String login = txtLogin.getText().toString();
                if (!hasFocus) {
                    if (btnDelete != null) {
                        btnDelete.setVisibility(View.GONE);
                    }
                    if (!StringHelper.isEmail(login) && !StringHelper.isChinaPhoneNumber(login)) {
                        txtLogin.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_wrong, 0);
                    } else {
                        if (handler != null) {
                            UserServerFactory.checkLogin(login, null, handler);
                        } else {
                            txtLogin.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_right, 0);
                            txtLogin.setTag(true);
                            // Returning here skips the tag reset and padding change below, so text
                            // accepted locally keeps tag true.
                            return;
                        }
                    }
                    txtLogin.setTag(false);
                    txtLogin.setCompoundDrawablePadding(DeviceUtils.dpToPx(0.0));
                } else if (txtLogin.getText().length() > 0) {
                    if (btnDelete != null) {
                        btnDelete.setVisibility(View.VISIBLE);
                    }
                    txtLogin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    txtLogin.setCompoundDrawablePadding(DeviceUtils.dpToPx(22.0));
                }
            }
        });

        // The text watcher is attached only when a delete button exists, since the watcher uses it
        // without a null check.
        if (btnDelete != null) {
            setLoginOnTextChangeListener(txtLogin, btnDelete);
        }
    }

    public static void setRelationsWithImage(TextView txtImage, List<String> relations){
        setRelationsWithImage(txtImage, relations, true);
    }

    /**
     * Maps each key through StringHelper.getRelationVisibleByKey and joins the results with ", ".
     * deleteCharAt(length - 2) removes only the last comma, so names "A" and "B" give "A, B, " and
     * then "A, B ", with a trailing space. A null view is ignored; a null or empty list clears the
     * text.
     */
    public static void setRelationsWithImage(TextView txtImage, List<String> relations, boolean hasImage){
        if(txtImage != null && relations != null && relations.size() > 0){
            StringBuilder builder = new StringBuilder();
            // hasImage only changes the style: 14 sp text, since setTextSize(float) uses sp, in
            // dark gray.
            if(hasImage) {
                txtImage.setTextSize(14f);
                txtImage.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
            }
            for(int i=0;i<relations.size();i++){
                builder.append(StringHelper.getRelationVisibleByKey(relations.get(i))).append(", ");
            }
            builder.deleteCharAt(builder.length() - 2);
            txtImage.setText(builder.toString());
            return;
        }
        if(txtImage != null)
            txtImage.setText("");
    }

    /**
     * A count of zero shows the plain done label; any other count, negatives included, is
     * formatted into the invite label.
     */
    public static void refreshSelectDoneView(TextView tvDone, int totalCount){
        if(null != tvDone){
            if(totalCount == 0){
                tvDone.setText(Global.getString(R.string.done));
            }else {
                tvDone.setText(Global.getString(R.string.btn_invite_with_num, totalCount));
            }
        }
    }

    /**
     * Builds "photos+videos+diaries" from plural strings, adding each "+" only when the text so
     * far is non-empty, and renders the result as HTML. A null baby, or one without content, gets
     * the default label. Returns whether there was content. view must be a TextView.
     */
    public static boolean refreshMoment(View view, BabyCount baby){
        String count = "";
        boolean hasContent = false;
        if(baby != null && baby.hasContent()){
            hasContent = true;
            // The plural form is chosen through getPluralsNum, so 0 photos picks the same form as
            // 1, while the number shown is still the real count. Counts are cast to int only to
            // choose the form.
            count += Global.getQuantityString(R.plurals.label_photo_num_normal, getPluralsNum((int) baby.getPhotos()), baby.getPhotos());
            if(!TextUtils.isEmpty(count))
                count += "+";
            count += Global.getQuantityString(R.plurals.label_video_num_normal, getPluralsNum((int) baby.getVideos()), baby.getVideos());
            if(!TextUtils.isEmpty(count))
                count += "+";
            count += Global.getQuantityString(R.plurals.label_diary_num_normal, getPluralsNum((int) baby.getDiaries()), baby.getDiaries());
        }else{
            count = Global.getString(R.string.label_baby_info_moments_default);
        }

        ((TextView)view).setText(Html.fromHtml(count));
        return hasContent;
    }

    /**
     * Shows the prettified date, or clears the text for a null calendar; tvValue must be non-null.
     */
    public static void refreshBtnBirthday(Calendar c, TextView tvValue) {
        if(null != c){
            tvValue.setText(DateHelper.prettifyDate(c.getTime()));
        }else{
            tvValue.setText(null);
        }
    }

    /**
     * 设置宝宝皇冠样式
     * @param isBigIcon true表示大图标  false表示小图标
     */
    public static void setBabyCrown(Baby baby, ImageView ivCrown, boolean isBigIcon){
        // A null baby or view changes nothing, not even visibility.
        if(baby == null || ivCrown == null){
            return;
        }

        // Visibility is set first so that every branch except the last leaves the crown showing.
        ivCrown.setVisibility(View.VISIBLE);
        // An active VIP gets the girl crown if a girl and the boy crown otherwise, unknown sex
        // included. A non-VIP with vip_expiration above 0 gets the gray crown. Anyone else has the
        // crown hidden.
        if(baby.isVipAccount()){
            if(baby.isGirl()){
                if(isBigIcon) {
                    ivCrown.setImageResource(R.drawable.icon_big_crown_girl);
                }else {
                    ivCrown.setImageResource(R.drawable.icon_small_crown_girl);
                }
            }else{
                if(isBigIcon) {
                    ivCrown.setImageResource(R.drawable.icon_big_crown_boy);
                }else {
                    ivCrown.setImageResource(R.drawable.icon_small_crown_boy);
                }
            }
        }else if(baby.vip_expiration > 0){
            if(isBigIcon) {
                ivCrown.setImageResource(R.drawable.icon_big_crown_gray);
            }else {
                ivCrown.setImageResource(R.drawable.icon_small_crown_gray);
            }
        }else{
            ivCrown.setVisibility(View.GONE);
        }
    }

    /**
     * 用户的皇冠样式
     * @param isBigIcon true表示大图标  false表示小图标
     */
    public static void setUserCrown(User user, ImageView ivCrown, boolean isBigIcon){
        // There is no VIP check here: a non-null user always gets a visible crown, the boy crown
        // when male and the girl crown otherwise.
        if(user == null || ivCrown == null){
            return;
        }

        ivCrown.setVisibility(View.VISIBLE);
        if(user.isMale()){
            if(isBigIcon) {
                ivCrown.setImageResource(R.drawable.icon_big_crown_boy);
            }else {
                ivCrown.setImageResource(R.drawable.icon_small_crown_boy);
            }
        }else{
            if(isBigIcon) {
                ivCrown.setImageResource(R.drawable.icon_big_crown_girl);
            }else {
                ivCrown.setImageResource(R.drawable.icon_small_crown_girl);
            }
        }
    }

    /**
     * Call this after the current tab changes. It repaints every tab, giving the tab at
     * getCurrentTab() the selected background and all others the unselected one.
     */
    public static void refreshTabBg(TabHost tabHost){
        int tabCount = tabHost.getTabWidget().getTabCount();
        for (int i = 0; i < tabCount; i++) {
            View vwTabWidget = tabHost.getTabWidget().getChildTabViewAt(i);
            if (tabHost.getCurrentTab() == i) {
                vwTabWidget.setBackgroundResource(R.drawable.bg_tabs_select);
            }else {
                vwTabWidget.setBackgroundResource(R.drawable.bg_tabs_unselect);
            }
        }
    }

    public static void setRelationIcon(ImageView imageView, String relation, boolean boy){
        if(imageView != null && relation != null){
            imageView.setImageResource(R.drawable.avatar_male);
        }
    }

    /**
     * An empty caption hides the caption view and shows the edit layout, when one is given, only
     * if can_edit. A non-empty caption hides the edit layout and shows the caption. Editable
     * captions turn each literal backslash-n pair into a real newline, then SpanUtils appends
     * spacing and the edit icon. Read-only captions are shown unchanged. tvCaption must be
     * non-null.
     */
    public static void setCaptionToLayout(String caption, boolean can_edit, View llEditLayout, TextView tvCaption){
        if(TextUtils.isEmpty(caption)){
            if(null != llEditLayout){
                if(can_edit) {
                    llEditLayout.setVisibility(View.VISIBLE);
                    tvCaption.setVisibility(View.GONE);
                }else {
                    llEditLayout.setVisibility(View.GONE);
                    tvCaption.setVisibility(View.GONE);
                }
            }else{
                tvCaption.setVisibility(View.GONE);
            }
        }else{
            if(null != llEditLayout){
                llEditLayout.setVisibility(View.GONE);
            }
            tvCaption.setVisibility(View.VISIBLE);
            if(can_edit) {
                String text = caption.replace("\\n", "\n");
                tvCaption.setText(new SpanUtils()
                        .append(text)
                        .appendSpace(5)
                        .appendImage(R.drawable.icon_edit_des_default, 2)
                        .create());
            }else{
                tvCaption.setText(caption);
            }
        }
    }

    /**
     * An empty URL sets the male avatar directly. Otherwise ImageLoaderHelper.showCircle receives
     * the URL with avatar_male as its resource argument. A null view returns at once.
     */
    public static void showUserAvatar(String userAvatar, ImageView imgView) {
        if(imgView == null)
            return;

        if(TextUtils.isEmpty(userAvatar)){
            imgView.setImageResource(R.drawable.avatar_male);
        }else{
            ImageLoaderHelper.getInstance().showCircle(userAvatar, imgView, R.drawable.avatar_male);
        }
    }

    /**
     * A null baby gets the tree avatar. With no URL, girls get the female avatar, and boys and
     * unknown sex get the male one. With a URL, showCircle gets the boy rounded head for boys and
     * the girl rounded head for everyone else.
     */
    public static void showBabyCircleAvatar(Baby baby, ImageView imgView) {
        if(imgView == null)
            return;

        if(baby == null){
            imgView.setImageResource(R.drawable.family_tree_baby_avatar);
            return;
        }

        String url = baby.getAvatar();
        if(TextUtils.isEmpty(url)) {
            if(baby.isBoy()) {
                imgView.setImageResource(R.drawable.avatar_male);
            } else if(baby.isGirl()){
                imgView.setImageResource(R.drawable.avatar_female);
            }else{
                imgView.setImageResource(R.drawable.avatar_male);
            }
        } else {
            ImageLoaderHelper.getInstance().showCircle(url, imgView, baby.isBoy() ? R.drawable.image_head_babyboy_rounded : R.drawable.image_head_babygirl_rounded);
        }
    }

    /**
     * Reads friend_avatar instead. With no URL, unknown sex gets the tree avatar; with a URL, the
     * tree avatar is always the resource passed to showCircle.
     */
    public static void showBabyCircleAvatar(BabyFriend baby, ImageView imgView) {
        if(imgView == null)
            return;

        if(baby == null){
            imgView.setImageResource(R.drawable.family_tree_baby_avatar);
            return;
        }

        String url = baby.friend_avatar;
        if(TextUtils.isEmpty(url)) {
            if(baby.isBoy()) {
                imgView.setImageResource(R.drawable.image_head_babyboy_rounded);
            } else if(baby.isGirl()){
                imgView.setImageResource(R.drawable.image_head_babygirl_rounded);
            }else{
                imgView.setImageResource(R.drawable.family_tree_baby_avatar);
            }
        }else {
            ImageLoaderHelper.getInstance().showCircle(url, imgView, R.drawable.family_tree_baby_avatar);
        }
    }

    /**
     * Returns null when parent is null or resId is not positive. If the view under resId is not an
     * EditText, the assignment throws ClassCastException.
     */
    public static EditText findEditText(View parent, int resId) {
        EditText ret = null;
        if (parent != null && resId > 0) {
            ret = parent.findViewById(resId);
        }
        return ret;
    }

    public static TextView findTextView(View parent, int resId) {
        return findTextView(parent, resId, null);
    }

    /**
     * Uses the same lookup; the listener is attached only when both the view and the listener are
     * non-null.
     */
    public static TextView findTextView(View parent, int resId, View.OnClickListener listener) {
        TextView ret = null;
        if (parent != null && resId > 0) {
            ret = parent.findViewById(resId);
        }
        if (ret != null && listener != null) {
            ret.setOnClickListener(listener);
        }
        return ret;
    }

    public static ImageView findImageView(View parent, int resId) {
        return findImageView(parent, resId, null);
    }

    public static ImageView findImageView(View parent, int resId, View.OnClickListener listener) {
        ImageView ret = null;
        if (parent != null && resId > 0) {
            ret = parent.findViewById(resId);
        }
        if (ret != null && listener != null) {
            ret.setOnClickListener(listener);
        }
        return ret;
    }

    /**
     * Ids are drawable resources drawn at their intrinsic size, and 0 clears that side. A null
     * view is ignored.
     */
    public static void setTextViewDrawable(TextView v, int left, int top, int right, int bottom){
        if(null == v){
            return;
        }

        v.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    /**
     * Returns the first child of the content frame, which is the root of the layout passed to
     * setContentView, or null if that frame has no children.
     */
    public static View getRootViewFromActivity(Activity activity){
        return ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Transition names exist only from API 21; on older versions nothing happens.
     */
    public static void setTransitionName(View view, String name){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            view.setTransitionName(name);
    }

    /**
     * Estimates wrapped lines by splitting on "\n" and measuring each segment character by
     * character with a Paint at txtSize pixels, then counting wraps with getLinesByText. Wrapping
     * is per character, not per word, and TextView padding is not considered. An empty msg gives
     * 0, and an empty segment between two newlines adds 0.
     */
    public static int measureTextViewlineCount(String msg, int txtSize, int colWidth){
        int lines = 0;
        if(TextUtils.isEmpty(msg))
            return lines;

        String[] temps = msg.split("\\n");
        for(String s : temps){
            lines += getLinesByText(getFontWidthArray(txtSize, s), colWidth);
        }
        return lines;
    }

    /**
     * 根据字体的大小，测量字符串的像素的宽
     */
    private static int getFontWidth(int fontSize, String text) {
        int textWidth = 0;
        // 获取文本每个字符的宽度，floats长度等于text length
        float widths[] = getFontWidthArray(fontSize, text);
        // 获取像素的总和
        for (int i = 0; i < widths.length; i++) {
            // 有时候文本会有小数点，向上取整
            textWidth += Math.ceil(widths[i]);
        }
        return textWidth;
    }

    /**
     * Returns one width per char. fontSize is in pixels, and the default Paint typeface is used,
     * which may differ from the font of the real TextView.
     */
    private static float[] getFontWidthArray(int fontSize, String text){
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        float[] widths = new float[text.length()];
        paint.getTextWidths(text, widths);
        return widths;
    }

    /**
     * 根据字符像素宽度的数组、和栏目的宽度，计算出行数
     */
    private static int getLinesByText(float[] widths, int columnWidth) {
        int lines = 0;
        if (widths == null || widths.length == 0 || columnWidth == 0) {
            return lines;
        }
        lines++;
        int linesWidth = 0;
        for (int i = 0; i < widths.length; i++) {
            linesWidth += Math.ceil(widths[i]);
            if (linesWidth > columnWidth) {
                lines++;// 换行
                linesWidth = (int) Math.ceil(widths[i]);
            }
        }
        return lines;
    }

    /**
     * AbsoluteSizeSpan with dip true reads textSize as dp. The span covers the whole hint, and
     * SpannedString makes an immutable copy of it.
     */
    public static void setHint(EditText editText, String hint, int textSize){
        SpannableString spannableString = new SpannableString(hint);
        spannableString.setSpan(new AbsoluteSizeSpan(textSize, true), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(spannableString));
    }

    /**
     * 根据path获取照片上地址的经纬度
     * @return 返回float数组，第一个为纬度，第二个为经度，读取不到时为0
     */
    public static float[] getLocationFromPath(String filePath){

        // Uses the framework ExifInterface GPS tags: each coordinate is stored as degree, minute
        // and second rationals plus a reference letter, and all four tags must be present.
        // location[0] is latitude and location[1] is longitude, each 0 when it cannot be read. If
        // latitude converts but longitude throws, latitude stays set and longitude stays 0.
        ExifInterface exif = null;
        LogHelper.e("getPhotoLocation  filePath=="+filePath);
        float[] location = new float[2];
        try {
            exif = new ExifInterface(filePath);
            String latitudeStr = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String longitudeStr = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String latitudeRefStr = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            String longitudeRefStr = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            if(latitudeStr != null && latitudeRefStr != null && longitudeStr != null && longitudeRefStr != null){
                try {
                    location[0] = convertRationalLatLonToFloat(latitudeStr, latitudeRefStr);
                    location[1] = convertRationalLatLonToFloat(longitudeStr, longitudeRefStr);
                } catch (IllegalArgumentException e){
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogHelper.e("latitude : " + location[0] + " , longitude : " + location[1]);
        return location;

    }


    //convert latitude or longitude to decimals
    private static float convertRationalLatLonToFloat( String rationalString, String ref) {
        // Example: "30/1,15/1,3600/100" with ref "S" gives 30 + 15/60 + 36/3600 = 30.26, which is
        // negated to -30.26. The string needs three comma parts, each "num/den". Fewer parts throw
        // ArrayIndexOutOfBoundsException, and a zero denominator gives Infinity or NaN instead of
        // throwing.
        String [] parts = rationalString.split( ",");
        String[] pair;
        pair = parts[0].split("/");
        double degrees = Double.parseDouble(pair[0].trim())/ Double.parseDouble(pair[1].trim());
        pair = parts[1].split("/");
        double minutes = Double.parseDouble(pair[0].trim())/ Double.parseDouble(pair[1].trim());
        pair = parts[2].split("/");
        double seconds = Double.parseDouble(pair[0].trim())/ Double.parseDouble(pair[1].trim());
        double result = degrees + (minutes / 60.0) + (seconds / 3600.0);
        // Only an exact upper-case "S" or "W" negates the value.
        if ((ref.equals("S") || ref.equals("W"))) {
            return (float) -result;
        }
        return (float) result;
    }

    public static boolean checkEmailAndToast(String email) {
        return checkEmailAndToast(email, true);
    }

    /**
     * Emptiness is checked before format, so each failure shows its own toast. Returns true only
     * for non-empty text that StringHelper accepts as an email.
     */
    public static boolean checkEmailAndToast(String email, boolean shouldToast) {
        if (TextUtils.isEmpty(email)) {
            if (shouldToast) {
                THToast.show(R.string.prompt_email_empty_enter);
            }
            return false;
        } else if (!StringHelper.isEmail(email)) {
            if (shouldToast) {
                THToast.show(R.string.invalid_email_tips);
            }
            return false;
        }
        return true;
    }

    public static boolean checkPasswordAndToast(String password) {
        return checkPasswordAndToast(password, true);
    }

    /**
     * Valid lengths are 6 to 128 inclusive. Five characters get the too-short tip, filled with 6;
     * 129 characters get the too-long tip, filled with 128. A toast appears only when shouldToast
     * is set and a tip was chosen, so a valid password never toasts.
     */
    public static boolean checkPasswordAndToast(String password, boolean shouldToast) {
        String tipMsg = null;
        boolean ret = false;

        if (TextUtils.isEmpty(password)) {
            tipMsg = ResourceUtils.getString(R.string.prompt_current_password_empty);
        } else {
            int length = password.length();
            if (length < 6) {
                tipMsg = ResourceUtils.getString(R.string.prompt_password_too_short, 6);
            } else if (length > 128) {
                tipMsg = ResourceUtils.getString(R.string.prompt_password_too_long, 128);
            } else {
                ret = true;
            }
        }

        if (shouldToast && !TextUtils.isEmpty(tipMsg)) {
            THToast.show(tipMsg);
        }
        return ret;
    }

    public static boolean checkPhoneAndToast(String countryCode, String phone) {
        return checkPhoneAndToast(countryCode, phone, true);
    }

    /**
     * Only country code "86", compared case-insensitively, gets the
     * StringHelper.isChinaPhoneNumber check. Any other code, null included, accepts any non-empty
     * phone.
     */
    public static boolean checkPhoneAndToast(String countryCode, String phone, boolean shouldToast) {
        boolean ret = false;
        String tipMsg = null;
        if (TextUtils.isEmpty(phone)) {
            tipMsg = ResourceUtils.getString(R.string.prompt_phone_empty_enter);
        } else if ("86".equalsIgnoreCase(countryCode) && !StringHelper.isChinaPhoneNumber(phone)) {
            tipMsg = ResourceUtils.getString(R.string.invalid_phone_tips);
        } else {
            ret = true;
        }

        if (shouldToast && !TextUtils.isEmpty(tipMsg)) {
            THToast.show(tipMsg);
        }
        return ret;
    }

    /**
     * Edits the view's existing params in place and then requests layout. Views whose params are
     * null or not MarginLayoutParams are left unchanged without any notice.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Returns a builder bound to the view's current margin params. Otherwise it returns one built
     * with nulls, whose setters do nothing and whose getters return 0, so callers can chain calls
     * without checks.
     */
    public static THLayoutParams resetLayoutParams(View view) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            return new THLayoutParams(view, p);
        }
        return new THLayoutParams(null, null);
    }

    /**
     * 移除RV刷新动画
     */
    public static void removeRecyclerViewAnim(RecyclerView rv) {
        ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
        // The cast above needs the current animator to be a SimpleItemAnimator, which
        // RecyclerView's default DefaultItemAnimator is, and a null animator throws. The durations
        // are set to zero and then the animator is removed entirely.
        rv.getItemAnimator().setAddDuration(0);
        rv.getItemAnimator().setChangeDuration(0);
        rv.getItemAnimator().setMoveDuration(0);
        rv.getItemAnimator().setRemoveDuration(0);
        rv.setItemAnimator(null);
    }

    /**
     * 解决标题和navigation icon的空隙。
     */
    public static void fixActionBarTitleGap(Window window) {
        // Finds the first Toolbar in the decor view tree and sets its start inset to zero when a
        // navigation icon is shown; does nothing when no Toolbar is found.
        if (window != null && window.getDecorView() != null && window.getDecorView() instanceof ViewGroup) {
            Toolbar toolbar = getToolBarInWindow(window.getDecorView());
            if (toolbar != null) {
                toolbar.setContentInsetStartWithNavigation(0);
            }
        }
    }

    /**
     * Searches depth-first in child order, so the first Toolbar met is returned. Any exception
     * during the walk gives null.
     */
    private static Toolbar getToolBarInWindow(View view) {
        try {
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                if (vg instanceof Toolbar) {
                    return (Toolbar) vg;
                } else {
                    for (int i = 0; i < vg.getChildCount(); i++) {
                        Toolbar toolbar = getToolBarInWindow(vg.getChildAt(i));
                        if (toolbar != null) {
                            return toolbar;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Width comes from the layout params first. MATCH_PARENT and WRAP_CONTENT are negative, so the
     * laid-out width is used instead, and the measured width only if that is still negative;
     * height works the same way. Layout params must be non-null and the final sizes positive,
     * since Bitmap.createBitmap rejects zero. The view is laid out again at its current bounds and
     * then drawn into a new ARGB_8888 bitmap that the caller owns.
     */
    public static Bitmap loadBitmapFromView(View v) {
        int width = v.getLayoutParams().width;
        if (width < 0) {
            width = v.getWidth();
        }
        if (width < 0) {
            width = v.getMeasuredWidth();
        }
        int height = v.getLayoutParams().height;
        if (height < 0) {
            height = v.getHeight();
        }
        if (height < 0) {
            height = v.getMeasuredHeight();
        }
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        v.draw(c);
        return b;
    }

    /**
     * Returns {width, height}. When both current sizes are non-zero it uses them; otherwise it
     * measures the view with an unspecified spec and returns the measured size, which also updates
     * the view's measured dimensions.
     */
    public static int[] getViewSize(View v){
        if(v.getWidth() != 0 && v.getHeight()!=0){
            return new int[]{v.getWidth(), v.getHeight()};
        }else{
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            w = View.MeasureSpec.makeMeasureSpec(0, w);
            v.measure(w, h);
            int height = v.getMeasuredHeight();
            int width = v.getMeasuredWidth();

            return new int[]{width, height};
        }
    }

    /**
     * Chainable editor over a view's MarginLayoutParams. Setters change the shared params object
     * directly, and requestLayout hands it back through setLayoutParams so the view lays out again
     * with the new values.
     */
    public static class THLayoutParams {

        private final View view;
        private final ViewGroup.MarginLayoutParams lp;

        public THLayoutParams(View view, ViewGroup.MarginLayoutParams lp) {
            this.view = view;
            this.lp = lp;
        }

        /**
         * True only for the null-built builder from resetLayoutParams; every method checks it
         * first.
         */
        private boolean isErrorData() {
            return view == null || lp == null;
        }

        public THLayoutParams setLeftMargin(int px){
            if (isErrorData()) {
                return this;
            }
            lp.leftMargin = px;
            return this;
        }

        public int getBottomMargin(){
            if (isErrorData()) {
                return 0;
            }
            return lp.bottomMargin;
        }

        public int getTopMargin(){
            if (isErrorData()) {
                return 0;
            }
            return lp.topMargin;
        }

        public int getLeftMargin(){
            if (isErrorData()) {
                return 0;
            }
            return lp.leftMargin;
        }

        public int getRightMargin(){
            if (isErrorData()) {
                return 0;
            }
            return lp.rightMargin;
        }

        public THLayoutParams setRightMargin(int px){
            if (isErrorData()) {
                return this;
            }
            lp.rightMargin = px;
            return this;
        }

        /**
         * Start and end margins follow layout direction, unlike the left and right setters.
         */
        public THLayoutParams setStartMargin(int px){
            if (isErrorData()) {
                return this;
            }
            lp.setMarginStart(px);
            return this;
        }

        public THLayoutParams setEndMargin(int px){
            if (isErrorData()) {
                return this;
            }
            lp.setMarginEnd(px);
            return this;
        }

        public THLayoutParams setTopMargin(int px){
            if (isErrorData()) {
                return this;
            }
            lp.topMargin = px;
            return this;
        }

        public THLayoutParams setBottomMargin(int px){
            if (isErrorData()) {
                return this;
            }
            lp.bottomMargin = px;
            return this;
        }

        /**
         * Takes raw pixels; the negative MATCH_PARENT and WRAP_CONTENT constants are stored as
         * given.
         */
        public THLayoutParams setWidth(int px){
            if (isErrorData()) {
                return this;
            }
            lp.width = px;
            return this;
        }

        public THLayoutParams setHeight(int px){
            if (isErrorData()) {
                return this;
            }
            lp.height = px;
            return this;
        }

        /**
         * Only LinearLayout and FrameLayout params get a gravity here; params of other types are
         * left unchanged.
         */
        public THLayoutParams setGravity(int gravity) {
            if (isErrorData()) {
                return this;
            }
            if (lp instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) lp).gravity = gravity;
            } else if (lp instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) lp).gravity = gravity;
            }
            return this;
        }

        /**
         * End each chain with this call; until the params are reassigned here, the view is not
         * asked to lay out again.
         */
        public void requestLayout() {
            if (isErrorData()) {
                return;
            }
            view.setLayoutParams(lp);
        }
    }

    /**
     * Euclidean distance. For Point, the squared differences are computed and summed in int before
     * Math.sqrt widens them, so the sum must fit in an int.
     */
    public static double getPointDistance(Point p1, Point p2) {
        return Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
    }

    /**
     * Computes in float, then widens the result to double.
     */
    public static double getPointDistance(PointF p1, PointF p2) {
        return Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
    }

    /**
     * Integer division truncates toward zero: x values 1 and 2 give 1, and x values -1 and -2 give
     * -1.
     */
    public static Point getCenterPoint(Point p1, Point p2) {
        Point result = new Point();
        result.x = (p2.x + p1.x) / 2;
        result.y = (p2.y + p1.y) / 2;
        return result;
    }

    /**
     * Each int side is widened to float and compared exactly, so 1 equals 1.0f but not 1.5f.
     */
    public static boolean isRectEqual(Rect rect, RectF rectF){
        if(rect.left == rectF.left && rect.top == rectF.top && rect.right == rectF.right && rect.bottom == rectF.bottom){
            return true;
        }
        return false;
    }

    /**
     * Moves the view between 0 and -5 px horizontally. CycleInterpolator(3) runs three full swings
     * within the 600 ms and ends back at 0. A null view is ignored.
     */
    public static void shakeView(View v) {
        if (v == null) {
            return;
        }
        TranslateAnimation animation = new TranslateAnimation(0F, -5F, 0F, 0F);
        animation.setInterpolator(new CycleInterpolator(3));
        animation.setDuration(600);
        animation.setRepeatMode(Animation.REVERSE);
        v.startAnimation(animation);
    }

    /**
     * Clamps a plural quantity: 0 or a negative number becomes 1, so 0 gives 1 and 5 stays 5.
     */
    public static int getPluralsNum(int start) {
        return start <= 1 ? 1 : start;
    }

    /**
     * Creates a transparent, software-rendered WebView with JavaScript on and wide-viewport
     * overview layout; the caller loads content into it and owns it.
     */
    public static WebView getSVGStickerView4Download(Context context) {
        WebView webView = new WebView(context);

            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setBackgroundColor(ResourceUtils.getColorResource(R.color.transparent));

        WebSettings settings = webView.getSettings();

        settings.setLoadWithOverviewMode(true);
        // 启用JS
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);

        settings.setSupportMultipleWindows(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);

        return webView;
    }

    public static WebView getSVGRender(Context context, View.OnTouchListener onTouchListener) {
        WebView webView = new WebView(context);
        setSVGRenderSetting(webView, onTouchListener);
        return webView;
    }

    /**
     * Turns off scrolling and scrollbars, enables JavaScript and the DOM database, and routes
     * touches to onTouchListener. Remote debugging is enabled only for debuggable builds, and that
     * setting applies to every WebView in the process. Offline, cached content is preferred.
     * getExternalCacheDir must be non-null, or getAbsolutePath throws.
     */
    public static void setSVGRenderSetting(WebView webView, View.OnTouchListener onTouchListener) {
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setBackgroundColor(ResourceUtils.getColorResource(R.color.transparent));
        webView.setScrollContainer(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setOnTouchListener(onTouchListener);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        WebView.setWebContentsDebuggingEnabled((webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        settings.setCacheMode(NetworkUtils.isNetAvailable() ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setDatabasePath(webView.getContext().getExternalCacheDir().getAbsolutePath());
    }

    /**
     * Injects a script that walks every element in window.document.all. Each element whose
     * computed fill is set and not "none" gets an inline fill of the color, so unpainted shapes
     * stay unpainted. A null or empty color uses "#FFFFFF". The color is placed inside a
     * JavaScript string literal as is, so it must be a CSS color with no quotes.
     */
    public static void svgRenderChangeColor(WebView webview, String color) {
        if (webview == null) {
            return;
        }
        String template = "javascript:(function() {" +
                "var paths = window.document.all;" +
                "for(var i=0; i < paths.length; i++) {" +
                "    var ele = paths[i];" +
                "    var fill = window.getComputedStyle(ele).fill;" +
                "    if (fill != null && fill != \"none\") {" +
                "        ele.style.fill = \"%s\";" +
                "    }" +
                "}" +
                "})();";
        String js = String.format(template, TextUtils.isEmpty(color) ? "#FFFFFF" : color);
        webview.loadUrl(js);
    }

    public static void setListViewBackGround(View view, int listViewTaskSize, int backGroundHeight) {
    }
}
