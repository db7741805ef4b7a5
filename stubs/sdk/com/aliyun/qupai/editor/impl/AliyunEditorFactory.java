/*
 * Stand-in for com.aliyun.qupai.editor.impl.AliyunEditorFactory of the Aliyun short-video SDK (not
 * served): opens the editor for a project file.
 */
package com.aliyun.qupai.editor.impl;

import android.net.Uri;

import com.aliyun.editor.EditorCallBack;
import com.aliyun.qupai.editor.AliyunIEditor;

public class AliyunEditorFactory {
    public static AliyunIEditor creatAliyunEditor(Uri projectUri, EditorCallBack callback) {
        return new ProjectEditor(projectUri == null ? null : projectUri.getPath(), callback);
    }
}
