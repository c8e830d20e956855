/*
 * Answers every app call from in-memory state that lives for the whole JVM: start never clears
 * users, transactions or results, so tests see what earlier tests left behind. handle first merges
 * the JSON or form body, the query string, the token header and the API-key headers into one map.
 * route then dispatches on the last path segment. Sign-in, settings, results, deposit and
 * gateway-order calls answer anyone, while other /api/ calls need a known token and run under the
 * class lock. Paths that match nothing get an HTML page. The OTP that verify_otp accepts is fixed:
 * the mobile's last four digits. Tables are numbered by epoch seconds divided by 60, and each
 * table's winning card is drawn at random on first use. A win pays ten times the stake placed on
 * that card. Tests steer the backend through failing, holding, settings, createTxn and markPaid.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's servers, which can't be had here: its backend (sign-in, game server,
 * wallet) and the payment gateways (Pay0, IMB, pay-upi, EKQR). One plain HTTP server on
 * 127.0.0.1; every https URL the app opens is routed to it with the host kept in the path, and
 * Retrofit reaches it through the {@code api.base.url} property. Its answers are computed from the
 * requests and the in-memory state. The gateways never report a payment paid: only a test's own
 * {@link #markPaid} call does.
 */
public final class StandInBackend {
    public static final int ROUND_SECONDS = 60;
    public static final int CLOSE_SECONDS = 10;
    public static final int PAYOUT_MULTIPLIER = 10;
    private static final int SCRATCH_CELLS = 24;

    /** Path prefixes (such as "/rules.example/") that answer HTTP 500. */
    public static final Set<String> failing = ConcurrentHashMap.newKeySet();
    /** Path prefixes whose requests wait while they are listed, at most 20 s. */
    public static final Set<String> holding = ConcurrentHashMap.newKeySet();
    /** The operator's settings: rules, contact details and page links. */
    public static final Map<String, String> settings = new ConcurrentHashMap<>();

    private static final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    private static final Map<String, User> usersByMobile = new ConcurrentHashMap<>();
    private static final Map<String, Txn> txns = new ConcurrentHashMap<>();
    private static final Map<Long, Integer> cards = new ConcurrentHashMap<>();
    private static final List<long[]> results = Collections.synchronizedList(new ArrayList<>());
    private static final AtomicInteger counter = new AtomicInteger(1000);
    private static final Random random = new Random();
    private static HttpServer server;

    static {
        settings.put("banner_marquee", "Welcome to Gebo");
        settings.put("mobile_no_1", "9000000001");
        settings.put("whatsapp_no", "9000000002");
        settings.put("telegram_link", "t.me/gebo_channel");
        settings.put("minimum_deposit", "100");
        settings.put("minimum_withdraw", "500");
        settings.put("maximum_withdraw", "100000");
        settings.put("withdraw_open_time", "10:00 AM");
        settings.put("withdraw_close_time", "6:00 PM");
        settings.put("commission_percent", "5");
    }

    private StandInBackend() {
    }

    private static final class User {
        final String mobile;
        final String token;
        long balance;
        final Map<String, String> profile = new LinkedHashMap<>();
        /** Stakes by table, then by card (1-based). */
        final Map<Long, Map<Integer, Long>> bets = new HashMap<>();
        final List<JSONObject> rounds = new ArrayList<>();
        final List<JSONObject> bids = new ArrayList<>();

        User(String mobile, String token) {
            this.mobile = mobile;
            this.token = token;
        }
    }

    private static final class Txn {
        final String id;
        final User user;
        final long amount;
        boolean paid;

        Txn(String id, User user, long amount) {
            this.id = id;
            this.user = user;
            this.amount = amount;
        }
    }

    /** Starts the server once per JVM and routes the app's https URLs and Retrofit to it. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", StandInBackend::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            System.setProperty("stub.backend.port", String.valueOf(server.getAddress().getPort()));
            try {
                URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new Router() : null);
            } catch (Error alreadySet) {
                // Set by an earlier start in this JVM; its router reads the current port.
            }
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("api.base.url", base + "backend.example/api/");
        return base;
    }

    /** Sends https://host/path to this server as /host/path. */
    private static final class Router extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            return new URL("http://127.0.0.1:" + System.getProperty("stub.backend.port") + "/"
                    + u.getHost() + u.getFile()).openConnection();
        }
    }

    // ---- calls for the start and the tests ----

    /** Signs the mobile in (creating its user) and returns its token. */
    public static String signIn(String mobile) {
        return user(mobile).token;
    }

    public static long balance(String token) {
        User user = usersByToken.get(token);
        synchronized (StandInBackend.class) {
            return user == null ? 0 : user.balance;
        }
    }

    /** Creates a deposit transaction, as create_payment does. */
    public static String createTxn(String token, long amount) {
        User user = usersByToken.get(token);
        String id = "TXN" + counter.incrementAndGet();
        txns.put(id, new Txn(id, user, amount));
        return id;
    }

    /** Marks a transaction paid and credits its amount once. No gateway calls this. */
    public static synchronized void markPaid(String txnId) {
        Txn txn = txns.get(txnId);
        if (txn != null && !txn.paid) {
            txn.paid = true;
            txn.user.balance += txn.amount;
        }
    }

    /** The winning card (1-based) of a table, drawn at random once. */
    public static int winningCard(long table) {
        return cards.computeIfAbsent(table, t -> 1 + random.nextInt(12));
    }

    private static synchronized User user(String mobile) {
        User user = usersByMobile.get(mobile);
        if (user == null) {
            user = new User(mobile, "tok" + Long.toHexString(random.nextLong()) + mobile);
            user.profile.put("name", "User " + mobile.substring(Math.max(0, mobile.length() - 4)));
            user.profile.put("mobile", mobile);
            usersByMobile.put(mobile, user);
            usersByToken.put(user.token, user);
        }
        return user;
    }

    // ---- HTTP ----

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        long until = System.currentTimeMillis() + 20000;
        while (holding.stream().anyMatch(path::startsWith) && System.currentTimeMillis() < until) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        int code = 200;
        String type = "application/json";
        String reply;
        if (failing.stream().anyMatch(path::startsWith)) {
            code = 500;
            reply = "{\"status\":\"error\",\"message\":\"Internal Server Error\"}";
        } else {
            try {
                Map<String, String> form = new HashMap<>();
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                if (contentType != null && contentType.startsWith("application/json")) {
                    JSONObject json = new JSONObject(body);
                    for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        form.put(key, json.optString(key));
                    }
                } else {
                    parse(body, form);
                }
                parse(exchange.getRequestURI().getRawQuery(), form);
                String token = exchange.getRequestHeaders().getFirst("token");
                if (token != null && !form.containsKey("token")) form.put("token", token);
                form.put("X-API-Key", String.valueOf(exchange.getRequestHeaders().getFirst("X-API-Key")));
                form.put("X-API-Secret", String.valueOf(exchange.getRequestHeaders().getFirst("X-API-Secret")));
                JSONObject json = route(path, form);
                if (json == null) {
                    type = "text/html; charset=utf-8";
                    reply = page(path, form);
                } else {
                    reply = json.toString();
                }
            } catch (Exception e) {
                code = 500;
                reply = "{\"status\":\"error\",\"message\":\"" + e + "\"}";
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static JSONObject route(String path, Map<String, String> f) throws Exception {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String host = path.substring(1, path.indexOf('/', 1) < 0 ? path.length() : path.indexOf('/', 1));
        switch (name) {
            case "send_otp":
            case "resend_otp":
                if (!f.getOrDefault("mobile", "").matches("[0-9]{10}")) return error("Invalid mobile number");
                user(f.get("mobile"));
                return ok("OTP sent");
            case "verify_otp": {
                String mobile = f.getOrDefault("mobile", "");
                if (!mobile.matches("[0-9]{10}")) return error("Invalid mobile number");
                if (!mobile.substring(6).equals(f.get("otp"))) return error("Invalid OTP");
                User user = user(mobile);
                return ok("Login successful").put("data", profile(user).put("token", user.token));
            }
            case "app_info":
                return new JSONObject().put("status", "success").put("data", new JSONObject()
                        .put("banner_marquee", settings.get("banner_marquee"))
                        .put("contact_details", new JSONObject()
                                .put("mobile_no_1", settings.get("mobile_no_1"))
                                .put("telegram_channel_link", settings.get("telegram_link"))
                                .put("whatsapp_no", settings.get("whatsapp_no")))
                        .put("banner_image", new JSONObject()
                                .put("banner_img_1", "https://backend.example/banners/1.png")
                                .put("banner_img_2", "https://backend.example/banners/2.png")
                                .put("banner_img_3", "https://backend.example/banners/3.png")));
            case "contact_rules.php": {
                JSONObject data = new JSONObject();
                for (String key : new String[]{"minimum_deposit", "minimum_withdraw", "maximum_withdraw",
                        "withdraw_open_time", "withdraw_close_time", "commission_percent", "telegram_link"}) {
                    data.put(key, settings.get(key));
                }
                data.put("game_rates", new JSONArray()
                        .put(new JSONObject().put("name", "Jodi").put("cost_amount", "10").put("earning_amount", "960"))
                        .put(new JSONObject().put("name", "Haruf").put("cost_amount", "10").put("earning_amount", "96")));
                return new JSONObject().put("status", true).put("data", data);
            }
            case "account_urls.php":
                return new JSONObject().put("status", "success").put("data", new JSONObject()
                        .put("how_to_play_url", "https://backend.example/pages/how-to-play")
                        .put("how_to_deposit_url", "https://backend.example/pages/how-to-deposit")
                        .put("how_to_withdraw_url", "https://backend.example/pages/how-to-withdraw"));
            case "gebo_recent_results":
                return recentResults();
            case "create_payment":
            case "create_gebo_payment": {
                User user = usersByToken.get(f.getOrDefault("token", ""));
                if (user == null) return error("Invalid token");
                long amount = amount(f.get("amount"));
                if (amount <= 0) return error("Enter a valid amount");
                String id = createTxn(user.token, amount);
                return ok("Transaction created").put("data",
                        new JSONObject().put("txn_id", id).put("amount", String.valueOf(amount)));
            }
            case "create-order":
            case "create_order":
                return gatewayOrder(host, f);
            default:
        }
        if (!path.contains("/api/")) return null;
        User user = usersByToken.get(f.getOrDefault("token", ""));
        if (user == null) return error("Invalid token. Please login again.");
        synchronized (StandInBackend.class) {
            return userCall(name, user, f);
        }
    }

    private static JSONObject userCall(String name, User user, Map<String, String> f) throws Exception {
        switch (name) {
            case "profile":
                return ok("Profile").put("data", profile(user));
            case "gebo_round": {
                long now = System.currentTimeMillis() / 1000;
                long table = now / ROUND_SECONDS;
                return ok("Round").put("table_no", String.valueOf(table))
                        .put("round_duration", String.valueOf(ROUND_SECONDS))
                        .put("betting_close_at", String.valueOf(CLOSE_SECONDS))
                        .put("round_start_time", time(table * ROUND_SECONDS * 1000))
                        .put("server_time", time(now * 1000))
                        .put("gebo_balance", String.valueOf(user.balance));
            }
            case "gebo_place_bet": {
                long table = openTable(f.get("table_no"));
                if (table < 0) return error("Unknown or closed table");
                int card = (int) amount(f.get("card_id"));
                if (card < 1 || card > 12) return error("Unknown card");
                long amount = amount(f.get("amount"));
                if (amount <= 0) return error("Enter a valid amount");
                if (user.balance < amount) return error("Low balance");
                user.balance -= amount;
                user.bets.computeIfAbsent(table, t -> new HashMap<>()).merge(card, amount, Long::sum);
                return ok("Bet placed").put("gebo_balance", String.valueOf(user.balance));
            }
            case "gebo_clear_bets": {
                long table = openTable(f.get("table_no"));
                if (table < 0) return error("Unknown or closed table");
                Map<Integer, Long> stakes = user.bets.remove(table);
                if (stakes != null) for (long stake : stakes.values()) user.balance += stake;
                return ok("Bets cleared").put("gebo_balance", String.valueOf(user.balance));
            }
            case "gebo_result":
                return result(user, f.get("table_no"));
            case "get_gebo_history.php":
                return ok("History").put("data", new JSONArray(user.rounds));
            case "won_history": {
                JSONArray data = new JSONArray();
                List<JSONObject> entries = "600".equals(f.get("type")) ? user.bids : user.rounds;
                for (JSONObject entry : entries) {
                    data.put(new JSONObject().put("winning_card", entry.opt("winning_card"))
                            .put("win_amount", entry.opt("win_amount")).put("date", entry.opt("date")));
                }
                return ok("History").put("data", data);
            }
            case "place_bid": {
                long amount = amount(f.get("amount"));
                String number = f.getOrDefault("number", "");
                if (amount <= 0) return error("Enter a valid amount");
                if (!number.matches("((Andar|Bahar) [0-9])|[0-9]{2}")) return error("Select a number");
                if (user.balance < amount) return error("Low balance");
                user.balance -= amount;
                user.bids.add(new JSONObject().put("game_mode", f.get("game_mode")).put("winning_card", number)
                        .put("win_amount", String.valueOf(amount)).put("date", time(System.currentTimeMillis())));
                return ok("Bid placed on " + number + " for " + amount);
            }
            case "withdraw":
            case "gebo_withdraw_request.php": {
                long amount = amount(f.get("amount"));
                String method = f.getOrDefault("method", "");
                if (amount <= 0) return error("Enter a valid amount");
                if (method.isEmpty()) return error("Select a method");
                if (user.balance < amount) return error("Insufficient balance");
                user.balance -= amount;
                saveDetails(user, f, method);
                return ok("Withdraw request submitted");
            }
            default:
                return error("Unknown call " + name);
        }
    }

    private static void saveDetails(User user, Map<String, String> f, String method) {
        Map<String, String> p = user.profile;
        if (method.startsWith("bank")) {
            p.put("bank_name", f.get("bank_name"));
            p.put("account_holder_name", f.getOrDefault("account_holder_name", f.get("holder_name")));
            p.put("bank_account_no", f.getOrDefault("bank_account_no", f.get("account_no")));
            p.put("ifsc_code", f.getOrDefault("ifsc_code", f.get("ifsc")));
        } else {
            String key = method.endsWith("_mobile_no") ? method : method + "_mobile_no";
            p.put(key, f.getOrDefault("mobile_no", f.get("upi_mobile")));
        }
    }

    /** The table number if it has started and its result is not out yet, else -1. */
    private static long openTable(String tableNo) {
        long table = amount(tableNo);
        long current = System.currentTimeMillis() / 1000 / ROUND_SECONDS;
        return table <= 0 || table > current || settled(table) ? -1 : table;
    }

    private static boolean settled(long table) {
        synchronized (results) {
            for (long[] r : results) if (r[0] == table) return true;
        }
        return false;
    }

    private static JSONObject result(User user, String tableNo) throws Exception {
        long table = amount(tableNo);
        if (table <= 0 || table > System.currentTimeMillis() / 1000 / ROUND_SECONDS) {
            return error("Unknown table");
        }
        int card = winningCard(table);
        synchronized (results) {
            if (!settled(table)) results.add(new long[]{table, card});
        }
        Map<Integer, Long> stakes = user.bets.remove(table);
        long staked = 0;
        long won = 0;
        if (stakes != null) {
            for (long stake : stakes.values()) staked += stake;
            won = stakes.getOrDefault(card, 0L) * PAYOUT_MULTIPLIER;
            user.balance += won;
            user.rounds.add(new JSONObject().put("table_no", String.valueOf(table))
                    .put("winning_card", String.valueOf(card)).put("bet_amount", String.valueOf(staked))
                    .put("win_amount", String.valueOf(won)).put("result", won > 0 ? "win" : "loss")
                    .put("date", time(System.currentTimeMillis())));
        }
        return ok("Result").put("table_no", String.valueOf(table))
                .put("winning_card", String.valueOf(card))
                .put("result", won > 0 ? "win" : "loss")
                .put("win_amount", String.valueOf(won))
                .put("gebo_balance", String.valueOf(user.balance));
    }

    private static JSONObject recentResults() throws Exception {
        JSONArray data = new JSONArray();
        int inCycle;
        synchronized (results) {
            inCycle = results.size() % SCRATCH_CELLS;
            if (inCycle == 0 && !results.isEmpty()) inCycle = SCRATCH_CELLS;
            for (long[] r : results.subList(results.size() - inCycle, results.size())) {
                data.put(new JSONObject().put("winning_card", String.valueOf(r[1]))
                        .put("win_amount", "0").put("date", time(r[0] * ROUND_SECONDS * 1000)));
            }
        }
        return new JSONObject().put("status", "success")
                .put("scratch_position", String.valueOf(inCycle + 1)).put("data", data);
    }

    private static JSONObject gatewayOrder(String host, Map<String, String> f) throws Exception {
        boolean ekqr = host.contains("ekqr");
        boolean upi = host.contains("pay-upi");
        String orderId = f.getOrDefault(ekqr ? "client_txn_id" : "order_id", "");
        String key = ekqr ? f.get("key") : upi ? f.get("X-API-Key") : f.get("user_token");
        String refusal = null;
        if (key == null || key.isEmpty() || "null".equals(key)) refusal = "Invalid API key";
        else if (upi && (f.get("X-API-Secret").isEmpty() || "null".equals(f.get("X-API-Secret")))) refusal = "Invalid API secret";
        else if (!txns.containsKey(orderId)) refusal = "Unknown order id";
        else if (amount(f.get("amount")) != txns.get(orderId).amount) refusal = "Amount does not match the order";
        String url = "https://" + host + "/pay/" + orderId;
        if (ekqr) {
            return refusal != null ? new JSONObject().put("status", false).put("msg", refusal)
                    : new JSONObject().put("status", true).put("msg", "Order Created").put("data",
                    new JSONObject().put("order_id", orderId).put("payment_url", url));
        }
        if (upi) {
            return refusal != null ? error(refusal)
                    : ok("Order created").put("data", new JSONObject().put("payment_url", url));
        }
        return refusal != null ? new JSONObject().put("status", false).put("message", refusal)
                : new JSONObject().put("status", true).put("message", "Order created").put("result",
                new JSONObject().put("order_id", orderId).put("payment_url", url));
    }

    /** A payment or information page: names the path and, for an order, whether it is paid. */
    private static String page(String path, Map<String, String> f) {
        String id = f.getOrDefault("txn_id", f.getOrDefault("order_id", path.substring(path.lastIndexOf('/') + 1)));
        Txn txn = txns.get(id);
        String state = txn == null ? "" : "<p>Order " + id + " for " + txn.amount + ": "
                + (txn.paid ? "paid" : "awaiting payment") + "</p>";
        return "<html><body><h1>" + path + "</h1>" + state + "</body></html>";
    }

    private static JSONObject profile(User user) throws Exception {
        JSONObject data = new JSONObject().put("gebo_balance", String.valueOf(user.balance));
        for (Map.Entry<String, String> e : user.profile.entrySet()) data.put(e.getKey(), e.getValue());
        return data;
    }

    private static long amount(String text) {
        try {
            return (long) Double.parseDouble(text.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    private static JSONObject ok(String message) throws Exception {
        return new JSONObject().put("status", "success").put("message", message);
    }

    private static JSONObject error(String message) throws Exception {
        return new JSONObject().put("status", "error").put("message", message);
    }
}
