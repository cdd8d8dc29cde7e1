/*
 * Stand-in for the operator's servers (account, SMS gateway, billing, calling switch and content),
 * which cannot be reached here. One HTTP server answers every path the app posts to, whatever the
 * host: the app reaches it through the JVM properties http.proxyHost/http.proxyPort, so requests
 * arrive with the absolute URL and are routed by the last part of the path. Accounts, balances and
 * call records live in memory. It sends no SMS (the code is printed), takes no payment (every
 * recharge is refused as unpaid) and connects no call (a callback is only recorded). The content
 * (adverts, "more" items, version, about and help texts) comes from stubs/backend/data.json.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talsalia.yest.tools.Misc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendStandIn {

    static class Account {
        int uid;
        String phone;
        String password;
        String balance = "0";
        String validate = "";
        final List<Map<String, String>> calls = new ArrayList<>();
    }

    private final Map<String, Account> mAccounts = new HashMap<>();
    private final JsonObject mData;
    private final HttpServer mServer;
    private int mNextUid = 10001;

    public BackendStandIn(int port, String dataFile) throws IOException {
        mData = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        BackendStandIn backend = new BackendStandIn(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/backend/data.json");
        backend.start();
        System.out.println("backend stand-in on 127.0.0.1:" + backend.getPort());
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** Registers an account directly, as the operator's back office would. */
    public synchronized int addAccount(String phone, String password) {
        Account account = new Account();
        account.uid = mNextUid++;
        account.phone = phone;
        account.password = password;
        mAccounts.put(phone, account);
        return account.uid;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> form = parseForm(exchange.getRequestBody());
        Object answer;
        synchronized (this) {
            answer = answer(name, form);
        }
        byte[] body = answer == null ? new byte[0] : new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
        if (answer != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private Object answer(String name, Map<String, String> f) {
        switch (name) {
            case "applogin.php": {
                Account a = mAccounts.get(f.get("phone"));
                if (a == null || !a.password.equals(f.get("pwd"))) {
                    return result("err_code", 2, "err_msg", "phone or password wrong");
                }
                return result("err_code", 0, "uid", a.uid);
            }
            case "appreg.php": {
                if (mAccounts.containsKey(f.get("phone"))) {
                    return result("err_code", 2, "err_msg", "phone already registered");
                }
                return result("err_code", 0, "uid", addAccount(f.get("phone"), f.get("pwd")));
            }
            case "msgapi.php":
                System.out.println("SMS gateway stand-in: to " + f.get("phone") + ": your code is " + f.get("vcode"));
                return result("err_code", 0);
            case "apprepwd.php": {
                Account a = mAccounts.get(f.get("phone"));
                if (a == null) {
                    return result("err_code", 2);
                }
                a.password = f.get("pwd");
                return result("err_code", 0);
            }
            case "change_pwd": {
                Account a = mAccounts.get(f.get("phone"));
                if (a == null || f.get("old_pwd") == null || f.get("new_pwd") == null) {
                    return result("result", -3);
                }
                String oldPassword = Misc.cryptDataByPwd(f.get("old_pwd"));
                String newPassword = Misc.cryptDataByPwd(f.get("new_pwd"));
                if (!a.password.equals(oldPassword)) {
                    return result("result", -2);
                }
                if (oldPassword.equals(newPassword)) {
                    return result("result", -4);
                }
                a.password = newPassword;
                return result("result", 0);
            }
            case "change_phone": {
                Account a = mAccounts.get(f.get("old_phone"));
                String newPhone = f.get("new_phone");
                if (a == null || !a.password.equals(Misc.cryptDataByPwd(f.get("pwd")))) {
                    return result("result", -2);
                }
                if (newPhone == null || !newPhone.matches("1[3-9]\\d{9}")) {
                    return result("result", -3);
                }
                if (mAccounts.containsKey(newPhone)) {
                    return result("result", -4);
                }
                mAccounts.remove(a.phone);
                a.phone = newPhone;
                mAccounts.put(newPhone, a);
                return result("result", 0, "uid", a.uid);
            }
            case "search_balance": {
                Account a = byUid(f.get("uid"), f.get("pwd"));
                if (a == null) {
                    return result("result", -2);
                }
                return result("result", 0, "balance", a.balance, "validate", a.validate, "package", new ArrayList<>());
            }
            case "easypay.php":
                return result("result", 1, "emsg", "充值未完成: 计费服务未收到付款");
            case "getPay.php":
                return result("status", 1, "msg", "充值未完成: 计费服务未收到付款");
            case "call": {
                Account a = byUid(f.get("uid"), f.get("pwd"));
                if (a == null) {
                    return result("result", -2);
                }
                String called = f.get("called");
                if (called == null || !called.matches("\\+?\\d{6,}")) {
                    return result("result", -3);
                }
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                Map<String, String> call = new LinkedHashMap<>();
                call.put("raw_to_number", called);
                call.put("start_time", now);
                call.put("end_time", now);
                call.put("billing_time", "0");
                call.put("field_fee", "0");
                call.put("field_rate", "0");
                a.calls.add(0, call);
                System.out.println("calling switch stand-in: callback " + a.phone + " -> " + called);
                return result("result", 0);
            }
            case "mobile_calllog": {
                Account a = mAccounts.get(f.get("phone"));
                if (a == null) {
                    return result("result", -2);
                }
                if (!String.valueOf(a.uid).equals(f.get("uid"))) {
                    return result("result", -3);
                }
                int start = Integer.parseInt(f.get("start"));
                int end = Math.min(a.calls.size(), start + Integer.parseInt(f.get("lines")));
                return result("result", 0, "data", start < end ? a.calls.subList(start, end) : new ArrayList<>());
            }
            case "adapi.php":
                return result("err_code", 0, "data", mData.get("ads"));
            case "moreapi.php":
                return result("err_code", 0, "data", mData.get("more"));
            case "updateapi.php": {
                String served = mData.get("version").getAsString();
                if (served.compareTo(f.get("v") == null ? "" : f.get("v")) > 0) {
                    return result("err_code", 0, "data", new String[]{served});
                }
                return result("err_code", 1, "err_msg", "已是最新版本");
            }
            case "abusapi.php":
                return result("err_code", 0, "data", mData.get("about"));
            case "expapi.php":
                return result("err_code", 0, "data", mData.get("help"));
            default:
                return null;
        }
    }

    private Account byUid(String uid, String encodedPassword) {
        for (Account a : mAccounts.values()) {
            if (String.valueOf(a.uid).equals(uid) && encodedPassword != null
                    && a.password.equals(Misc.cryptDataByPwd(encodedPassword))) {
                return a;
            }
        }
        return null;
    }

    private static Map<String, Object> result(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
