package unnamed;

import com.nokia.mid.setting.Setting;

import java.io.IOException;

import game.Core.RecordStoreManager;

/**
 * Singleton persistence layer for game progress. Stores unlock masks,
 * achievement flags, lives, score, and game state. Saves and loads
 * itself through RecordStoreManager.
 *
 */
public final class SaveData {
    private static String saveFileName = "_ch_j2me_save_file_000_";
    public static byte STATE_IDLE;
    public static byte STATE_ACTIVE;
    private static byte STATE_DONE;
    private static SaveData instance;
    private boolean firstRun;
    private byte state;
    private boolean bonusUnlocked;
    private int livesLeft;
    private boolean soundOff;
    private int score;
    private int unlockedMask;
    private int achievedMask;

    /**
     * Runs once, from the static block below. An unlockedMask of 1 means index 0 is unlocked from
     * the start.
     */
    private SaveData() {
        this.firstRun = false;
        // the state constants are only assigned below, so this is still 0 here
        this.state = STATE_ACTIVE;
        this.bonusUnlocked = false;
        this.livesLeft = 3;
        this.soundOff = false;
        this.score = 0;
        this.unlockedMask = 1;
        this.achievedMask = 0;
        // These fields have no initializers, so they read 0 until the single instance is built
        // here.
        STATE_IDLE = 0;
        STATE_ACTIVE = 1;
        STATE_DONE = 2;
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

    /**
     * idx is a bit index. Java keeps only the low five bits of a shift count, so index 32 lands
     * back on bit 0.
     */
    public final void markAchieved(int idx) {
        this.achievedMask |= (1 << idx);
    }

    public final void unlock(int idx) {
        this.unlockedMask |= (1 << idx);
    }

    public final boolean isUnlocked(int idx) {
        return (this.unlockedMask & (1 << idx)) != 0;
    }

    public final boolean isAchieved(int idx) {
        return (this.achievedMask & (1 << idx)) != 0;
    }

    public final int getScore() {
        return this.score;
    }

    public final void setScore(int score) {
        this.score = score;
    }

    public final boolean isFirstRun() {
        return this.firstRun;
    }

    public final boolean isIdle() {
        return state == STATE_IDLE;
    }

    public final boolean isActive() {
        return state == STATE_ACTIVE;
    }

    public final boolean isBonusUnlocked() {
        return this.bonusUnlocked;
    }

    public static boolean isMusicEnabled() {
        return Setting.getSetting(1) == 1 || Setting.getSetting(5) == 1;
    }

    /**
     * Saves at once. A failed save is only printed, and the new value stays in memory.
     */
    public final void setSoundOff(boolean soundOff) {
        this.soundOff = soundOff;
        try {
            this.save();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void unlockBonus(boolean unlock) {
        this.bonusUnlocked = true;
    }

    public final void setFirstRun(boolean firstRun) {
        this.firstRun = firstRun;
    }

    public final void setStateIdle() {
        this.state = STATE_IDLE;
    }

    public final void setStateDone() {
        this.state = STATE_DONE;
    }

    public final void setStateActive() {
        this.state = STATE_ACTIVE;
    }

    /**
     * Field order and widths here must match load() exactly, because the record carries no field
     * names.
     */
    public final void save() throws IOException {
        RecordStoreManager store = RecordStoreManager.getInstance();
        store.open(saveFileName);
        store.beginWrite();
        store.writeByte(this.state);
        store.writeBoolean(this.firstRun);
        store.writeBoolean(this.bonusUnlocked);
        store.writeByte(this.livesLeft);
        store.writeByte(this.score);
        store.writeInt(this.unlockedMask);
        store.writeInt(this.achievedMask);
        store.writeBoolean(this.soundOff);
        store.commitWrite();
        store.close();
    }

    public final void load() throws IOException {
        RecordStoreManager store = RecordStoreManager.getInstance();
        store.open(saveFileName);
        // An empty store gets the current defaults written, so the next load finds a record.
        if (store.getRecordCount() > 0) {
            store.beginRead();
            this.state = store.readByte();
            this.firstRun = store.readBoolean();
            this.bonusUnlocked = store.readBoolean();
            this.livesLeft = store.readByte();
            this.score = store.readByte();
            this.unlockedMask = store.readInt();
            this.achievedMask = store.readInt();
            this.soundOff = store.readBoolean();
            store.endRead();
            store.close();
        } else {
            this.save();
        }
        // A saved state of 2 (STATE_DONE) comes back as idle.
        if (this.state == 2) {
            this.state = 0;
        }
    }

    /**
     * Clears lives, score, bonus and achievements, then saves at once. Unlocks, firstRun, soundOff
     * and state are kept.
     */
    public final void reset() {
        this.bonusUnlocked = false;
        this.livesLeft = 3;
        this.score = 0;
        this.achievedMask = 0;
        try {
            this.save();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static {
        SaveData.instance = new SaveData();
    }
}
