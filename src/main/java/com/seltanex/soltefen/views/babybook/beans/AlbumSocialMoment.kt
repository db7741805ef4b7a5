/*
 * One album row: either a single indexed moment, or a member grouped with that member's own moment
 * rows.
 */
package com.seltanex.soltefen.views.babybook.beans

import com.seltanex.soltefen.models.IMember
import com.seltanex.soltefen.models.NMoment

class AlbumSocialMoment {
    /**
     * Shape tag set only by a constructor: 2 for a single moment, 1 for a member group.
     */
    var type = 0
    var index = 0
    var moment: NMoment? = null
    var member: IMember? = null
    var moments: List<AlbumSocialMoment>? = null

    constructor(
            index: Int,
            moment: NMoment?
    ) {
        // single moment entry
        type = 2
        this.index = index
        this.moment = moment
    }

    constructor(
            member: IMember?,
            oneMenMoments: List<AlbumSocialMoment>?
    ) {
        // all moments of one member
        type = 1
        this.member = member
        moments = oneMenMoments
    }
}
