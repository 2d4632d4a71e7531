/*
 * Contract for a holder whose set of string keys can be read and extended.
 */
package app.ui.option;

import java.util.Set;

public interface ItemKeys<ITEM> {
    Set<String> getKeys();

    void addKey(String constant);
}
