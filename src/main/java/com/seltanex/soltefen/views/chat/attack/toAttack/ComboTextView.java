/*
 * Shows a weapon bitmap followed by up to three number images in a centred horizontal row, built
 * from an inflated layout whose four image views ButterKnife binds. setData fills the row from the
 * right with the bitmaps that NumberUtils returns for a count.
 */
package com.seltanex.soltefen.views.chat.attack.toAttack;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.chat.attack.util.NumberUtils;

import java.util.List;

public class ComboTextView extends LinearLayout {
    @BindView(R.id.ivWeapon)
    ImageView ivWeapon;
    @BindView(R.id.ivNum1)
    ImageView ivNum1;
    @BindView(R.id.ivNum2)
    ImageView ivNum2;
    @BindView(R.id.ivNum3)
    ImageView ivNum3;

    public ComboTextView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.group_chat_biu_combo_tv,this,true);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Binding has to follow inflation, because the views are looked up among this view's own
        // children.
        ButterKnife.bind(this);
    }

    /**
     * Fills from the end of the list: ivNum3 takes the last bitmap, ivNum2 the one before it and
     * ivNum1 the third from last. With two bitmaps [a, b], ivNum3 shows b, ivNum2 shows a and
     * ivNum1 stays hidden. Entries before the last three are never shown, and a null or empty list
     * leaves only the weapon.
     */
    public void setData(Bitmap weapon, int count){
        ivWeapon.setImageBitmap(weapon);
        // Hiding all three first clears any digits left over from an earlier call.
        ivNum1.setVisibility(GONE);
        ivNum2.setVisibility(GONE);
        ivNum3.setVisibility(GONE);
        List<Bitmap> bitmaps = NumberUtils.getBitmap(getContext(), count);
        if(bitmaps != null) {
            int size = bitmaps.size();
            if (size > 0) {
                ivNum3.setVisibility(VISIBLE);
                ivNum3.setImageBitmap(bitmaps.get(size - 1));
                if (size > 1) {
                    ivNum2.setVisibility(VISIBLE);
                    ivNum2.setImageBitmap(bitmaps.get(size - 2));
                    if (size > 2) {
                        ivNum1.setVisibility(VISIBLE);
                        ivNum1.setImageBitmap(bitmaps.get(size - 3));
                    }
                }
            }
        }
    }
}
