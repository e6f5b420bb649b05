/*
 * Carries messages between script and native code as "cmdId$callbackId$payload" strings. unionRun
 * parses incoming messages for SdkHelper, and jsAsyncCallback builds replies in the same format
 * and sends them through ExportJavaFunction.
 */
package lant;

import eldetia.game.browser.ExportJavaFunction;

import org.json.JSONObject;

public class JBridge {

    public static void unionRun(String n) {
        // Example: "9$17$a$b" gives ids 9 and 17, and the text starts after both ids and two
        // separators (1 + 2 + 2 = 5), giving "a$b", so a payload may contain '$'. The input needs
        // both separators.
        String ns[] = n.split("\\$");
        int cmdId = Integer.parseInt(ns[0]);
        int callbackId = Integer.parseInt(ns[1]);
        String text = n.substring(ns[0].length() + ns[1].length() + 2);
        SdkHelper.self().unionRun(cmdId, callbackId, text);
    }

    public static void jsAsyncCallback(int cmdId, int callbackId, JSONObject data) {
        jsAsyncCallback(cmdId, callbackId, data.toString());
    }

    public static void jsAsyncCallback(int cmdId, int callbackId, String data) {
        ExportJavaFunction.CallBackToJS(JBridge.class, "jsAsyncCallback", cmdId + "$" + callbackId + "$" + data);
    }
}
