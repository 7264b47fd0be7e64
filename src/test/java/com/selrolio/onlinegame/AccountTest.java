/*
 * Tests the bet history, transaction list, withdrawal and point transfer screens. Each test sets a
 * user's logged-in state with loginAs and often seeds the server through api() calls. It then
 * opens a screen with Robolectric, types and clicks, and waits for the popup or the list rows that
 * the server's reply produces. The checks cover what the screen shows and also the balances that
 * the server and SPref hold afterwards.
 */
package com.selrolio.onlinegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selrolio.onlinegame.Networking.POJO.PlayFullSangamModel;
import com.selrolio.onlinegame.Networking.POJO.PlayHalfSangamModel;
import com.selrolio.onlinegame.Networking.RetrofitClientInstance;
import com.selrolio.onlinegame.POJO.PlayGameRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** Bet history, transactions, withdraw request, transfer of points. */
public class AccountTest extends AppTest {

    /**
     * Waits until the list's adapter reports at least one item, then lays the list out so its rows
     * exist as child views; a list that never fills fails after waitFor's timeout.
     */
    private static List<View> searched(Activity screen, int list) {
        RecyclerView rows = screen.findViewById(list);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        return rows(rows);
    }

    @Test
    public void historyListsTodaysPlaysWithTypeNamesAndSangamForms() throws IOException {
        loginAs("11", "9000000001", "5000");
        // Seeds three plays for user 11 directly on the server: a single digit, a full sangam and
        // a half sangam.
        assertTrue(api().bulkInsert(List.of(new PlayGameRequest("11", "1", "5", "1", "1", "20"))).execute().body().getStatus());
        assertTrue(api().bulkInsertFullSangam(List.of(new PlayFullSangamModel("1", "11", "128", "137", "10"))).execute().body().getStatus());
        assertTrue(api().bulkInsertHalfSangam(List.of(new PlayHalfSangamModel("1", "11", "", "128", "5", "", "10"))).execute().body().getStatus());

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, text(history.getWindow().getDecorView(), R.id.et_start_date));
        // Rows come newest first: the half sangam, sent last, is row 0, and the single-digit play
        // is row 2.
        List<View> rows = searched(history, R.id.rclv_view_game);
        assertEquals("Half Sangam", text(rows.get(0), R.id.tv_typee));
        assertEquals("O.D: 5 => C.P: 128", text(rows.get(0), R.id.tv_numberr));
        assertEquals("O.P: 128 => C.P: 137", text(rows.get(1), R.id.tv_numberr));
        assertEquals("Single Digit", text(rows.get(2), R.id.tv_typee));
        assertEquals("OPEN", text(rows.get(2), R.id.tv_modee));
        assertEquals("MORNING STAR", text(rows.get(2), R.id.tv_gamee));
        assertEquals("₹ 20", text(rows.get(2), R.id.tv_amountt));
        assertEquals(today, text(rows.get(2), R.id.tv_date_));

        // Appending a path makes getRetrofitInstance rebuild against a base whose paths the server
        // does not serve, so the next search finds no history and the list must empty out.
        RetrofitClientInstance.BASE_URL += "missing/";
        click(history, R.id.btnSearch);
        waitForPopup("No History Found");
        assertEquals(0, rows(history.findViewById(R.id.rclv_view_game)).size());
    }

    @Test
    public void dateSearchesNeedBothDatesAndSayWhenNothingIsFound() {
        loginAs("12", "9000000002", "800");
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // User 12 has no plays, so the search the screen runs on opening already ends in this
        // popup.
        waitForPopup("No History Found");
        checkDates(history);
        click(history, R.id.et_start_date);
        // Runs the pending fragment transaction so the date picker is attached and can be found by
        // its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(history.getSupportFragmentManager().findFragmentByTag("DatePickerDialog"));

        TransactionActivity transactions = Robolectric.buildActivity(TransactionActivity.class).setup().get();
        waitForPopup("No Transaction Found");
        checkDates(transactions);
    }

    /**
     * Reads today's date from the end field, which the screen fills on opening, then blanks each
     * date in turn; the start date is checked first, so it must be restored before the end-date
     * message can show.
     */
    private static void checkDates(Activity screen) {
        String today = ((EditText) screen.findViewById(R.id.et_end_date)).getText().toString();
        type(screen, R.id.et_start_date, "");
        click(screen, R.id.btnSearch);
        assertEquals("Please select start Date", popup());
        type(screen, R.id.et_start_date, today);
        type(screen, R.id.et_end_date, "");
        click(screen, R.id.btnSearch);
        assertEquals("Please select end Date", popup());
    }

    @Test
    public void transactionsListTheMoneyMovesWithTheirBalances() throws IOException {
        loginAs("11", "9000000001", "5000");
        // A withdrawal of 1000 from 5000 gives the single transaction row: opening 5000, closing
        // 4000, with the bank and branch in the comment.
        assertTrue(api().withdrawMoney("11", "1000", "State Bank", "Main Road").execute().body().getStatus());
        TransactionActivity transactions = Robolectric.buildActivity(TransactionActivity.class).setup().get();
        View row = searched(transactions, R.id.recycler).get(0);
        assertEquals("Debit", text(row, R.id.tv_trans_type));
        assertEquals("₹ 1000", text(row, R.id.tv_amount));
        assertEquals("Withdraw to State Bank, Main Road", text(row, R.id.tv_comment));
        assertEquals("Opening: ₹ 5000", text(row, R.id.tv_opening_balance));
        assertEquals("Closing: ₹ 4000", text(row, R.id.tv_closing_balance));
    }

    /**
     * Fills bank, branch and amount, then presses whichever clickable view shows "Withdraw"; it
     * returns the screen so its fields and errors can be checked.
     */
    private WithdrawMoneyActivity withdraw(String bank, String branch, String amount) {
        WithdrawMoneyActivity withdraw = Robolectric.buildActivity(WithdrawMoneyActivity.class).setup().get();
        type(withdraw, R.id.et_bank_name, bank);
        type(withdraw, R.id.et_branch_name, branch);
        type(withdraw, R.id.amount_et, amount);
        clickText(withdraw, "Withdraw");
        return withdraw;
    }

    @Test
    public void withdrawInTheMorningLowersTheWallet() {
        loginAs("11", "9000000001", "5000");
        // At the default 12:xx the screen refuses withdrawals, so the clock is moved to 8:xx
        // first.
        setLocalHour(8);
        WithdrawMoneyActivity withdraw = withdraw("State Bank", "Main Road", "1000");
        waitForPopup("Withdraw request of 1000 points received");
        assertEquals("4000", sPref.getWALLET_AMOUNT());
        assertEquals("4000", server.user("11").wallet_balance);
        // A successful request clears the amount and bank fields.
        assertEquals("", text(withdraw.getWindow().getDecorView(), R.id.amount_et));
        assertEquals("", text(withdraw.getWindow().getDecorView(), R.id.et_bank_name));
    }

    @Test
    public void withdrawNeedsItsFieldsTheMorningAndAtLeast1000() {
        // User 12 holds 800, so the final 1000 request passes the screen's checks but the server
        // refuses it.
        loginAs("12", "9000000002", "800");
        WithdrawMoneyActivity withdraw = withdraw("", "Main Road", "1000");
        assertEquals("Required", ((EditText) withdraw.findViewById(R.id.et_bank_name)).getError().toString());
        withdraw = withdraw("State Bank", "Main Road", "");
        assertEquals("Required", ((EditText) withdraw.findViewById(R.id.amount_et)).getError().toString());
        withdraw("State Bank", "Main Road", "1000");
        // Both fields are filled but the clock still reads 12:xx, so only the withdraw-time check
        // stops this one.
        assertEquals("Please Check at Withdraw Time", popup());

        setLocalHour(8);
        withdraw("State Bank", "Main Road", "999");
        // 999 is refused on the screen before any request, because the minimum is 1000.
        assertEquals("Minimum Wallet balance must be 1000", popup());
        withdraw("State Bank", "Main Road", "1000");
        waitForPopup("Insufficient balance");
        // A refused request leaves the stored wallet untouched.
        assertEquals("800", sPref.getWALLET_AMOUNT());
    }

    private MoneyTransferActivity transfer(String receiver, String amount) {
        MoneyTransferActivity transfer = Robolectric.buildActivity(MoneyTransferActivity.class).setup().get();
        type(transfer, R.id.number_et, receiver);
        type(transfer, R.id.amount_et, amount);
        // On this screen googlepaybtn is the control that sends the transfer.
        click(transfer, R.id.googlepaybtn);
        return transfer;
    }

    @Test
    public void transferMovesThePointsAndCloses() {
        loginAs("11", "9000000001", "5000");
        AppCompatActivity transfer = transfer("9000000002", "100");
        waitForPopup("100 points sent to 9000000002");
        assertTrue(transfer.isFinishing());
        // 100 points move from user 11 (5000 to 4900) to user 12 (800 to 900) on the server.
        assertEquals("4900", server.user("11").wallet_balance);
        assertEquals("900", server.user("12").wallet_balance);
    }

    @Test
    public void transferNeedsAReceiverAndPointsAndAKnownNumber() {
        loginAs("11", "9000000001", "5000");
        MoneyTransferActivity transfer = transfer("", "100");
        assertEquals("Required", ((EditText) transfer.findViewById(R.id.number_et)).getError().toString());
        transfer = transfer("9000000002", "");
        assertEquals("Required", ((EditText) transfer.findViewById(R.id.amount_et)).getError().toString());
        transfer("9000000002", "0");
        assertEquals("Point must be greater than 0", popup());
        // A value past the int maximum of 2147483647 gets "Please Enter Points" instead of a
        // transfer.
        transfer("9000000002", "99999999999");
        assertEquals("Please Enter Points", popup());
        transfer = transfer("9111111111", "100");
        // The server refuses an unknown receiver: the screen stays open and the sender's balance
        // is unchanged.
        waitForPopup("No account has this number");
        assertFalse(transfer.isFinishing());
        assertEquals("5000", server.user("11").wallet_balance);
    }
}
