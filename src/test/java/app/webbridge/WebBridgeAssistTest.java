/*
 * Sends JSON strings to WebBridgeAssist.webNativeAssist and checks which host methods they reach,
 * using a host that logs each call as one line. A setInfo message must produce exactly one call
 * carrying its infoKey and infoValue. Messages that are incomplete, carry a wrong value type, or
 * are not valid JSON must reach no host method at all.
 */
package app.webbridge;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeAssistTest {

    /** Records every host call as one line. */
    static class RecordingHost implements WebBridgeHost {
        /**
         * Calls are kept in arrival order, and the tests compare the whole list, so an extra call,
         * a missing call or a reordered call fails them.
         */
        final List<String> calls = new ArrayList<>();
        public void close() { calls.add("close"); }
        public void showMessage(String message) { calls.add("showMessage " + message); }
        public void resume() { calls.add("resume"); }
        public void pause() { calls.add("pause"); }
        public void setSubscribed(boolean subscribe) { calls.add("setSubscribed " + subscribe); }
        public void handleResponse(JSONObject response) { calls.add("handleResponse " + response); }
        public void trackEvent(JSONObject eventData) { calls.add("trackEvent " + eventData); }
        public void setInfo(String infoKey, String infoValue) { calls.add("setInfo " + infoKey + "=" + infoValue); }
        public void removeInfo(String infoKey) { calls.add("removeInfo " + infoKey); }
        public void openDeeplink(String deeplink) { calls.add("openDeeplink " + deeplink); }
        public void setHeightPercent(Integer heightPercent) { calls.add("setHeightPercent " + heightPercent); }
        public void dismissBanner() { calls.add("dismissBanner"); }
    }

    @Test
    public void setInfoMessageReachesTheHostWithKeyAndValue() {
        RecordingHost host = new RecordingHost();
        new WebBridgeAssist(host).webNativeAssist("{\"key\":4,\"infoKey\":\"plan\",\"infoValue\":\"pro\"}");
        // Only infoKey and infoValue reach the host, joined by "=". The numeric key itself is not
        // passed on.
        assertEquals(List.of("setInfo plan=pro"), host.calls);
    }

    @Test
    public void incompleteOrMalformedMessagesReachNothing() {
        RecordingHost host = new RecordingHost();
        WebBridgeAssist assist = new WebBridgeAssist(host);
        // The subscribe field holds the string "yes", while setSubscribed takes a boolean.
        assist.webNativeAssist("{\"key\":3,\"subscribe\":\"yes\"}");
        // The same key, with no subscribe field.
        assist.webNativeAssist("{\"key\":3}");
        // A message that has no key field.
        assist.webNativeAssist("{\"message\":\"hello\"}");
        // The JSON is cut off, so parsing fails. The call must still return without throwing,
        // because the test expects no exception here.
        assist.webNativeAssist("{\"key\":1,");
        assertEquals(List.of(), host.calls);
    }
}
