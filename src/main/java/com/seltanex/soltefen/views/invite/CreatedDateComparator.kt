/*
 * Orders members by createdDate, earliest first; compareValues places a null date before any
 * non-null one.
 */
package com.seltanex.soltefen.views.invite

import com.seltanex.soltefen.models.IMember

class CreatedDateComparator<T : IMember> : Comparator<T> {

    override fun compare(a: T, b: T): Int {
        return kotlin.comparisons.compareValues(a?.createdDate, b?.createdDate)
    }

}
