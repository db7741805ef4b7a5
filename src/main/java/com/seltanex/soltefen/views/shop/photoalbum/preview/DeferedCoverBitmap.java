/*
 * Builds the album cover texture. It takes the base cover image with full shadow from
 * DeferedLocalBitmap and, unless the template says it has no banner, draws the child's avatar,
 * name and age range centred on it. The child is read from the family-tree member or from the baby
 * record for the album's baby id, as Global.isFamilyTree() decides. When that record is missing,
 * the base image is returned unchanged.
 */
package com.seltanex.soltefen.views.shop.photoalbum.preview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.helper.CalendarHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;

public class DeferedCoverBitmap extends DeferedLocalBitmap {
    public DeferedCoverBitmap(int resID) {
        // Uses the application instance as context, so no Context is needed to build one.
        super(SolteFenApplication.getInstance(), resID, DeferedLocalBitmap.SHADOW_FULL);
    }

    @Override
    public Bitmap get(RemoteLoadingListener photoChangeListener) {
        Paint tp = new Paint();
        tp.setAntiAlias(true);
        tp.setColor(ResourceUtils.getColorResource(R.color.photo_album_text));

        // Base 512x512 bitmap with the cover image and shadow; everything below is drawn onto it.
        Bitmap bitmap = super.get(photoChangeListener);

        // Only a template that exists and has no banner gets the plain cover; with no template at
        // all the banner is still drawn.
        if (mDataHelper.getTemplate() != null && !mDataHelper.getTemplate().has_banner) {
            return bitmap;
        }

        Canvas canvas = new Canvas(bitmap);
        // The avatar is a square one seventh of the width, centred horizontally, with its bottom
        // edge at the vertical middle; on 512 px that is about 73.1 px wide, left 219.4, top
        // 182.9.
        float avatarSize = bitmap.getWidth() / 7.0f;
        float left = (bitmap.getWidth() - avatarSize) / 2.f;
        float top = bitmap.getHeight() / 2.0f - avatarSize;

        RectF rf = new RectF(left, top, left + avatarSize, top + avatarSize);

        String imageUrl;
        String babyName;
        boolean isBoy;
        if(Global.isFamilyTree()) {
            IMember member = MemberProvider.getInstance().getMemberByBabyId(mDataHelper.babyId());
            if(member == null)
                return bitmap;
            else {
                imageUrl = member.getMAvatar();
                babyName = member.getMDisplayName();
                isBoy = !member.isFemale();
            }
        }else{
            Baby baby = BabyProvider.getInstance().getBabyById(mDataHelper.babyId());
            if (baby == null)
                return bitmap;
            // Uses the rounded URL from the avatar object when present, else the avatar_rounded
            // field.
            imageUrl = baby.avatar != null ? baby.avatar.rounded : baby.avatar_rounded;
            babyName = baby.name;

            isBoy = baby.isBoy();
        }

        // When the avatar is not in the custom cache, falls back to the bundled boy or girl head,
        // decoded unscaled.
        Bitmap bmp = ImageLoaderHelper.getInstance().getBmpFromCustomCache(imageUrl);
        if (bmp == null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inScaled = false;
            int id = isBoy ? R.drawable.image_head_babyboy_rounded : R.drawable.image_head_babygirl_rounded;
            bmp = BitmapFactory.decodeResource(ResourceUtils.getResource(), id, opts);
        }

        if (bmp != null && !bmp.isRecycled()) {
            Rect src = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
            canvas.drawBitmap(bmp, src, rf, tp);
            // The avatar bitmap is recycled once drawn; only the cover bitmap is kept.
            bmp.recycle();
        }

        CharSequence text = CalendarHelper.splitCharacters(babyName, 1.2f);
        tp.setTextSize(DeviceUtils.spToPx(10));
        // The measured width is divided by 1.1 before centring, so the text starts slightly right
        // of the measured centre.
        int textWidth = (int) (CalendarHelper.getTextWidth(text, tp) / 1.1f);

        left = (bitmap.getWidth() - textWidth) / 2.0f;
        // Name baseline: an eighth of the height below the avatar top plus 1/16 of the height plus
        // 5 dp, e.g. 182.9 + 73.1 + 32 = 288 px plus 5 dp.
        top += avatarSize + bitmap.getHeight() / 16.0f + DeviceUtils.dpToPx(5.0);

        canvas.drawText(text, 0, text.length(), left, top, tp);

        String fromAgeStr = mDataHelper.fromAge();
        String tillAgeStr = mDataHelper.toAge();

        // If either age is missing, the text is empty and the drawText below draws nothing.
        if (TextUtils.isEmpty(fromAgeStr) || TextUtils.isEmpty(tillAgeStr)) {
            text = "";
        } else {
            text = CalendarHelper.splitCharacters(fromAgeStr + " - " + tillAgeStr, 1.6f);
        }

        tp.setTextSize(DeviceUtils.scaledDensity * 4.5f);
        textWidth = (int) (CalendarHelper.getTextWidth(text, tp) / 1.2f);

        left = (bitmap.getWidth() - textWidth) / 2.0f;
        // The age line sits 1/16 of the height (32 px on 512) below the name.
        top += bitmap.getHeight() / 16.0f;

        canvas.drawText(text, 0, text.length(), left, top, tp);

        return bitmap;
    }

}
