package com.gallaria.mentaldictionary.db;

import java.util.List;

/**
 * Stores links between words: the main word, its parent words and its children words.
 */
public class DictWordLinks {
    //<editor-fold desc="Fields">
    /**
     * Main DictWord object
     */
    private final DictWord mainDictWord;

    /**
     * links to the parent words
     */
    private final List<DictWord> parents;

    /**
     * links to the children words
     */
    private final List<DictWord> children;
    //</editor-fold>

    //<editor-fold desc="Constructors">
    /**
     * Private constructor. Use <i>create</i> to create new object
     */
    private DictWordLinks(DictWord dictWord, List<DictWord> childrenList, List<DictWord> parentList) {
        // The lists are kept as passed, not copied. The getters return the caller's own lists, so
        // later changes to them show through here.
        children = childrenList;
        parents = parentList;
        mainDictWord = dictWord;
    }
    //</editor-fold>

    //<editor-fold desc="Services">
    /**
     * Возвращает главное слово
     */
    public DictWord getMainDictWord() {
        return mainDictWord;
    }

    /**
     * Возвращает список родительских слов
     */
    public List<DictWord> getParentsList() {
        return parents;
    }

    /**
     * Возвращает список дочерних слов
     */
    public List<DictWord> getChildrenList() {
        return children;
    }
    //</editor-fold>

    /**
     * All objects are created by this method.
     */
    public static DictWordLinks create(DictWord dictWord, List<DictWord> childrenList, List<DictWord> parentList) {
        // No argument is checked, so null lists are stored and returned as null.
        return new DictWordLinks(dictWord, childrenList, parentList);
    }
}
