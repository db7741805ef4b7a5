/*
 * Base map view that keeps the marker state shared by every map engine: one marker per member, my
 * own marker, a single message bubble and the member in focus. Subclasses do the engine work
 * (inflation, creating markers, camera moves, screen projection), while this class decides which
 * markers exist, when to re-cluster them and what the camera frames. loadUsers rebuilds member
 * markers and updateMe and updateUser move them, each ending in checkCluster. Focus changes and
 * resetCamera pick the points to frame, and a camera-idle listener keeps curCenter and curZoom
 * current.
 */
package com.seltanex.soltefen.views.chat.map;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.chat.map.event.MapMemberClickEvent;
import com.seltanex.soltefen.views.chat.map.helper.MarkerClusterHelper;
import com.seltanex.soltefen.views.chat.map.mapbox.MapboxMapView;
import com.seltanex.soltefen.views.im.chat.THLocation;
import com.seltanex.soltefen.views.im.helper.LocationHelper;
import com.seltanex.soltefen.views.im.map.THLatLng;
import com.seltanex.soltefen.views.im.model.CustomLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

// 地图View，主view由子类具体实现，公共方法写这里
public abstract class THMapView extends FrameLayout {
    public static String CURRENT_STYLE_ID;

    /**
     * Default camera padding is a fifth of the screen width on each side and a quarter of the
     * height top and bottom; a 1080 px wide screen gives 216 px per side. setBounds replaces these
     * per instance.
     */
    private static final int defaultHorizontalBound = DeviceUtils.screenWPixels / 5;
    private static final int defaultVerticalBound = DeviceUtils.screenHPixels / 4;
    protected int boundLeft = defaultHorizontalBound;
    protected int boundRight = defaultHorizontalBound;
    protected int boundTop = defaultVerticalBound;
    protected int boundBottom = defaultVerticalBound;

    /**
     * Member markers keyed by im_username; my own marker lives in meMarker instead.
     */
    private final HashMap<String, THUserMarker> userMap = new HashMap<>();
    private THUserMarker meMarker;
    /**
     * My im_username, set by loadUsers; getUserMarker uses it to route lookups to meMarker.
     */
    private String meSessionId;
    private THMsgBubble msgBubble;
    private String focusSessionId;

    /**
     * Set by the camera-idle listener and ahead of time by animWantGo; null until either runs.
     */
    protected THLatLng curCenter;
    protected float curZoom;
    protected boolean mapLoaded;

    /**
     * Zero unless a subclass assigns them; MAX_ZOOM is the zoom used whenever a single point is
     * shown.
     */
    protected float MIN_ZOOM;
    protected float MAX_ZOOM;
    protected float ALBUM_ZOOM;

    /**
     * Always builds the Mapbox implementation.
     */
    public static THMapView getInstance(Context context, boolean clusterEnabled) {
        return new MapboxMapView(context, clusterEnabled);
    }

    public THMapView(Context context, boolean clusterEnabled) {
        super(context);
        // initParams and inflateMapView run inside this constructor, before the subclass's field
        // initializers and constructor body, so they can rely only on state they set themselves or
        // that this class has already set.
        initParams();

        inflateMapView(context, clusterEnabled);

        // Registered first, it keeps curCenter and curZoom in step with the camera each time a
        // move settles.
        addOnCameraIdleListener((latLng, zoom) -> {
            curCenter = latLng;
            curZoom = zoom;
        });
    }

    protected abstract void initParams();

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onResume();

    public abstract void onLowMemory();

    public abstract void onStart();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onCreateMap(Bundle savedInstanceState, OnActionListener listener);

    protected abstract void inflateMapView(Context context, boolean clusterEnabled);

    public abstract void setCustomStyle(String styleId);

    public abstract void setLogoAttributeMarginBottom(int px);

    protected abstract THUserMarker createUserMarker(User u, int order);

    protected abstract THMsgBubble createMsgBubble(User u, CustomLocation cl);

    protected abstract THMeMarker createMeMarker();

    public abstract void moveCameraTo(THLatLng loc, float zoom, long duration, OnActionListener listener);

    public abstract void moveCameraTo(THLatLng loc, float zoom, OnActionListener listener);

    protected abstract void moveCameraIncludes(List<THLatLng> gps, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom, OnActionListener listener);

    protected abstract Point getScreenPosition(THLatLng gps);

    public abstract boolean visibleRegionContains(THLatLng position);

    public abstract void zoomCamera(float targetZoom);

    public abstract float getScalePerPixel();

    public void reloadAll() {
        // do nothing
    }

    ///////////////////////////////////////////////////////////////
    public interface OnCameraIdleListener {
        void onCameraIdle(THLatLng latLng, float zoom);
    }

    public interface OnUserClickListener {
        void OnUserClick(String sessionId);
    }

    public interface OnActionListener {
        void onFinish();
    }

    /**
     * A copy-on-write list lets listeners be added while the list is being iterated, without a
     * ConcurrentModificationException.
     */
    protected final CopyOnWriteArrayList<OnCameraIdleListener> onCameraIdleListeners = new CopyOnWriteArrayList<>();
    /**
     * Default click handling focuses the tapped member, which moves the camera to them, and posts
     * the click on the EventBus.
     */
    protected OnUserClickListener onUserClickListener = sessionId -> {
        setFocusSessionId(sessionId);
        EventBus.getDefault().post(new MapMemberClickEvent(sessionId));
    };

    public void addOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListeners.add(listener);
    }

    /**
     * 设置边框
     *
     * @param left
     * @param right
     * @param top
     * @param bottom
     */
    public void setBounds(int left, int right, int top, int bottom) {
        boundLeft = left;
        boundRight = right;
        boundTop = top;
        boundBottom = bottom;
    }

    /**
     * 载入我的
     *
     * @param me
     * @param history
     */
    public void loadUserHistory(User me, CustomLocation history) {
        showMsgBubble(me, history);
    }

    public void loadUsers(User me, List<User> users) {
        loadUsers(me, users, null);
    }

    /**
     * 载入所有
     *
     * @param me
     * @param users
     * @param sessionId
     */
    public void loadUsers(User me, List<User> users, String sessionId) {
        // Works on a copy, so sorting and truncation never touch the caller's list.
        List<User> copy = new ArrayList<>();
        if (users != null) {
            copy.addAll(users);
        }
        if (me != null) {
            meSessionId = me.im_username;
            // My marker is created once, with order 200, starting at the live device location;
            // later calls only refresh meSessionId.
            if (meMarker == null) {
                meMarker = createUserMarker(me, 200);
                meMarker.updatePosition(THLocation.curLocation);
            }
        }
        // When users is null or empty this block is skipped, so the existing member markers stay
        // on the map.
        if (!copy.isEmpty()) {
            for (User u : copy) {
                u.cl = THLocationProvider.getInstance().
                        getDisplay(sessionId, u.im_username);
            }
            // Above 50 users, only the 50 with the newest locations are kept.
            if (copy.size() > 50) {
                // 按位置更新时间排序
                Collections.sort(copy, new Comparator<User>() {
                    @Override
                    public int compare(User u1, User u2) {
                        // Example: times 200 and 100 give 100 - 200 = -100, so the user updated at
                        // 200 sorts first. Users without a location sort after all located ones.
                        if (u1.cl == null || u2.cl == null) {
                            // 没有位置的用户排到后边
                            if (u1.cl != null) {
                                return -1;
                            }
                            if (u2.cl != null) {
                                return 1;
                            }
                            return 0;
                        }
                        // 从新到老排序
                        return (int) (u2.cl.time - u1.cl.time);
                    }
                });
                copy = copy.subList(0, 50);
            }
            // Starts as every current marker. Each user who gets a new marker is taken out, so
            // what remains belongs to users no longer in the list.
            HashMap<String, THUserMarker> removeMap = new HashMap<>();
            for (Map.Entry<String, THUserMarker> e : userMap.entrySet()) {
                removeMap.put(e.getKey(), e.getValue());
            }
            // Orders rise from 100 with each created marker. With at most 50 users they stay
            // within 100 to 149, below the 200 given to my marker.
            int order = 100;
            for (User u : copy) {
                if (u == null || u.isMyself()) {
                    continue;
                }
                String sid = u.im_username;
                if (!TextUtils.isEmpty(sid)) {
                    // A fresh marker is built even for users who already have one, and it is
                    // placed before the old one is removed.
                    THUserMarker m = createUserMarker(u, order);
                    if (m != null) {
                        THUserMarker oldMarker = userMap.get(sid);
                        userMap.put(sid, m);
                        removeMap.remove(sid);
                        m.updatePosition(u.cl);
                        if (oldMarker != null) {
                            oldMarker.remove();
                        }
                        ++order;
                    }
                }
            }
            for (Map.Entry<String, THUserMarker> e : removeMap.entrySet()) {
                userMap.remove(e.getKey());
                e.getValue().remove();
            }
        }
        // Runs even when no users were given, so my marker is still clustered.
        checkCluster();
    }

    /**
     * 更新自己
     *
     * @param l
     */
    public void updateMe(CustomLocation l) {
        if (meMarker != null) {
            meMarker.updatePosition(l);
        }
        checkCluster();
    }

    public void updateMeBearing(float bearing) {
        if (meMarker != null) {
            meMarker.updateBearing(bearing);
        }
    }

    /**
     * 单独更新某个人
     *
     * @param sessionId
     * @param l
     */
    public void updateUser(String sessionId, CustomLocation l) {
        THUserMarker user = userMap.get(sessionId);
        if (user != null) {
            user.updatePosition(l);
        }
        checkCluster();
    }

    /**
     * Passes every member marker plus my own to MarkerClusterHelper. It runs after each load or
     * position change, so the whole set is regrouped each time.
     */
    private void checkCluster() {
        List<THUserMarker> markers = new ArrayList<>(userMap.values());
        if (meMarker != null) {
            markers.add(meMarker);
        }
        MarkerClusterHelper.cluster(markers);
    }

    /**
     * Only one bubble exists at a time: the old one is removed, the new one is created, and the
     * camera moves to it at MAX_ZOOM.
     */
    public void showMsgBubble(User u, CustomLocation cl) {
        if (msgBubble != null) {
            msgBubble.remove();
        }
        msgBubble = createMsgBubble(u, cl);
        moveCameraTo(msgBubble.getPosition(), MAX_ZOOM, null);
    }

    /**
     * 准备去(可能是个遥远的目标)
     *
     * @param gps
     * @param zoom
     */
    public void animWantGo(THLatLng gps, float zoom, OnActionListener listener) {
        // Example: a target more than 50.0 away by LocationHelper.getDistance gets a 4000 ms
        // flight instead of 300 ms. With no known center, the short duration is used.
        long duration = 300;
        if (curCenter != null && gps != null) {
            double distance = LocationHelper.getDistance(curCenter.lat, curCenter.lng,
                    gps.lat, gps.lng);
            if (distance > 50.0) {
                duration = 4000;
            }
        }

        // curCenter is set to the target before the move, so a call straight after measures its
        // distance from this target.
        curCenter = gps;
        moveCameraTo(gps, zoom, duration, listener);
    }

    /////////////////////////////////////////////////////
    //////// 聚焦控制相关
    /////////////////////////////////////////////////////

    private THUserMarker getUserMarker(String sessionId) {
        // sessionId must not be null. My own id maps to meMarker, and any other id is looked up in
        // userMap.
        if (sessionId.equals(meSessionId)) {
            return meMarker;
        }
        return userMap.get(sessionId);
    }

    public void setFocusSessionId(String sessionId) {
        // The previous marker is unfocused only when focus moves to a different id, so refocusing
        // the same member keeps its state.
        if (!TextUtils.isEmpty(focusSessionId) && !focusSessionId.equals(sessionId)) {
            // cancel last focus
            THUserMarker m = getUserMarker(focusSessionId);
            if (m != null) {
                // remove focus
                m.setFocus(false);
            }
        }
        focusSessionId = sessionId;
        // An empty or null id clears focus and refits the camera around everyone.
        if (TextUtils.isEmpty(sessionId)) {
            // 取消关注，重置
            resetCamera();
        } else {
            THUserMarker m = getUserMarker(sessionId);
            if (m != null) {
                m.setFocus(true);
                // Goes to the displayed position, which is null until the marker has had a
                // valid position.
                animWantGo(m.getShowPosition(), MAX_ZOOM, null);
            }
        }
    }

    public void moveCameraTo(THLatLng gps) {
        moveCameraTo(gps, MAX_ZOOM, null);
    }

    /**
     * 重置地图到默认样子
     */
    public void resetCamera() {
        resetCamera(true, null);
    }

    public void resetCamera(boolean containMe) {
        resetCamera(containMe, null);
    }

    /**
     * 按位置点调整camera，包含“我”
     *
     * @param containMe
     * @param listener
     */
    public void resetCamera(boolean containMe, OnActionListener listener) {
        // With no focus, the frame is built from my marker and the member markers; with focus,
        // only the focused marker counts.
        List<THLatLng> gps = new ArrayList<>();
        if (TextUtils.isEmpty(focusSessionId)) {
            // 重置
            THLatLng baseGps = null;
            // When containMe is set and the device fix is valid, the fix becomes the base point,
            // and checkBase then drops points 2000 or more away from it. Without a base, every
            // non-null point counts.
            if (containMe) {
                if (THLocation.curLocation.isLocationValid()) {
                    baseGps = new THLatLng(THLocation.curLocation);
                }
            }
            // My marker is tested by its real position, members by their displayed position.
            if (containMe && meMarker != null && checkBase(meMarker.getPosition(), baseGps)) {
                // 当前位置
                gps.add(meMarker.getPosition());
            }
            for (THUserMarker u : userMap.values()) {
                THLatLng loc = u.getShowPosition();
                if (checkBase(loc, baseGps)) {
                    gps.add(loc);
                }
            }
        } else {
            // Looks up the focused marker, which may be my own.
            THUserMarker m = getUserMarker(focusSessionId);
            if (m != null && m.getShowPosition() != null) {
                // 获取聚焦用户
                gps.add(m.getShowPosition());
            }
        }
        // With nothing to frame, a fixed coordinate is used, so the camera still moves.
        if (gps.isEmpty()) {
            // 没有任何位置时使用默认位置
            gps.add(new THLatLng(37.2364157409152, -115.81205478082308));
        }
        // A single point is centred at MAX_ZOOM, while several are fitted inside the bound
        // paddings.
        if (gps.size() == 1) {
            moveCameraTo(gps.get(0), THMapView.this.MAX_ZOOM, listener);
        } else if (gps.size() > 0) {
            moveCameraIncludes(gps, boundLeft, boundRight, boundTop, boundBottom, listener);
        }
    }

    /**
     * Rejects null points. With no base it accepts every point; otherwise only points under 2000
     * from the base by LocationHelper.getDistance.
     */
    private boolean checkBase(THLatLng check, THLatLng base) {
        if (check == null) {
            return false;
        }
        if (base == null) {
            return true;
        }
        // 距离基准点过远的，不算作重置依据
        return LocationHelper.getDistance(base.lat, base.lng, check.lat, check.lng) < 2000;
    }

    /**
     * 获取屏幕中心
     *
     * @return
     */
    public THLatLng getCenter() {
        return curCenter;
    }

    public float getCurZoom() {
        return curZoom;
    }

    /**
     * 获取各成员标记在屏幕上的区域
     *
     * @return
     */
    public HashMap<String, Rect> getMembersRect() {
        HashMap<String, Rect> rects = new HashMap<>();
        // Each rect is 2w wide and h tall, sitting just above the marker's screen point. Example:
        // if dpToPx(30) is 90 and a marker projects to (500, 800), its rect is (410, 710, 590,
        // 800).
        int w = DeviceUtils.dpToPx(30);
        int h = DeviceUtils.dpToPx(30);
        for (Map.Entry<String, THUserMarker> e : userMap.entrySet()) {
            // Hidden markers, markers with no displayed position and points that fail to project
            // are skipped.
            if (e.getValue().getVisible()) {
                THLatLng gps = e.getValue().getShowPosition();
                if (gps != null) {
                    Point p = getScreenPosition(gps);
                    if (p != null) {
                        Rect rect = new Rect(p.x - w, p.y - h, p.x + w, p.y);
                        rects.put(e.getKey(), rect);
                    }
                }
            }
        }
        if (meMarker != null && meMarker.getVisible()) {
            THLatLng gps = meMarker.getShowPosition();
            if (gps != null) {
                Point p = getScreenPosition(gps);
                if (p != null) {
                    Rect rect = new Rect(p.x - w, p.y - h, p.x + w, p.y);
                    // My rect is keyed by the current user's im_username, the same kind of key the
                    // member rects use.
                    rects.put(UserProvider.getUser().im_username, rect);
                }
            }
        }
        return rects;
    }
}
