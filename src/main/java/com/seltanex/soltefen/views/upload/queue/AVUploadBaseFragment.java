/*
 * Holds what a capture screen shares for upload: the baby id read from the fragment arguments,
 * privacy, playback flag, file path, duration and orientation. Its upload and playback methods are
 * empty, and delete removes the recorded file.
 */
package com.seltanex.soltefen.views.upload.queue;

import android.os.Bundle;

import com.seltanex.soltefen.base.fragment.FragmentBase;

import java.io.File;

import velvenor.freedom.os.io.FileUtils;

public abstract class AVUploadBaseFragment extends FragmentBase{

    public long babyId;
    public String privacy;

    public boolean isPlaying;
    public String mFilePath;
    public long mDuration = 0;
    public int mOrientation = 0;
    private final long minLimit = 3;

    @Override
    protected void getIntentDataInActivityBase(Bundle paramBundle) {
        babyId = this.getArguments().getLong("baby_id");
    }

    public long getDuration() {
        return mDuration;
    }

    public void toUpload() {
    }

    public void delete() {
        // The file is removed only when it exists, and mFilePath keeps its value afterwards.
        if(FileUtils.isFileExists(mFilePath)) {
            new File(mFilePath).delete();
        }
    }

    public void play() {
    }

    public void onPlayStop() {
    }

    public long getMinLimit() {
        return minLimit;
    }
}
