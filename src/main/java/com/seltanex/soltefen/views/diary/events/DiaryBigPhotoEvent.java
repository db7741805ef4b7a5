/*
 * Passes one rich-editor item, fixed at construction since the field is final.
 */
package com.seltanex.soltefen.views.diary.events;

import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;

public class DiaryBigPhotoEvent {

    public final RichMetaDataModel data;

    public DiaryBigPhotoEvent(RichMetaDataModel data) {
        this.data = data;
    }
}
