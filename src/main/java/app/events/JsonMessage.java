/*
 * Pairs an integer id with a JSON object and makes the pair Java-serializable: the JSON is written
 * as its text after the default fields, then parsed back on read.
 */
package app.events;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMessage implements Serializable {
    public final int id;
    /** Not serializable itself: written and read back as its JSON text. */
    public transient JSONObject json;

    public JsonMessage(final int id, final JSONObject json) {
        this.id = id;
        this.json = json;
    }

    private void writeObject(final ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // A null json is written as null, so reading restores null.
        out.writeObject(json == null ? null : json.toString());
    }

    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        final String text = (String) in.readObject();
        try {
            json = text == null ? null : new JSONObject(text);
        } catch (JSONException e) {
            // Malformed JSON text surfaces as a stream error, not a JSONException.
            throw new InvalidObjectException(e.getMessage());
        }
    }
}
