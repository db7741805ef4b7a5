/*
 * Audio item of type "audio" holding a recording path and its duration. A copied moment turns
 * non-local when its audio_path passes isStartsWithHttp. Playback prefers an existing local file.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.data;

import android.text.TextUtils;

import com.seltanex.soltefen.helper.StringHelper;

import velvenor.freedom.os.io.FileUtils;

/**
 * 语音
 */
public class RichVoiceDataModel extends RichMetaDataModel
{
    public RichVoiceDataModel(String url, long duration) {
        super();
        local_res_path = url;
        this.duration = duration;
        type = "audio";
    }

    public RichVoiceDataModel(RichMetaDataModel model) {
        super(model);
        // A null or non-http audio_path leaves isLocal as the copy constructor set it.
        if (model.audio_path != null && StringHelper.isStartsWithHttp(model.audio_path)) {
            isLocal = false;
        }
    }


    /**
     * The local file wins only if it exists. Otherwise a non-empty audio_path makes this return
     * getAudioPath(), and null when both are empty.
     */
    public String getPlayAudioPath() {
        if (!TextUtils.isEmpty(local_res_path) && FileUtils.isFileExists(local_res_path)) {
            return local_res_path;
        }else if(!TextUtils.isEmpty(audio_path)){
            return getAudioPath();
        }else{
            return null;
        }
    }
}
