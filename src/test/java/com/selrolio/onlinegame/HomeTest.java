/*
 * Runs the home screen (MainDashboardActivity), the per-game menu (DashboardActivity) and the
 * information screens against the test server after loginAs has stored a user. It asserts what
 * reaches the views, the stored preferences and the intents each tap starts. Most tests begin with
 * home(), which returns only once the game list shows its four rows, so row lookups never hit an
 * empty adapter. Answers from the server are awaited with waitFor or waitForPopup, while taps that
 * only start a screen are checked straight after the click.
 */
package com.selrolio.onlinegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Switch;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

/** Home screen, game menu, information screens and links, notifications. */
public class HomeTest extends AppTest {

    private MainDashboardActivity home() {
        MainDashboardActivity home = Robolectric.buildActivity(MainDashboardActivity.class).setup().get();
        // Four rows means the game list has arrived. Reading rows before that would find none.
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 4);
        return home;
    }

    /** Opens the drawer with its icon. This host draws nothing, so the slide is settled by hand. */
    private static DrawerLayout openDrawer(MainDashboardActivity home) {
        // The open animation is driven by timed work. Idling a second lets it come due, and
        // computeScroll advances the drawer once more. The last idle runs whatever that posted,
        // after which isDrawerOpen can be asserted.
        click(home, R.id.draweropenicon);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        return drawer;
    }

    @Test
    public void homeListsTheGamesWithTheWalletAndNotice() {
        // loginAs is given "0" as the third value here, yet the wallet below reads ₹5000 and sPref
        // holds "5000". Both therefore come from the server's answer, not from the login.
        loginAs("11", "9000000001", "0");
        MainDashboardActivity home = home();
        waitFor(() -> text(home.getWindow().getDecorView(), R.id.walletamttv).equals("₹5000"));
        waitFor(() -> home.findViewById(R.id.cdNotice).getVisibility() == View.VISIBLE);
        // The notice card becomes visible only once the server's notice text has arrived.
        assertEquals("Results at 9 PM", text(home.getWindow().getDecorView(), R.id.tv_notice));
        assertEquals("5000", sPref.getWALLET_AMOUNT());

        List<View> rows = rows(home.findViewById(R.id.recyclerview));
        assertEquals("MORNING STAR", text(rows.get(0), R.id.tv_name));
        // Times show in 12-hour form. MORNING STAR's 14:00, seen in the menu test, shows as 02:00
        // PM, and 16:00 as 04:00 PM.
        assertEquals("Open 02:00 PM", text(rows.get(0), R.id.opentimetv));
        assertEquals("Close 04:00 PM", text(rows.get(0), R.id.closetimetv));
        // Score format is open panna, the two anks, then close panna. Each ank is the last digit
        // of its panna's sum: 1+2+3 = 6 and 3+4+5 = 12 → 2, giving "62".
        assertEquals("123-62-345", text(rows.get(0), R.id.scoretv));
        assertEquals("Market Open", text(rows.get(0), R.id.tv_game_on));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.img_btn_play).getVisibility());
        // A half-known result: 5+7+8 = 20 gives open ank 0, and the close half is still stars.
        assertEquals("578-0*-***", text(rows.get(1), R.id.scoretv));
        assertEquals("Market Close", text(rows.get(2), R.id.tv_game_on));
        // A closed market hides the play button entirely (GONE), not just invisibly.
        assertEquals(View.GONE, rows.get(2).findViewById(R.id.img_btn_play).getVisibility());
        assertEquals("***-**-***", text(rows.get(3), R.id.scoretv));
        // The holiday label is compared after trim, so spaces around it don't matter.
        assertEquals("Holiday", text(rows.get(3), R.id.tv_game_on).trim());
    }

    @Test
    public void closedAndHolidayRowsTellWhy() {
        loginAs("11", "9000000001", "5000");
        List<View> rows = rows(home().findViewById(R.id.recyclerview));
        // Tapping a closed or holiday row only shows a popup. The holiday popup text is longer
        // than the row's label.
        rows.get(2).performClick();
        assertEquals("Market Close", popup());
        rows.get(3).performClick();
        assertEquals("Holiday For Game Today", popup());
    }

    @Test
    public void aGameListAnsweredWithNoBodySaysThereIsNone() throws IOException {
        // Restarts the server with the usual settings and "null" as its other answer. The home
        // screen must treat that as having no games and say so.
        server.stop();
        startServer(SETTINGS, "null");
        loginAs("11", "9000000001", "5000");
        Robolectric.buildActivity(MainDashboardActivity.class).setup();
        waitForPopup("There is no game list yet");
    }

    @Test
    public void anUnknownOrBlockedUserGoesBackToLogin() {
        // Neither id may reach the home screen. Each must be sent back to login.
        for (String user : new String[]{"99", "13"}) {
            loginAs(user, "0", "0");
            MainDashboardActivity home = Robolectric.buildActivity(MainDashboardActivity.class).setup().get();
            assertEquals(LoginActivity.class.getName(), waitForNextScreen(home).getComponent().getClassName());
            // The previous home screen asks twice (create, resume): the login seen may be its late second one.
            waitFor(home::isFinishing);
        }
    }

    @Test
    public void drawerRefreshAndLogout() throws Exception {
        loginAs("11", "9000000001", "5000");
        MainDashboardActivity home = home();
        assertTrue(openDrawer(home).isDrawerOpen(Gravity.LEFT));
        assertEquals("9000000001", text(home.getWindow().getDecorView(), R.id.usersnametv));

        // The withdrawal goes to the server directly, bypassing the app. Only the Refresh tap can
        // bring the shown wallet from 5000 down to 3500.
        assertTrue(api().withdrawMoney("11", "1500", "Bank", "Branch").execute().body().getStatus());
        clickText(home, "Refresh");
        waitFor(() -> text(home.getWindow().getDecorView(), R.id.walletamttv).equals("₹3500"));

        clickText(home, "Logout");
        // The logged-in flag is cleared at the tap itself, before the next screen is awaited.
        assertFalse(sPref.isLogin());
        assertEquals(LoginActivity.class.getName(), waitForNextScreen(home).getComponent().getClassName());
    }

    @Test
    public void gameMenuOpensEachBetScreenWithTheGame() {
        loginAs("11", "9000000001", "5000");
        MainDashboardActivity home = home();
        // Tapping the open game's row leads to its menu, not straight to a bet screen.
        rows(home.findViewById(R.id.recyclerview)).get(0).performClick();
        Intent game = waitForNextScreen(home);
        assertEquals(DashboardActivity.class.getName(), game.getComponent().getClassName());

        DashboardActivity menu = open(DashboardActivity.class, game);
        assertEquals("MORNING STAR", text(menu.getWindow().getDecorView(), R.id.tv_game_name));
        // Cards and screens are paired by index. The last seven screens live in the games
        // subpackage.
        int[] cards = {R.id.cv_single_digits, R.id.cv_jodi_digits, R.id.cv_single_pana, R.id.cv_double_pana,
                R.id.cv_triple_pana, R.id.cv_half_sangam, R.id.cv_full_sangam, R.id.cv_jodi_family, R.id.cv_panna_family,
                R.id.cv_sp_motor, R.id.cv_dp_motor, R.id.cv_sp_dp_tp};
        String[] screens = {"SingleDigitsActivity", "JodiDigitsActivity", "SinglePanaActivity", "DoublePanaActivity",
                "TriplePanaActivity", "games.HalfSangamActivity", "games.FullSangamActivity", "games.JodiFamilyActivity",
                "games.PannaFamily", "games.SPMotorActivity", "games.DpMotorActivity", "games.SpDpTpActivity"};
        for (int i = 0; i < cards.length; i++) {
            click(menu, cards[i]);
            Intent bet = waitForNextScreen(menu);
            assertEquals("com.selrolio.onlinegame." + screens[i], bet.getComponent().getClassName());
            // Every bet screen receives the game's id and name, plus its times in 24-hour form as
            // open_time and close_time.
            assertEquals("1", bet.getStringExtra("id"));
            assertEquals("MORNING STAR", bet.getStringExtra("name"));
            assertEquals("14:00", bet.getStringExtra("open_time"));
            assertEquals("16:00", bet.getStringExtra("close_time"));
        }
    }

    @Test
    public void gameMenuClosesJodiAndSangamsOnceTheGameStarted() {
        loginAs("11", "9000000001", "5000");
        // The menu is given its times as start_time and end_time, the keys it reads, rather than
        // the open_time/close_time it passes on.
        DashboardActivity menu = open(DashboardActivity.class, new Intent().putExtra("id", "2")
                .putExtra("name", "DAY BAZAR").putExtra("start_time", "10:00").putExtra("end_time", "16:00"));
        // Jodi, half sangam, full sangam and jodi family cards must each refuse with "Game is
        // Over" and start nothing.
        for (int card : new int[]{R.id.cv_jodi_digits, R.id.cv_half_sangam, R.id.cv_full_sangam, R.id.cv_jodi_family}) {
            click(menu, card);
            assertEquals("Game is Over", popup());
        }
        click(menu, R.id.cv_single_digits);
        assertEquals(SingleDigitsActivity.class.getName(), waitForNextScreen(menu).getComponent().getClassName());
        // Only the single digits card started a screen. The four refusals left no intent behind.
        assertEquals(null, shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void informationScreensShowTheSupportNumbersAndGoBack() {
        ShowWithdrawTimingsActivity timings = Robolectric.buildActivity(ShowWithdrawTimingsActivity.class).setup().get();
        // The support phone number is the phone_no the server's settings carry.
        assertEquals("5550100200", text(timings.getWindow().getDecorView(), R.id.txt_phone));
        click(timings, R.id.txt_phone);
        assertEquals("tel:5550100200", shadowOf(timings).getNextStartedActivity().getData().toString());
        click(timings, R.id.lyt_whatsapp);
        // WhatsApp links put 91 in front of the stored number.
        assertEquals("https://api.whatsapp.com/send?phone=915550100300",
                shadowOf(timings).getNextStartedActivity().getData().toString());

        RateChartActivity rates = Robolectric.buildActivity(RateChartActivity.class).setup().get();
        // The rate chart fills its texts from posted work, so the main looper is idled before
        // reading them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Single Digit", text(rates.getWindow().getDecorView(), R.id.tv_s_d_win));
        clickText(rates, "Back");
        // Back finishes the screen rather than starting a new one.
        assertTrue(rates.isFinishing());

        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        click(about, R.id.ic_arrow);
        assertTrue(about.isFinishing());
    }

    @Test
    public void homeLinksOpenTheirIntents() {
        loginAs("11", "9000000001", "5000");
        MainDashboardActivity home = home();
        click(home, R.id.tv_mobile_number);
        assertEquals("tel:5550100200", shadowOf(home).getNextStartedActivity().getData().toString());
        click(home, R.id.tv_whatsapp_no);
        assertEquals("https://api.whatsapp.com/send?phone=915550100300", shadowOf(home).getNextStartedActivity().getData().toString());
        clickText(home, "Add Points");
        // The Add Points message carries the user's mobile number, URL-encoded. Only its start is
        // fixed.
        assertTrue(shadowOf(home).getNextStartedActivity().getData().toString()
                .startsWith("https://wa.me/915550100300?text=This%20is%20my%20id%20:%209000000001."));
        openDrawer(home);
        clickText(home, "Share App");
        // Share App opens a chooser, and the ACTION_SEND intent is wrapped inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        clickText(home, "WhatsApp Us");
        // With no WhatsApp app on the host, a popup shows and the store page for com.whatsapp
        // opens instead.
        assertEquals("WhatsApp not Installed", popup());
        assertEquals("market://details?id=com.whatsapp", shadowOf(home).getNextStartedActivity().getData().toString());
        // Each drawer entry's label paired with the screen it must open.
        String[][] screens = {{"Game Rates", "RateChartActivity"}, {"Bet History", "HistoryActivity"},
                {"Transactions", "TransactionActivity"}, {"Transfer Points", "MoneyTransferActivity"},
                {"Withdraw Points", "WithdrawMoneyActivity"}, {"Withdraw Timings", "ShowWithdrawTimingsActivity"},
                {"About Us", "AboutUsActivity"}};
        for (String[] item : screens) {
            clickText(home, item[0]);
            assertEquals("com.selrolio.onlinegame." + item[1], shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void notificationSwitchSavesTheChoiceAndSubscribes() {
        // The host's part: Robolectric creates no manifest content providers by itself.
        FirebaseApp.clearInstancesForTest();
        // Clearing the Firebase instances first lets the provider initialise a fresh default app
        // for this test.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.selrolio.onlinegame.firebaseinitprovider");
        loginAs("11", "9000000001", "5000");
        MainDashboardActivity home = home();
        Switch notifications = home.findViewById(R.id.switch_allow_notifications);
        // Notifications start switched off for a new login.
        assertFalse(notifications.isChecked());
        notifications.performClick();
        assertTrue(sPref.isDisplayNotification());
        // The choice is saved at once, while the topic change reaches Firebase messaging's stored
        // queue later. An S! entry for all-users marks the subscribe.
        waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.appid", 0)
                .getString("topic_operation_queue", "").contains("S!all-users"));
        notifications.performClick();
        assertFalse(sPref.isDisplayNotification());
        // Switching off queues a U! entry for the same topic, the unsubscribe.
        waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.appid", 0)
                .getString("topic_operation_queue", "").contains("U!all-users"));
    }
}
