/*
 * Describes the edits applied to a short video, such as size, rotation, flip, crop rectangle,
 * filter, stickers and drawn paths, and toString serializes them to JSON. Sticker geometry from
 * on-screen views is converted from pixels into a space 375 units wide by dividing by
 * SERVER_DIMEN. Each sticker's position is stored as its center rather than its top-left corner.
 * Crop fills in a centered rectangle that matches a chosen aspect-ratio code. The constructor does
 * not set paths, so they must be assigned separately.
 */
package com.seltanex.soltefen.models;

import com.google.gson.annotations.SerializedName;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerBean;
import com.seltanex.soltefen.views.mice2020.camera.process.beans.SVideoParameterSticker;
import com.seltanex.soltefen.views.mice2020.camera.sticker.BBStickerView;
import com.seltanex.soltefen.views.mice2020.utils.AliRecoderHelper;
import com.seltanex.soltefen.widgets.CustomDrawView;

import java.io.File;

public class ShortVideoEditMeta {
    public static final float SERVER_WIDTH = 375.0f;
    /**
     * Computed once when the class loads, as pixels per server unit; a 1080-pixel-wide screen
     * gives 1080 / 375 = 2.88.
     */
    public static final float SERVER_DIMEN = DeviceUtils.screenWPixels/SERVER_WIDTH;

    public int width;
    public int height;
    public int rotate;
    public boolean flip;
    public SizeAndPosition crop;
    public Filter filter;
    public Sticker[] stickers;

    /**
     * Left null by the constructor until assigned.
     */
    public DrawServerPath[] paths;

    public ShortVideoEditMeta(int width,int height,int rotate,boolean flip,Filter filter,SizeAndPosition crop,Sticker[] stickers){
        this.width = width;
        this.height = height;
        this.rotate = rotate;
        this.flip = flip;
        this.crop = crop;
        this.filter = filter;
        this.stickers = stickers;
    }

    @Override
    public String toString() {
        return Global.getGson().toJson(this);
    }

    public static class DrawServerPath {
        @SerializedName("lineWidth")
        public float lineWidth;
        public String color;
        public String[] points;

        public DrawServerPath(CustomDrawView.BBPath path) {
            // Line width is converted from pixels to dp, while the points come already prepared by
            // the path itself.
            this.lineWidth = DeviceUtils.px2Dp(path.lineWidth);
            this.color = path.color;
            this.points = path.getServerEditPoints();
        }
    }


    public static class SizeAndPosition{
        public Float x;
        public Float y;
        public Float width;
        public Float height; //高度

        public SizeAndPosition(){
        }

        /**
         * Codes map to width/height ratios: 1 is 1:1, 34 is 3:4, 43 is 4:3, 916 is 9:16 and 169 is
         * 16:9. An unknown code keeps 1.0. Returns this, so the call can be chained.
         */
        public SizeAndPosition crop(int g_ratio, int width, int height){
            float newRatio = 1.0f;
            switch (g_ratio) {
                case 1:
                    newRatio = 1.0f;
                    break;
                case 34:
                    newRatio = 0.75f;
                    break;
                case 43:
                    newRatio = 1.3333334f;
                    break;
                case 916:
                    newRatio = 0.5625f;
                    break;
                case 169:
                    newRatio = 1.7777778f;
                    break;
                default:
                    break;
            }
            float curRatio = width * 1.0f / height;
            // Within 0.1 of the target ratio, no field is written, so a fresh instance keeps x, y,
            // width and height null.
            if(Math.abs(curRatio - newRatio) < 0.1) {
                //不需要裁剪
            } else {
                // Too wide: keep the full height and center the narrower width, e.g. 1920x1080
                // with code 1 gives width 1080, x = (1920 - 1080) / 2 = 420, y = 0.
                if(curRatio > newRatio){
                    //裁宽
                    this.height = (float)height;
                    this.width = newRatio * height;
                    y = 0.0f;
                    x = (width - this.width)/2;
                }else{
                    //裁长
                    this.width = (float)width;
                    // Too tall: keep the full width and center the shorter height, e.g. 1080x1920
                    // with code 169 gives height 1080 / 1.7778 = 607.5, y = (1920 - 607.5) / 2 =
                    // 656.25.
                    this.height = width / newRatio;
                    x = 0.0f;
                    y = (height - this.height)/2;
                }
            }

            return this;
        }

    }

    public static class Filter{
        public int eid; //服务端存储的特效ID
        public String name; //滤镜名称
        @SerializedName("groupName")
        public String groupName;//滤镜包的名字
        @SerializedName("resourcePath")
        public String resourcePath; //滤镜资源路径

        /**
         * A null bean leaves eid at 0 and the strings null.
         */
        public Filter(BBResServerBean bean) {
            if (bean == null) return;
            this.eid = bean.getFId();
            this.name = bean.getName();
            this.groupName = bean.getGroupName();
            this.resourcePath = bean.getResourceUrl();
        }

        public String getFinalLocalFilePath(){
            String filePath = AliRecoderHelper.getSVideoResLocalPath(SolteFenApplication.getInstance(), "filters", resourcePath);
            // Joins the directory of the filter's resource path with "eid_name", e.g. eid 12 and
            // name warm end in "/12_warm".
            return new File(filePath).getParent() + "/" + eid + "_" + name;
        }
    }

    public static class Sticker{
        public Integer id;
        public String name;
        public String category;
        public String render_url;
        public String type;
        public Long duration;

        public SizeAndPosition size;
        public SizeAndPosition position;

        public float rotate;

        //自定义贴纸的类型
        public String render_type;
        //是否可以改变颜色
        public boolean can_change_color;
        public String fill;
        public String count_num;

        /**
         * View values are divided by ratio, then by SERVER_DIMEN. With ratio 1 and SERVER_DIMEN
         * 2.88, a 288-pixel-wide sticker at x 144 gives width 100 and center x 50 + 50 = 100.
         */
        public Sticker(BBStickerView bbStickerView, float ratio){
            id = bbStickerView.getSticker().getId();
            this.name = bbStickerView.getSticker().getName();
            this.category = bbStickerView.getSticker().getCategory();
            this.render_url = bbStickerView.getSticker().getRender_url();
            this.type = bbStickerView.getSticker().getType();
            // Duration is always fixed at 60 here.
            duration = 60L;

            float width = bbStickerView.getSticker().getWidth(null)/ratio;
            float height = bbStickerView.getSticker().getHeight(null)/ratio;
            float x = bbStickerView.getSticker().getX(null)/ratio;
            float y = bbStickerView.getSticker().getY(null)/ratio;

            this.size = new SizeAndPosition();
            size.width = width/SERVER_DIMEN;
            size.height = height/SERVER_DIMEN;
            this.position = new SizeAndPosition();
            position.x = x/SERVER_DIMEN + size.width/2;
            position.y = y/SERVER_DIMEN + size.height/2;

            // Degrees become radians, so 90 gives about 1.5708.
            this.rotate = (float) (bbStickerView.getRotate()/180f*Math.PI);

            this.count_num = bbStickerView.getCountNum();
            this.fill = bbStickerView.getSticker().getDefault_color();
            render_type = bbStickerView.getSticker().getRender_type();
            can_change_color = bbStickerView.getSticker().getCan_change_color();
        }

        //本地生成的贴纸
        public Sticker(Float ratio,SVideoParameterSticker sticker){

            this.render_url = sticker.getUri();

            this.rotate = (float) (sticker.getRotate()/180f*Math.PI);

            this.size = new SizeAndPosition();
            size.width = SERVER_WIDTH * sticker.getRectRate().width();
            size.height = SERVER_WIDTH * sticker.getRectRate().height() / ratio;

            this.position = new SizeAndPosition();
            position.x = SERVER_WIDTH * sticker.getRectRate().left + size.width/2;
            position.y = SERVER_WIDTH * sticker.getRectRate().top / ratio + size.height/2;
        }
    }


}
