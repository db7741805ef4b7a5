/*
 * Tests the account security page, which is opened through launchActivity and picked up with
 * Screens.next. The page and its bind and password screens are driven by typing into fields and
 * tapping buttons. After each step the user record in standIn's store, read again by storedUser on
 * every check, shows what the server kept. The tests cover binding an e-mail together with a first
 * password, rejecting a mismatched confirmation and a wrong current password, and binding a new
 * phone number only with the code that the SMS delivered.
 */
package com.seltanex.soltefen.views.MyInfo.AccountSecurity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.MyInfo.AccountSecurity.bind.BindAccountActivity;
import com.seltanex.soltefen.views.MyInfo.AccountSecurity.password.ChangePasswordActivity;
import com.seltanex.soltefen.views.Screens;
import com.seltanex.soltefen.views.pig2019.user.AccountSecurityActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Account security, from the Me tab's Account row. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {
    @Rule public final StandIn standIn = new StandIn();

    private Activity openAccountSecurity() {
        AccountSecurityActivity.launchActivity(Screens.from());
        Activity page = Screens.next(AccountSecurityActivity.class);
        // The settle gives the page time to fill in the account fields before callers read them.
        StandIn.settle(500);
        return page;
    }

    private JsonObject storedUser(AuthUserModel me) {
        // The record is fetched again on each call, so every assertion sees it as it is at that
        // point, not as an earlier copy.
        return standIn.store().find("users", me.user.id);
    }

    @Test
    public void bindsAnEmailWithAFirstPassword() {
        AuthUserModel me = standIn.signUp("13800000011", "Ann");
        Activity page = openAccountSecurity();
        // The page shows the phone with its +86 prefix, while the stored phone field checked in
        // the phone test has no prefix.
        assertEquals("+86 13800000011", ((TextView) page.findViewById(R.id.account_security_phone_tv)).getText().toString());

        Screens.tap(page, R.id.account_security_email_layout);
        Activity bind = Screens.next(BindAccountActivity.class);
        StandIn.settle(1000);
        ((EditText) bind.findViewById(R.id.email)).setText("ann@example.com");
        ((EditText) bind.findViewById(R.id.password)).setText("garden42");
        Screens.tap(bind, R.id.bind);
        // Binding goes through a confirmation dialog, so its confirm button is tapped next.
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialogBaseBtnConfirm));
        assertTrue("the e-mail was not bound",
                StandIn.idleUntil(() -> storedUser(me).has("email"), 10000));
        assertEquals("ann@example.com", storedUser(me).get("email").getAsString());
        // Binding the e-mail with a password also gives the account its first password, so
        // password_status becomes "set".
        assertEquals("set", storedUser(me).get("password_status").getAsString());
        // The screen's texts are passed as the failure message so they are visible when the check
        // fails.
        assertTrue(Screens.texts(bind), Screens.texts(bind).contains(bind.getString(R.string.unverified_email)));
        assertEquals("ann@example.com", ((TextView) bind.findViewById(R.id.current_email_tv)).getText().toString());
    }

    @Test
    public void aWrongCurrentPasswordChangesNothing() {
        AuthUserModel me = standIn.signUp("13800000012", "Bob");
        Activity page = openAccountSecurity();
        Screens.tap(page, R.id.account_security_password_layout);
        Activity first = Screens.next(ChangePasswordActivity.class);
        ((EditText) first.findViewById(R.id.txtPassword)).setText("garden42");
        ((EditText) first.findViewById(R.id.txtConfirmPassword)).setText("garden43");
        Screens.tap(first, R.id.btnDone);
        // The two entries differ, so the screen has to stay open and the server still reports no
        // password.
        assertFalse("a mismatched confirmation was sent", first.isFinishing());
        assertEquals("none", storedUser(me).get("password_status").getAsString());

        ((EditText) first.findViewById(R.id.txtConfirmPassword)).setText("garden42");
        Screens.tap(first, R.id.btnDone);
        assertTrue(StandIn.idleUntil(first::isFinishing, 10000));
        // Keeps the stored hash of the first password; the failed change below must leave it
        // exactly as it is.
        String hash = storedUser(me).get("_password").getAsString();

        Activity change = Screens.open(new Intent(page, ChangePasswordActivity.class));
        ((EditText) change.findViewById(R.id.txtCurrentPassword)).setText("wrong-one");
        ((EditText) change.findViewById(R.id.txtPassword)).setText("orchard7");
        ((EditText) change.findViewById(R.id.txtConfirmPassword)).setText("orchard7");
        Screens.tap(change, R.id.btnDone);
        // When a change has to fail there is nothing to poll for, so a fixed 1500 ms settle gives
        // the call time to arrive before the checks.
        StandIn.settle(1500);
        assertFalse(change.isFinishing());
        assertEquals(hash, storedUser(me).get("_password").getAsString());
    }

    @Test
    public void bindsANewPhoneNumberWithItsCode() {
        AuthUserModel me = standIn.signUp("13800000013", "Cy");
        Activity page = openAccountSecurity();
        Screens.tap(page, R.id.account_security_phone_layout);
        Activity bind = Screens.next(BindAccountActivity.class);
        ((EditText) bind.findViewById(R.id.edit_phone)).setText("13900000013");
        Screens.tap(bind, R.id.send_verification_code);
        assertTrue(StandIn.idleUntil(() -> standIn.store().lastSms("+86 13900000013") != null, 10000));
        // Keeps the first four-digit run of the SMS text when it follows only non-digits; for
        // example, a message reading "code 4821 …" yields "4821".
        String code = standIn.store().lastSms("+86 13900000013").replaceAll("\\D*(\\d{4}).*", "$1");
        ((EditText) bind.findViewById(R.id.edit_code)).setText("0000".equals(code) ? "1111" : "0000");
        Screens.tap(bind, R.id.btn_submit);
        StandIn.settle(1000);
        // After the wrong code, the stored phone is still the number used at sign-up.
        assertEquals("a wrong code bound the number", "13800000013", storedUser(me).get("phone").getAsString());

        ((EditText) bind.findViewById(R.id.edit_code)).setText(code);
        Screens.tap(bind, R.id.btn_submit);
        assertTrue(StandIn.idleUntil(bind::isFinishing, 10000));
        assertEquals("13900000013", storedUser(me).get("phone").getAsString());
        // The page shows the new number, with its +86 prefix, once it has refreshed.
        assertTrue(StandIn.idleUntil(() -> Screens.texts(page).contains("+86 13900000013"), 10000));
    }
}
