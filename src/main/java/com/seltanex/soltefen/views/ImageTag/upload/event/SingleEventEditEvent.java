/*
 * Event with only public fields and no constructor, so callers fill each field after creating it.
 * Unset lists stay null.
 */
package com.seltanex.soltefen.views.ImageTag.upload.event;

import com.seltanex.soltefen.models.NMoment;

import java.util.List;

public class SingleEventEditEvent {
    //需要改变数据的一页
    public List<NMoment> dayMoments;
    //需要更新的header的位置
    public int headerPosition;
    //带有修改过的时间的数据节点图片，索引就对应他在数组的位置
    public List<NMoment> timeChangedMoments;
}
