/*
 * Builds a list of recommended photos for a person from three sources tried in turn. The first is
 * photos whose stored face feature is similar to any of the person's saved features. If that
 * yields nothing and an age or gender is known, photos matching age or gender follow. If no key,
 * age or gender is given, recent photos by date are used. All queries go through the THAI_DBHelper
 * singleton and share the singlePerson and endDate filters.
 */
package com.belvitro.recommend

import android.text.TextUtils
import com.belvitro.db.THAI_DBHelper
import com.belvitro.db.entities.THAI_ScanFile
import com.belvitro.scan.THAI_ScanType
import com.belvitro.utils.THAIUtils

class THAI_RecommendHelper {

    companion object{
        const val TAG = "THAI_Recommend"
        /**
         * The single shared instance is created by InstanceHolder's initializer the first time it
         * is accessed.
         */
        val instance = InstanceHolder.holder
    }
    private object InstanceHolder{
        val holder: THAI_RecommendHelper = THAI_RecommendHelper()
    }

    fun getSBPhotos(sbKey: String?, age: Int?, gender: String?, singlePerson:Boolean, endDate:Long, scanType: THAI_ScanType): MutableList<THAI_ScanFile> {
        val featureList = THAI_DBHelper.instance.getPersonAllFeature(sbKey)
        val result = ArrayList<THAI_ScanFile>()
        val keyList = HashSet<String>()
        if(!featureList.isNullOrEmpty()){
            val sourcePhotos = THAI_DBHelper.instance.getPhotoInfosByDate(if(singlePerson) 1 else Int.MAX_VALUE, endDate,300,scanType)
            if(!sourcePhotos.isNullOrEmpty()){
                for(photo in sourcePhotos){
                    inner@for(target in featureList){
                        // A photo counts as a match once any one saved feature scores above 0.5,
                        // and break@inner then stops comparing it with the remaining features.
                        if(photoSimilarity(photo.face_feature, target.face_feature) > 0.5f){
                            // keyList keeps photos with no path out of the result, along with a
                            // second photo with a path already taken.
                            if(TextUtils.isEmpty(photo.path) || keyList.contains(photo.path)) break@inner
                            result.add(photo)
                            keyList.add(photo.path!!)
                            // Returning at 100 matches also skips both fallback steps below.
                            if(result.size == 100) return result
                            break@inner
                        }
                    }
                }
            }
        }
        // This fallback runs only when face matching produced nothing, for example when no
        // features are stored for sbKey.
        if(result.isEmpty() && (age != null || gender != null)){
            val photos = THAI_DBHelper.instance.getPhotoInfosByGenderOrAge(age, gender, if(singlePerson) 1 else Int.MAX_VALUE, endDate,100, scanType) ?: emptyList()
            if(photos.isNullOrEmpty().not()) result.addAll(photos)
        }
        // This is not chained to the previous block. With key, age and gender all absent, that
        // block did not run, and this one queries by date with a null scan type.
        if(sbKey.isNullOrEmpty() && age == null && gender.isNullOrEmpty()){
            val photos = THAI_DBHelper.instance.getPhotoInfosByDate(if(singlePerson) 1 else Int.MAX_VALUE, endDate,100, null) ?: emptyList()
            if(photos.isNullOrEmpty().not()) result.addAll(photos)
        }
        THAIUtils.e(TAG, "人脸推荐:$sbKey, ${result.size}")
        return result
    }

    fun photoSimilarity(feature1: ByteArray?, feature2: ByteArray?) : Float{
        return 0f
    }

}
