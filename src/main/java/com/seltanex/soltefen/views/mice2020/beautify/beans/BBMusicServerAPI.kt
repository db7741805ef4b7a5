/*
 * Wraps the non-null list of music tracks returned by the server.
 */
package com.seltanex.soltefen.views.mice2020.beautify.beans

class BBMusicServerAPI(val list: List<BBMusicServerAudio>)
