/*
 * Declares the map operations that AMapMemberMapView and GoogleMemberMapView provide through
 * THMemberMapView, so callers can hold either provider as an IMap. The first group mirrors host
 * lifecycle calls, which the implementations forward to their MapView. onCreateMap must come
 * first, since it creates the map the other calls use. The nested listener interfaces carry events
 * back to callers: camera moves, taps, marker taps and screenshots.
 */
package com.seltanex.soltefen.views.im.map;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;

import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.server.model.Photo;
import com.seltanex.soltefen.views.im.model.CustomLocation;
import com.seltanex.soltefen.views.im.views.map.skin.model.MapSkin;

import java.util.HashMap;
import java.util.List;

public interface IMap {
    /**
     * listener.onFinish signals readiness. The AMap view calls it after a successful setup, and
     * the Google view calls it only when hosted in THSimpleMapActivity.
     */
    void onCreateMap(Bundle savedInstanceState, OnActionListener listener);
    void onDestroy();
    void onResume();
    void onPause();
    void onStart();
    void onStop();
    void onSaveInstanceState(Bundle outState);
    void onLowMemory();
    void setUserVisibleHint(boolean isVisibleToUser);

    void loadMembers(IMember currentMember, List<IMember> members);
    void updateMember(String memberId, CustomLocation location);
    void updateMember(String memberId, CustomLocation location, boolean animateMoveCamera);
    void updateMember(String memberId, float direction);
    void showPhotoRecommend(THLatLng center, List<Photo> photos);
    void hidePhotoRecommend();
    void setFocusMember(String memberId);
    void setFocusMemberShowOnly(String memberId);
    void resumeMemberMarkers();
    void enableMemberMarkers(boolean enable);
    void switchToMembers();
    void switchToMoments();
    void setBounds(int left, int top, int right, int bottom);
    void resetCamera();
    void resetCamera(OnActionListener listener);
    void calculateMomentClusters();
    HashMap<String, Rect> getMembersRect();
    boolean visibleRegionContains(THLatLng latLng);
    float getScalePerPixel();
    void getScreenShot(OnScreenShotListener listener);
    void setOnMemberMarkerClickListener(OnMemberMarkerClickListener listener);
    void addOnCameraIdleListener(OnCameraIdleListener listener);

    void setMapClickEnable(boolean enable);
    void setMapSkin(MapSkin mapSkin);

    void reloadAll();
    THLatLng getCenter();

    /**
     * Both implementations call onFinish for a finished and for a cancelled camera animation.
     */
    interface OnActionListener {
        void onFinish();
    }

    interface OnMemberMarkerClickListener {
        void OnMemberMarkerClick(String devId);
    }

    /**
     * Both cluster classes put "lat,lng" text after the "moments_cover:" prefix, and that text is
     * what arrives here.
     */
    interface OnMomentsCoverClickListener {
        void OnMomentsCoverClick(String geoHash);
    }

    interface OnPhotoRecommendClickListener {
        void OnPhotoRecommendClick(String geoHash);
    }

    interface OnMapClickListener {
        void OnMapClick(THLatLng latLng);
    }

    /**
     * Called for every registered listener when a camera move ends, with the final centre and
     * zoom.
     */
    interface OnCameraIdleListener {
        void onCameraIdle(THLatLng center, float zoom);
    }

    /**
     * In the AMap view the bitmap comes from the map's own screenshot callback.
     */
    interface OnScreenShotListener {
        void OnScreenShot(Bitmap screenShot);
    }
}
