/*
 * Static helpers for records, saved progress and text sizing. Best times and best move counts per
 * board side 3 to 8 live in the default SharedPreferences under "level_N" and "level_moves_N", and
 * a save only ever lowers them. saveProgress writes a BasePuzzleStore as one text line to
 * fifteenpuzzle/accomplishments in the app files directory, and loadProgress parses that line back
 * into a store.
 */
package com.selvirel.fifteenpuzzle.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Rect;
import android.preference.PreferenceManager;

import com.selvirel.fifteenpuzzle.R;
import com.selvirel.fifteenpuzzle.model.BasePuzzleStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

public final class PuzzleUtils {
    /**
     * Maps board side length (3 to 8) to a leaderboard string resource id; it is filled by the
     * static block below.
     */
    public static HashMap<Integer, Integer> levelMovesStringIds = new HashMap<>();
    private static Rect textBounds = new Rect();

    public static int getBestMoves(Context context, int puzzleLvl) {
        // Sizes outside 3..8 or a null context give Integer.MAX_VALUE, the same value as no
        // record, so any real count compares as better.
        if(context == null || puzzleLvl < 3 || puzzleLvl > 8) return Integer.MAX_VALUE;
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getInt("level_moves_"+puzzleLvl, Integer.MAX_VALUE);
    }

    public static Boolean getBooleanPref(String key, Boolean defaultValue, Context context){
        // A null context yields null, not defaultValue.
        if(context == null) return null;
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    /**
     * Hours wrap at 24 and are left out when zero. For example, 3725000 ms gives sec 5, min 2 and
     * hour 1, so "01:02:05", while 65000 ms gives "01:05".
     */
    public static String formatTime(long timeMillis){
        long sec = (timeMillis / 1000) % 60;
        long min = (timeMillis / (60*1000)) % 60;
        long hour = (timeMillis / (60*60*1000)) % 24;

        String sHours = hour == 0 ? "" : String.format(Locale.getDefault(), "%02d:", hour);
        String sMinutes = String.format(Locale.getDefault(), "%02d:%02d", min, sec);
        return sHours + sMinutes;
    }


    /**
     * Every item, the last included, is followed by ';', so pieces written back to back stay
     * separated.
     */
    private static String joinLongs(long[] bestTimes) {
        StringBuilder sb = new StringBuilder();
        for (long item : bestTimes) { sb.append(item).append(";"); }
        return sb.toString();
    }

    private static String joinBooleans(boolean[] unlocked) {
        StringBuilder sb = new StringBuilder();
        for (boolean item : unlocked) { sb.append(item).append(";"); }
        return sb.toString();
    }

    /**
     * Expects the line saveProgress writes. Before '_' come ';'-separated fields: index 0 is the
     * key, 1..8 the unlock flags, 9..16 the best times and 17..24 the best moves, so level 2 reads
     * json[3], json[11] and json[19]. After '_' come key=value counters. A bad field skips only
     * the rest of that level, while any other exception, a missing file included, ends the load
     * with the store partly filled.
     */
    public static void loadProgress(Context context, BasePuzzleStore store)
    {
        File path = new File(context.getFilesDir(), "fifteenpuzzle");
        path.mkdirs();
        File file = new File (path, "accomplishments");

        try (FileReader fileReader = new FileReader(file)) {
            String line = new BufferedReader(fileReader).readLine();
            if(line != null){
                String parts[] = line.split("_");
                String [] json = parts[0].split(";");
                for (int i = 0; i < 8; i++){
                    try {
                        int sIndex = i+1;
                        if(Boolean.valueOf(json[sIndex])) store.unlock(i);
                        Long bestTime = Long.valueOf(json[8 + sIndex]);
                        // Only scores still at their unset MAX_VALUE are filled, so values already
                        // in the store win over the file.
                        if(store.bestTimes[i] == Long.MAX_VALUE) store.bestTimes[i] = bestTime;
                        Integer bestMoves = Integer.valueOf(json[16 + sIndex]);
                        if(store.bestMoves[i] == Integer.MAX_VALUE) store.bestMoves[i] = bestMoves;
                    } catch (Exception e){
                    }
                }
                // The first two levels end up unlocked whenever the file has a line, whatever its
                // flags say.
                store.unlocked[0] = true;
                store.unlocked[1] = true;
                for (String pair : parts[1].split(";")) {
                    String[] counter = pair.split("=");
                    store.counters.put(Integer.parseInt(counter[0]), Integer.parseInt(counter[1]));
                }
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Measures sdst at 48 px and scales linearly so its width becomes textMaxSize px. For example,
     * if "00" is 60 px wide at 48 and textMaxSize is 30, the size becomes 48*30/60 = 24.
     */
    public static void fitTextSize(Paint textPaint, float textMaxSize, String sdst) {
        textPaint.setTextSize(48);
        textPaint.getTextBounds(sdst, 0, sdst.length(), textBounds);
        int textW = textBounds.width();
        float w = 48 * textMaxSize;
        float textSizePx = w / textW;
        textPaint.setTextSize(textSizePx);

    }

    /**
     * Fisher-Yates shuffle in place: each position from the end swaps with a random index at or
     * below it. Arrays shorter than two are left unchanged.
     */
    public static void shuffle(int[] array) {
        Random random = new Random();
        for (int i = array.length - 1; i > 0; i--) {
            int randomIndex = random.nextInt(i + 1);
            // Simple swap
            int temp = array[randomIndex];
            array[randomIndex] = array[i];
            array[i] = temp;
        }
    }

    /**
     * Stores moves only when strictly fewer than the saved count, and returns true exactly then;
     * apply writes to disk asynchronously.
     */
    public static boolean saveBestMoves(Context context, int puzzleLvl, int moves) {
        if(context == null || puzzleLvl < 3 || puzzleLvl > 8) return false;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        int savedMoves = sharedPref.getInt("level_moves_"+puzzleLvl, Integer.MAX_VALUE);
        if (savedMoves > moves) {
            sharedPref.edit()
                    .putInt("level_moves_"+puzzleLvl, moves)
                    .apply();
            return true;
        }
        return false;
    }

    /**
     * Same rule as saveBestMoves, but for times under "level_N", the key getBestTime reads.
     */
    public static boolean saveBestTime(Context context, int puzzleLvl, long time) {
        if(context == null || puzzleLvl < 3 || puzzleLvl > 8) return false;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        long savedScore = sharedPref.getLong("level_"+puzzleLvl, Long.MAX_VALUE);
        if (savedScore > time) {
            sharedPref.edit()
                    .putLong("level_"+puzzleLvl, time)
                    .apply();
            return true;
        }
        return false;
    }

    /**
     * Copies as many leading entries as fit and zero-fills the rest: [1,2,3] resized to 5 gives
     * [1,2,3,0,0], and to 2 gives [1,2].
     */
    public static int[] resizeArray(int[] array, int newLength) {
        int[] result = new int[newLength];
        System.arraycopy(array, 0, result, 0, Math.min(array.length, newLength));
        return result;
    }


    static {
        levelMovesStringIds.put(3, R.string.leaderboard_moves_8_puzzle);
        levelMovesStringIds.put(4, R.string.leaderboard_moves_15_puzzle);
        levelMovesStringIds.put(5, R.string.leaderboard_moves_24_puzzle);
        levelMovesStringIds.put(6, R.string.leaderboard_moves_35_puzzle);
        levelMovesStringIds.put(7, R.string.leaderboard_moves_48_puzzle);
        levelMovesStringIds.put(8, R.string.leaderboard_moves_63_puzzle);
    }

    public static long getBestTime(Context context, int puzzleLvl) {
        if(context == null || puzzleLvl < 3 || puzzleLvl > 8) return Long.MAX_VALUE;
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getLong("level_"+puzzleLvl, Long.MAX_VALUE);
    }

    /**
     * Overwrites the file as key;flags;times;moves;_k=v;... Its offsets match loadProgress only
     * while unlocked and bestTimes hold eight entries each. Any exception is swallowed.
     */
    public static void saveProgress(Context context, BasePuzzleStore store) {
        if(context == null) return;
        try{
            File path = new File (context.getFilesDir(), "fifteenpuzzle");
            path.mkdirs();
            File file = new File (path, "accomplishments");

            FileWriter writer = new FileWriter(file);
            writer.write(String.valueOf(store.key)); writer.write(";");
            writer.write(joinBooleans(store.unlocked));
            writer.write(joinLongs(store.bestTimes));
            writer.write(joinLongs(store.bestMoves));
            writer.write("_");
            for (int i = 0; i < store.counters.size(); i++) {
                int key = store.counters.keyAt(i);
                try {
                    // A failure on one counter skips just that pair.
                    writer.write(key + "=" + store.counters.valueAt(i));
                    writer.write(";");
                } catch (Exception e){
                }
            }
            writer.flush();
            writer.close();
        } catch (Exception e) {
        }
    }

}
