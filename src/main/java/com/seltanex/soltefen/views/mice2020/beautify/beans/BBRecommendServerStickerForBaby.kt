/*
 * Links a for_baby_id to its optional sticker recommendation.
 */
package com.seltanex.soltefen.views.mice2020.beautify.beans

class BBRecommendServerStickerForBaby(val for_baby_id: Int?, val recommendation: BBRecommendServerStickerRecommendation?) {

}
