package com.seltanex.soltefen.views.VideoSpace.vipDetail;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.Screens;
import com.seltanex.soltefen.views.VideoSpace.PaidStore;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.policy_v2.VIPSelectBabyActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 47 and 49: the VIP page, its store flow, and sharing VIP with the family's albums. */
@RunWith(RobolectricTestRunner.class)
public class VipPageTest {
    @Rule public final StandIn standIn = new StandIn();

    @org.junit.Before
    public void log() {
        ShadowLog.stream = System.out;
    }

    private Activity openVipPage() {
        VIPDetail_PolicyV2_Activity.startVIPDetail_PolicyV2_Activity(Screens.from(), -1, "family_settings");
        Activity page = Screens.next(VIPDetail_PolicyV2_Activity.class);
        assertTrue("the plans were not shown", StandIn.idleUntil(() -> page.findViewById(R.id.vip_product_multi3).isShown(), 15000));
        return page;
    }

    static Object field(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        while (c != null) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        return null;
    }

    static void debug(Activity page) {
        try {
            Object view = field(page, "mViewHelper");
            Object presenter = field(view, "mPresenter");
            Object bean = field(presenter, "mServerStateBean");
            Object helper = field(presenter, "mPurchaseHelper");
            System.out.println("DEBUG state=" + field(bean, "state") + " select=" + field(bean, "mSelectProduct") + " google=" + field(bean, "getPriceFromGoogle")
                    + " init=" + field(helper, "initGoogleSuccess") + " client=" + field(helper, "billingClient") + " baby=" + field(presenter, "mBaby"));
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    private JsonObject babyOf(AuthUserModel me) {
        return standIn.store().find("babies", me.user.linked_baby_id);
    }

    @Test
    public void plansComeFromTheStoreWhichTakesNoPayment() {
        AuthUserModel me = standIn.signUp("13800000051", "Ann");
        Activity page = openVipPage();
        String shown = Screens.texts(page);
        assertTrue(shown, shown.contains("$4.99") && shown.contains("$12.99") && shown.contains("$39.99"));

        final int[] asked = {0};
        com.android.billingclient.api.StandInStore real = com.android.billingclient.api.StandInStore.get();
        com.android.billingclient.api.StandInStore.set(new com.android.billingclient.api.StandInStore() {
            @Override
            public java.util.List<String> querySkuDetails(String t, java.util.List<String> s) throws java.io.IOException {
                return real.querySkuDetails(t, s);
            }

            @Override
            public java.util.List<com.android.billingclient.api.Purchase> purchase(com.android.billingclient.api.BillingFlowParams p) {
                asked[0]++;
                return null;
            }
        });
        View multi3 = page.findViewById(R.id.vip_product_multi3);
        System.out.println("DEBUG clickable=" + multi3.isClickable() + " hasListener=" + multi3.hasOnClickListeners());
        Screens.tap(page, R.id.vip_product_multi3);
        System.out.println("DEBUG asked=" + asked[0] + " toasts=" + org.robolectric.shadows.ShadowToast.shownToastCount());
        com.android.billingclient.api.StandInStore.set(real);
        debug(page);
        assertTrue(Screens.toast(), Screens.toast().contains("takes no payments"));
        assertNull(standIn.store().find("vips", me.user.id));
        assertEquals(0, babyOf(me).get("vip_expiration").getAsLong());
        assertFalse(page.isFinishing());
    }

    @Test
    public void aPaidPlanIsSharedWithAChildAndTakenBack() throws Exception {
        AuthUserModel me = standIn.signUp("13800000052", "Ann");
        JsonObject child = FamilySeed.child(standIn.store(), me.user.id, "Lily");
        try (AutoCloseable paid = PaidStore.install(standIn.store())) {
            Activity page = openVipPage();
            Screens.tap(page, R.id.vip_product_multi3);
            assertTrue("the purchase was not verified",
                    StandIn.idleUntil(() -> babyOf(me).get("vip_expiration").getAsLong() > standIn.store().now(), 15000));
        }
        Activity select = Screens.next(VIPSelectBabyActivity.class);
        RecyclerView others = select.findViewById(R.id.vip_select_baby_rv);
        assertTrue(StandIn.idleUntil(() -> others.getChildCount() == 1, 10000));
        Screens.tap(others.getChildAt(0));
        View confirm = ShadowDialog.getLatestDialog().findViewById(R.id.vip_select_baby_confirm_dialog_confirm_btn);
        Screens.tap(confirm);
        JsonObject childBaby = standIn.store().find("babies", child.get("linked_baby_id").getAsString());
        assertTrue("VIP did not reach the child's album",
                StandIn.idleUntil(() -> childBaby.get("vip_expiration").getAsLong() > standIn.store().now(), 10000));

        RecyclerView bound = select.findViewById(R.id.vip_select_baby_vip_rv);
        assertTrue(StandIn.idleUntil(() -> bound.getChildCount() == 1, 10000));
        Screens.tap(bound.getChildAt(0).findViewById(R.id.btn_vip_baby_more));
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit));
        assertTrue(StandIn.idleUntil(() -> childBaby.get("vip_expiration").getAsLong() == 0, 10000));
    }
}
