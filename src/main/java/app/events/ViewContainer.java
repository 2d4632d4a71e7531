/*
 * Exposes an Android ViewGroup alongside an associated JSONObject.
 */
package app.events;

import android.view.ViewGroup;

import org.json.JSONObject;

public interface ViewContainer {
    ViewGroup getView();

    JSONObject getJson();
}
