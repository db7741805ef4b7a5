/*
 * An image source that also carries the tags to add and the moment it came from. Either of these
 * may be null. When a moment is present, rotation is read from and written to that moment's
 * orientation, so the two stay in step.
 */
package com.seltanex.soltefen.views.ImageTag.upload.bean;

import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.album.albumPreview.ImageSource;

import java.util.List;

public class ImageSourceWithTag extends ImageSource {
    private List<TagEntity> tags; // Tags this image will be added. WARNING: can be null.
    private NMoment nMoment; // The source Moment of this image. WARNING: can be null.
    public long[] babids;

    public ImageSourceWithTag(String path, String thumbPath, String name, String date, String location,
                              String mimeType, boolean selected, List<TagEntity> tags, NMoment nMoment) {
        super(path, thumbPath, name, date, location, mimeType, selected);
        this.tags = tags;
        this.nMoment = nMoment;
    }

    public List<TagEntity> getTags() {
        return tags;
    }

    public void setTags(List<TagEntity> tags) {
        this.tags = tags;
    }

    public NMoment getnMoment() {
        return nMoment;
    }

    public void setnMoment(NMoment nMoment) {
        this.nMoment = nMoment;
    }

    @Override
    public int getRotation() {
        // With a moment, its orientation wins over the inherited rotation field. Without one, the
        // field is returned.
        return nMoment != null ? nMoment.getOrientation() : rotation;
    }

    @Override
    public void setRotation(int rotation) {
        // Both copies are written. For example, setRotation(90) stores 90 in the superclass and
        // sets the moment's orientation to 90, so getRotation returns 90 whether or not a moment
        // is present.
        super.setRotation(rotation);
        if (nMoment != null) {
            nMoment.setOrientation(rotation);
        }
    }
}
