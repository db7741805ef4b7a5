/*
 * Wrapper for a nullable list of MV entries from the server.
 */
package com.seltanex.soltefen.views.mice2020.beautify.beans

class BBMVAPIBean(val list: List<BBMVServerBean>?) {

}
