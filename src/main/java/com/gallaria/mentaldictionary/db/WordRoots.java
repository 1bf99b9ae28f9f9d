package com.gallaria.mentaldictionary.db;

/**
 * Содержит слово и его подстроки (корни)
 */
final class WordRoots {
    //<editor-fold desc="Fields">

    static int MAX_DELTA_ROOTS = 1;
    /**
     * Все корни слова
     */
    private String[] roots;

    /**
     * Главное слово
     */
    public final String word;
    //</editor-fold>

    //<editor-fold desc="Constructor">
    WordRoots(String mainWord) {
        word = mainWord;
    }
    //</editor-fold>

    //<editor-fold desc="Services">
    String[] getRoots() {
        // Roots are computed on the first request and then cached. A later change to
        // MAX_DELTA_ROOTS does not affect words already asked.
        if (roots == null) {
            roots = getSubRoots(word);
        }
        return roots;
    }

    public static String[] getSubRoots(String str) {
        String[] result;
        int N = str.length();
        int i;
        // A word of up to 3 characters yields only itself as a root.
        if (N > 3) {
            int curL = N;
            int arraySize = 0;
            // The size is 1 + 2 + ... + (MAX_DELTA_ROOTS + 1), capped by N. With MAX_DELTA_ROOTS =
            // 1 that gives 1 + 2 = 3.
            for (i = 0; i <= Math.min(N - 1, MAX_DELTA_ROOTS); i++) {
                arraySize += i + 1;
            }
            /* возьмём слово с минимальным размером N-MAX_DELTA_ROOTS,
             * тогда для слова с размером N нужно взять 1+2+3+..+MAX_DELTA_ROOTS кусков
             * для слов с размером < N-MAX_DELTA_ROOTS количество кусков не будет расти
             */
            result = new String[arraySize];
            int idx = 0;
            // This takes every substring of length N, then N-1, down to N-MAX_DELTA_ROOTS. For
            // "apple" the result is "apple", "appl", "pple".
            while (curL >= 2 && curL >= N - MAX_DELTA_ROOTS) {
                int d = N - curL;
                for (i = 0; i < d + 1; i++) {
                    String ss = str.substring(i, i + curL);
                    result[idx] = ss;
                    idx++;
                }
                curL--;
            }
        } else {
            result = new String[] {str};
        }
        return result;
    }
    //</editor-fold>

}
