/*
 * Covers the splash screen's settings check, the login screen and OTP verification against the
 * test server. The check sends the user to login, to the dashboard or to the forced update, or
 * reports a server error. Login sends the number to the server, which keeps the OTP it issues in
 * server.otps, so verification tests can type the right code. Links to dial, chat and the rate
 * card open their intents.
 */
package com.selrolio.onlinegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.selrolio.onlinegame.Networking.RetrofitClientInstance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** Version check at start, login by mobile number, OTP verification. */
public class StartAndLoginTest extends AppTest {
    private Intent startApp() {
        // Returns the intent the splash screen starts once the settings answer arrives.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        return waitForNextScreen(splash);
    }

    @Test
    public void startStoresTheSettingsAndOpensLogin() {
        // Seeds "0" as the stored settings, so the assertion below proves the splash replaced them
        // with the server's JSON.
        sPref.insertAppSettings("0");
        assertEquals(LoginActivity.class.getName(), startApp().getComponent().getClassName());
        assertTrue(sPref.getAPP_SETTINGS().contains("\"phone_no\":\"5550100200\""));
    }

    @Test
    public void startOpensTheDashboardWhenLoggedIn() {
        loginAs("11", "9000000001", "5000");
        // A stored login skips the login screen entirely.
        assertEquals(MainDashboardActivity.class.getName(), startApp().getComponent().getClassName());
    }

    @Test
    public void startBelowTheLowestVersionOpensForcedUpdate() throws IOException {
        server.stop();
        // The server's status is current_version >= lowest_version_code. The app's version passes
        // at 1 but fails at 2, so status comes back false and the forced update opens.
        startServer(SETTINGS.replace("\"lowest_version_code\":1", "\"lowest_version_code\":2"));
        assertEquals(ForceUpdateActivity.class.getName(), startApp().getComponent().getClassName());
    }

    @Test
    public void startReportsHttpErrorsAndAMissingServer() throws IOException {
        String address = RetrofitClientInstance.BASE_URL;
        // Every call now starts with "missing". The server matches that to no case and answers
        // 404, which the splash reports as "Contact Admin".
        RetrofitClientInstance.BASE_URL = address + "missing/";
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        waitForPopup("Contact Admin");

        // A port just freed has nothing listening, so the connection fails and the network message
        // shows instead.
        try (ServerSocket closed = new ServerSocket(0)) {
            RetrofitClientInstance.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        waitForPopup("Check your internet connection");
    }

    @Test
    public void loginShowsTheNumbersAndSendsAKnownNumberToVerification() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("5550100200", text(login.getWindow().getDecorView(), R.id.tv_mobile_number));
        // Both support numbers shown at login are the ones in the server's settings.
        assertEquals("5550100300", text(login.getWindow().getDecorView(), R.id.tv_whatsapp_no));
        type(login, R.id.etmobileno, "9000000001");
        click(login, R.id.btn_next);
        Intent next = waitForNextScreen(login);
        assertEquals(VerificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9000000001", next.getStringExtra("mobile"));
        // An OTP recorded under the typed number proves the login request reached the server.
        assertTrue(server.otps.containsKey("9000000001"));
    }

    @Test
    public void loginRefusesANineDigitNumberAndSendsNothing() throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Nine digits is one short of a mobile number, so the screen refuses before sending.
        type(login, R.id.etmobileno, "900000000");
        click(login, R.id.btn_next);
        assertEquals("Please Enter Contact number", popup());
        // A request, had one gone out, would answer with a popup of its own by now.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is still the validation one, and no screen has opened.
        assertEquals("Please Enter Contact number", popup());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginOfABlockedOrUnknownNumber() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etmobileno, "9000000003");
        click(login, R.id.btn_next);
        // A blocked account gets two dialogs, both read back in the order shown.
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            messages.add(((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        }
        assertEquals(List.of("YOU ARE BLOCKED", "Your Account is blocked. Please contact Admin"), messages);
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        // No user has this number, so the server answers 404 and login asks to enter it again.
        type(login, R.id.etmobileno, "9111111111");
        click(login, R.id.btn_next);
        waitForPopup("Please Enter again");
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginLinksDialWhatsAppAndRateCard() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.call_admin(null);
        Intent dial = shadowOf(login).getNextStartedActivity();
        // ACTION_DIAL only fills in the dialer and does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100200", dial.getData().toString());
        login.whatsapp_admin(null);
        Intent chat = shadowOf(login).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", chat.getPackage());
        // This chat intent uses smsto: with the plain number, without the 91 the api.whatsapp
        // links add.
        assertEquals("smsto:5550100300", chat.getData().toString());
        click(login, R.id.tv_checkrates);
        assertEquals(RateChartActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    private VerificationActivity verificationFor(String mobile) {
        // Opens verification with the mobile extra, as the login screen passes it.
        return open(VerificationActivity.class, new Intent().putExtra("mobile", mobile));
    }

    @Test
    public void rightOtpStoresTheUserAndOpensTheDashboard() throws IOException {
        // Calling login directly makes the server issue and keep an OTP without going through the
        // login screen.
        assertTrue(api().login("9000000002").execute().isSuccessful());
        VerificationActivity verification = verificationFor("9000000002");
        // Types the code the server actually issued for this number.
        type(verification, R.id.et_otp, server.otps.get("9000000002"));
        click(verification, R.id.btn_verify);
        assertEquals(MainDashboardActivity.class.getName(), waitForNextScreen(verification).getComponent().getClassName());
        assertTrue(verification.isFinishing());
        // User id 12 and wallet 800 come from the server's record for this number, as returned by
        // verification.
        assertEquals("12", sPref.getUSER_ID());
        assertEquals("9000000002", sPref.getContactNumber());
        assertEquals("800", sPref.getWALLET_AMOUNT());
        assertTrue(sPref.isLogin());
    }

    @Test
    public void wrongOrEmptyOtpGetsAPopup() throws IOException {
        assertTrue(api().login("9000000002").execute().isSuccessful());
        // Read before any verify attempt, while the server still holds the code for this number.
        String otp = server.otps.get("9000000002");
        VerificationActivity verification = verificationFor("9000000002");
        // An empty field is refused locally with "Please Enter OTP".
        click(verification, R.id.btn_verify);
        assertEquals("Please Enter OTP", popup());
        // Any code that differs from the issued one will do. Issued codes are four digits from
        // 0000 to 9999, so 1111 is used in the rare case the OTP is 0000.
        type(verification, R.id.et_otp, otp.equals("0000") ? "1111" : "0000");
        click(verification, R.id.btn_verify);
        waitForPopup("Wrong OTP");
        // A wrong code leaves the user logged out and opens no screen.
        assertFalse(sPref.isLogin());
        assertEquals(null, shadowOf(verification).getNextStartedActivity());
    }
}
