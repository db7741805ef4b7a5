package com.seltanex.soltefen.testing;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.soltefen.thcommon.SharedPreferenceProvider;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.ResponseBody;
import standin.server.StandInServer;
import standin.server.Store;
import standin.server.UserRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test fixture (a JUnit rule): the server stand-in on a free port of this machine, the app pointed
 * at it through the UPDATE_AREA_HELLO settings its code reads, and users signed up and in through
 * the app's own UserServerFactory calls.
 */
public class StandIn extends ExternalResource {
    public static final String PHONE_CODE = "86";
    public StandInServer server;
    /** The screens of this test that are not destroyed yet, with their last lifecycle step. */
    private final Map<Activity, Lifecycle.State> open = new LinkedHashMap<>();
    private final Application.ActivityLifecycleCallbacks screens = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            open.put(activity, Lifecycle.State.CREATED);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            open.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            open.put(activity, Lifecycle.State.STARTED);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            open.put(activity, Lifecycle.State.RESUMED);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            open.put(activity, Lifecycle.State.STARTED);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            open.put(activity, Lifecycle.State.CREATED);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };

    @Override
    protected void before() throws Exception {
        // ButterKnife's debounce flag is static and is set back by a main-looper message, which
        // Robolectric drops at the end of a test: start each test with clicks enabled.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // EventBus's main-thread poster stays "busy" when its message was dropped the same way:
        // then no event posted from a background thread would reach the screens again.
        Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
        poster.setAccessible(true);
        Object handlerPoster = poster.get(EventBus.getDefault());
        Field active = handlerPoster.getClass().getDeclaredField("handlerActive");
        active.setAccessible(true);
        active.setBoolean(handlerPoster, false);
        // FileProvider keeps the roots it read (the install's folders) for the process; each test's
        // install has folders of its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        Map<?, ?> cache = (Map<?, ?>) roots.get(null);
        synchronized (cache) {
            cache.clear();
        }
        // Sticky events live as long as the process, which a fresh install's start has not seen.
        EventBus.getDefault().removeAllStickyEvents();
        // Process-wide state a fresh install starts without: an earlier test's signed-in user and
        // its caches (the app's own log-out clears them), the upload machinery's tasks, pools and
        // OSS client (bound to an earlier server), and the user store (its cached upload token).
        Global.logout(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(screens);
        THUploadTaskManager.getInstance().recycle();
        SharedPreferenceProvider.getInstance().getUserSP().clearAll();
        server = StandInServer.start(0);
        THNetworkHelper.reset();
        THNetworkHelper.clearAreaInfoWithHello();
        String url = server.baseUrl().replaceAll("/$", "");
        SharedPreferenceProvider.getInstance().getBoostSP().edit()
                .putString(THNetworkHelper.UPDATE_AREA_HELLO + "api", url)
                .putString(THNetworkHelper.UPDATE_AREA_HELLO + "token", url)
                .putString(THNetworkHelper.UPDATE_AREA_HELLO + "web", url)
                .putString(THNetworkHelper.UPDATE_AREA_HELLO + "shop", url.replace("localhost", "127.0.0.1"))
                .apply();
        THNetworkHelper.init(true);
    }

    @Override
    protected void after() {
        // The screens a test leaves open end with it (paused, stopped, destroyed), as its process
        // would: their timers and subscriptions would otherwise go on during later tests.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (Map.Entry<Activity, Lifecycle.State> screen : new ArrayList<>(open.entrySet())) {
            try {
                if (screen.getValue() == Lifecycle.State.RESUMED) {
                    instrumentation.callActivityOnPause(screen.getKey());
                }
                if (screen.getValue().isAtLeast(Lifecycle.State.STARTED)) {
                    instrumentation.callActivityOnStop(screen.getKey());
                }
                instrumentation.callActivityOnDestroy(screen.getKey());
            } catch (Throwable ignored) {
                // a screen whose own tear-down fails here, as it would on a phone
            }
        }
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(screens);
        server.stop();
    }

    public Store store() {
        return server.store();
    }

    /**
     * The screen of this type that the app started from this one, as Android shows it: an open
     * screen of a singleTask type gets the intent (onNewIntent); otherwise a new one is made.
     */
    public <T extends Activity> T next(Activity from, Class<T> type) throws PackageManager.NameNotFoundException {
        assertTrue(type.getSimpleName() + " opens", idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 15000));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        if (from.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (Activity screen : open.keySet()) {
                if (type.isInstance(screen) && !screen.isFinishing()) {
                    InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(screen, intent);
                    return type.cast(screen);
                }
            }
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Asks the server for an SMS code through the app, and reads it as the phone shows it. */
    public String smsCode(String phone) {
        Answer<ResponseBody> sent = new Answer<>();
        UserServerFactory.sendVerifyCode(phone, PHONE_CODE, false, sent);
        assertEquals(204, sent.await().status);
        return store().lastSms(UserRoutes.phoneKey(PHONE_CODE, phone)).replaceAll("\\D*(\\d{4}).*", "$1");
    }

    /**
     * A new account of this phone, signed up through the app, with a name and a picture on its
     * profile (as a user who went through the first steps has), then signed in: the app now holds
     * its token and user.
     */
    public AuthUserModel signUp(String phone, String name) {
        Answer<AuthUserModel> signUp = new Answer<>();
        UserServerFactory.registerWithPhone(phone, PHONE_CODE, null, null, null, smsCode(phone), null, null, signUp);
        assertNotNull("sign-up refused: " + signUp.await().error, signUp.body);
        // the first steps: the profile screen (ImproveUserInfoActivity) sends the name and a
        // picture, the next one (InputSignActivity) the sign
        Answer<User> profile = new Answer<>();
        UserServerFactory.updateUserInfo(name, null, null, null, null, picture(), profile);
        assertNotNull("profile refused: " + profile.await().error, profile.body);
        Answer<User> sign = new Answer<>();
        UserServerFactory.updateUserExtra(name + "'s family album", null, sign);
        assertNotNull("sign refused: " + sign.await().error, sign.body);
        return signIn(phone);
    }

    /** A picture on the phone (a small PNG in the app's cache on the shared storage), as the square photo picker hands it back: its path. */
    public static String picture() {
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return file.getPath();
    }

    /** Signs the existing account of this phone in through the app, with an SMS code. */
    public AuthUserModel signIn(String phone) {
        Answer<AuthUserModel> signIn = new Answer<>();
        // the app sends the phone code in the second place (LoginVerifyActivity)
        UserServerFactory.login(phone, PHONE_CODE, null, null, smsCode(phone), null, signIn);
        assertNotNull("sign-in refused: " + signIn.await().error, signIn.body);
        // the requests the sign-in starts itself (members, babies...) land before the test goes on, as on a phone
        idleUntil(() -> server.quietFor(300), 5000);
        return signIn.body;
    }

    /** A baby of the signed-in user me, made as CreateMemberActivity makes it: returns its id. */
    public static long addBaby(long me, String name) {
        IMember baby = MemberProvider.createMemberByRelation(new UserEntity(), null, "daughter");
        baby.setMName(name);
        baby.setMBirthday(System.currentTimeMillis() - 400L * 24 * 3600 * 1000);
        Answer<UserRelation> made = new Answer<>();
        FamilyServerFactory.create(me + "", baby, "mom", made);
        return Long.parseLong(made.await().body.getMId());
    }

    /**
     * Runs the main looper, while the app's background threads work, until the condition holds.
     * The looper's clock goes on with the real time that passes, as a phone's does, so that
     * messages posted for later come due.
     */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long last = System.currentTimeMillis();
        long end = last + timeoutMs;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Runs the main looper for a while, so that the app's background work can land. */
    public static void settle(long ms) {
        idleUntil(() -> false, ms);
    }
}
