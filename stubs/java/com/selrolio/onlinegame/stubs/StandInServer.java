// Stand-in for the game's server, which can't be had here: it answers only the calls the app makes,
// computed from a JSON data file (its path is an argument) and the calls it got; all state is in memory.
package com.selrolio.onlinegame.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class StandInServer {

    static class Settings {
        int lowest_version_code;
        String phone_no, whatsapp_no, upi_id, upi_payee_name;
    }

    static class Game {
        String game_id, game_name, start_time, end_time, status, open_panel, open_ank, close_ank, close_panel;
    }

    public static class User {
        String user_id, user_name, user_email, user_contact, status;
        public String wallet_balance;
    }

    static class Data {
        Settings settings;
        String notice;
        List<Game> games = new ArrayList<>();
        List<User> users = new ArrayList<>();
    }

    /** A play as getMyPlayedGames answers it (the keys of the app's HistoryModel). */
    public static class Play {
        transient String user_id;
        public String game_name, mode, type, number, points, played_date;
        public String open_panna = "", close_panna = "", open_ank = "", close_ank = "";
    }

    public static class Transaction {
        String trans_id, user_id, trans_type, amount, created_on, comment;
        String trans_opening_balance, trans_closing_balance;
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Data data;
    private final File folder;
    private HttpServer server;
    /** The OTP last given for each mobile number; the stand-in prints it in place of an SMS. */
    public final Map<String, String> otps = new HashMap<>();
    public final List<Play> plays = new ArrayList<>();
    public final List<Transaction> transactions = new ArrayList<>();

    public StandInServer(File dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, Data.class);
        }
        folder = dataFile.getAbsoluteFile().getParentFile();
    }

    /** Listens on the loopback address; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public User user(String userId) {
        for (User u : data.users) {
            if (u.user_id.equals(userId)) return u;
        }
        return null;
    }

    private User userByContact(String contact) {
        for (User u : data.users) {
            if (u.user_contact.equals(contact)) return u;
        }
        return null;
    }

    private Game game(String gameId) {
        for (Game g : data.games) {
            if (g.game_id.equals(gameId)) return g;
        }
        return null;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().substring(1).split("/");
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
        try {
            switch (path[0]) {
                case "checkSettings": {
                    Map<String, Object> answer = new LinkedHashMap<>();
                    answer.put("status", Integer.parseInt(form.get("current_version")) >= data.settings.lowest_version_code);
                    answer.put("phone_no", data.settings.phone_no);
                    answer.put("whatsapp_no", data.settings.whatsapp_no);
                    answer.put("upi_id", data.settings.upi_id);
                    answer.put("upi_payee_name", data.settings.upi_payee_name);
                    json(ex, answer);
                    break;
                }
                case "login": {
                    User u = userByContact(form.get("mobile"));
                    if (u == null) {
                        send(ex, 404, null, null);
                        break;
                    }
                    String otp = String.format("%04d", random.nextInt(10000));
                    otps.put(u.user_contact, otp);
                    System.out.println("OTP for " + u.user_contact + ": " + otp);
                    json(ex, u);
                    break;
                }
                case "verifyOtp": {
                    // The app puts the mobile number in the user_id slot.
                    Map<String, Object> answer = new LinkedHashMap<>();
                    boolean right = path.length == 3 && path[2].equals(otps.get(path[1]));
                    answer.put("status", right);
                    if (right) {
                        otps.remove(path[1]);
                        answer.put("data", userByContact(path[1]));
                    }
                    json(ex, answer);
                    break;
                }
                case "fetch_user_profile": {
                    User u = path.length == 2 ? user(path[1]) : null;
                    if (u == null) send(ex, 204, null, null);
                    else json(ex, u);
                    break;
                }
                case "getGameList":
                    json(ex, data.games);
                    break;
                case "getNotice":
                    if (data.notice == null) send(ex, 204, null, null);
                    else send(ex, 200, "text/plain; charset=utf-8", data.notice.getBytes(StandardCharsets.UTF_8));
                    break;
                case "bulkInsert":
                case "bulkInsertFullSangam":
                case "bulkInsertHalfSangam":
                    json(ex, status(placeBets(path[0], gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonArray.class))));
                    break;
                case "getMyPlayedGames":
                    json(ex, within(plays, path[1], form, p -> p.user_id, p -> p.played_date));
                    break;
                case "getMyTransactions":
                    json(ex, within(transactions, path[1], form, t -> t.user_id, t -> t.created_on.substring(0, 10)));
                    break;
                case "withdrawMoney":
                    json(ex, withdraw(user(form.get("user_id")), Long.parseLong(form.get("amount")),
                            form.get("bank_name") + ", " + form.get("branch_name")));
                    break;
                case "transferMoneyWithinAccounts":
                    json(ex, transfer(user(form.get("senderId")), userByContact(form.get("receiverContactNumber")),
                            Long.parseLong(form.get("amount"))));
                    break;
                case "app.apk": {
                    File file = new File(folder, "app.apk");
                    if (file.isFile()) send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(file.toPath()));
                    else send(ex, 404, null, null);
                    break;
                }
                default:
                    send(ex, 404, null, null);
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Keeps the rows as plays when their points together fit the wallet of the user who sent them. */
    private boolean placeBets(String call, JsonArray rows) {
        List<Play> bets = new ArrayList<>();
        long total = 0;
        for (JsonElement element : rows) {
            JsonObject row = element.getAsJsonObject();
            Play play = new Play();
            Game game;
            if (call.equals("bulkInsert")) {
                play.user_id = text(row, "user_id");
                game = game(text(row, "game_id"));
                play.mode = text(row, "mode");
                play.type = text(row, "type");
                play.number = text(row, "number");
            } else {
                play.user_id = text(row, "userId");
                game = game(text(row, "gameId"));
                play.mode = "1";
                play.type = call.equals("bulkInsertFullSangam") ? "6" : "7";
                play.open_panna = text(row, "openPanna");
                play.close_panna = text(row, "closePanna");
                play.open_ank = text(row, "openDigit");
                play.close_ank = text(row, "closeDigit");
                play.number = play.open_panna + play.open_ank + "-" + play.close_ank + play.close_panna;
            }
            if (game == null || !bets.isEmpty() && !play.user_id.equals(bets.get(0).user_id)) return false;
            play.game_name = game.game_name;
            play.points = text(row, "points");
            play.played_date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            total += Long.parseLong(play.points);
            bets.add(play);
        }
        User u = bets.isEmpty() ? null : user(bets.get(0).user_id);
        if (u == null || total <= 0 || total > wallet(u)) return false;
        move(u, -total, "Debit", bets.size() + " plays placed");
        plays.addAll(bets);
        return true;
    }

    private Map<String, Object> withdraw(User u, long amount, String bank) {
        if (u == null) return answer(false, "Unknown user");
        if (amount <= 0 || amount > wallet(u)) return answer(false, "Insufficient balance");
        move(u, -amount, "Debit", "Withdraw to " + bank);
        return answer(true, "Withdraw request of " + amount + " points received");
    }

    private Map<String, Object> transfer(User sender, User receiver, long amount) {
        if (sender == null) return answer(false, "Unknown sender");
        if (receiver == null) return answer(false, "No account has this number");
        if (receiver == sender) return answer(false, "Points can't be sent to your own account");
        if (amount <= 0 || amount > wallet(sender)) return answer(false, "Insufficient balance");
        move(sender, -amount, "Debit", "Transfer to " + receiver.user_contact);
        move(receiver, amount, "Credit", "Transfer from " + sender.user_contact);
        return answer(true, amount + " points sent to " + receiver.user_contact);
    }

    private long wallet(User u) {
        return Long.parseLong(u.wallet_balance);
    }

    /** Changes the wallet and keeps the change as a transaction. */
    private void move(User u, long amount, String type, String comment) {
        Transaction t = new Transaction();
        t.trans_id = String.valueOf(transactions.size() + 1);
        t.user_id = u.user_id;
        t.trans_type = type;
        t.amount = String.valueOf(Math.abs(amount));
        t.created_on = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        t.comment = comment;
        t.trans_opening_balance = u.wallet_balance;
        u.wallet_balance = String.valueOf(wallet(u) + amount);
        t.trans_closing_balance = u.wallet_balance;
        transactions.add(t);
    }

    /** The user's entries dated from startDate to endDate (yyyy-MM-dd, inclusive), newest first. */
    private <T> List<T> within(List<T> all, String userId, Map<String, String> form,
                               Function<T, String> owner, Function<T, String> date) {
        List<T> found = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            T entry = all.get(i);
            String day = date.apply(entry);
            if (owner.apply(entry).equals(userId) && day.compareTo(form.get("startDate")) >= 0
                    && day.compareTo(form.get("endDate")) <= 0) {
                found.add(entry);
            }
        }
        return found;
    }

    private static String text(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static Map<String, Object> status(boolean status) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        return answer;
    }

    private static Map<String, Object> answer(boolean status, String message) {
        Map<String, Object> answer = status(status);
        answer.put("message", message);
        return answer;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private void json(HttpExchange ex, Object answer) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    /** Arguments: port (8080) and data file (stubs/data.json). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/data.json");
        new StandInServer(dataFile).start(port);
        System.out.println("Stand-in server on http://127.0.0.1:" + port + "/ with " + dataFile);
    }
}
