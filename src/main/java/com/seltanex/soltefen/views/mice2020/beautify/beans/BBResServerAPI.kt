/*
 * Wraps a nullable list of resource entries from the server.
 */
package com.seltanex.soltefen.views.mice2020.beautify.beans

class BBResServerAPI(
    val list: List<BBResServerBean>?
) {

}
