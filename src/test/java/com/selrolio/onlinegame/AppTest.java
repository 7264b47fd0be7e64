/*
 * Shared setup and helpers for the app's Robolectric tests. Each test writes its own data file
 * under a TemporaryFolder, so the server's balances and plays start fresh. The @Before method
 * saves the time zone before changing it, so that @After can put it back after stopping the
 * server. The helpers open screens, type, click and read text, and waitFor runs the main looper
 * until a server reply's callback has changed what the test checks.
 */
package com.selrolio.onlinegame;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrolio.onlinegame.Networking.NetworkInterface;
import com.selrolio.onlinegame.Networking.RetrofitClientInstance;
import com.selrolio.onlinegame.Utils.SPref;
import com.selrolio.onlinegame.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against the stand-in server on a free loopback port, with the data below, and
 * with the device clock moved (through the default time zone) to read 12:xx.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String SETTINGS = "{\"lowest_version_code\":1,\"phone_no\":\"5550100200\",\"whatsapp_no\":\"5550100300\","
            + "\"upi_id\":\"points@upi\",\"upi_payee_name\":\"Online Game\"}";
    /** At 12:xx: game 1 has not started, game 2 has started, game 3 is over, game 4 has a holiday. */
    static final String GAMES = "["
            + "{\"game_id\":\"1\",\"game_name\":\"MORNING STAR\",\"start_time\":\"14:00\",\"end_time\":\"16:00\",\"status\":\"1\","
            + "\"open_panel\":\"123\",\"open_ank\":\"6\",\"close_ank\":\"2\",\"close_panel\":\"345\"},"
            + "{\"game_id\":\"2\",\"game_name\":\"DAY BAZAR\",\"start_time\":\"10:00\",\"end_time\":\"16:00\",\"status\":\"1\","
            + "\"open_panel\":\"578\",\"open_ank\":\"0\"},"
            + "{\"game_id\":\"3\",\"game_name\":\"EARLY BIRD\",\"start_time\":\"09:00\",\"end_time\":\"11:00\",\"status\":\"1\"},"
            + "{\"game_id\":\"4\",\"game_name\":\"NIGHT KING\",\"start_time\":\"20:00\",\"end_time\":\"22:00\",\"status\":\"0\"}]";
    /**
     * Three users: 11 holds 5000 and 12 holds 800, the balances the tests compute from; 13 has
     * status 0.
     */
    static final String USERS = "["
            + "{\"user_id\":\"11\",\"user_name\":\"Asha\",\"user_contact\":\"9000000001\",\"wallet_balance\":\"5000\",\"status\":\"1\"},"
            + "{\"user_id\":\"12\",\"user_name\":\"Ravi\",\"user_contact\":\"9000000002\",\"wallet_balance\":\"800\",\"status\":\"1\"},"
            + "{\"user_id\":\"13\",\"user_name\":\"Kiran\",\"user_contact\":\"9000000003\",\"wallet_balance\":\"100\",\"status\":\"0\"}]";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected StandInServer server;
    protected SPref sPref;
    /**
     * Holds the default time zone as found; it is restored after each test because setLocalHour
     * changes it for the whole JVM.
     */
    private TimeZone zone;

    @Before
    public void startServer() throws IOException {
        zone = TimeZone.getDefault();
        setLocalHour(12);
        startServer(SETTINGS);
        sPref = new SPref(RuntimeEnvironment.getApplication());
        // What SplashScreenActivity stores for the later screens.
        sPref.insertAppSettings("{\"status\":true,\"phone_no\":\"5550100200\",\"whatsapp_no\":\"5550100300\"}");
    }

    @After
    public void stopServer() {
        server.stop();
        TimeZone.setDefault(zone);
    }

    /**
     * Uses the standard game list; a test that needs other games calls the two-argument form.
     */
    protected void startServer(String settings) throws IOException {
        startServer(settings, GAMES);
    }

    /** Writes the data file with these settings and games and starts the stand-in with it. */
    protected void startServer(String settings, String games) throws IOException {
        File data = new File(folder.getRoot(), "data.json");
        Files.writeString(data.toPath(), "{\"settings\":" + settings + ",\"notice\":\"Results at 9 PM\",\"games\":"
                + games + ",\"users\":" + USERS + "}");
        server = new StandInServer(data);
        // Port 0 lets the server pick a free port, which start returns; setting BASE_URL makes the
        // next getRetrofitInstance call rebuild for that port.
        RetrofitClientInstance.BASE_URL = "http://127.0.0.1:" + server.start(0) + "/";
    }

    /** Moves the default time zone so that the device clock reads hour:xx. */
    protected static void setLocalHour(int hour) {
        // The offset is the wanted hour minus the current UTC hour, kept within the GMT offsets
        // -12 to +14. For hour 8 at 22:xx UTC, 8 - 22 = -14 becomes +10, and GMT+10:00 reads 08:xx
        // the next day. Minutes are untouched because the offsets are whole hours.
        int offset = hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        if (offset < -12) offset += 24;
        if (offset > 14) offset -= 24;
        // "%+03d" gives a sign and two digits, so -5 becomes "GMT-05:00".
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    /** The state that VerificationActivity leaves for a logged-in user. */
    protected void loginAs(String userId, String contact, String wallet) {
        sPref.insertUserId(userId);
        sPref.insertContactNumber(contact);
        sPref.insetWalletAmount(wallet);
        sPref.makeUserLogin();
    }

    /**
     * setClass points the given intent at the screen and keeps its extras; setup() then takes the
     * activity through create, start and resume.
     */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** A bet screen as DashboardActivity opens it. */
    protected static <T extends Activity> T openGame(Class<T> screen, String openTime, String closeTime) {
        return open(screen, new Intent().putExtra("id", "1").putExtra("name", "MORNING STAR")
                .putExtra("open_time", openTime).putExtra("close_time", closeTime));
    }

    /**
     * Builds a service on the current BASE_URL each call, so it follows any change a test makes.
     */
    protected static NetworkInterface api() {
        return RetrofitClientInstance.getRetrofitInstance().create(NetworkInterface.class);
    }

    /** Runs the main looper until the condition holds, as answers arrive from the stand-in. */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after ten seconds. Each pass runs the main looper, where Retrofit delivers its
        // callbacks, then sleeps 20 ms so the network thread can answer.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Interruption becomes a test failure instead of being ignored.
                throw new AssertionError(e);
            }
        }
    }

    /** The message of the newest dialog, or "" when none is showing. */
    protected static String popup() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing dialog counts, and its text comes from the standard alert message view,
        // so a dismissed dialog or one without that view yields an empty string.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    protected static void waitForPopup(String message) {
        waitFor(() -> popup().equals(message));
    }

    /** The next screen of this app that the activity starts, passing over other intents. */
    protected static Intent waitForNextScreen(Activity activity) {
        // A one-slot array lets the lambda keep the found intent; each getNextStartedActivity call
        // consumes one started intent, and intents with no component are skipped.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null) next[0] = started;
            return next[0] != null;
        });
        return next[0];
    }

    /**
     * Sets the text directly, without key events; text watchers on the field still fire.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Clicks the first view that has a click handler and shows this text or description. */
    protected static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches both shown text and content descriptions, so icon-only controls can be found
        // too.
        activity.getWindow().getDecorView().findViewsWithText(found, text,
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View view : found) {
            if (view.hasOnClickListeners()) {
                view.performClick();
                return;
            }
        }
        fail("nothing to click shows " + text);
    }

    /**
     * Throws if the id is missing or is not a TextView, which fails the test at that point.
     */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The list's rows after a layout pass. */
    protected static List<View> rows(RecyclerView list) {
        // Robolectric does no layout on its own, so the list is measured and laid out at 1080 by
        // 20000 pixels; only rows that fit in that height become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }
}
