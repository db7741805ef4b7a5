/*
 * Holds a title and whether a back button should be shown.
 */
package com.seltanex.soltefen.views.mice2020.beautify.beans

class BBMusicTitleServerBean constructor(val title: String, val show_back_button: Boolean) {
}
