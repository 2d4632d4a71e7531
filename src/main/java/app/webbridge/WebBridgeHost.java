/*
 * Adds lifecycle, info, deeplink, sizing, banner, response and event actions to WebBridge's close
 * and showMessage, giving the full set of actions WebBridgeAssist dispatches to.
 */
package app.webbridge;

import org.json.JSONObject;

public interface WebBridgeHost extends WebBridge {
    void resume();
    void pause();
    void setSubscribed(boolean subscribe);
    void handleResponse(JSONObject response);
    void trackEvent(JSONObject eventData);
    void setInfo(String infoKey, String infoValue);
    void removeInfo(String infoKey);
    void openDeeplink(String deeplink);
    void setHeightPercent(Integer heightPercent);
    void dismissBanner();
}
