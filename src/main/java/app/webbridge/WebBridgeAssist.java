/*
 * Receives JSON commands from page JavaScript and forwards each one to a WebBridgeHost method.
 * webNativeAssist parses the string, reads the integer key, pulls that command's fields through
 * the opt helpers and calls the matching host method. The helpers turn missing or wrongly typed
 * fields into null or an empty string, and the cases check for these to drop incomplete commands
 * without error.
 */
package app.webbridge;

import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class WebBridgeAssist {

    /**
     * Receives every dispatched command; it is set once in the constructor.
     */
    public final WebBridgeHost listener;

    public WebBridgeAssist(WebBridgeHost listener) {
        this.listener = listener;
    }

    // Called from the page's JavaScript; the numeric "key" selects which host action to run.
    @JavascriptInterface
    public void webNativeAssist(String jsonString) {
        // Android calls JavascriptInterface methods on a WebView background thread rather than the
        // main thread, so the host methods below run on that thread too.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Integer key = optInt(jsonObject, "key");
            if (key == null) return;
            switch (key) {
                case 1 : {
                    // Unlike the other string cases, an empty or missing message is still passed
                    // on.
                    String message = optString(jsonObject, "message");
                    listener.showMessage(message);
                    break;
                }
                case 2 : {
                    listener.close();
                    break;
                }
                case 3 : {
                    Boolean subscribe = optBoolean(jsonObject, "subscribe");
                    if (subscribe == null) return;
                    listener.setSubscribed(subscribe);
                    break;
                }
                case 4 : {
                    String infoKey = optString(jsonObject, "infoKey");
                    if (infoKey.length() == 0) return;
                    String infoValue = optString(jsonObject, "infoValue");
                    // For example, {"key":4,"infoKey":"a"} passes the first check but stops here,
                    // because the missing infoValue reads as empty.
                    if (infoValue.length() == 0) return;
                    listener.setInfo(infoKey, infoValue);
                    break;
                }
                case 5: {
                    String infoKey = optString(jsonObject, "infoKey");
                    if (infoKey.length() == 0) return;
                    listener.removeInfo(infoKey);
                    break;
                }
                case 7: {
                    String deeplink = optString(jsonObject, "deeplink");
                    if (deeplink.length() == 0) return;
                    listener.openDeeplink(deeplink);
                    break;
                }
                case 8 : {
                    listener.dismissBanner();
                    break;
                }
                case 11 : {
                    JSONObject response = optJSONObject(jsonObject, "response");
                    if (response == null) return;
                    listener.handleResponse(response);
                    break;
                }
                case 12 : {
                    Integer heightPercent = optInt(jsonObject, "heightPercent");
                    if (heightPercent == null) return;
                    listener.setHeightPercent(heightPercent);
                    break;
                }
                case 13: {
                    listener.resume();
                    break;
                }
                case 14: {
                    listener.pause();
                    break;
                }
                case 15: {
                    JSONObject eventData = optJSONObject(jsonObject, "eventData");
                    if (eventData == null) return;
                    listener.trackEvent(eventData);
                    break;
                }
                // Keys 6, 9, 10 and any other unlisted value are ignored.
                default : break;
            }
        } catch (JSONException e) {
            // Reached only for malformed JSON in the constructor, since the helpers catch their
            // own exceptions and the opt calls do not throw.
            e.printStackTrace();
        }
    }

    public final JSONObject optJSONObject(JSONObject jsonObject, String name) {
        // Returns null when the field is missing or is not an object, which cases 11 and 15 check.
        return jsonObject.optJSONObject(name);
    }

    public final String optString(JSONObject jsonObject, String name) {
        // A missing field yields an empty string rather than null, so callers test its length.
        return jsonObject.optString(name);
    }

    public final Boolean optBoolean(JSONObject jsonObject, String name) {
        try {
            // A missing or non-boolean value throws here, is logged, and is mapped to null.
            return jsonObject.getBoolean(name);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final Integer optInt(JSONObject jsonObject, String name) {
        try {
            // A missing or non-numeric value throws, is logged, and becomes null, so the caller
            // can skip the command.
            return jsonObject.getInt(name);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
