/*
 * A screen of four buttons that drive the upload task manager by hand: pause every task, clear
 * every task, reset one task by a fixed id, and start every task. launchActivity opens it from a
 * Context, onCreateBase supplies its layout, and the other ActivityBase hooks are left empty.
 */
package com.seltanex.soltefen.uploader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;

public class THUploadTestActivity extends ActivityBase {

    /**
     * The generated THUploadTestActivity_ViewBinding calls this method for all four ids. Each id
     * listed here needs a case below, or its click does nothing.
     */
    @OnClick({R.id.thupload_test_btn1, R.id.thupload_test_btn2,R.id.thupload_test_btn3,R.id.thupload_test_btn4})
    void onClick(View v){
        switch (v.getId()){
            case R.id.thupload_test_btn1:
                THUploadTaskManager.getInstance().pauseAllTask();
                break;
            case R.id.thupload_test_btn2:
                THUploadTaskManager.getInstance().clearAllTask(true);
                break;
            case R.id.thupload_test_btn3:
                THUploadTaskManager.getInstance().resetTask("ed91bfb4-00ce-4355-9e34-415640a9044f");
                break;
            case R.id.thupload_test_btn4:
                THUploadTaskManager.getInstance().startAllTask();
                break;
        }
    }

    public static void launchActivity(Context context){
        context.startActivity(new Intent(context, THUploadTestActivity.class));
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    public int onCreateBase() {
        // This layout must contain all four button ids, because the binding looks each one up as
        // required.
        return R.layout.thupload_test_activity;
    }

    @Override
    protected void initActivityBaseView() {

    }

    @Override
    protected void loadDataOnCreate() {

    }
}
