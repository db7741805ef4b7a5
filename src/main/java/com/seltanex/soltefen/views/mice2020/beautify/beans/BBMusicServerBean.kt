/*
 * Pairs a track with a start time and an auto-play flag that is true by default.
 */
package com.seltanex.soltefen.views.mice2020.beautify.beans

class BBMusicServerBean(val audio: BBMusicServerAudio?, val start_ts: Long?, var _auto_play: Boolean = true) {
}
