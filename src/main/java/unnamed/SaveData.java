/*
 * Keeps the player's progress and settings in one instance created when the class loads, and
 * writes them to and reads them from a record store named by saveFileName. save writes eight
 * values in a fixed order and load reads them back in that same order, so the two must change
 * together. Most setters change only memory: setSoundOff and reset save at once, while other
 * changes persist only when save is called.
 */
package unnamed;

import com.nokia.mid.setting.Setting;

import java.io.IOException;

import game.Core.RecordStoreManager;

/**
 * Singleton persistence layer for game progress. Stores unlock masks,
 * completed levels, lives, the selected level and the settings. Saves and loads
 * itself through RecordStoreManager.
 *
 */
public final class SaveData {
    private static String saveFileName = "_ch_j2me_save_file_000_";
    /**
     * Music mode values held in musicMode; they are assigned in the constructor, which the static
     * block runs when the class loads.
     */
    public static byte MUSIC_ON;
    public static byte MUSIC_OFF;
    private static byte MUSIC_SUSPENDED;
    private static SaveData instance;
    private boolean vibraOn;
    private byte musicMode;
    private boolean gameSaved;
    private int livesLeft;
    private boolean soundOff;
    private int selectedLevel;
    private int unlockedMask;
    private int achievedMask;

    private SaveData() {
        this.vibraOn = false;
        // the mode constants are only assigned below, so this is still 0 here
        this.musicMode = MUSIC_OFF;
        this.gameSaved = false;
        this.livesLeft = 3;
        this.soundOff = false;
        this.selectedLevel = 0;
        // Bit 0 is set, so index 0 starts unlocked.
        this.unlockedMask = 1;
        this.achievedMask = 0;
        MUSIC_ON = 0;
        MUSIC_OFF = 1;
        MUSIC_SUSPENDED = 2;
    }

    public static SaveData getInstance() {
        return instance;
    }

    public final void loseLife(int n) {
        this.livesLeft--;
    }

    public final int getLives() {
        return this.livesLeft;
    }

    public final void markAchieved(int idx) {
        // Each index is one bit, from 0 to 31; marking 3 on an empty mask gives 8.
        this.achievedMask |= (1 << idx);
    }

    public final void unlock(int idx) {
        // With the starting mask 1, unlock(3) gives 9.
        this.unlockedMask |= (1 << idx);
    }

    public final boolean isUnlocked(int idx) {
        return (this.unlockedMask & (1 << idx)) != 0;
    }

    public final boolean isAchieved(int idx) {
        return (this.achievedMask & (1 << idx)) != 0;
    }

    public final int getSelectedLevel() {
        return this.selectedLevel;
    }

    public final void setSelectedLevel(int selectedLevel) {
        this.selectedLevel = selectedLevel;
    }

    public final boolean isVibraOn() {
        return this.vibraOn;
    }

    public final boolean isMusicOn() {
        return musicMode == MUSIC_ON;
    }

    public final boolean isMusicOff() {
        return musicMode == MUSIC_OFF;
    }

    public final boolean isGameSaved() {
        return this.gameSaved;
    }

    public static boolean isMusicEnabled() {
        // True when either of two device settings reads 1; it reads the device, not musicMode.
        return Setting.getSetting(1) == 1 || Setting.getSetting(5) == 1;
    }

    public final void setSoundOff(boolean soundOff) {
        this.soundOff = soundOff;
        try {
            // Saves straight away; an IOException is printed, and the new value stays in memory.
            this.save();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void setGameSaved(boolean saved) {
        this.gameSaved = true;
    }

    public final void setVibraOn(boolean vibraOn) {
        this.vibraOn = vibraOn;
    }

    public final void setMusicOn() {
        this.musicMode = MUSIC_ON;
    }

    public final void setMusicSuspended() {
        this.musicMode = MUSIC_SUSPENDED;
    }

    public final void setMusicOff() {
        this.musicMode = MUSIC_OFF;
    }

    public final void save() throws IOException {
        // The field order here is the file format: mode byte, vibra, saved flag, lives and level
        // as bytes, the two masks as ints, then soundOff.
        RecordStoreManager store = RecordStoreManager.getInstance();
        store.open(saveFileName);
        store.beginWrite();
        store.writeByte(this.musicMode);
        store.writeBoolean(this.vibraOn);
        store.writeBoolean(this.gameSaved);
        store.writeByte(this.livesLeft);
        store.writeByte(this.selectedLevel);
        store.writeInt(this.unlockedMask);
        store.writeInt(this.achievedMask);
        store.writeBoolean(this.soundOff);
        store.commitWrite();
        store.close();
    }

    public final void load() throws IOException {
        RecordStoreManager store = RecordStoreManager.getInstance();
        store.open(saveFileName);
        // An empty store means there was no earlier save, so the current values are written as the
        // first record.
        if (store.getRecordCount() > 0) {
            store.beginRead();
            this.musicMode = store.readByte();
            this.vibraOn = store.readBoolean();
            this.gameSaved = store.readBoolean();
            // Lives and level are read back as bytes, matching how save wrote them.
            this.livesLeft = store.readByte();
            this.selectedLevel = store.readByte();
            this.unlockedMask = store.readInt();
            this.achievedMask = store.readInt();
            this.soundOff = store.readBoolean();
            store.endRead();
            store.close();
        } else {
            this.save();
        }
        // A saved suspended mode comes back as on.
        if (this.musicMode == MUSIC_SUSPENDED) {
            this.musicMode = MUSIC_ON;
        }
    }

    /**
     * Clears lives, the selected level, the saved game and achievements, then saves at once.
     * Unlocks, vibraOn, soundOff and musicMode are kept.
     */
    public final void reset() {
        this.gameSaved = false;
        this.livesLeft = 3;
        this.selectedLevel = 0;
        this.achievedMask = 0;
        try {
            this.save();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static {
        // Runs after the static field initialisers above, so getInstance returns this object from
        // the first call.
        SaveData.instance = new SaveData();
    }
}
