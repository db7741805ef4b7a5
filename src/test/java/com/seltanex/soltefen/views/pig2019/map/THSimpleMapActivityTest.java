/*
 * Tests the footprint map and the screen that lists the photos of a place. Every test starts with
 * Albums.returningUser and uploads photos through MomentPostOffice, with or without a place. The
 * map is opened through a launch intent captured from the host, and open checks that the intent
 * targets THSimpleMapActivity. The grouping test waits for the upload queue to end, listening
 * through the QueueEnd subscriber, before it opens the map. It then finds the map view by walking
 * the view tree and taps the centre of the screen with synthetic touch events.
 */
package com.seltanex.soltefen.views.pig2019.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.MapMoment;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.base.Lnglat;
import com.seltanex.soltefen.moment.MomentPostOffice;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.db.dba.MapMomentOfflineDBA;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.views.home.MainHome.event.UploadTaskFinishEvent;
import com.seltanex.soltefen.views.im.map.THLatLng;
import com.seltanex.soltefen.views.im.map.THMemberMapView;
import com.seltanex.soltefen.views.im.views.map.LocationMomentsActivity;
import com.seltanex.soltefen.views.im.views.map.adapters.LocationMomentsAdapter;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.views.pig2019.Albums;
import com.seltanex.soltefen.views.upload.PhoneGallery;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The footprint map of a member's photos, opened from the timeline's header. */
@RunWith(RobolectricTestRunner.class)
public class THSimpleMapActivityTest {
    private static final String PHONE = "13800138040";

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void theTimelinesMapHoldsTheAlbumsPhotosThatHaveAPlace() {
        // Three day albums: two with a place and one without, so only two belong on the map.
        long baby = Albums.returningUser(standIn, PHONE, "Ann").user.linked_baby_id;
        THLatLng park = new THLatLng(31.2, 121.5);
        Albums.day(standIn, baby, 2, park);
        Albums.day(standIn, baby, 5, new THLatLng(30.6, 114.3));
        Albums.day(standIn, baby, 1, null);
        Mice2020MainActivity home = Robolectric.buildActivity(Mice2020MainActivity.class, Mice2020MainActivity.getLaunchIntent(
                RuntimeEnvironment.getApplication(), false, Mice2020MainActivity.TAB_TIMELINE_INDEX)).setup().get();
        assertTrue(StandIn.idleUntil(() -> home.findViewById(R.id.mice_tag_detail_item_map_root) != null, 10000));
        // Clears the started activities left from setup, so the next one taken is the one the
        // header tap starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.findViewById(R.id.mice_tag_detail_item_map_root).performClick();

        THSimpleMapActivity map = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The photo without a place is never stored for the map, so exactly two are expected.
        assertTrue(StandIn.idleUntil(() -> MapMomentOfflineDBA.getInstance().getAllMapMoments(baby).size() == 2, 10000));
        StandIn.settle(500);
        assertEquals(View.GONE, map.findViewById(R.id.pig_2019_map_empty_view).getVisibility());
    }

    @Test
    public void uploadedPhotosOfAPlaceBringTheMapToThatPlace() throws Exception {
        AuthUserModel me = Albums.returningUser(standIn, PHONE, "Ann");
        // two photos taken in the park, uploaded as the posting screen uploads them with their place
        for (int i = 0; i < 2; i++) {
            NMoment photo = NMomentFactory.getInstance().createMoment(me.user.linked_baby_id,
                    PhoneGallery.photo("park" + i + ".jpg", i == 0 ? Color.RED : Color.BLUE).getPath(), 0, new Date(), "myself", null, null, null);
            // The two photos are 0.0001° of longitude apart; Lnglat takes longitude first.
            photo.lnglat = new Lnglat(121.5 + i * 0.0001, 31.2);
            MomentPostOffice.deliverForMe(photo);
        }
        assertTrue(StandIn.idleUntil(() -> standIn.store().where("moments", "baby_id", me.user.linked_baby_id).size() == 2, 20000));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        THSimpleMapActivity.launchActivityByUserId(host, String.valueOf(me.user.id));
        THSimpleMapActivity map = open(shadowOf(host).getNextStartedActivity());

        // the map counts both (each by its file's etag) and turns to them
        THMemberMapView view = mapView(map.getWindow().getDecorView());
        // The centre must come within 0.01° of the park on both axes, so a map fitted elsewhere
        // fails the wait.
        assertTrue(StandIn.idleUntil(() -> view.getCenter() != null && Math.abs(view.getCenter().lat - 31.2) < 0.01
                && Math.abs(view.getCenter().lng - 121.5) < 0.01, 10000));
    }

    @Test
    public void photosOfAPlaceFormAGroupWhoseTapOpensThatPlace() throws Exception {
        AuthUserModel me = Albums.returningUser(standIn, PHONE, "Ann");
        BooleanSupplier uploaded = () -> standIn.store().where("moments", "baby_id", me.user.linked_baby_id).size() == 3;
        // the upload queue's end refreshes an open map and fits it to all places again, moving it
        // off the place the user turned to: the user opens the map once the queue has ended
        QueueEnd end = new QueueEnd(uploaded);
        EventBus.getDefault().register(end);
        // two photos a few metres apart in the park, one at the lake across town
        uploadAt(me, "park0.jpg", Color.RED, 121.5, 31.2);
        uploadAt(me, "park1.jpg", Color.BLUE, 121.5001, 31.2);
        uploadAt(me, "lake.jpg", Color.GREEN, 121.6, 31.3);
        assertTrue(StandIn.idleUntil(uploaded, 30000));
        boolean ended = StandIn.idleUntil(() -> end.ended, 15000);
        // Unregistered right after the wait, so later upload events do not reach this listener.
        EventBus.getDefault().unregister(end);
        assertTrue("the upload queue ends", ended);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        THSimpleMapActivity.launchActivityByUserId(host, String.valueOf(me.user.id));
        THSimpleMapActivity map = open(shadowOf(host).getNextStartedActivity());

        THMemberMapView view = mapView(map.getWindow().getDecorView());
        // The AMap MapView is the first child of the container.
        MapView amap = (MapView) ((ViewGroup) view.findViewById(R.id.mapContainer)).getChildAt(0);
        // At latitude 31.2, 0.0001° of longitude is about 10 m, so the two park photos form one
        // group. The lake is 0.1° away on both axes and forms its own group: two markers in all.
        assertTrue("the park and the lake each show a group", StandIn.idleUntil(() -> amap.getMap().getMapScreenMarkers().size() == 2, 10000));
        List<Marker> groups = amap.getMap().getMapScreenMarkers();
        // the user brings the park's group to the middle of the map and taps it
        Marker park = groups.get(0).getPosition().latitude < groups.get(1).getPosition().latitude ? groups.get(0) : groups.get(1);
        // Centres the park group at the current zoom, so the tap at the middle of the screen lands
        // on it.
        view.moveCameraTo(new THLatLng(park.getPosition()), view.curZoom, null);
        StandIn.settle(1000);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(amap, amap.getWidth() / 2f, amap.getHeight() / 2f);

        Intent place = shadowOf(map).getNextStartedActivity();
        assertEquals(LocationMomentsActivity.class.getName(), place.getComponent().getClassName());
        LocationMomentsActivity photos = Robolectric.buildActivity(LocationMomentsActivity.class, place).setup().get();
        RecyclerView grid = photos.findViewById(R.id.location_moments_RV);
        assertTrue("the park's two photos are shown", StandIn.idleUntil(() -> grid.getAdapter().getItemCount() > 0, 15000));
        int shown = 0;
        // Only beans carrying a moment are counted; the others are non-photo items of the list.
        for (LocationMomentsAdapter.Bean bean : ((LocationMomentsAdapter) grid.getAdapter()).getData()) {
            shown += bean.moment != null ? 1 : 0;
        }
        assertEquals(2, shown);
    }

    /** Hears the app's end of the upload queue that comes after the photos are on the server with no upload left. */
    public static class QueueEnd {
        private final BooleanSupplier uploaded;
        volatile boolean ended;

        QueueEnd(BooleanSupplier uploaded) {
            this.uploaded = uploaded;
        }

        @Subscribe
        public void onEvent(UploadTaskFinishEvent event) {
            ended |= uploaded.getAsBoolean() && THUploadTaskManager.getInstance().getAllTaskCount() == 0;
        }
    }

    /** A photo of the phone's gallery uploaded, as the posting screen uploads it, with the place it was taken at. */
    private static void uploadAt(AuthUserModel me, String name, int color, double lng, double lat) throws Exception {
        NMoment photo = NMomentFactory.getInstance().createMoment(me.user.linked_baby_id,
                PhoneGallery.photo(name, color).getPath(), 0, new Date(), "myself", null, null, null);
        photo.lnglat = new Lnglat(lng, lat);
        MomentPostOffice.deliverForMe(photo);
    }

    private static void tap(View view, float x, float y) {
        // A down and an up at the same point 50 ms apart, both stamped with the current uptime, so
        // the map takes them as a tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Depth-first search of the view tree for the first THMemberMapView; returns null when none is
     * found.
     */
    private static THMemberMapView mapView(View root) {
        if (root instanceof THMemberMapView) {
            return (THMemberMapView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            THMemberMapView found = mapView(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void anAlbumWithoutPlacesShowsTheEmptyNote() {
        long user = Albums.returningUser(standIn, PHONE, "Ann").user.id;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        THSimpleMapActivity.launchActivityByUserId(host, String.valueOf(user));
        THSimpleMapActivity map = open(shadowOf(host).getNextStartedActivity());
        View empty = map.findViewById(R.id.pig_2019_map_empty_view);
        // A user with no photos gets the empty view, and its text must be the photo_map_empty2
        // string.
        assertTrue(StandIn.idleUntil(() -> empty.getVisibility() == View.VISIBLE, 10000));
        assertEquals(map.getString(R.string.photo_map_empty2), ((TextView) map.findViewById(R.id.tvMapEmpty)).getText().toString());
    }

    @Test
    public void thePhotosOfAPlaceStayWhenTheScreenIsRecreated() {
        Albums.returningUser(standIn, PHONE, "Ann");
        MapMoment photo = new MapMoment();
        // taken_at_gmt is in seconds, hence the division by 1000.
        photo.taken_at_gmt = System.currentTimeMillis() / 1000;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LocationMomentsActivity.launchActivity(host, new THLatLng(31.2, 121.5), Arrays.asList(photo));
        ActivityController<LocationMomentsActivity> photos = Robolectric.buildActivity(LocationMomentsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        photos.recreate(); // the phone is turned
        RecyclerView grid = photos.get().findViewById(R.id.location_moments_RV);
        // One day item and one photo item make the count of 2 after recreation.
        assertTrue("the day and its photo are shown", StandIn.idleUntil(() -> grid.getAdapter().getItemCount() == 2, 10000));
    }

    private static THSimpleMapActivity open(Intent intent) {
        // Checks that the intent targets the map screen before building it.
        assertEquals(THSimpleMapActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(THSimpleMapActivity.class, intent).setup().get();
    }
}
