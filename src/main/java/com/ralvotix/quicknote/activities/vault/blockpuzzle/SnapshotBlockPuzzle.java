/*
 * Saves and restores the block puzzle's game state in SharedPreferences. Scores and count are
 * stored as ints. Each array is Java-serialized and its bytes are stored as the text
 * Arrays.toString produces, such as "[1, -2, 3]". load sets the scores first, then loadModels
 * parses each string back into bytes and deserializes it. If any array key is missing, the arrays
 * and count stay as they were, but the scores have already been replaced. In save, any exception
 * drops the whole edit; in load, restoring stops at the point of failure.
 */
package com.ralvotix.quicknote.activities.vault.blockpuzzle;

import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

public class SnapshotBlockPuzzle {

    /**
     * These key names are the stored format; renaming one makes load treat older saves as missing.
     */
    private final String SCORE_HIGH_KEY = "highScore";
    private final String SCORE_KEY = "score";
    private final String MODELS_KEY = "models";
    private final String COUNT_KEY = "count";
    private final String RANDOM_KEY = "random";
    private final String MODEL_X_KEY = "modelX";
    private final String MODEL_Y_KEY = "modelY";
    private final String MODEL_X_INIT_KEY = "modelXInit";
    private final String MODEL_Y_INIT_KEY = "modelYInit";
    private final String CARDS_KEY = "cards";
    private final String TEMPS_KEY = "temps";
    private final String ELIMINATE_KEY = "eliminate";
    private final String MODEL_ONE_KEY = "modelOne";
    private final String MODEL_TWO_KEY = "modelTwo";
    private final String MODEL_THREE_KEY = "modelThree";
    private final String MODEL_FREE_KEY = "modelFree";
    /**
     * Arrays.toString separates values with ", "; the comma splits them and trim removes the
     * space.
     */
    private final String delimiter = ",";

    public SnapshotBlockPuzzle() {}

    public void save(SharedPreferences sp, ActivityBlockPuzzle pBlockPuzzle) {
        // A null argument makes this a no-op.
        if (sp == null || pBlockPuzzle == null) return;
        SharedPreferences.Editor editor = null;
        try {
            // All values go through one editor and are committed once, so a call writes either
            // every value or none.
            editor = sp.edit();
            editor.putInt(SCORE_HIGH_KEY, pBlockPuzzle.getScoreHigh());
            editor.putInt(SCORE_KEY, pBlockPuzzle.getScore());
            editor.putInt(COUNT_KEY, pBlockPuzzle.getCount());
            editor.putString(MODELS_KEY, formByteArrayString(pBlockPuzzle.getModels()));
            editor.putString(RANDOM_KEY, formByteArrayString(pBlockPuzzle.getRandom()));
            editor.putString(MODEL_X_KEY, formByteArrayString(pBlockPuzzle.getModelX()));
            editor.putString(MODEL_Y_KEY, formByteArrayString(pBlockPuzzle.getModelY()));
            editor.putString(MODEL_X_INIT_KEY, formByteArrayString(pBlockPuzzle.getModelXInit()));
            editor.putString(MODEL_Y_INIT_KEY, formByteArrayString(pBlockPuzzle.getModelYInit()));
            editor.putString(CARDS_KEY, formByteArrayString(pBlockPuzzle.getCards()));
            editor.putString(TEMPS_KEY, formByteArrayString(pBlockPuzzle.getTemps()));
            editor.putString(ELIMINATE_KEY, formByteArrayString(pBlockPuzzle.getEliminate()));
            editor.putString(MODEL_ONE_KEY, formByteArrayString(pBlockPuzzle.getModelOne()));
            editor.putString(MODEL_TWO_KEY, formByteArrayString(pBlockPuzzle.getModelTwo()));
            editor.putString(MODEL_THREE_KEY, formByteArrayString(pBlockPuzzle.getModelThree()));
            editor.putString(MODEL_FREE_KEY, formByteArrayString(pBlockPuzzle.getModelFree()));
        } catch (Exception e) {
            // Clearing the editor skips the commit, so a serialization failure leaves the previous
            // snapshot untouched.
            editor = null;
        }
        // commit writes synchronously on the calling thread.
        if (editor != null) editor.commit();
    }

    public void load(SharedPreferences sp, ActivityBlockPuzzle pBlockPuzzle) {
        if (sp == null || pBlockPuzzle == null) return;
        try {
            // Both scores default to 0 when nothing was saved.
            pBlockPuzzle.setScoreHigh(sp.getInt(SCORE_HIGH_KEY, 0));
            pBlockPuzzle.setScore(sp.getInt(SCORE_KEY, 0));
            // Exceptions from parsing, deserializing or casting are swallowed, and setters already
            // called keep their new values.
            loadModels(sp, pBlockPuzzle);
        } catch (Exception ignored) {}
    }

    private void loadModels(SharedPreferences sp, ActivityBlockPuzzle pBlockPuzzle) throws IOException, ClassNotFoundException {
        ByteArrayInputStream baModels = readByteArrayString(sp.getString(MODELS_KEY, ""));
        ByteArrayInputStream baRandom = readByteArrayString(sp.getString(RANDOM_KEY, ""));
        ByteArrayInputStream baModelX = readByteArrayString(sp.getString(MODEL_X_KEY, ""));
        ByteArrayInputStream baModelY = readByteArrayString(sp.getString(MODEL_Y_KEY, ""));
        ByteArrayInputStream baModelXInit = readByteArrayString(sp.getString(MODEL_X_INIT_KEY, ""));
        ByteArrayInputStream baModelYInit = readByteArrayString(sp.getString(MODEL_Y_INIT_KEY, ""));
        ByteArrayInputStream baCards = readByteArrayString(sp.getString(CARDS_KEY, ""));
        ByteArrayInputStream baTemps = readByteArrayString(sp.getString(TEMPS_KEY, ""));
        ByteArrayInputStream baEliminate = readByteArrayString(sp.getString(ELIMINATE_KEY, ""));
        ByteArrayInputStream baModelOne = readByteArrayString(sp.getString(MODEL_ONE_KEY, ""));
        ByteArrayInputStream baModelTwo = readByteArrayString(sp.getString(MODEL_TWO_KEY, ""));
        ByteArrayInputStream baModelThree = readByteArrayString(sp.getString(MODEL_THREE_KEY, ""));
        ByteArrayInputStream baModelFree = readByteArrayString(sp.getString(MODEL_FREE_KEY, ""));
        // All thirteen strings must be present. Otherwise the method returns early, leaving the
        // arrays and count unchanged.
        if (baModels == null ||
                baRandom == null ||
                baModelX == null ||
                baModelY == null ||
                baModelXInit == null ||
                baModelYInit == null ||
                baCards == null ||
                baTemps == null ||
                baEliminate == null ||
                baModelOne == null ||
                baModelTwo == null ||
                baModelThree == null ||
                baModelFree == null)
            return;
        // Each value is read from its own stream. The cast must match the type the matching getter
        // returned when saving, or a ClassCastException stops the restore here.
        pBlockPuzzle.setModels((int[][][]) new ObjectInputStream(baModels).readObject());
        pBlockPuzzle.setRandom((int[]) new ObjectInputStream(baRandom).readObject());
        pBlockPuzzle.setModelX((float[]) new ObjectInputStream(baModelX).readObject());
        pBlockPuzzle.setModelY((float[]) new ObjectInputStream(baModelY).readObject());
        pBlockPuzzle.setModelXInit((float[]) new ObjectInputStream(baModelXInit).readObject());
        pBlockPuzzle.setModelYInit((float[]) new ObjectInputStream(baModelYInit).readObject());
        pBlockPuzzle.setCards((int[][]) new ObjectInputStream(baCards).readObject());
        pBlockPuzzle.setTemps((int[][]) new ObjectInputStream(baTemps).readObject());
        pBlockPuzzle.setEliminate((int[][]) new ObjectInputStream(baEliminate).readObject());
        pBlockPuzzle.setModelOne((int[][]) new ObjectInputStream(baModelOne).readObject());
        pBlockPuzzle.setModelTwo((int[][]) new ObjectInputStream(baModelTwo).readObject());
        pBlockPuzzle.setModelThree((int[][]) new ObjectInputStream(baModelThree).readObject());
        pBlockPuzzle.setModelFree((int[]) new ObjectInputStream(baModelFree).readObject());
        // The count is restored last, and only once every array has loaded.
        pBlockPuzzle.setCount(sp.getInt(COUNT_KEY, 0));
    }

    /**
     * The signed bytes, each in -128..127, become text. For example, bytes {1, -2} give "[1, -2]".
     */
    private String formByteArrayString(Object pObject) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(pObject);
        oos.flush();
        return Arrays.toString(baos.toByteArray());
    }

    // parses the "[b1, b2, ...]" form written by formByteArrayString back into bytes
    private ByteArrayInputStream readByteArrayString(String pText) {
        // Null or empty text returns null, which loadModels treats as a missing key.
        if (pText == null || pText.length() == 0) return null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        boolean truest = true;
        // Strips the brackets and appends a delimiter so the last number is also terminated. For
        // example, "[1, -2]" becomes "1, -2,".
        String text = pText.substring(1, pText.length() - 1) + delimiter;
        int from = 0;
        // The loop ends only through the break, once no delimiter follows.
        while(truest) {
            int indexOf = text.indexOf(delimiter, from);
            if (indexOf == -1) break;
            // write(int) keeps the low 8 bits, so -2 is written back as the same byte it was saved
            // from.
            baos.write(Integer.parseInt(text.substring(from, indexOf).trim()));
            // The next number starts just past the comma; its leading space is removed by trim.
            from = indexOf + 1;
        }
        return new ByteArrayInputStream(baos.toByteArray());
    }
}
