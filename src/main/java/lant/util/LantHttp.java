package lant.util;

import com.md.opsm.util.CustomCallback;
import com.md.opsm.util.OkHttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/** The game's own requests to ad servers: sent unsigned, the answer handed on as text. */
public class LantHttp {
    /** method is "GET" (param as the query) or "POST" (param "a=1&b=2" as the form). */
    public static void advRequestNoSign(String method, String url, String param, CustomCallback cb, CustomCallback error) {
        if ("GET".equals(method)) {
            OkHttpUtil.getRequestNoSign(param == null || param.isEmpty() ? url : url + "?" + param, cb, error);
            return;
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : param.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], kv.length > 1 ? decodeFormValue(kv[1]) : "");
        }
        OkHttpUtil.postRequestNoSign(url, form, cb, error);
    }

    /** A value of the game's "a=1&b=2" form, unescaped: the form body escapes it again. */
    public static String decodeFormValue(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
