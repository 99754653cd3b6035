/*
 * Part of the backend stand-in (see BackendServer): accounts, verification codes and log-in.
 * The SMS and mail services that send codes are replaced here: the code made for a phone or mail
 * address is kept and printed to the log, and register accepts only that code.
 */
package backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AuthApi {

    private final SecureRandom random = new SecureRandom();
    private final Store store;
    private final Map<Integer, JsonObject> users;
    /** The last code sent to each phone number or mail address. */
    final Map<String, String> codes = new ConcurrentHashMap<>();

    AuthApi(BackendServer server) {
        store = server.store;
        users = store.users;
        server.route("/msgMng/api/SysMsg/sendMsgValidCode", call -> sendCode(call.string("toPhone")));
        server.route("/msgMng/api/SysMsg/sendMailValidCode", call -> sendCode(call.string("email")));
        server.route("/register/api/AuthUser/register", this::register);
        server.route("/register/api/AuthUser/doLogin", call -> {
            JsonObject user = findAccount(call.string("telephone"));
            if (!call.string("wxCode").isEmpty()) {
                // WeChat sign-in: the account bound to this code (updatePersonMes keeps it as openid)
                user = users.values().stream().filter(u -> call.string("wxCode").equals(u.get("openid").getAsString()))
                        .findFirst().orElseThrow(() -> new BackendServer.ApiError("500109", "该微信未绑定账号"));
            } else if (user == null || call.string("telephone").isEmpty()
                    || !user.get("password").getAsString().equals(call.string("password"))) {
                throw new BackendServer.ApiError("500101", "账号或密码不正确");
            }
            server.login(call, user.get("id").getAsInt());
            return publicUser(user);
        });
        server.route("/app/api/security/logout", call -> {
            call.userId();
            server.logout(call);
            return null;
        });
        server.route("/app/api/security/updatePassword", call -> {
            String account = call.string("telephone").isEmpty() ? call.string("email") : call.string("telephone");
            JsonObject user = findAccount(account);
            if (user == null || account.isEmpty()) {
                throw new BackendServer.ApiError("0999", "账号不存在");
            }
            checkCode(account, call.string("msgcode"));
            user.addProperty("password", call.string("password"));
            return null;
        });
        server.route("/register/api/AuthUser/updatePersonMes", this::updatePersonMes);
        server.route("/register/api/AuthUser/getOne", call -> {
            int uid = call.userId();
            JsonObject user = users.get(uid);
            JsonObject inform = new JsonObject();
            for (String key : new String[]{"nickName", "sex", "height", "weight", "waistline", "openid"}) {
                inform.add(key, user.get(key));
            }
            inform.add("userImagePath", user.get("imagePath"));
            inform.addProperty("birthday", new SimpleDateFormat("yyyy-MM-dd").format(new Date(user.get("birthday").getAsLong())));
            inform.addProperty("level", Store.level(user.get("score").getAsInt()));
            inform.addProperty("followCount", store.followed(uid).size());
            inform.addProperty("fanCount", store.fanCount(uid));
            inform.addProperty("feedCount", store.feedCount(uid));
            return inform;
        });
    }

    /**
     * Changes the fields posted: the logged-in user's, or right after register (no session yet)
     * the account's named by telephone or email. wxCode binds WeChat (an empty one unbinds).
     */
    private Object updatePersonMes(Call call) throws BackendServer.ApiError {
        String account = call.string("telephone").isEmpty() ? call.string("email") : call.string("telephone");
        JsonObject user = account.isEmpty() ? users.get(call.userId()) : findAccount(account);
        if (user == null) {
            throw new BackendServer.ApiError("0999", "账号不存在");
        }
        for (String key : call.body().keySet()) {
            switch (key) {
                case "height":
                case "weight":
                case "waistline":
                    user.addProperty(key, call.number(key));
                    break;
                case "birthday":
                    String birthday = call.string(key);
                    user.addProperty(key, birthday.matches("-?\\d+") ? Long.parseLong(birthday) : parseDate(birthday));
                    break;
                case "userImagePath":
                    user.addProperty("imagePath", call.string(key));
                    break;
                case "wxCode":
                    user.addProperty("openid", call.string(key));
                    break;
                case "nickName":
                case "sex":
                case "address":
                    user.addProperty(key, call.string(key));
                    break;
                default:
                    break;
            }
        }
        return null;
    }

    private Object sendCode(String account) throws BackendServer.ApiError {
        if (account.isEmpty()) {
            throw new BackendServer.ApiError("0998", "短信发送失败");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(account, code);
        System.out.println("[backend] verification code for " + account + ": " + code);
        return null;
    }

    /** The code last sent to a phone or mail address, as the log shows it. */
    public String codeSentTo(String account) {
        return codes.get(account);
    }

    /** Refuses unless the code is the one last sent to the account; the code is used up. */
    void checkCode(String account, String code) throws BackendServer.ApiError {
        if (code.isEmpty() || !code.equals(codes.get(account))) {
            throw new BackendServer.ApiError("500106", "验证码不对");
        }
        codes.remove(account);
    }

    private Object register(Call call) throws BackendServer.ApiError {
        String telephone = call.string("telephone");
        String email = call.string("email");
        String account = telephone.isEmpty() ? email : telephone;
        if (account.isEmpty() || call.string("password").isEmpty()) {
            throw new BackendServer.ApiError("0999", "账号和密码不能为空");
        }
        if (findAccount(account) != null) {
            throw new BackendServer.ApiError("0999", "该账号已注册");
        }
        checkCode(account, call.string("msgcode"));
        JsonObject user = new JsonObject();
        int id = store.nextId();
        user.addProperty("id", id);
        user.addProperty("telephone", telephone);
        user.addProperty("email", email);
        user.addProperty("password", call.string("password"));
        user.addProperty("nickName", call.string("nickName"));
        user.addProperty("realname", call.string("realName"));
        user.addProperty("birthday", parseDate(call.string("birthday")));
        user.addProperty("height", call.number("height"));
        user.addProperty("weight", call.number("weight"));
        user.addProperty("waistline", call.number("waistline"));
        user.addProperty("sex", "");
        user.addProperty("unit", "kg");
        user.addProperty("imagePath", "");
        user.addProperty("openid", "");
        user.addProperty("score", 0);
        users.put(id, user);
        return null;
    }

    /** The user whose phone number or mail address is the account. */
    JsonObject findAccount(String account) {
        for (JsonObject user : users.values()) {
            if (account.equals(user.get("telephone").getAsString()) || account.equals(user.get("email").getAsString())) {
                return user;
            }
        }
        return null;
    }

    /** The user as the app reads it: without the password. */
    static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    static long parseDate(String date) {
        try {
            return date.isEmpty() ? 0 : new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
