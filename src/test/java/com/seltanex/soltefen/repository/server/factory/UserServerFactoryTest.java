package com.seltanex.soltefen.repository.server.factory;

import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.repository.server.model.EmailCheckModel;
import com.seltanex.soltefen.testing.Answer;
import com.seltanex.soltefen.testing.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Phone sign-up and sign-in through UserServerFactory, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserServerFactoryTest {
    private static final String PHONE = "13800138000";

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void newPhoneSignsUpThenSignsIn() {
        String code = standIn.smsCode(PHONE);
        assertEquals(204, verify(code).status);
        Answer<EmailCheckModel> check = new Answer<>();
        UserServerFactory.checkLogin(PHONE, StandIn.PHONE_CODE, check);
        assertTrue("a new number is free", check.await().body.result);

        Answer<AuthUserModel> signUp = new Answer<>();
        UserServerFactory.registerWithPhone(PHONE, StandIn.PHONE_CODE, null, null, null, code, null, null, signUp);
        AuthUserModel registered = signUp.await().body;
        assertTrue(registered.is_registration);
        assertEquals(PHONE, registered.user.phone);
        assertTrue("the user's own album comes with the reply", hasBaby(registered, registered.user.linked_baby_id));

        AuthUserModel signedIn = standIn.signIn(PHONE);
        assertFalse(signedIn.is_registration);
        assertEquals(registered.user.id, signedIn.user.id);
        assertNotEquals(registered.auth_token, signedIn.auth_token);
        assertEquals(signedIn.auth_token, THNetworkHelper.getAuthToken());
    }

    @Test
    public void wrongSmsCodeIsRefusedWithTheErrorTheAppShows() {
        String code = standIn.smsCode(PHONE);
        Answer<ResponseBody> refused = verify(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        assertEquals(422, refused.status);
        assertNotNull(refused.error);
        assertEquals("invalid_verify_code", refused.error.type);
        assertEquals("The verification code is wrong or has expired.", refused.error.error);
    }

    private Answer<ResponseBody> verify(String code) {
        Answer<ResponseBody> answer = new Answer<>();
        UserServerFactory.verifySMSCode(PHONE, StandIn.PHONE_CODE, code, answer);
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
}
