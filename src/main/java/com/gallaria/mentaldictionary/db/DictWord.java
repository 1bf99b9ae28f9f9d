package com.gallaria.mentaldictionary.db;

/**
 * Dictionary word. Contains the word data and the word state.
 */
public class DictWord {
    //<editor-fold desc="Fields">
    /**
     * A word data
     */
    private final WordData wordData;

    /**
     * A word state
     */
    private final WordState wordState;
    //</editor-fold>

    //<editor-fold desc="Constructor">
    /**
     * Private constructor
     *
     * @param wordData  - word data
     * @param wordState - word state
     */
    private DictWord(WordData wordData, WordState wordState) {
        // Both parts are stored as given, with no null check and no copy. A caller that still
        // holds the WordState can change it later through its public fields.
        this.wordData = wordData;
        this.wordState = wordState;
    }

    /*
     * All instances are created by this method.
     */
    public static DictWord create(WordData wordData, WordState wordState) {
        return new DictWord(wordData, wordState);
    }
    //</editor-fold>

    //<editor-fold desc="Services">
    public WordState getState() {
        return wordState;
    }

    public WordData getData() {
        return wordData;
    }
    //</editor-fold>

    //<editor-fold desc="Data classes">
    /**
     * Describes all word states
     */
    public static class WordState {

        /**
         * enum which describes all word states
         */
        public enum DrawState {SIMPLE, EXPANDED}

        /**
         * Word draw state
         */
        public DrawState drawState;

        /**
         * Studying state of the word
         */
        public int studying;

        /**
         * Is word typing now
         */
        public boolean typed;

        /**
         * Creates default word state
         */
        public static WordState createDefault() {
            // The default state is SIMPLE draw state with studying level 0.
            return new WordState(DrawState.SIMPLE, 0);
        }
        
        /**
         * Creates copy of word state
         */
        public static WordState copy(WordState sourceState) {
            // Only drawState and studying are carried over, so typed always starts false in the
            // copy.
            WordState target = new WordState(sourceState.drawState, sourceState.studying);
            return target;
        }

        /**
         * Set parameters from other word state to this word state
         */
        public void set(WordState sourceState) {
            // typed keeps its current value here, which matches what copy carries over.
            drawState = sourceState.drawState;
            studying = sourceState.studying;
        }

        //<editor-fold desc="Constructors">
        public WordState(DrawState drawState, int studying) {
            this.drawState = drawState;
            this.studying = studying;
        }
        //</editor-fold>

        @Override
        public boolean equals(Object other) {
            // Equality compares drawState and studying only. Two states that differ only in typed
            // are equal.
            boolean res = false;
            if (other != null && other instanceof WordState) {
                WordState ws2 = (WordState)other;
                if (ws2.drawState == this.drawState && ws2.studying == this.studying) {
                    res = true;
                }
            }
            return res;
        }
    }

    /**
     * Class for word data
     */
    public static class WordData {
        /*
         * Signs of ugly word
         */
        public static final int UGLY_WORD_ID = -1;
        /**
         * Word Id
         */
        public long id;

        /**
         * Word
         */
        public String word;

        /**
         * Translation
         */
        public String translation;

        /**
         * Weight means a measure of distance between the words. The less it is, the closer the words are.
         */
        public float weight = 0;

        //<editor-fold desc="Constructors">
        public WordData(long id, String w, String t, float weight) {
            this.id = id;
            word = w;
            this.weight = weight;
            translation = t;
        }
        //</editor-fold>
    }
    //</editor-fold>
}
