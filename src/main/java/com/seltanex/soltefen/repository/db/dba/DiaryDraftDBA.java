/*
 * Keeps rich-text diary drafts, one per user and baby, in a plain SQLite table named
 * diary_draft_queue, using the DiaryDraftOrm open helper rather than ORMLite. Every public method
 * is synchronized and brackets its work with open() and close(), so the database is reopened and
 * released around each call. close() first purges rows marked uploaded or with no content, then
 * closes the helper. cursorToRichTextMoment turns rows back into NMoment objects and needs
 * BabyProvider to know the baby.
 */
package com.seltanex.soltefen.repository.db.dba;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.db.DiaryDraftOrm;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.server.model.CapsuleServerModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Proxy to manage DiaryDraft SQLite database.
 */
public class DiaryDraftDBA {

    /**
     * Column order matters because cursorToRichTextMoment reads values by index: 0 is _id, 1
     * taken_at, 2 baby_id, 3 content and 5 is_private.
     */
    private static final String[] QUEUE_PROJECTION = new String[]{
            "_id",
            "taken_at",
            "baby_id",
            "content",
            "is_uploaded",
            "is_private",
            "share_to",
            "user_id"
    };

    /**
     * Writable database from the helper; open() replaces it whenever it is null or has been
     * closed.
     */
    private SQLiteDatabase mDb;

    private final Context mCtx;
    private DiaryDraftOrm mDiaryDraftOrm;

    public DiaryDraftDBA(Context ctx) {
        mCtx = ctx;
    }

    /**
     * Open the queue database, creating the helper if needed.
     */
    public synchronized void open(){
        if (null==mDiaryDraftOrm) {
            mDiaryDraftOrm = new DiaryDraftOrm(mCtx, "diaryDraftDB.db", 2, 2);
        }
        if (null==mDb || !mDb.isOpen()) {
            mDb = mDiaryDraftOrm.getWritableDatabase();
        }
    }

    /**
     * Close the database.
     */
    public synchronized void close(){
        // Runs before the helper closes, because deleteUploadedDiaryInDB needs an open database
        // and reopens it itself.
        deleteUploadedDiaryInDB();
        if (null!=mDiaryDraftOrm) {
            mDiaryDraftOrm.close();
        }
    }

    public synchronized void addOrUpdateDiaryDraftToDB(NMoment draft){
        open();
        ContentValues values=new ContentValues();
        values.put("taken_at", draft.taken_at_gmt);
        values.put("content", draft.fields_str);
        values.put("is_private", draft.getPrivacy());
        // Updates the existing draft for this user and baby first. user_id is bound as an
        // argument, while baby_id is written into the clause directly.
        int count=mDb.update("diary_draft_queue",
                values,
                "user_id = ? and " +
                        "baby_id = " + draft.baby_id,
                new String[]{String.valueOf(draft.user_id)});
        // No row matched, so a new draft is inserted with is_uploaded set to N and an empty
        // share_to.
        if (count<1) {
            values.put("baby_id", draft.baby_id);
            values.put("user_id", draft.user_id);
            values.put("is_uploaded", "N");
            values.put("share_to","");
            mDb.insert("diary_draft_queue", "", values);
        }
        close();
    }

    /**
     * Only the first row for userId and babyId is read. Returns null
     * when no row matches or BabyProvider does not know the baby.
     */
    public synchronized NMoment getRichTextDiaryDraft(long babyId,long userId){
        NMoment diary=null;
        open();
        Cursor momentCursor=mDb.query("diary_draft_queue", QUEUE_PROJECTION,
                "user_id= ? and baby_id= ?",
                new String[]{String.valueOf(userId), String.valueOf(babyId)},
                null,null,null);
        momentCursor.moveToFirst();
        if (momentCursor.getCount()>0) {
            diary = cursorToRichTextMoment(momentCursor);
        }
        if (momentCursor!=null)
            try {
                momentCursor.close();
            }catch (Exception e){}
        close();
        return diary;
    }

    public synchronized List<NMoment> getAllDiaryDraft(long userId){
        open();
        List<NMoment> diaryDrafts=new ArrayList<>();
        Cursor momentCursor=mDb.query("diary_draft_queue", QUEUE_PROJECTION,
                "user_id= ?",
                new String[]{String.valueOf(userId)},
                null,null,null);
        // A row whose baby BabyProvider does not know comes back as null and is still added, so
        // the list can hold null entries.
        while (momentCursor.moveToNext()){
            diaryDrafts.add(cursorToRichTextMoment(momentCursor));
        }
        if (momentCursor!=null)
            try {
                momentCursor.close();
            }catch (Exception e){}
        close();
        return diaryDrafts;
    }

    private NMoment cursorToRichTextMoment(Cursor cursor) {
        NMoment diary;
        long babyId=cursor.getLong(2);
        Baby b= BabyProvider.getInstance().getBabyById(babyId);
        if (b==null)
            return null;
        String isPrivate=cursor.getString(5);
        diary=NMomentFactory.getInstance().createNewRichTextMoment(b,isPrivate);
        diary.draftId=cursor.getInt(0);
        diary.taken_at_gmt=cursor.getLong(1);
        String json=cursor.getString(3);
        // Content shaped like a JSON object, for example {"a":1}, is kept as the raw fields
        // string. Anything else, for example hello, becomes a single text block whose content is
        // hello.
        if (json.startsWith("{")&&json.endsWith("}")) {
            diary.fields_str = cursor.getString(3);
        }else{
            List<RichMetaDataModel>list=new ArrayList<>();
            RichMetaDataModel a=new RichMetaDataModel();
            a.type="text";
            a.content=json;
            list.add(a);
            CapsuleServerModel model=new CapsuleServerModel(list);
            diary.fields=model;
        }
        diary.initRichText();
        return diary;
    }

    /**
     * Removes the draft of userId for babyId.
     */
    public synchronized void deleteDiaryDarftInDB(long babyId,long userId) {
        open();
        if (mDb != null && mDb.isOpen()) {
            mDb.delete("diary_draft_queue",
                    "user_id= ? and baby_id= ?",
                    new String[]{String.valueOf(userId), String.valueOf(babyId)});
        }
        close();
    }

    /**
     * Deletes by row _id, which is the draftId set on each NMoment read back from this table.
     */
    public synchronized void deleteDiaryDraftInDB(int draftId){
        open();
        if (mDb!=null&&mDb.isOpen()){
            mDb.delete("diary_draft_queue",
                    "_id= "+draftId,
                    null);
        }
        close();
    }

    /**
     * Leaves the database open. close() calls this before releasing the helper; any other caller
     * must close afterwards.
     */
    public synchronized void deleteUploadedDiaryInDB(){
        open();
        if (mDb!=null&&mDb.isOpen()) {
            mDb.delete("diary_draft_queue",
                    "is_uploaded = ?",
                    new String[]{"Y"});
            mDb.delete("diary_draft_queue",
                    "content is null", new String[]{});
        }
    }
}
