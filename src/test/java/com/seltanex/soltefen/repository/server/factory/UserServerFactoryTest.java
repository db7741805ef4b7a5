package com.seltanex.soltefen.repository.server.factory;

import android.os.Looper;

import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.repository.server.model.EmailCheckModel;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.soltefen.thcommon.SharedPreferenceProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.ResponseBody;
import standin.server.StandInServer;
import standin.server.UserRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone sign-up and sign-in through UserServerFactory, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserServerFactoryTest {
    private static final String PHONE = "13800138000";
    private StandInServer server;

    @Before
    public void pointTheAppAtTheServer() {
        server = StandInServer.start(0);
        THNetworkHelper.reset();
        THNetworkHelper.clearAreaInfoWithHello();
        SharedPreferenceProvider.getInstance().getBoostSP().edit()
                .putString(THNetworkHelper.UPDATE_AREA_HELLO + "api", server.baseUrl())
                .putString(THNetworkHelper.UPDATE_AREA_HELLO + "token", server.baseUrl())
                .apply();
        THNetworkHelper.init(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void newPhoneSignsUpThenSignsIn() throws Exception {
        String code = sendCode();
        assertEquals(204, verify(code).status);
        Answer<EmailCheckModel> check = new Answer<>();
        UserServerFactory.checkLogin(PHONE, "86", check);
        assertTrue("a new number is free", check.await().body.result);

        Answer<AuthUserModel> signUp = new Answer<>();
        UserServerFactory.registerWithPhone(PHONE, "86", null, null, null, code, null, null, signUp);
        AuthUserModel registered = signUp.await().body;
        assertTrue(registered.is_registration);
        assertEquals(PHONE, registered.user.phone);
        assertTrue("the user's own album comes with the reply", hasBaby(registered, registered.user.linked_baby_id));

        Answer<AuthUserModel> signIn = new Answer<>();
        UserServerFactory.login(PHONE, "86", null, null, sendCode(), null, signIn);
        AuthUserModel signedIn = signIn.await().body;
        assertEquals(200, signIn.status);
        assertFalse(signedIn.is_registration);
        assertEquals(registered.user.id, signedIn.user.id);
        assertNotEquals(registered.auth_token, signedIn.auth_token);
        assertEquals(signedIn.auth_token, THNetworkHelper.getAuthToken());
    }

    @Test
    public void wrongSmsCodeIsRefusedWithTheErrorTheAppShows() throws Exception {
        String code = sendCode();
        Answer<ResponseBody> refused = verify(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        assertEquals(422, refused.status);
        assertNotNull(refused.error);
        assertEquals("invalid_verify_code", refused.error.type);
        assertEquals("The verification code is wrong or has expired.", refused.error.error);
    }

    private String sendCode() throws InterruptedException {
        Answer<ResponseBody> sent = new Answer<>();
        UserServerFactory.sendVerifyCode(PHONE, "86", false, sent);
        assertEquals(204, sent.await().status);
        // The code as the phone shows the SMS: the server prints it and keeps the last text per number.
        return server.store().lastSms(UserRoutes.phoneKey("86", PHONE)).replaceAll("\\D*(\\d{4}).*", "$1");
    }

    private Answer<ResponseBody> verify(String code) throws InterruptedException {
        Answer<ResponseBody> answer = new Answer<>();
        UserServerFactory.verifySMSCode(PHONE, "86", code, answer);
        return answer.await();
    }

    private static boolean hasBaby(AuthUserModel auth, long babyId) {
        for (Baby b : auth.babies) {
            if (b.id == babyId) {
                return true;
            }
        }
        return false;
    }

    /** A callback that the test waits for; Retrofit answers on the main looper. */
    private static final class Answer<T> implements THDataCallback<T> {
        volatile boolean answered;
        int status;
        T body;
        ServerError error;

        @Override
        public void dataLoadSuccess(int result, T obj) {
            body = obj;
            status = result;
            answered = true;
        }

        @Override
        public void dataLoadFail(int code, ServerError serverError) {
            error = serverError;
            status = code;
            answered = true;
        }

        Answer<T> await() throws InterruptedException {
            long end = System.currentTimeMillis() + 15000;
            while (!answered && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("no answer from the server stand-in", answered);
            return this;
        }
    }
}
