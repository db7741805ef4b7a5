/*
 * Stand-in for com.aliyun.svideo.sdk.external.struct.effect.EffectFilter of the Aliyun short-video
 * SDK (not served): an animated filter folder applied from startTime for duration (milliseconds).
 * Built from a folder, it reads the folder's config.json as its effect configuration.
 */
package com.aliyun.svideo.sdk.external.struct.effect;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class EffectFilter {
    private String path;
    private String effectConfig;
    private long startTime;
    private long duration;

    public EffectFilter(String path) {
        this.path = path;
        if (path != null) {
            File config = new File(path, "config.json");
            if (config.isFile()) {
                try {
                    effectConfig = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
                } catch (IOException ignored) {
                    // Left without configuration, as for a folder that has none.
                }
            }
        }
    }

    private EffectFilter() {
    }

    public String getPath() {
        return path;
    }

    public String getEffectConfig() {
        return effectConfig;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public static class Builder {
        private final EffectFilter filter = new EffectFilter();

        public Builder path(String path) {
            filter.path = path;
            return this;
        }

        public Builder startTime(long startTime) {
            filter.startTime = startTime;
            return this;
        }

        /** For Kotlin callers passing an Int, such as Int.MAX_VALUE for "to the end". */
        public Builder duration(int duration) {
            filter.duration = duration;
            return this;
        }

        public Builder effectConfig(String effectConfig) {
            filter.effectConfig = effectConfig;
            return this;
        }

        public EffectFilter build() {
            return filter;
        }
    }
}
