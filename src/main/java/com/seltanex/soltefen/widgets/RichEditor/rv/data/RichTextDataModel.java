/*
 * Text item of type "text" whose content can grow by inserting strings.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.data;

/**
 * 文本
 */
public class RichTextDataModel extends RichMetaDataModel
{
    public RichTextDataModel() {
        this((String) null);
    }

    public RichTextDataModel(String text) {
        super();

        this.content = text;

        type = "text";
    }

    public RichTextDataModel(CharSequence text) {
        this(text != null ? text.toString() : null);
    }

    /**
     * With no content yet, the text becomes the content and index is ignored. Otherwise index must
     * be from 0 to the content length: inserting "X" at 1 into "ab" gives "aXb".
     */
    public void insertText(String text, int index) {
        if(content == null) {
            content = text;
        } else {
            StringBuilder ret = new StringBuilder(content);
            ret.insert(index, text);
            content = ret.toString();
        }
    }
}
