/*
 * Holds a nullable moment and an isOrigShow flag, both fixed by the only constructor.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import com.seltanex.soltefen.models.NMoment

class MiceBeauty4PhotoEnterBean {

    constructor(moment: NMoment?, isOrigShow: Boolean) {
        this.moment = moment
        this.isOrigShow = isOrigShow
    }

    val moment: NMoment?
    val isOrigShow: Boolean
}
