package ly.img.android.pesdk.backend.model.state;

import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.manager.ImglyState;
import ly.img.android.pesdk.backend.model.state.manager.Settings;

/**
 * This state contains all information needed to apply a settings history.
 * See {@link #undo(int)} or {@link #redo(int)}.
 */
public class HistoryState extends ImglyState {

    /**
     * Stores the current history index per history level.
     */
    public final SparseIntArray currentIndexes = new SparseIntArray();

    /**
     * Levels are created on first access, so every index has a level. Index 0 of a level is a base
     * entry that is not stored in the level; see HistoryLevel.
     */
    public final HistoryLevelArray levels = new HistoryLevelArray();

    /**
     * Pending settings states, used as the first entry of level 0.
     */
    public final SettingsSnapshot pendingSnapshot = new SettingsSnapshot();

    /**
     * Clears level 0 and the pending snapshot.
     *
     * @see #undo(int)
     * @see #redo(int)
     */
    public void reset() {
        // Only level 0 and its index are reset; higher levels and their indexes stay as they are.
        levels.get(0).clear();
        currentIndexes.put(0, 0);
        pendingSnapshot.settingsByClass.clear();
        dispatchEvent("HistoryState.HISTORY_CREATED");
    }

    /**
     * Moves the current index of the level down by one and applies the snapshot found there.
     * This will not remove or add history steps.
     *
     * @see #reset()
     * @see #redo(int)
     * @see #canUndo(int)
     */
    public void undo(int levelIndex) {
        SettingsSnapshot snapshot = getUndoSnapshot(levelIndex);
        int currentIndex = getCurrentIndex(levelIndex);
        // At index 0 this stores -1, which reads back as 0, and the base entry is applied again.
        currentIndexes.append(levelIndex, currentIndex - 1);
        if (snapshot != null) {
            snapshot.applyToSettings();
            dispatchEvent("HistoryState.UNDO");
        }
    }

    /**
     * Removes all entries of the given level.
     *
     * @param levelIndex The level index to clear.
     */
    public void clearLevel(int levelIndex) {
        // The current index of the level is kept; getCurrentIndex reads it as 0 while the level is
        // empty.
        levels.get(levelIndex).clear();
        dispatchEvent("HistoryState.HISTORY_LEVEL_LIST_CREATED");
    }

    /**
     * Jumps to the first entry of the given level and applies it.
     *
     * @param levelIndex The level index to rewind.
     */
    public void rewindToStart(int levelIndex) {
        // get(0) resolves to the base entry: the pending snapshot for level 0, otherwise the
        // current snapshot of the level below.
        SettingsSnapshot snapshot = levels.get(levelIndex).get(0);
        currentIndexes.append(levelIndex, 0);
        if (snapshot != null) {
            snapshot.applyToSettings();
            dispatchEvent("HistoryState.REDO");
        }
    }

    public int getCurrentIndex(int levelIndex) {
        // A missing index reads as 0, and the result is clamped to 0..size()-1. Since size()
        // counts the base entry, this is 0..stored entries. Example: 3 stored entries and a stored
        // index of 7 read as 3.
        return Math.min(Math.max(currentIndexes.get(levelIndex, 0), 0), levels.get(levelIndex).size() - 1);
    }

    public SettingsSnapshot getRedoSnapshot(int index) {
        return getSnapshotAt(index, 1);
    }

    public SettingsSnapshot getUndoSnapshot(int index) {
        return getSnapshotAt(index, -1);
    }

    public SettingsSnapshot getSnapshotAt(int level, int offset) {
        // Offset -1 at index 0 gives get(-1), which still resolves to the base entry, not null.
        return levels.get(level).get(getCurrentIndex(level) + offset);
    }

    /**
     * @return true if the current index is below the last entry of the level.
     */
    public boolean canRedo(int levelIndex) {
        return levels.get(levelIndex).size() - 1 > getCurrentIndex(levelIndex);
    }

    /**
     * @return true if the current index is above zero.
     */
    public boolean canUndo(int levelIndex) {
        return getCurrentIndex(levelIndex) > 0;
    }

    /**
     * Moves the current index of the level up by one and applies the snapshot found there.
     * This will not remove or add history steps.
     *
     * @see #reset()
     * @see #undo(int)
     * @see #canRedo(int)
     */
    public void redo(int levelIndex) {
        SettingsSnapshot snapshot = getRedoSnapshot(levelIndex);
        int currentIndex = getCurrentIndex(levelIndex);
        // The stored index may pass the last entry; getCurrentIndex clamps it on every read. When
        // the redo snapshot is null the index is still written, but nothing is applied and no
        // event is sent.
        currentIndexes.append(levelIndex, currentIndex + 1);
        if (snapshot != null) {
            snapshot.applyToSettings();
            dispatchEvent("HistoryState.REDO");
        }
    }

    /**
     * Creates a new state from all of the current setting values.
     * If the current state has no difference to it, it will not be added.
     * Entries after the current one are dropped.
     *
     * @param pushSettings the settings to be included in the creation of this new state.
     */
    @SafeVarargs
    public final void recordSnapshot(int levelIndex, Class<? extends Settings>... pushSettings) {
        // addSnapshot returns the level size after the add, one above the new entry's index;
        // getCurrentIndex clamps it back to the new entry. Example: 2 stored entries, one added,
        // returns 4, reads as 3. A result of -1 means nothing was added and the index stays.
        int createdIndex = levels.get(levelIndex).addSnapshot(pushSettings);

        if (createdIndex >= 0) {
            currentIndexes.append(levelIndex, createdIndex);
            dispatchEvent("HistoryState.HISTORY_CREATED");
        }
    }

    /**
     * Puts a settings state into the pending snapshot.
     *
     * @param settingClass The class of the setting.
     * @param setting      The setting state to revert to.
     * @see SettingsSnapshot#putSetting(Class, Settings.SaveState)
     */
    public void putPendingSetting(Class<? extends Settings> settingClass, Settings.SaveState setting) {
        pendingSnapshot.putSetting(settingClass, setting);
    }

    /**
     * Overwrites the given settings in the current snapshot of the level with their current state.
     *
     * @param levelIndex      The level to update.
     * @param listSettingsIds The settings to store.
     */
    @SafeVarargs
    public final void captureSettings(int levelIndex, Class<? extends Settings>... listSettingsIds) {
        levels.get(levelIndex).updateCurrentSettings(listSettingsIds);
        dispatchEvent("HistoryState.HISTORY_CREATED");
    }

    /**
     * Adds the current state of the given settings to the current snapshot of the level.
     * Settings already contained in that snapshot are kept.
     *
     * @param levelIndex      The level index where to add the settings.
     * @param listSettingsIds List of settings who should be added.
     */
    @SafeVarargs
    public final void addMissingSettings(int levelIndex, Class<? extends Settings>... listSettingsIds) {

        levels.get(levelIndex).fillMissingSettings(listSettingsIds);
        dispatchEvent("HistoryState.HISTORY_CREATED");
    }

    /**
     * The SettingsSnapshot saves the state of the given settings.
     * Apply a snapshot to restore the state of every setting in it.
     */
    public class SettingsSnapshot {

        /**
         * The map that holds all settings classes and their snapshot.
         */
        public HashMap<Class<? extends Settings>, Settings.SaveState> settingsByClass = new HashMap<>();

        /**
         * Applies the snapshot to the current settings.
         * Only {@link Settings#isStateHistoryEnable()} Settings gets touched.
         */
        public void applyToSettings() {
            for (HashMap.Entry<Class<? extends Settings>, Settings.SaveState> entry : settingsByClass.entrySet()) {
                Settings setting = HistoryState.this.getStateModel(entry.getKey());
                // Settings with history disabled keep their current state even when the snapshot
                // holds one for them.
                if (setting.isStateHistoryEnable()) {
                    setting.onSaveState(entry.getValue());
                }
            }
        }

        public void putSetting(Class<? extends Settings> settingsClass, Settings.SaveState state) {
            settingsByClass.put(settingsClass, state);
        }

        public boolean hasSetting(Class<? extends Settings> settingsClass) {
            return settingsByClass.containsKey(settingsClass);
        }

        /**
         * Checks two snapshots if a certain setting differs in one or another.
         *
         * @param snapShotToTest The snapshot to test against
         * @return true, if a setting of the given snapshot is missing here or differs
         * false, if all settings are equal
         */
        public boolean isDifferentFrom(SettingsSnapshot snapShotToTest) {
            // Only keys of the given snapshot are compared; extra keys here are ignored, so an
            // empty argument never counts as different.
            for (Map.Entry<Class<? extends Settings>, Settings.SaveState> entry : snapShotToTest.settingsByClass.entrySet()) {
                Settings.SaveState owenState = settingsByClass.get(entry.getKey());
                if (owenState == null || owenState.differsFrom(entry.getValue())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * One HistoryLevel holds all steps of a history.
     * Index 0 is the current snapshot of the level below, or the pending snapshot for level 0.
     */
    public class HistoryLevel extends ArrayList<SettingsSnapshot> {

        /**
         * Level index 0 is the base entry; stored entries use level indexes 1..n and sit one lower
         * in the backing list. size(), get() and removeRange() apply this shift.
         */
        public final int levelIndex;

        public HistoryLevel(int levelIndex) {
            this.levelIndex = levelIndex;
        }

        @SafeVarargs
        public final int addSnapshot(Class<? extends Settings>... listSettingsIds) {
            SettingsSnapshot newSnapshot = new SettingsSnapshot();
            for (Class<? extends Settings> id : listSettingsIds) {
                newSnapshot.putSetting(id, getStateModel(id).createSaveState());
            }

            // Nothing is recorded unless a given setting is new or changed against the current
            // entry. Recording drops every entry after the current one first.
            if (getCurrentSnapshot().isDifferentFrom(newSnapshot)) {
                truncateTo(getCurrentIndex(levelIndex));
                add(newSnapshot);
                return size();
            }
            return -1;
        }

        public void truncateTo(int index) {
            int size = size();
            // Keeps level entries 0..index. Example: 4 stored entries (size 5) and index 2 remove
            // level entries 3 and 4, backing positions 2 and 3.
            if (size > 0 && size >= index + 1) {
                removeRange(index + 1, size);
            }
        }

        @Override
        public void removeRange(int fromIndex, int toIndex) {
            // Takes level indexes; both bounds move down by one to backing-list positions.
            super.removeRange(fromIndex - 1, toIndex - 1);
        }

        @Override
        public int size() {
            // Counts the base entry, so size() is never below 1.
            return super.size() + 1;
        }

        @Override
        public SettingsSnapshot get(int index) {
            index--;
            if (index >= 0) {
                if (index < super.size()) {
                    return super.get(index);
                } else {
                    return null;
                }
            } else if (levelIndex > 0) {
                // Resolves through the levels below until level 0 reaches the pending snapshot.
                return HistoryState.this.levels.get(levelIndex - 1).getCurrentSnapshot();
            } else {
                return HistoryState.this.pendingSnapshot;
            }
        }

        public SettingsSnapshot getCurrentSnapshot() {
            return get(getCurrentIndex(levelIndex));
        }

        @SafeVarargs
        public final void updateCurrentSettings(Class<? extends Settings>... listSettingsIds) {
            // At index 0 this is the base entry, so the writes land in the pending snapshot or in
            // the current entry of the level below.
            SettingsSnapshot currentSnapshot = getCurrentSnapshot();

            for (Class<? extends Settings> id : listSettingsIds) {
                currentSnapshot.putSetting(id, getStateModel(id).createSaveState());
            }
        }

        @SafeVarargs
        public final void fillMissingSettings(Class<? extends Settings>... listSettingsIds) {
            SettingsSnapshot currentSnapshot = getCurrentSnapshot();

            for (Class<? extends Settings> id : listSettingsIds) {
                if (!currentSnapshot.hasSetting(id)) {
                    Settings.SaveState state = getStateModel(id).createSaveState();
                    // Null save states are skipped here, unlike in updateCurrentSettings and
                    // addSnapshot.
                    if (state != null) {
                        currentSnapshot.putSetting(id, state);
                    }
                }
            }
        }
    }

    /**
     * get never returns null: a missing level is created and stored on first access, even by
     * read-only calls such as canUndo.
     */
    public class HistoryLevelArray extends SparseArray<HistoryLevel> {
        @Override
        public HistoryLevel get(int key) {
            HistoryLevel value = super.get(key);
            if (value == null) {
                value = new HistoryLevel(key);
                put(key, value);
            }
            return value;
        }
    }
}
