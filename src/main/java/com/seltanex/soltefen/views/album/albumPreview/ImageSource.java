/*
 * Describes one photo or video for the large preview: where its picture and video live, remote or
 * local, and the title, description, size, rotation and duration shown with it. It is built either
 * from an NMoment or from raw paths. The NMoment constructor also derives the title from the
 * member's birthday and the taken time, and the description from the taken time and privacy. The
 * raw-path constructor leaves title and description to the chaining setters. getPicture and
 * getVideoPath resolve the paths only when asked, so a later setPicture call changes what they
 * return.
 */
package com.seltanex.soltefen.views.album.albumPreview;

import android.text.TextUtils;

import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.common.BigPhoto.model.IBigPhotoShower;
import com.seltanex.soltefen.widgets.adapter.PrivacyAdapter;

import java.util.Date;

import velvenor.freedom.os.io.FileUtils;

public class ImageSource implements IBigPhotoShower, ImageSourceImpl {

    public String title;
    public String desc;
    public String bundleKey;
    public String localResPath;
    public String picture;
    public String videoPath;
    public String originalVideoPath;
    public String server;
    public boolean isVideo;
    public int rotation;
    public NMoment moment;
    public long duration;
    public long pictureSize;

    public ImageSource(NMoment moment) {
        // isVideo is true only when the moment's duration is above zero; the original video path
        // fills both video fields.
        this(moment.getId(), moment.local_res_path, moment.service, moment.getBeautyPhoto(), moment.getOriginalVideo(), moment.getOriginalVideo(), moment.getDduration() > 0);
        this.moment = moment;
        IMember member = MemberProvider.getInstance().getMemberByBabyId(moment.baby_id);
        // The title is null when no member matches the baby id. A member without a birthday gets
        // the plain taken date; otherwise the string is computed from the birthday and the taken
        // time.
        String dateStr = member != null ? (member.getMBirthday() == null
                ? DateHelper.formatYMDDate(new Date(moment.getTaken_at_gmt()))
                : DateHelper.ymddayFromBirthday(new Date(member.getMBirthday()), new Date(moment.getTaken_at_gmt()))) : null;
        setTitle(dateStr);
        // The description joins the prettified taken date and the privacy name with one space.
        setDesc(DateHelper.prettifyDate(new Date(moment.getTaken_at_gmt())) + " " + PrivacyAdapter.getPrivacyName(moment.getPrivacy()));
        pictureSize = moment.picture_file_size;
    }

    /**
     * Title, desc, moment and size stay unset here, so getNoEffectFilePath returns null and
     * getPictureSize returns zero unless they are assigned.
     */
    public ImageSource(String bundleKey, String localResPath, String server, String picture, String videoPath, String originalVideoPath, boolean isVideo) {
        this.bundleKey = bundleKey;
        this.localResPath = localResPath;
        this.server = server;
        this.picture = picture;
        this.videoPath = videoPath;
        this.originalVideoPath = originalVideoPath;
        this.isVideo = isVideo;
    }

    @Override
    public String getLocalResPath() {
        return null;
    }

    @Override
    public String getServer() {
        return null;
    }

    public ImageSource setTitle(String title) {
        this.title = title;
        return this;
    }

    public ImageSource setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public ImageSource setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public String getPicture() {
        // Size 0 is passed through to the service URL builder.
        return getPicture(0);
    }

    @Override
    public String getPicture(int size) {
        // With no remote picture name the local path is returned as is, and it may be null too.
        if (TextUtils.isEmpty(picture)) {
            return localResPath;
        } else {
            String path;
            // A service name routes the picture through the sized service URL; without one, the
            // name becomes a resource URL and size is ignored.
            if (!TextUtils.isEmpty(server)) {
                path = ImageLoaderHelper.getPictureWithService(server, picture, size);
            } else {
                path = Global.getTHResourceUrl(picture);
            }
            return path;
        }
    }

    @Override
    public void setPicture(String path) {
        // Only strings beginning with http count as remote. Anything else, including null, clears
        // the picture so that getPicture falls back to this path; for example, a.jpg gives picture
        // null and localResPath a.jpg.
        if (path != null && path.startsWith("http")) {
            this.picture = path;
        } else {
            this.picture = null;
            this.localResPath = path;
        }
    }

    @Override
    public long getPictureSize() {
        return pictureSize;
    }

    @Override
    public String getBundleKey() {
        return bundleKey;
    }

    @Override
    public void setBundleKey(String bundle) {
        this.bundleKey = bundle;
    }

    @Override
    public String getVideoPath() {
        // Non-videos always give null, and an existing local file wins. Otherwise videoPath
        // becomes a resource URL; originalVideoPath is used only when videoPath is empty and
        // originalVideoPath is not, so an empty videoPath with originalVideoPath v.mp4 resolves
        // v.mp4.
        if (!isVideo) return null;
        return FileUtils.isFileExists(localResPath) ? localResPath : Global.getTHResourceUrl(TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(originalVideoPath) ? originalVideoPath : videoPath);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public String getNoEffectFilePath() {
        // Only sources built from a moment have an unedited original photo path.
        return moment != null ? moment.getOriginalPhoto() : null;
    }

    @Override
    public boolean isVideo() {
        return isVideo;
    }

    @Override
    public String getState() {
        return null;
    }

    @Override
    public int getRotation() {
        return rotation;
    }

    @Override
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public long getDuration() {
        return duration;
    }
}
