/*
 * Records a moment's local file in the moments_uploaded table by id, baby, user, path, size and
 * modification time. Its constructors build a record from an NMoment, from a baby id and a file
 * path, or from a pipe-separated text line.
 */
package com.seltanex.soltefen.models;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.seltanex.soltefen.repository.provider.UserProvider;

import java.io.File;

@DatabaseTable(tableName = "moments_uploaded")
public class NMomentUploaded {
    @DatabaseField(id=true)
    public String id;
    @DatabaseField(index = true)
    public long baby_id;
    @DatabaseField
    public long user_id;
    @DatabaseField
    public String path;
    @DatabaseField
    public long size;
    @DatabaseField
    public long lastModified;
    @DatabaseField
    public boolean is_sync;

    public NMomentUploaded() {}

    /**
     * Size and lastModified are read only if the file exists; a null path throws inside the try
     * and leaves both at zero.
     */
    public NMomentUploaded(NMoment m) {
        if(m != null) {
            this.id = m.id;
            this.baby_id = m.baby_id;
            this.user_id = m.user_id;
            this.path = m.local_res_path;
            try {
                File f = new File(m.local_res_path);
                if(f.exists()) {
                    lastModified = f.lastModified();
                    size = f.length();
                }
            }catch (Exception e) {
            }
        }
    }

    public NMomentUploaded(String uuid, NMoment m) {
        this(m);
        this.id = uuid;
    }

    /**
     * Every field, id included, stays at its default unless path names an existing regular file.
     */
    public NMomentUploaded(long baby_id, String path) {
        if(!TextUtils.isEmpty(path)) {
            try {
                File f = new File(path);
                if(f.exists() && f.isFile()) {
                    lastModified = f.lastModified();
                    this.baby_id = baby_id;
                    this.user_id = UserProvider.getUserId();
                    this.path = path;
                    this.size = f.length();
                }
            }catch (Exception e) {

            }
        }
    }

    /**
     * An empty baby_id becomes -1 and an empty user_id the current user; "a|12||1700|/x.jpg" gives
     * baby_id 12, the current user's id and size 0. A bad number or too few parts stops parsing
     * and leaves the later fields unset.
     */
    public NMomentUploaded(String str) {
        /*六要素：id|baby_id|user_id|lastModified|path|size*/
        String[] ns = str.split("\\|");
        try {
            id = ns[0];
            baby_id = !TextUtils.isEmpty(ns[1]) ? Long.valueOf(ns[1]) : -1;
            user_id = !TextUtils.isEmpty(ns[2]) ? Long.valueOf(ns[2]) : UserProvider.getUserId();
            lastModified = Long.valueOf(ns[3]);
            path = ns[4];
            is_sync = true;
            if(ns.length > 5)
                size = Long.valueOf(ns[5]);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
