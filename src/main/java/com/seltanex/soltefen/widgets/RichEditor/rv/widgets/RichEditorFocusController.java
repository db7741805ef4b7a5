/*
 * Stores and reports the cursor offset and the focused item's position.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.widgets;

public interface RichEditorFocusController {
    void setCursorOnFocus(int cursor);
    int getCursorOnFocus();
    int getFocusOnPosition();
}
