/*
 * Callback invoked when the rich editor's content changes.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.widgets;

public interface RichEditorListener {
    void onRichContentChanged();
}
