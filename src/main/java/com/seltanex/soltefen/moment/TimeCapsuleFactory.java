/*
 * Builds new time capsules, saves or deletes them through the capsule database, and converts a
 * capsule's moment list to and from a compact JSON string. Serializing stores each media moment in
 * the whisper database and keeps only its type and id in the JSON. Parsing looks those ids back up
 * in the same database, so a whisper must be stored before JSON that names it is parsed. Text
 * moments carry their content inline in the JSON.
 */
package com.seltanex.soltefen.moment;

import android.text.TextUtils;

import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.TimeCapsule;
import com.seltanex.soltefen.repository.db.dba.TimeCapsuleDBA;
import com.seltanex.soltefen.repository.db.dba.WhisperDBA;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.model.CapsuleServerModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichImageDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichTextDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichVideoDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichVoiceDataModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import velvenor.freedom.tools.LogHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeCapsuleFactory {

    /**
     * Local-only capsule for the current baby and user; client_id equals the random id, and
     * moments starts as an empty list so callers can append without a null check.
     */
    public static TimeCapsule createNewTimeCapsule(){
        TimeCapsule capsule = new TimeCapsule();
        capsule.id = UUID.randomUUID().toString();
        capsule.client_id = capsule.id;
        capsule.created_at = new Date();
        CapsuleServerModel content = new CapsuleServerModel();
        content.moments = new ArrayList<>();
        capsule.content = content;
        capsule.baby_id = BabyProvider.getInstance().getCurrentBabyId();
        capsule.user_id = UserProvider.getUserId();
        capsule.isLocal = true;

        return capsule;
    }

    /**
     * Like the no-argument version, but also sets recipients via initToMembers and sets reveal_on
     * to the epoch, Date(0). mail_type is overwritten only when non-empty, and relation is copied
     * only when a current baby exists.
     */
    public static TimeCapsule createNewTimeCapsule(String mail_type, String contactName){
        TimeCapsule capsule = new TimeCapsule();
        capsule.id = UUID.randomUUID().toString();
        capsule.client_id = capsule.id;
        capsule.created_at = new Date();
        CapsuleServerModel content = new CapsuleServerModel();
        content.moments = new ArrayList<>();
        capsule.content = content;
        capsule.baby_id = BabyProvider.getInstance().getCurrentBabyId();
        capsule.initToMembers();
        capsule.reveal_on = new Date(0);
        capsule.isLocal = true;
        if(!TextUtils.isEmpty(mail_type))
            capsule.mail_type = mail_type;
        capsule.user_id = UserProvider.getUserId();
        if(BabyProvider.getInstance().getCurrentBaby() != null)
            capsule.relation = BabyProvider.getInstance().getCurrentBaby().relation;

        return capsule;
    }

    public static boolean saveTimeCapsule(TimeCapsule capsule){
        // processSomeData runs before the insert so the stored row reflects its changes; the
        // return value is whatever the capsule database reports.
        capsule.processSomeData();
        return TimeCapsuleDBA.getInstance().addTimeCapsule(capsule);
    }

    public static void deleteTimeCapsule(String capsuleId){
        TimeCapsuleDBA.getInstance().deleteTimeCapsule(capsuleId);
    }

    /**
     * 也把whisper存储在数据库中
     */
    public static String parseCapsuleServerModelForTimeCapsule(CapsuleServerModel capsuleServerModel){
        // Mutates the given model: a null list becomes empty and a text moment may be appended,
        // and the caller sees both changes.
        if(capsuleServerModel.moments == null)
            capsuleServerModel.moments = new ArrayList<>();

        //=============检查内容的末尾是否是一个文本框，如果最后没有文本，则添加===============
        if(capsuleServerModel.moments.size() <= 0 || !"text".equalsIgnoreCase(capsuleServerModel.moments.get(capsuleServerModel.moments.size()-1).type)){
            capsuleServerModel.moments.add(new RichTextDataModel());
        }
        JSONArray momentJB = new JSONArray();
        StringBuilder ids = new StringBuilder();
        for(int i = 0; i < capsuleServerModel.moments.size(); i++) {
            RichMetaDataModel data = capsuleServerModel.moments.get(i);
            // Non-text moments with an id are stored as whispers; text moments are written inline
            // whatever their id; a non-text moment without an id is only logged and its index is
            // never written.
            if (!TextUtils.isEmpty(data.id) && !"text".equalsIgnoreCase(data.type)) {//存储一个whisper，把Whisper存储在本地数据库中
                data.init();
                // Divides the timestamp by 1000 on the moment object itself before saving, e.g.
                // 1,600,000,000,000 becomes 1,600,000,000.
                data.taken_at_gmt = data.taken_at_gmt / 1000;
                ids.append(data.id);
                ids.append(",");
                // Ids that are not UUIDs mark the moment as not local.
                if (!StringHelper.isUUID(data.getId())) {
                    data.isLocal = false;
                }
                WhisperDBA.getInstance().addWhisper(data);

                JSONObject momentJO = new JSONObject();
                try {
                    momentJO.put("type", data.type);
                    momentJO.put("id", data.id);
                    // Writes at index i rather than appending, so positions match the moment list;
                    // org.json pads any skipped index with null, and the parser skips such entries
                    // via optJSONObject.
                    momentJB.put(i, momentJO);
                } catch (Exception e) {
                    LogHelper.e("velvenor", "新版时光胶囊类型错误 1 ");
                }
            } else if ("text".equalsIgnoreCase(data.type)) {
                JSONObject momentJO = new JSONObject();
                try {
                    momentJO.put("type", "text");
                    // Empty or null text is stored as an empty string, so every text entry has a
                    // content key.
                    if(!TextUtils.isEmpty(data.content)) {
                        momentJO.put("content", data.content);
                    }else {
                        momentJO.put("content", "");
                    }
                    momentJB.put(i, momentJO);
                } catch (Exception e) {
                    LogHelper.e("velvenor", "新版时光胶囊类型错误 2 ");
                }
            } else {
                LogHelper.e("velvenor", "新版时光胶囊类型错误 3 ");
            }
        }
        // Stays null if building the root object fails, so callers must handle a null result.
        String result = null;
        try {
            // The output has the form {"version": ..., "moments": [...]}.
            JSONObject dataJO = new JSONObject();
            dataJO.put("version", capsuleServerModel.version);
            dataJO.put("moments", momentJB);
            result = dataJO.toString();
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * 获取内容
     */
    public static CapsuleServerModel parseStringToCapsuleServerModel(String content){
        // Never returns null: on malformed or null input, or a missing version or moments key, the
        // exception is swallowed and the moments parsed so far are returned.
        CapsuleServerModel model = new CapsuleServerModel();
        model.moments = new ArrayList<>();
        try {
            JSONObject rootJO = new JSONObject(content);
            model.version = rootJO.getString("version");

            JSONArray formatJA = rootJO.getJSONArray("moments");
            for(int i = 0; i < formatJA.length(); i++){
                JSONObject formatContentJO = formatJA.optJSONObject(i);
                if(formatContentJO == null)
                    continue;
                // Entries with an id are resolved from the whisper database; an id with no stored
                // whisper is dropped silently.
                if(formatContentJO.has("id")){
                    RichMetaDataModel whisper = WhisperDBA.getInstance().getWhisperById(formatContentJO.getString("id"));
                    if(whisper != null) {
                        // Wraps by type: picture, video and audio get their rich editor model, and
                        // any other type is added as the stored object.
                        if ("picture".equals(whisper.type)) {
                            model.moments.add(new RichImageDataModel(whisper));
                        } else if ("video".equals(whisper.type)) {
                            model.moments.add(new RichVideoDataModel(whisper));
                        }else if ("audio".equals(whisper.type)){
                            model.moments.add(new RichVoiceDataModel(whisper));
                        }else {
                            model.moments.add(whisper);
                        }
                    }
                }else {
                    // Entries without an id are text; a missing content key yields an empty string
                    // from optString.
                    model.moments.add(new RichTextDataModel(formatContentJO.optString("content")));
                }
            }
        } catch (Exception e) {

        }
        return model;
    }
}
