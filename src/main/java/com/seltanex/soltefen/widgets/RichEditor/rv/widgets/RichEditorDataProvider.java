/*
 * Supplies the editor's item count and the data model stored at a given position.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.widgets;

import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;

public interface RichEditorDataProvider {
    int getEditorSize();
    RichMetaDataModel getDataByPosition(int position);
}
