package com.selvobex.wmso;

import static org.junit.Assert.assertEquals;

import com.google.gson.reflect.TypeToken;
import com.selvobex.wmso.bean.User;
import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.junit.Test;

/** Posts a login through ServerApi, as LoginActivity does, to the backend stand-in. */
public class ServerApiLoginTest extends AppTestBase {

    private static final Type USER = new TypeToken<PjResult<User>>() {
    }.getType();

    private PjResult<User> login(String phone, String password) throws Exception {
        JSONObject json = new JSONObject().put("telephone", phone).put("password", password);
        return ServerApi.<PjResult<User>>getDataByPost(USER,
                NetWorkApi.getHttpUrl("/wmsoWeb/register/api/AuthUser/doLogin"), json).blockingFirst();
    }

    @Test
    public void loginReadsTheUserAndAWrongPasswordGetsTheServersMessage() throws Exception {
        Accounts.register(backend, "13800000001", "secret");

        User user = login("13800000001", "secret").getRecords();
        assertEquals("默认", user.getNickName());
        assertEquals(0, user.getHeight(), 0);

        try {
            login("13800000001", "wrong");
            throw new AssertionError("a wrong password was accepted");
        } catch (RuntimeException e) {
            assertEquals("账号或密码不正确", e.getMessage());
        }
    }
}
