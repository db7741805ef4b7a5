/*
 * Builds the request body for creating a moment from an NMoment. The constructor copies the
 * top-level fields and feeds the moment's values through Body.Builder, whose setters apply
 * defaults. An empty privacy becomes "public", an empty visibility string becomes a list holding
 * only the current user, and taken_at_gmt is divided by 1000. Body copies the builder's values and
 * parses the short-video edit JSON into ShortVideoEditMeta. ShortVideoMeta converts to and from
 * JSON through the shared Gson instance.
 */
package com.seltanex.soltefen.models;

import android.text.TextUtils;

import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.models.base.Lnglat;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NMomentCreateBean {

    public String baby_id;
    //是否为宝宝头像
    public boolean is_baby_avatar;
    public String event_caption;
    public String domain;
    /**
     * Filled once by the constructor from the source moment.
     */
    public Body moment;

   public NMomentCreateBean(NMoment m){
       // A baby_id of -1 is sent as null; any other value, such as 42, becomes "42".
       baby_id = -1l == m.baby_id?null:(""+m.baby_id);
       is_baby_avatar = m.baby_avatar;
       event_caption = m.event_caption;
       domain = m.domain;

       // Each setter fills one builder field independently of the others. taken_at_gmt is
       // integer-divided by 1000, so 1700123999 becomes 1700123. ShortVideoMeta.fromJson yields
       // null when info4svideo cannot be parsed.
       moment = Body.newBuilder()
               .client_id(m.id)
               .type(m.type)
               .taken_at_gmt(m.taken_at_gmt /1000)
               .privacy(m.getPrivacy())
               .content(m.content)
               .video(m.video_path)
               .duration(m.duration)
               .picture(m.getRealPicture())
               .picture_width(m.picture_width)
               .picture_height(m.picture_height)
               .beauty_picture_width(m.beauty_picture_width)
               .beauty_picture_height(m.beauty_picture_height)
               .fields(m.fields_str)
               .parentId(m.parentId)
               .hidden(m.l_hidden)
               .fodder_ids(m.fodder_ids)
               .shared(m.isSharedMoment)
                .service(m.service)
                .tagging_record(m.getTags())
                .lnglat(m.getLatlng())
                .visible_for_ids_str(m.visible_for_ids_str)
                .shortVideoMeta(ShortVideoMeta.fromJson(m.info4svideo))
                .shortVideoEdit(m.edits_str)
                .beautyPic(m.beauty_picture)
                .beautyVideoPath(m.beauty_video_path)
               .build();
    };

    /**
     * Payload of the moment; its fields are copied from a Builder, and only edits is derived
     * rather than copied.
     */
    public static class Body {
        public String client_id;
        public String type;
        public long taken_at_gmt;
        public String privacy;
        public String content;

        public String video;
        public long duration;

        public String picture;

        public int picture_width;
        public int picture_height;
        public int beauty_picture_width;
        public int beauty_picture_height;
        public String fields;
        public String parentId;
        public boolean shared;
        public String service;
        public List<TagEntity> tagging_record;
        public Lnglat lnglat;
        public String fodder_ids;
        /**
         * When built through the NMomentCreateBean constructor it is never null, because the empty
         * case adds the current user.
         */
        public List<String> visible_for_ids;
        public ShortVideoMeta short_video_meta;
        /**
         * Parsed from the builder's short_video_edit text; null when that text is null or empty.
         */
        public ShortVideoEditMeta edits;
        public String beauty_picture;
        public String beauty_video;

        /**
         * Private, so instances come only from Builder.build.
         */
        private Body(Builder builder) {
            client_id = builder.client_id;
            type = builder.type;
            taken_at_gmt = builder.taken_at_gmt;
            privacy = builder.privacy;
            content = builder.content;
            video = builder.video;
            duration = builder.duration;
            picture = builder.picture;
            picture_width = builder.picture_width;
            picture_height = builder.picture_height;
            beauty_picture_width = builder.beauty_picture_width;
            beauty_picture_height = builder.beauty_picture_height;
            beauty_picture = builder.beauty_picture;
            beauty_video = builder.beauty_video;
            fields = builder.fields;
            parentId = builder.parentId;
            fodder_ids = builder.fodder_ids;
            shared = builder.shared;
            service = builder.service;
            tagging_record = builder.tagging_record;
            lnglat = builder.lnglat;
            visible_for_ids = builder.visible_for_ids;
            short_video_meta = builder.short_video_meta;
            // Gson parse errors here are not caught and propagate out of build, unlike
            // ShortVideoMeta.fromJson, which returns null on any failure.
            edits = TextUtils.isEmpty(builder.short_video_edit) ? null
                    : Global.getGson().fromJson(builder.short_video_edit, ShortVideoEditMeta.class);
        }

        public static Builder newBuilder() {
            return new Builder();
        }
        /**
         * Each setter stores one value and returns the same builder for chaining; fields whose
         * setter is never called stay null, zero or false in the built Body.
         */
        public static final class Builder {
            private String client_id;
            private String type;
            private long taken_at_gmt;
            private String privacy;
            private String content;
            private String video;
            private long duration;
            private String picture;
            private int picture_width;
            private int picture_height;
            private int beauty_picture_width;
            private int beauty_picture_height;
            private String fields;
            private String parentId;
            private String fodder_ids;
            private boolean shared;
            private String service;
            private List<TagEntity> tagging_record;
            private Lnglat lnglat;
            private List<String> visible_for_ids;
            public ShortVideoMeta short_video_meta;
            public String short_video_edit;
            public String beauty_video;
            public String beauty_picture;

            private Builder() {
            }

            public Builder client_id(String client_id) {
                this.client_id = client_id;
                return this;
            }

            public Builder type(String type) {
                this.type = type;
                return this;
            }

            public Builder taken_at_gmt(long taken_at_gmt) {
                this.taken_at_gmt = taken_at_gmt;
                return this;
            }

            /**
             * A null or empty privacy becomes "public", so the privacy field is non-null whenever
             * this setter has run.
             */
            public Builder privacy(String privacy) {
                if (TextUtils.isEmpty(privacy)) {
                    this.privacy = "public";
                } else {
                    this.privacy = privacy;
                }
                return this;
            }

            public Builder content(String content) {
                this.content = content;
                return this;
            }

            public Builder video(String video) {
                this.video = video;
                return this;
            }

            public Builder duration(long duration) {
                this.duration = duration;
                return this;
            }

            public Builder picture(String picture) {
                this.picture = picture;
                return this;
            }

            public Builder picture_width(int picture_width) {
                this.picture_width = picture_width;
                return this;
            }

            public Builder picture_height(int picture_height) {
                this.picture_height = picture_height;
                return this;
            }

            public Builder hidden(boolean hidden) {
                return this;
            }

            public Builder beauty_picture_width(int w) {
                this.beauty_picture_width = w;
                return this;
            }

            public Builder beauty_picture_height(int h) {
                this.beauty_picture_height = h;
                return this;
            }

            public Builder fields(String fields) {
                this.fields = fields;
                return this;
            }

            public Builder parentId(String parentId) {
                this.parentId = parentId;
                return this;
            }

            public Builder fodder_ids(String fodder_ids) {
                this.fodder_ids = fodder_ids;
                return this;
            }

            public Builder shared(boolean shared) {
                this.shared = shared;
                return this;
            }

            public Builder service(String service) {
                this.service = service;
                return this;
            }

            public Builder tagging_record(List<TagEntity> tagging_record) {
                this.tagging_record = tagging_record;
                return this;
            }

            public Builder lnglat(Lnglat lnglat) {
                this.lnglat = lnglat;
                return this;
            }

            /**
             * Splits on commas into the fixed-size list from Arrays.asList, so "3,5" gives
             * ["3","5"]; null or empty text gives a growable list holding only the current user's
             * id as text.
             */
            public Builder visible_for_ids_str(String visible_for_ids_str) {
                if (!TextUtils.isEmpty(visible_for_ids_str)) {
                    this.visible_for_ids = Arrays.asList(visible_for_ids_str.split(","));
                } else {
                    this.visible_for_ids = new ArrayList<>();
                    this.visible_for_ids.add(UserProvider.getUserId() + "");
                }
                return this;
            }

            public Builder shortVideoMeta(ShortVideoMeta meta){
                this.short_video_meta = meta;
                return this;
            }

            /**
             * Takes raw JSON text; Body parses it into ShortVideoEditMeta at build time.
             */
            public Builder shortVideoEdit(String edit){
                this.short_video_edit = edit;
                return this;
            }

            public Builder beautyVideoPath(String beauty_video_path) {
                this.beauty_video = beauty_video_path;
                return this;
            }

            public Builder beautyPic(String beauty_picture) {
                this.beauty_picture = beauty_picture;
                return this;
            }

            public Body build() {
                return new Body(this);
            }
        }
    }

    /**
     * Short-video details; toString writes them as JSON through Global.getGson, and fromJson reads
     * that form back.
     */
    public static class ShortVideoMeta {

        public String from;
        public int clips; // 片段数量
        public int filter_id;
        public int audio_id;
        public int mv_id;
        public String stickers;
        public String transitions;

        /**
         * Catches every Throwable, so malformed JSON gives null; null input also gives null, since
         * Gson returns null for it.
         */
        public static ShortVideoMeta fromJson(String json) {
            try {
                return Global.getGson().fromJson(json, ShortVideoMeta.class);
            } catch (Throwable t) {
                return null;
            }
        }

        @Override
        public String toString() {
            return Global.getGson().toJson(this);
        }

        public ShortVideoMeta() {
        }

        public ShortVideoMeta(String from, int clips, int filter_id, int audio_id, int mv_id, String stickers, String transitions) {
            this.from = from;
            this.clips = clips;
            this.filter_id = filter_id;
            this.audio_id = audio_id;
            this.mv_id = mv_id;
            this.stickers = stickers;
            this.transitions = transitions;
        }
    }
}
