package com.seltanex.soltefen.views.invite

import com.seltanex.soltefen.models.IMember

/**
 * Orders members by createdDate, oldest first; a null date sorts first.
 */
class CreatedDateComparator<T : IMember> : Comparator<T> {

    override fun compare(p0: T, p1: T): Int {
        return kotlin.comparisons.compareValues(p0?.createdDate, p1?.createdDate)
    }

}
