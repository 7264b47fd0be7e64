/*
 * Each test logs in, opens a bet screen for game 1 with open and close times, queues rows with
 * add, and sends them with submit. It then checks the popup and the wallet in SPref, on screen and
 * on the server. It also checks the plays the server holds, written as number/type/mode strings.
 * The type codes seen here are 1 single digit, 2 jodi, 3 single pana, 4 double pana, 5 triple
 * pana, 6 full sangam and 7 half sangam.
 */
package com.selrolio.onlinegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selrolio.onlinegame.Networking.RetrofitClientInstance;
import com.selrolio.onlinegame.games.DpMotorActivity;
import com.selrolio.onlinegame.games.FullSangamActivity;
import com.selrolio.onlinegame.games.HalfSangamActivity;
import com.selrolio.onlinegame.games.JodiFamilyActivity;
import com.selrolio.onlinegame.games.PannaFamily;
import com.selrolio.onlinegame.games.SPMotorActivity;
import com.selrolio.onlinegame.games.SpDpTpActivity;
import com.selrolio.onlinegame.stubs.StandInServer.Play;

import org.junit.Test;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** The bet screens, each from the state the game menu leaves to the plays the stand-in keeps. */
public class BetTest extends AppTest {

    /**
     * The number of rows waiting in the played list, read from its adapter without a layout pass.
     */
    private static int queued(Activity bet) {
        return ((RecyclerView) bet.findViewById(R.id.recycler_played)).getAdapter().getItemCount();
    }

    /**
     * Types the number into the given field and the points into et_points, then presses add; the
     * screen checks both before any request is made.
     */
    private static void add(Activity bet, int field, String number, String points) {
        type(bet, field, number);
        type(bet, R.id.et_points, points);
        click(bet, R.id.btn_add);
    }

    /** Submits the queued rows and checks what the user then sees and what the stand-in holds. */
    private List<String> submit(Activity bet, int total) {
        return submit(bet, total, () -> { });
    }

    /** The same, with rows added while the send is on its way: those stay queued and unpaid. */
    private List<String> submit(Activity bet, int total, Runnable meanwhile) {
        // The rows queued now are the ones this submit sends; whatever meanwhile adds is counted
        // separately and must still be queued afterwards.
        int rows = queued(bet);
        click(bet, R.id.btn_submit);
        meanwhile.run();
        int added = queued(bet) - rows;
        waitForPopup("Record is Noted");
        // Every caller starts user 11 at 5000, so total is the cost of the sent rows: 20 points
        // leaves "4980".
        String wallet = String.valueOf(5000 - total);
        assertEquals(wallet, sPref.getWALLET_AMOUNT());
        assertEquals("₹" + wallet, text(bet.getWindow().getDecorView(), R.id.tv_wallet));
        assertEquals(added, queued(bet));
        assertEquals(wallet, server.user("11").wallet_balance);
        // Each queued row becomes exactly one play on the server, so family and motor bets queue
        // one row per member.
        assertEquals(rows, server.plays.size());
        List<String> numbers = new ArrayList<>();
        for (Play play : server.plays) numbers.add(play.number + "/" + play.type + "/" + play.mode);
        return numbers;
    }

    private Activity openBet(Class<? extends Activity> screen) {
        loginAs("11", "9000000001", "5000");
        return openGame(screen, "14:00", "16:00");
    }

    @Test
    public void singleDigitRowsAreAddedDeletedAndPlayed() {
        Activity bet = openBet(SingleDigitsActivity.class);
        add(bet, R.id.et_single_digits, "5", "20");
        add(bet, R.id.et_single_digits, "7", "30");
        // Deletes the second row (7 for 30), leaving only 5 for 20.
        rows(bet.findViewById(R.id.recycler_played)).get(1).findViewById(R.id.img_delete).performClick();
        assertEquals(1, queued(bet));
        assertEquals(List.of("5/1/1"), submit(bet, 20));
    }

    @Test
    public void jodiDigitBet() {
        Activity bet = openBet(JodiDigitsActivity.class);
        add(bet, R.id.et_jodi_digits, "47", "25");
        // The 48 row is added while the send is under way, so it is not paid for and stays queued.
        assertEquals(List.of("47/2/2"), submit(bet, 25, () -> add(bet, R.id.et_jodi_digits, "48", "30")));
    }

    @Test
    public void singlePanaBet() {
        Activity bet = openBet(SinglePanaActivity.class);
        add(bet, R.id.et_single_pana, "128", "10");
        assertEquals(List.of("128/3/1"), submit(bet, 10));
    }

    @Test
    public void doublePanaBet() {
        Activity bet = openBet(DoublePanaActivity.class);
        // 10.5 gets the minimum-points message even though it exceeds 10.
        add(bet, R.id.et_double_pana, "119", "10.5");
        assertEquals("Minimum Points Required 10", popup());
        add(bet, R.id.et_double_pana, "119", "10");
        assertEquals(List.of("119/4/1"), submit(bet, 10));
    }

    @Test
    public void triplePanaBet() {
        Activity bet = openBet(TriplePanaActivity.class);
        add(bet, R.id.et_triple_pana, "777", "10");
        assertEquals(List.of("777/5/1"), submit(bet, 10));
    }

    @Test
    public void fullSangamBet() {
        Activity bet = openBet(FullSangamActivity.class);
        type(bet, R.id.et_open_panna, "128");
        add(bet, R.id.et_close_panna, "137", "10");
        assertEquals("Submit (₹10)", text(bet.getWindow().getDecorView(), R.id.btn_submit));
        assertEquals(List.of("128-137/6/1"), submit(bet, 10));
        assertEquals("137", server.plays.get(0).close_panna);
    }

    @Test
    public void halfSangamBetWithBothOptions() {
        Activity bet = openBet(HalfSangamActivity.class);
        type(bet, R.id.et_open_digit, "5");
        add(bet, R.id.et_close_panna, "128", "10");
        // The second option shows its own layout for an open panna and a close digit.
        click(bet, R.id.radio_op2);
        assertEquals(View.VISIBLE, bet.findViewById(R.id.lyt_view2).getVisibility());
        type(bet, R.id.et_open_panna, "137");
        add(bet, R.id.et_close_digit, "1", "20");
        // Option one stores the open digit with an empty open panna; the two rows cost 10 + 20 =
        // 30.
        assertEquals(List.of("5-128/7/1", "137-1/7/1"), submit(bet, 30));
        assertEquals("5", server.plays.get(0).open_ank);
        assertEquals("", server.plays.get(0).open_panna);
    }

    @Test
    public void jodiFamilyBetPlaysTheWholeFamily() {
        Activity bet = openBet(JodiFamilyActivity.class);
        add(bet, R.id.et_jodi_digits, "17", "10");
        // 17 expands to its eight family members at 10 each, 80 in all.
        assertEquals(List.of("12/2/2", "17/2/2", "21/2/2", "26/2/2", "62/2/2", "67/2/2", "71/2/2", "76/2/2"), submit(bet, 80));
    }

    @Test
    public void pannaFamilyBetPlaysEachMemberWithItsType() {
        Activity bet = openBet(PannaFamily.class);
        add(bet, R.id.et_single_pana, "150", "10");
        assertEquals(List.of("100/4/1", "150/3/1", "155/4/1", "556/4/1", "560/3/1", "600/4/1"),
                submit(bet, 60, () -> add(bet, R.id.et_single_pana, "150", "10")));
    }

    @Test
    public void spMotorBetFromTheGameMenu() {
        loginAs("11", "9000000001", "5000");
        // The menu gets start_time and end_time extras; the screen it starts is then built from
        // the intent it sent, because Robolectric does not start it by itself.
        DashboardActivity menu = open(DashboardActivity.class, new Intent().putExtra("id", "1")
                .putExtra("name", "MORNING STAR").putExtra("start_time", "14:00").putExtra("end_time", "16:00"));
        click(menu, R.id.cv_sp_motor);
        Activity bet = open(SPMotorActivity.class, waitForNextScreen(menu));
        // 1231 is refused on the screen; 1234 then gives the four single pannas formed from three
        // of its digits, 40 points in all.
        add(bet, R.id.et_sp_motor, "1231", "10");
        assertEquals("Number is not allowed", popup());
        add(bet, R.id.et_sp_motor, "1234", "10");
        assertEquals(List.of("123/3/1", "124/3/1", "134/3/1", "234/3/1"), submit(bet, 40));
    }

    @Test
    public void dpMotorBetPlaysTheDoublePannasOfTheDigits() {
        Activity bet = openBet(DpMotorActivity.class);
        add(bet, R.id.et_sp_motor, "1234", "10");
        List<String> played = submit(bet, 120);
        // Sorting before comparing keeps the check independent of the order in which the twelve
        // double pannas are sent.
        played.sort(null);
        assertEquals(List.of("112/4/1", "113/4/1", "114/4/1", "122/4/1", "133/4/1", "144/4/1", "223/4/1", "224/4/1",
                "233/4/1", "244/4/1", "334/4/1", "344/4/1"), played);
    }

    @Test
    public void spDpTpBetPlaysTheTickedKinds() {
        Activity bet = openBet(SpDpTpActivity.class);
        click(bet, R.id.cb_sp);
        click(bet, R.id.cb_tp);
        add(bet, R.id.et_single_digits, "5", "10");
        List<String> played = submit(bet, 130, () -> add(bet, R.id.et_single_digits, "6", "10"));
        // With single and triple ticked, digit 5 gives 13 plays at 10 each, 130 in all, including
        // 555 and 159; the 6 added meanwhile stays queued.
        assertEquals(13, played.size());
        assertTrue(played.contains("555/5/1"));
        assertTrue(played.contains("159/3/1"));
    }

    @Test
    public void aRefusedOrFailedSendKeepsTheRowsAndSaysSo() throws IOException {
        // The stand-in holds 800 for this user, less than the app has stored.
        loginAs("12", "9000000002", "5000");
        Activity bet = openGame(SpDpTpActivity.class, "14:00", "16:00");
        click(bet, R.id.cb_tp);
        // Only triple is ticked, so 5 queues the single row 555 for 900, more than the 800 the
        // server holds for user 12.
        add(bet, R.id.et_single_digits, "5", "900");
        click(bet, R.id.btn_submit);
        waitForPopup("Record is not Noted");
        // The socket is closed when the try ends, so its port refuses connections and the next
        // send fails in transport instead of getting a reply.
        try (ServerSocket closed = new ServerSocket(0)) {
            RetrofitClientInstance.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        click(bet, R.id.btn_submit);
        waitForPopup("Check your internet connection");
        // Neither a refusal nor a failure clears the queue or changes the stored wallet.
        assertEquals(1, queued(bet));
        assertEquals("5000", sPref.getWALLET_AMOUNT());
        assertTrue(server.plays.isEmpty());
    }

    @Test
    public void addRefusesEmptyFieldsLowPointsWrongNumbersAndTooMuch() {
        // The stored wallet is 100, so the queued rows may total at most that.
        loginAs("11", "9000000001", "100");
        Activity bet = openGame(SinglePanaActivity.class, "14:00", "16:00");
        add(bet, R.id.et_single_pana, "", "10");
        assertEquals("Enter Value Digit", popup());
        add(bet, R.id.et_single_pana, "128", "");
        assertEquals("Enter Points", popup());
        add(bet, R.id.et_single_pana, "128", "9");
        assertEquals("Minimum point required 10", popup());
        add(bet, R.id.et_single_pana, "121", "10");
        assertEquals("Number is not allowed", popup());
        add(bet, R.id.et_single_pana, "128", "60");
        add(bet, R.id.et_single_pana, "137", "50");
        // 60 + 50 = 110 exceeds 100, so only the first row is queued.
        assertEquals("InSufficient Cash", popup());
        assertEquals(1, queued(bet));

        Activity family = openGame(JodiFamilyActivity.class, "14:00", "16:00");
        add(family, R.id.et_jodi_digits, "17", "20");
        // A family bet of 17 at 20 costs 8 × 20 = 160, more than 100, and none of its members are
        // queued.
        assertEquals("Insufficient Credit", popup());
        assertEquals(0, queued(family));
    }

    @Test
    public void fullSangamAsksForEachMissingValue() {
        Activity bet = openBet(FullSangamActivity.class);
        type(bet, R.id.et_open_panna, "128");
        add(bet, R.id.et_close_panna, "", "10");
        assertEquals("Enter Value Digit", popup());
        type(bet, R.id.et_open_panna, "128");
        add(bet, R.id.et_close_panna, "137", "");
        assertEquals("Enter Points", popup());
        assertEquals(0, queued(bet));
    }

    @Test
    public void afterTheOpenTimeOnlyCloseBetsAreTaken() {
        loginAs("11", "9000000001", "5000");
        Activity started = openGame(SingleDigitsActivity.class, "10:00", "16:00");
        // The open time 10:00 has already passed at 12:xx, so the open option is hidden and rows
        // are taken as close bets.
        assertEquals(View.GONE, started.findViewById(R.id.radio_open).getVisibility());
        add(started, R.id.et_single_digits, "5", "10");
        assertEquals("Close", text(rows(started.findViewById(R.id.recycler_played)).get(0), R.id.tv_mode));

        Activity over = openGame(TriplePanaActivity.class, "09:00", "11:00");
        add(over, R.id.et_triple_pana, "777", "10");
        // Once the close time of 11:00 has passed, no bet is taken.
        assertEquals("Time is Over", popup());
        Activity jodi = openGame(JodiDigitsActivity.class, "10:00", "16:00");
        add(jodi, R.id.et_jodi_digits, "47", "10");
        // A jodi bet is refused once the open time has passed, even though the game is still
        // running.
        assertEquals("Time is Over", popup());
        assertEquals(0, queued(over) + queued(jodi));
    }
}
