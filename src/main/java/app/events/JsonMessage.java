package app.events;

import java.io.Serializable;

import org.json.JSONObject;

public class JsonMessage implements Serializable {
    public final int id;
    public final JSONObject json;

    /**
     * Stores the id and JSON object by reference; nothing is copied here.
     */
    public JsonMessage(final int id, final JSONObject json) {
        this.id = id;
        this.json = json;
    }
}
