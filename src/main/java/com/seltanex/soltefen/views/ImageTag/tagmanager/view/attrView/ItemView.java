package com.seltanex.soltefen.views.ImageTag.tagmanager.view.attrView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;

/**
 * One editable attribute of a tag. Subclasses inflate their row in initView, show the attribute
 * in setData and give the edited value back from getValue.
 */
public abstract class ItemView extends FrameLayout {

    protected TagEntity.TagAttribute tagAttribute;
    /** The moment's taken time in milliseconds, used where the attribute has no value yet. */
    protected long taken;

    public ItemView(Context context) {
        super(context);
        initView();
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    protected abstract void initView();

    public abstract String getValue();

    public void setData(TagEntity.TagAttribute attr) {
        tagAttribute = attr;
    }

    public void setTaken(long taken) {
        this.taken = taken;
    }
}
