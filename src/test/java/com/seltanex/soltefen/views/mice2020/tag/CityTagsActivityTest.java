/*
 * Checks the city list of an album's photos. The first test adds located photos for a returning
 * user's album, plus one photo without a location. The timeline header should then show two cities
 * and a non-empty footprint map. The map's description opens the cities screen with the same two
 * cities in order, and a city's cover opens a tag detail counting the photos taken there. The
 * second test builds the cities screen from a bare intent, with a saved-state bundle and no sticky
 * list, and expects no items.
 */
package com.seltanex.soltefen.views.mice2020.tag;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.ImageTag.tagDetails.NTagDetailActivity;
import com.seltanex.soltefen.views.im.map.THLatLng;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.views.pig2019.Albums;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cities of an album's photos, opened from the footprint map of the timeline's header. */
@RunWith(RobolectricTestRunner.class)
public class CityTagsActivityTest {
    private static final String PHONE = "13800138041";

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void theHeadersCitiesListTheCitiesOfTheAlbumsPhotos() {
        // The album is the one linked to the returning user's account, so the timeline shows it by
        // default.
        long baby = Albums.returningUser(standIn, PHONE, "Ann").user.linked_baby_id;
        // The first two points are expected to fall in the same city (the grid below names it
        // Shanghai, with two photos); the third makes the second city, and the day without a
        // location adds none.
        Albums.day(standIn, baby, 2, new THLatLng(31.2, 121.5));
        Albums.day(standIn, baby, 3, new THLatLng(31.25, 121.45));
        Albums.day(standIn, baby, 5, new THLatLng(30.6, 114.3));
        Albums.day(standIn, baby, 1, null);
        Mice2020MainActivity home = Robolectric.buildActivity(Mice2020MainActivity.class, Mice2020MainActivity.getLaunchIntent(
                RuntimeEnvironment.getApplication(), false, Mice2020MainActivity.TAB_TIMELINE_INDEX)).setup().get();
        // The header's map is built lazily, so the test waits for its root before checking the
        // city strip.
        assertTrue(StandIn.idleUntil(() -> home.findViewById(R.id.mice_tag_detail_item_map_root) != null, 10000));
        assertTrue("the header shows the cities", StandIn.idleUntil(() -> {
            RecyclerView strip = home.findViewById(R.id.RVCityTag);
            return strip != null && strip.getAdapter() != null && strip.getAdapter().getItemCount() == 2;
        }, 10000));
        assertEquals("the footprint map is not the empty one", View.GONE, home.findViewById(R.id.mice_tag_detail_item_map_null_view).getVisibility());
        // Earlier starts are cleared, so the next started intent is the one the map's description
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.findViewById(R.id.mice_tag_detail_item_map_bottom_desc_root).performClick();

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CityTagsActivity.class.getName(), intent.getComponent().getClassName());
        // The intent started by the header is used unchanged, so the city list reaches the screen
        // by whatever the header sends with it.
        CityTagsActivity cities = Robolectric.buildActivity(CityTagsActivity.class, intent).setup().get();
        RecyclerView grid = cities.findViewById(R.id.recyclerView);
        StandIn.settle(300);
        // The order is asserted too: the city with two photos is first, then the one with a single
        // photo.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Shanghai", name(grid, 0));
        assertEquals("Wuhan", name(grid, 1));

        // a city's album holds the album's photos taken there
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivTagCover).performClick();
        // This start comes from the cities activity, so the activity's own shadow is queried.
        intent = shadowOf(cities).getNextStartedActivity();
        NTagDetailActivity detail = Robolectric.buildActivity(NTagDetailActivity.class, intent).setup().get();
        TextView photos = detail.findViewById(R.id.tag_detail_photo_count);
        // The count shows the two photos of the first city; the photo from the other city and the
        // one without a location are left out.
        assertTrue(StandIn.idleUntil(() -> "2".equals(photos.getText().toString()), 15000));
    }

    @Test
    public void theCitiesScreenRestoredInANewProcessOpensEmpty() {
        standIn.signUp(PHONE, "Ann");
        // Android restores the screen from its intent alone: the new process holds no sticky list
        EventBus.getDefault().removeStickyEvent(CityTagsActivity.EnterBean.class);
        // setup with a Bundle passes saved state, as a restore does, while the plain intent
        // carries nothing else.
        CityTagsActivity cities = Robolectric.buildActivity(CityTagsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CityTagsActivity.class)).setup(new Bundle()).get();
        assertEquals(0, ((RecyclerView) cities.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /**
     * The holder must already be laid out at that position; otherwise
     * findViewHolderForAdapterPosition returns null and this throws.
     */
    private static String name(RecyclerView grid, int position) {
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvTagName)).getText().toString();
    }
}
