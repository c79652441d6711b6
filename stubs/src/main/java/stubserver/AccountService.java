/*
 * Stand-in: the account server's part of the stub server (StubServer). It keeps accounts with their
 * passwords as sent, tickets, the codes it makes (printed on its console), little numbers, balances,
 * CP notices, private letters and third-party ids, all in memory.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AccountService implements HttpHandler {

    static class Acc {
        String userName, password, phone = "", nickName = "", openName = "", accountType = "YYH_ACCOUNT";
        long userId;
        double balance;
        final List<Acc> littleNums = new ArrayList<>();
    }

    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, Acc> accounts = new HashMap<>();
    private static final Map<String, Acc> tickets = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Set<String> verified = new HashSet<>();
    private static final List<JSONObject> notices = new ArrayList<>();
    private static final Map<String, JSONObject> letters = new HashMap<>();
    private static long nextId = 10001;

    /** Creates an account, as a registration would (password as the client sends it). */
    public static synchronized void addAccount(String userName, String password) {
        Acc acc = new Acc();
        acc.userName = userName;
        acc.password = password;
        acc.userId = nextId++;
        accounts.put(userName, acc);
    }

    public static synchronized void addLittleNum(String owner, String userName, String nickName) {
        Acc little = new Acc();
        little.userName = userName;
        little.nickName = nickName;
        little.userId = nextId++;
        accounts.get(owner).littleNums.add(little);
        accounts.put(userName, little);
    }

    public static synchronized void setBalance(String userName, double amount) {
        accounts.get(userName).balance = amount;
    }

    /** A CP notice for every player; returns its id. */
    public static synchronized long addNotice(String title, String content) {
        long id = nextId++;
        notices.add(message("noticeId", id, title, content));
        return id;
    }

    public static synchronized long addLetter(String userName, String title, String content) {
        long id = nextId++;
        letters.put(userName, message("letterId", id, title, content));
        return id;
    }

    /** The last code made for an account (what a player reads from the SMS, mail or call). */
    public static synchronized String lastCode(String account) {
        for (int kind = 0; kind < 3; kind++) {
            if (codes.containsKey(kind + ":" + account)) {
                return codes.get(kind + ":" + account);
            }
        }
        return null;
    }

    public static synchronized String password(String userName) {
        return accounts.containsKey(userName) ? accounts.get(userName).password : null;
    }

    private static JSONObject message(String idName, long id, String title, String content) {
        try {
            return new JSONObject().put(idName, id).put("status", 0).put("needShow", true).put("title", title).put("content", content);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Acc find(String name) {
        for (Acc acc : accounts.values()) {
            if (acc.userName.equals(name) || acc.phone.equals(name)) {
                return acc;
            }
        }
        return null;
    }

    private static JSONObject data(Acc acc, String ticket) throws JSONException {
        return new JSONObject().put("userName", acc.userName).put("userId", acc.userId).put("accountType", acc.accountType)
                .put("phone", acc.phone).put("nickName", acc.nickName).put("openName", acc.openName)
                .put("actived", acc.phone.length() > 0).put("avatarUrl", "").put("ticket", ticket == null ? "" : ticket);
    }

    private static String login(Acc acc) throws JSONException {
        String ticket = UUID.randomUUID().toString();
        tickets.put(ticket, acc);
        return ok().put("data", data(acc, ticket)).toString();
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", 0).put("message", "成功");
    }

    private static String fail(String message) throws JSONException {
        return new JSONObject().put("status", 1).put("message", message).toString();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = StubServer.params(exchange);
        String reply;
        try {
            synchronized (AccountService.class) {
                reply = answer(StubServer.call(exchange), p);
            }
        } catch (JSONException e) {
            reply = null;
        }
        if (reply == null) {
            StubServer.reply(exchange, 404, "{}");
        } else {
            StubServer.reply(exchange, 200, reply);
        }
    }

    private static String answer(String call, Map<String, String> p) throws JSONException {
        Acc byTicket = tickets.get(String.valueOf(p.get("ticket")));
        switch (call) {
        case "login": {
            Acc acc = find(p.get("userName"));
            return acc != null && acc.password.equals(p.get("password")) ? login(acc) : fail("用户名或密码错误");
        }
        case "loginByTicket":
            return byTicket != null ? login(byTicket) : fail("登录已失效，请重新登录");
        case "exists":
            return find(p.get("account")) != null ? ok().toString() : fail("账号不存在");
        case "sendCaptcha": {
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(p.get("kind") + ":" + p.get("account"), code);
            System.out.println("[stub server] " + ("true".equals(p.get("voice")) ? "voice" : "text") + " code for "
                    + p.get("account") + ": " + code);
            return ok().toString();
        }
        case "verifyCaptcha": {
            String key = p.get("kind") + ":" + p.get("account");
            if (p.get("captcha") != null && p.get("captcha").equals(codes.get(key))) {
                verified.add(key);
                return ok().toString();
            }
            return fail("验证码不正确");
        }
        case "register": {
            String account = p.get("account");
            if (!verified.remove("0:" + account)) {
                return fail("请先验证手机");
            }
            if (find(account) != null) {
                return fail("账号已经存在");
            }
            addAccount(account, p.get("password"));
            accounts.get(account).phone = account;
            return login(accounts.get(account));
        }
        case "resetPassword": {
            Acc acc = find(p.get("account"));
            String code = codes.get("1:" + p.get("account"));
            if (acc == null || code == null || !code.equals(p.get("captcha"))) {
                return fail("验证码不正确");
            }
            codes.remove("1:" + p.get("account"));
            acc.password = p.get("password");
            tickets.values().removeIf(a -> a == acc);
            return ok().toString();
        }
        case "modifyPassword": {
            Acc acc = find(p.get("userName"));
            if (acc == null || !acc.password.equals(p.get("oldPassword"))) {
                return fail("原密码错误");
            }
            acc.password = p.get("newPassword");
            return login(acc);
        }
        case "bindPhone": {
            String phone = p.get("phone");
            String code = codes.get("2:" + phone);
            if (byTicket == null) {
                return fail("登录已失效，请重新登录");
            }
            if (code == null || !code.equals(p.get("captcha"))) {
                return fail("验证码不正确");
            }
            if (find(phone) != null) {
                return fail("账号已经存在");
            }
            codes.remove("2:" + phone);
            byTicket.phone = phone;
            return ok().put("data", data(byTicket, p.get("ticket"))).toString();
        }
        case "littleNums": {
            if (byTicket == null) {
                return fail("登录已失效，请重新登录");
            }
            JSONArray list = new JSONArray();
            for (Acc little : byTicket.littleNums) {
                list.put(data(little, null));
            }
            return ok().put("list", list).toString();
        }
        case "loginLittleNum": {
            for (Acc little : byTicket == null ? new ArrayList<Acc>() : byTicket.littleNums) {
                if (little.userName.equals(p.get("userName"))) {
                    return login(little);
                }
            }
            return fail("小号不存在");
        }
        case "balance": {
            Acc acc = find(p.get("userName"));
            return acc == null ? new JSONObject().put("code", 0).toString()
                    : new JSONObject().put("code", 1).put("amount", acc.balance).toString();
        }
        case "thirdLogin": {
            if (p.get("openId") == null || p.get("token") == null || p.get("token").isEmpty()) {
                return fail("授权失败");
            }
            String name = p.get("type") + "_" + p.get("openId");
            if (!accounts.containsKey(name)) {
                addAccount(name, "");
                accounts.get(name).accountType = p.get("type").toUpperCase() + "_ACCOUNT";
                accounts.get(name).openName = p.get("type") + "用户" + p.get("openId");
            }
            return login(accounts.get(name));
        }
        case "messages": {
            if (byTicket == null) {
                return fail("登录已失效，请重新登录");
            }
            JSONObject reply = ok();
            if (!notices.isEmpty()) {
                reply.put("notice", notices.get(notices.size() - 1));
            }
            if (letters.containsKey(byTicket.userName)) {
                reply.put("letter", letters.get(byTicket.userName));
            }
            return reply.toString();
        }
        default:
            return null;
        }
    }
}
