/*
 * Base for every rich-editor item, stored in the whisper table. A new item gets a random UUID as
 * both id and client_id, the current user and baby, the current time, and flags marking it local
 * and to be created.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.data;

import com.j256.ormlite.table.DatabaseTable;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;

import java.util.Date;
import java.util.UUID;

@DatabaseTable(tableName = "whisper")
public class RichMetaDataModel extends NMoment
{
    public RichMetaDataModel() {
        super();

        this.state = null;
        this.id = this.client_id = UUID.randomUUID().toString();
        this.user_id = UserProvider.getUserId();
        this.baby_id = BabyProvider.getInstance().getCurrentBabyId();
        isLocal = true;
        created_at = new Date();
        taken_at_gmt = System.currentTimeMillis();

        isLocal = true;
        isForceCreate = true;
    }

    /**
     * Copy path: none of the defaults above run, so no new id is made and isLocal is not forced to
     * true.
     */
    public RichMetaDataModel(NMoment moment) {
        super(moment);
    }
}
