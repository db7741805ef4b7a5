/*
 * Connects a letter holder to its item layout. The constructor assigns single views and four view
 * arrays to the holder's fields, then attaches a debouncing click listener and a long-click
 * listener to the letter root; these forward to clickLetter and longClickLetter. The root is kept
 * in view7f0a05e7 because unbind needs it to detach both listeners. The holder's bindData reads
 * these fields, so it works only between construction and unbind; after unbind every field is null
 * and a second unbind throws.
 */
package com.seltanex.soltefen.views.FutureLetter.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class FamilyLetterCollectionAdapter$FamilyLetterLetterVH_ViewBinding implements Unbinder {
  private FamilyLetterCollectionAdapter.FamilyLetterLetterVH target;

  /**
   * Letter root view that carries both listeners; it is held only so unbind can remove them.
   */
  private View view7f0a05e7;

  @UiThread
  public FamilyLetterCollectionAdapter$FamilyLetterLetterVH_ViewBinding(
      final FamilyLetterCollectionAdapter.FamilyLetterLetterVH target, View source) {
    this.target = target;

    View view;
    target.moreRoot = Utils.findRequiredViewAsType(source, R.id.babybook_letter_avatar_more, "field 'moreRoot'", ViewGroup.class);
    target.moreTV = Utils.findRequiredViewAsType(source, R.id.babybook_letter_avatar_more_tv, "field 'moreTV'", TextView.class);
    target.stateIV = Utils.findRequiredViewAsType(source, R.id.family_letter_collection_letter_state_iv, "field 'stateIV'", ImageView.class);
    target.postmarkIV = Utils.findRequiredViewAsType(source, R.id.family_letter_collection_letter_postmark, "field 'postmarkIV'", ImageView.class);
    target.canReadRoot = Utils.findRequiredViewAsType(source, R.id.family_letter_collection_letter_content_can_read_root, "field 'canReadRoot'", ViewGroup.class);
    target.canReadContentTV = Utils.findRequiredViewAsType(source, R.id.family_letter_collection_letter_content_tv, "field 'canReadContentTV'", TextView.class);
    target.canReadContentIV = Utils.findRequiredViewAsType(source, R.id.family_letter_collection_letter_content_audio, "field 'canReadContentIV'", ImageView.class);
    target.canReadContentTimeTV = Utils.findRequiredViewAsType(source, R.id.family_letter_collection_letter_content_time, "field 'canReadContentTimeTV'", TextView.class);
    target.cannotReadRoot = Utils.findRequiredViewAsType(source, R.id.family_letter_collection_letter_content_cannot_read_root, "field 'cannotReadRoot'", ViewGroup.class);
    target.cannotTimeRoot = Utils.findRequiredViewAsType(source, R.id.family_letter_collection_letter_cannot_time_root, "field 'cannotTimeRoot'", ViewGroup.class);
    // The root is looked up without being assigned to a holder field; it is reached only through
    // the listeners.
    view = Utils.findRequiredView(source, R.id.family_letter_collection_letter_root, "method 'clickLetter' and method 'longClickLetter'");
    view7f0a05e7 = view;
    // A plain tap goes through ButterKnife's debouncing listener, which ignores rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLetter(p0);
      }
    });
    // longClickLetter always returns true, so Android treats the long press as consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.longClickLetter(p0);
      }
    });
    // findRequiredViewAsType throws rather than returning null, so each array keeps every listed
    // view in the listed order: avatarIVs has 3 entries, titleTVs 2, cannotReadContentTVs 3 and
    // cannotReadTimeIVs 6. The adapter relies on this order when it writes to titleTVs[0] and
    // avatarIVs[0].
    target.avatarIVs = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.babybook_letter_avatar_iv1, "field 'avatarIVs'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.babybook_letter_avatar_iv2, "field 'avatarIVs'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.babybook_letter_avatar_iv3, "field 'avatarIVs'", ImageView.class));
    target.titleTVs = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.family_letter_collection_letter_title_tv, "field 'titleTVs'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.family_letter_collection_letter_sub_title_tv, "field 'titleTVs'", TextView.class));
    target.cannotReadContentTVs = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.family_letter_collection_letter_cannot_read_tv1, "field 'cannotReadContentTVs'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.family_letter_collection_letter_cannot_read_tv2, "field 'cannotReadContentTVs'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.family_letter_collection_letter_cannot_read_tv3, "field 'cannotReadContentTVs'", TextView.class));
    // The six image views are taken as three top/bottom pairs, in the order iv1 top, iv1 bottom,
    // iv2 top and so on.
    target.cannotReadTimeIVs = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.babybook_home_time_iv1_top, "field 'cannotReadTimeIVs'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.babybook_home_time_iv1_bottom, "field 'cannotReadTimeIVs'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.babybook_home_time_iv2_top, "field 'cannotReadTimeIVs'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.babybook_home_time_iv2_bottom, "field 'cannotReadTimeIVs'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.babybook_home_time_iv3_top, "field 'cannotReadTimeIVs'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.babybook_home_time_iv3_bottom, "field 'cannotReadTimeIVs'", ImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilyLetterCollectionAdapter.FamilyLetterLetterVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind fail fast with the exception above.
    this.target = null;

    target.moreRoot = null;
    target.moreTV = null;
    target.stateIV = null;
    target.postmarkIV = null;
    target.canReadRoot = null;
    target.canReadContentTV = null;
    target.canReadContentIV = null;
    target.canReadContentTimeTV = null;
    target.cannotReadRoot = null;
    target.cannotTimeRoot = null;
    target.avatarIVs = null;
    target.titleTVs = null;
    target.cannotReadContentTVs = null;
    target.cannotReadTimeIVs = null;

    // Both listeners are removed so the root view stops referencing the holder after unbinding.
    view7f0a05e7.setOnClickListener(null);
    view7f0a05e7.setOnLongClickListener(null);
    view7f0a05e7 = null;
  }
}
