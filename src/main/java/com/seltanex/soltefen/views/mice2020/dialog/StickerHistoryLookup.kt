/*
 * Grid span rule: with history, position 0 fills a whole row. With cloumCount 4, items 1 to 4 then
 * share the next row.
 */
package com.seltanex.soltefen.views.mice2020.dialog

import androidx.recyclerview.widget.GridLayoutManager

class StickerHistoryLookup(val hasHistory: Boolean, val cloumCount: Int) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        return if (hasHistory && position < 1) cloumCount else 1
    }

}
