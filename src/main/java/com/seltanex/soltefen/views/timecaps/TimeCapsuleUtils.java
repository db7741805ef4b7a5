package com.seltanex.soltefen.views.timecaps;

import android.text.TextUtils;

import com.seltanex.soltefen.models.TimeCapsule;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichFooterDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichHeaderDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichTextDataModel;

import java.util.Date;
import java.util.List;
import java.util.Objects;

public class TimeCapsuleUtils {
    /**
     * Compares the two item lists position by position, so reordering counts as a change. Text
     * items are tested first and compared by content; other items are compared by picture, audio
     * path and video path.
     */
    public static boolean isMomentsUnmodified(List<RichMetaDataModel> savedList, List<RichMetaDataModel> currentList){
        // The same list, or both null, counts as unmodified.
        if(currentList == savedList){
            return true;
        }
        if(currentList == null && savedList != null){
            return false;
        }
        if(savedList == null && currentList != null){
            return false;
        }
        if(currentList != null && savedList != null){
            // A different size means an item was added or removed, so the items are not compared.
            if(currentList.size() != savedList.size()){
                return false;
            }
            for (int i = 0; i < savedList.size(); i++) {
                RichMetaDataModel dm1 = currentList.get(i);
                RichMetaDataModel dm2 = savedList.get(i);
                if(dm1 instanceof RichTextDataModel){
                    if(!(dm2 instanceof RichTextDataModel) ||
                            !((RichTextDataModel)dm1).content.equals(((RichTextDataModel)dm2).content)){
                        return false;
                    }
                }else if(dm1 instanceof RichMetaDataModel && !(dm1 instanceof RichHeaderDataModel)){
                    if(!(dm2 instanceof RichMetaDataModel)){
                        return false;
                    }else {
                        // For each media field, null on both sides counts as equal. Example: saved
                        // null and current "a.jpg" is modified, and saved "a.jpg" with current
                        // null is also modified.
                        if((dm2.getPicture() == null && dm1.getPicture() != null) || (dm2.getPicture() != null && !dm2.getPicture().equals(dm1.getPicture()))){
                            return false;
                        }
                        if((dm2.getAudioPath() == null && dm1.getAudioPath() != null) || (dm2.getAudioPath() != null && !dm2.getAudioPath().equals(dm1.getAudioPath()))){
                            return false;
                        }
                        if((dm2.getVideoPath() == null && dm1.getVideoPath() != null) || (dm2.getVideoPath() != null && !dm2.getVideoPath().equals(dm1.getVideoPath()))){
                            return false;
                        }
                    }
                }else if(dm1 instanceof RichHeaderDataModel){
                    if(!(dm2 instanceof RichHeaderDataModel) || ((RichHeaderDataModel) dm2).taken_at_gmt != ((RichHeaderDataModel)dm1).taken_at_gmt){
                        return false;
                    }
                }else if(dm1 instanceof RichFooterDataModel){
                    if(!(dm2 instanceof RichFooterDataModel)){
                        return false;
                    }
                }
            }
        }
        return true;
    }
    /**
     * A null original always counts as modified. Reveal case and mail-to match ignoring case, and
     * an empty current value matches only an empty or null original.
     */
    public static boolean isPropertyModified(String curRevealCase, Date curRevealOn, String curMailTo, String curPrivacy, TimeCapsule originalTimeCapsule){
        if(originalTimeCapsule == null){
            return true;
        }
        // Example: "Email" against "email" is unmodified, and "" against null is unmodified.
        if(!TextUtils.isEmpty(curRevealCase) && !curRevealCase.equalsIgnoreCase(originalTimeCapsule.reveal_case) || TextUtils.isEmpty(curRevealCase) && !TextUtils.isEmpty(originalTimeCapsule.reveal_case)){
            return true;
        }
        if(!Objects.equals(curRevealOn, originalTimeCapsule.reveal_on)){
            return true;
        }
        if(!TextUtils.isEmpty(curMailTo) && !curMailTo.equalsIgnoreCase(originalTimeCapsule.mail_to) || TextUtils.isEmpty(curMailTo) && !TextUtils.isEmpty(originalTimeCapsule.mail_to)){
            return true;
        }
        // curPrivacy must not be null because it is dereferenced without a check.
        if(!curPrivacy.equalsIgnoreCase(originalTimeCapsule.privacy)){
            return true;
        }
        return false;
    }
}
