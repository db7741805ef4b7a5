/*
 * Uploads a BabyCalendar entry's picture and then creates the entry on the server. The Runnable
 * from createTask hands the file transfer to an inner THUploadFileTask. When the entry has an
 * orientation, it rotates and re-saves the picture first. This task listens to the inner task,
 * mirroring its progress and state. Its uploadedToNotifyServer callback creates the server entry,
 * moves the server id onto mData, stores the entry through CalendarDBA and ends in TH_DONE.
 */
package com.seltanex.soltefen.uploader.beans;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.seltanex.soltefen.helper.ImageHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.BabyCalendar;
import com.seltanex.soltefen.repository.db.dba.CalendarDBA;
import com.seltanex.soltefen.repository.server.factory.CalendarServerFactory;
import com.seltanex.soltefen.uploader.interfaces.ITHUploadTaskListener;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Iterator;

import velvenor.freedom.os.io.IOHelper;

public class THCalendarUploadTask extends THUploadTask implements ITHUploadTaskListener {
    private final BabyCalendar mData;
    /**
     * The picture's path as taken at construction. If it already points at the server, the
     * Runnable finishes at once.
     */
    private final String tmpServerPath;

    public THCalendarUploadTask(BabyCalendar cData){
        super(cData);
        mData=cData;
        tmpServerPath=cData.getRealPicture();

        type4Statistics="calendar";
    }

    public BabyCalendar getData(){
        return mData;
    }

    @Override
    public Runnable createTask(final ITHUploadTaskListener listener) {
        super.createTask(listener);
        return new Runnable() {
            @Override
            public void run() {
                if(mData==null)
                    return;
                if(getState()== UPLOAD_TASK_STATE_WAIT)
                    return;

                //已上传到服务器的直接视为成功
                if(isTHServerUri(tmpServerPath)){
                    setState(UPLOAD_TASK_STATE_DONE,tmpServerPath);
                    return;
                }

                THUploadFileTask uploadFileTask=new THUploadFileTask(mData);
                uploadFileTask.addUploadTaskListener(THCalendarUploadTask.this);
                // Each listener still held by its soft reference is also registered on the inner
                // task, so it sees that task's state directly.
                Iterator<SoftReference<ITHUploadTaskListener>> iterator = getAllUploadTaskListener();
                if(iterator != null){
                    while (iterator.hasNext()){
                        SoftReference<ITHUploadTaskListener> l = iterator.next();
                        if(l != null && l.get() != null){
                            uploadFileTask.addUploadTaskListener(l.get());
                        }
                    }
                }

                //有旋转角度时，先旋转图片并另存后再上传
                if(mData.orientation!=0){
                    File resFile=new File(mData.getLocalResPath());
                    Bitmap bitmap=null;
                    BitmapFactory.Options options=new BitmapFactory.Options();
                    // Files over 5 * 1024 * 1024 = 5242880 bytes are decoded at inSampleSize 2,
                    // which halves width and height (a quarter of the pixels).
                    if(resFile.length()>5*1024*1024)
                        options.inSampleSize=2;
                    try{
                        bitmap= BitmapFactory.decodeFile(resFile.getAbsolutePath(),options);
                        // A whole turn is non-zero but needs no rotation: 90 rotates, while 360 is
                        // only decoded and re-saved.
                        if(mData.orientation%360!=0) {
                            Bitmap newbm=ImageHelper.rotateBitmap(mData.orientation,bitmap);
                            // rotateBitmap may return the same bitmap. Only a distinct new one
                            // lets the source be recycled.
                            if(newbm!=bitmap)
                                bitmap.recycle();
                            bitmap=newbm;
                        }
                    }catch (OutOfMemoryError e){
                        setState(UPLOAD_TASK_ERROR_OUT_OF_MEMORY,e.getMessage());//内存错误
                        return ;
                    }catch (Exception e){
                        setState(UPLOAD_TASK_ERROR_UNKNOW,"Log699-5:"+e.getMessage());
                        return ;
                    }

                    // The rotated copy is saved at quality 90 to a temp path, and the inner task
                    // uploads that file instead of the original.
                    uploadFileTask.filePath=saveBmpToFile(bitmap,getCompressFilePath(resFile.getAbsolutePath()),90);
                    if(TextUtils.isEmpty(uploadFileTask.filePath)){
                        setState(UPLOAD_TASK_ERROR_COMPRESS_ERROR);
                        return ;
                    }
                }

                // The inner task's Runnable runs here on the current thread, with null as its
                // listener argument.
                uploadFileTask.createTask(null).run();
            }
        };
    }

    public String getCompressFilePath(String sourceFilePath){
        // The temp name comes from the MD5 of the source path, so one source always maps to the
        // same temp file.
        return IOHelper.getTmpUploadFilePath(StringHelper.MD5(sourceFilePath));
    }

    public String saveBmpToFile(Bitmap bitmap, String filePath,int quality){
        if(bitmap==null || bitmap.isRecycled()){
            setState(UPLOAD_TASK_ERROR_COMPRESS_ERROR,"图片被回收2："+bitmap+"="+filePath+"="+quality);
            return null;
        }
        return ImageHelper.saveBitmapToFile(bitmap,filePath,quality,false);
    }

    @Override
    public void onTHUploadTaskStateChangedListener(String taskId, double progress, int state, String errorMessage) {
        // Copies the inner task's progress and state onto this task, so this task's own listeners
        // see them too.
        this.progress=progress;
        setState(state,errorMessage);
    }

    @Override
    public void uploadedToNotifyServer(String serverPath) {
        // This takes this task's serverPath field, not the serverPath parameter.
        mData.setPicture(this.serverPath);

        //转换成日历对象，并将原始录入数据覆盖为更新的数据和对象
        BabyCalendar c=null;
        // A failed server create (an exception, or no entry back, as create() gives on a network
        // error) ends the task with 699, and the entry is not stored.
        try{
            c= CalendarServerFactory.create(mData);
        }catch (Exception e){
            e.printStackTrace();
            setState(UPLOAD_TASK_ERROR_UNKNOW,e.getMessage());
            return;
        }
        if(c==null){
            setState(UPLOAD_TASK_ERROR_UNKNOW);
            return;
        }

        mData.is_local=false;
        // The local id is kept as client_id before id is replaced by the server's id.
        mData.client_id=mData.id;
        mData.id=c.id;
        // Long.parseLong throws NumberFormatException for a non-numeric c.id, and this method does
        // not catch it.
        mData.remote_id=Long.parseLong(c.id);
        mData.service=c.service;

        ThreadHelper.runOnPrimeThread(new Runnable() {
            @Override
            public void run() {
                CalendarDBA.getInstance().addCalendar(mData);
            }
        });
        setState(UPLOAD_TASK_STATE_TH_DONE);
    }
}
