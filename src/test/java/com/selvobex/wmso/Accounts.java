/*
 * Registers an account through the app's own network calls. It asks the backend to send a code to
 * the phone, reads back the code the backend recorded for that phone, and posts the registration
 * with fixed profile fields. It fails the test unless the answer code is "0000".
 */
package com.selvobex.wmso;

import backend.BackendServer;

import com.selvobex.wmso.util.network.NetWorkApi;
import com.selvobex.wmso.util.network.PjResult;
import com.selvobex.wmso.util.network.ServerApi;

import org.json.JSONObject;

/** Test helper: registers an account on the backend stand-in the way RegisterActivity does. */
final class Accounts {

    static void register(BackendServer backend, String phone, String password) throws Exception {
        register(backend, phone, password, 0);
    }

    /** A height other than 0 stands for a completed profile. */
    static void register(BackendServer backend, String phone, String password, int height) throws Exception {
        post("/wmsoWeb/msgMng/api/SysMsg/sendMsgValidCode", new JSONObject().put("toPhone", phone));
        PjResult result = post("/wmsoWeb/register/api/AuthUser/register", new JSONObject()
                .put("telephone", phone).put("email", "").put("password", password)
                .put("msgcode", backend.auth.codeSentTo(phone)).put("nickName", "默认")
                .put("birthday", "1970-01-01").put("height", height).put("weight", 0).put("waistline", 0));
        if (!"0000".equals(result.getCode())) {
            throw new AssertionError(result.getmessage());
        }
    }

    static PjResult post(String path, JSONObject json) {
        // blockingFirst waits on the calling thread for the first result, so each post returns
        // only after its answer has arrived.
        return ServerApi.<PjResult>getDataByPost(PjResult.class, NetWorkApi.getHttpUrl(path), json).blockingFirst();
    }
}
