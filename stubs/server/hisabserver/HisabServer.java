/*
 * Stand-in for the Hisab server, which is not part of this code and can't be had: a small working
 * server for the app's eight calls, written from their callers (see shared/PROJECT.md's table).
 * Users, the five categories and expenses live in memory. It can't send mail: a password reset is
 * written to its own log (standard output) instead.
 *
 * Start it on a loopback port:  java stubs/server/hisabserver/HisabServer.java 8090
 * and point the app at it with  -Dhisab.server=http://127.0.0.1:8090
 */
package hisabserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class HisabServer {
    static final String ERROR = "ERROR";
    static final String[] CATEGORIES = {"Uncategories", "Food", "Phone Bill", "Dresses", "Petrol"};

    static class User {
        String id, name, email, password;
    }

    static class Expense {
        String id, detail, amount, userId, catId, dateTime, latitude, longitude;
    }

    private final Map<String, User> usersByEmail = new HashMap<>();
    private final Map<String, Expense> expenses = new LinkedHashMap<>();
    private int lastUserId = 0;
    private int lastExpenseId = 0;

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        log("listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts a server with empty data on 127.0.0.1; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        HisabServer data = new HisabServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> data.handle(exchange));
        server.start();
        return server;
    }

    static void log(String line) {
        System.out.println("[hisab-server] " + line);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply = ERROR;
        } else {
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply = answer(exchange.getRequestURI().getPath(), form);
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parseForm(String body) {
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

    synchronized String answer(String path, Map<String, String> form) {
        switch (path) {
            case "/appdoregisterhisabandgetuserid.php":
                return register(form.get("username"), form.get("regemail"), form.get("regpassword"));
            case "/appdologinhisabandgetuserid.php":
                return login(form.get("username"), form.get("logpassword"));
            case "/appdoforpwdrunprg.php":
                return forgotPassword(form.get("username"));
            case "/appgethisabcatefromserver.php":
                return categories();
            case "/appaddexpdataandgetidfromsrvr.php":
                return addExpense(form);
            case "/appgethisabdatafromserver.php":
                return listExpenses(form.get("userid"));
            case "/appeditexpdatahisabapp.php":
                return editExpense(form);
            case "/appdelexpentandgetresfrmsrvr.php":
                return deleteExpense(form.get("expid"), form.get("requserid"));
            default:
                return ERROR;
        }
    }

    private String register(String name, String email, String password) {
        if (isBlank(name) || isBlank(email) || isBlank(password) || usersByEmail.containsKey(email.trim())) {
            return ERROR;
        }
        User user = new User();
        user.id = String.valueOf(++lastUserId);
        user.name = name;
        user.email = email.trim();
        user.password = password;
        usersByEmail.put(user.email, user);
        return user.id;
    }

    private String login(String email, String password) {
        User user = email == null ? null : usersByEmail.get(email.trim());
        if (user == null || !user.password.equals(password)) {
            return ERROR;
        }
        return user.id;
    }

    private String forgotPassword(String email) {
        User user = email == null ? null : usersByEmail.get(email.trim());
        if (user == null) {
            return ERROR;
        }
        log("password reset requested for " + user.email + " (user " + user.id + "); no mail is sent");
        return "OK";
    }

    private String categories() {
        StringBuilder json = new StringBuilder("{\"item\":[");
        for (int i = 0; i < CATEGORIES.length; i++) {
            if (i > 0) json.append(',');
            json.append("{\"id\":\"").append(i + 1).append("\",\"category\":").append(quote(CATEGORIES[i])).append('}');
        }
        return json.append("]}").toString();
    }

    private String addExpense(Map<String, String> form) {
        String catId = form.getOrDefault("categoryid", "1");
        String amount = amountOf(form.get("expamt"));
        if (!isUser(form.get("requserid")) || amount == null || !isCategory(catId)) {
            return ERROR;
        }
        Expense expense = new Expense();
        expense.id = String.valueOf(++lastExpenseId);
        expense.detail = form.getOrDefault("expdetail", "");
        expense.amount = amount;
        expense.userId = form.get("requserid");
        expense.catId = catId;
        expense.dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        expense.latitude = form.get("Latitude");
        expense.longitude = form.get("Longitude");
        expenses.put(expense.id, expense);
        return expense.id;
    }

    private String listExpenses(String userId) {
        StringBuilder json = new StringBuilder("{\"item\":[");
        boolean first = true;
        for (Expense e : expenses.values()) {
            if (!e.userId.equals(userId)) continue;
            if (!first) json.append(',');
            first = false;
            json.append("{\"_id\":").append(quote(e.id))
                    .append(",\"expType\":").append(quote(e.detail))
                    .append(",\"amount\":").append(quote(e.amount))
                    .append(",\"userid\":").append(quote(e.userId))
                    .append(",\"catid\":").append(quote(e.catId))
                    .append(",\"date_time\":").append(quote(e.dateTime)).append('}');
        }
        return json.append("]}").toString();
    }

    private String editExpense(Map<String, String> form) {
        Expense expense = ownedExpense(form.get("expid"), form.get("requserid"));
        String amount = amountOf(form.get("expamt"));
        String catId = form.getOrDefault("categoryid", expense == null ? null : expense.catId);
        if (expense == null || amount == null || !isCategory(catId)) {
            return ERROR;
        }
        expense.amount = amount;
        expense.detail = form.getOrDefault("expdetail", expense.detail);
        expense.catId = catId;
        return "OK";
    }

    private String deleteExpense(String expId, String userId) {
        if (ownedExpense(expId, userId) == null) {
            return ERROR;
        }
        expenses.remove(expId);
        return "OK";
    }

    private Expense ownedExpense(String expId, String userId) {
        Expense expense = expId == null ? null : expenses.get(expId);
        return expense != null && expense.userId.equals(userId) ? expense : null;
    }

    private boolean isUser(String userId) {
        for (User user : usersByEmail.values()) {
            if (user.id.equals(userId)) return true;
        }
        return false;
    }

    private static boolean isCategory(String catId) {
        try {
            int id = Integer.parseInt(catId);
            return id >= 1 && id <= CATEGORIES.length;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The amount as a number's text, or null when it is not a finite number. */
    private static String amountOf(String text) {
        try {
            double amount = Double.parseDouble(text.trim());
            return Double.isFinite(amount) ? String.valueOf(amount) : null;
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String quote(String value) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }
}
