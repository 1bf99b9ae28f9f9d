package com.gallaria.mentaldictionary.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Serves a prebuilt dictionary shipped in assets. On first run the file is copied or unzipped,
 * missing indexes are added, and all words are loaded into memory for root-based cognate search.
 */
public class WordsDataDBHelper extends SQLiteOpenHelper {
    private static final int GET_ALL_PART_LIMIT = 1000;
    private static final int MAX_LIKES = 1;
    /**
     * The index names here must match indexNames, because that list is how their presence is
     * detected.
     */
    private static final String IDX_WORDS = "CREATE UNIQUE INDEX IF NOT EXISTS [IDX_WORDS_] ON [words]( [_id]  ASC,[word]  ASC  )";
    private static final String IDX_TRANSLATIONS = "CREATE INDEX IF NOT EXISTS [IDX_TRANSLATIONS_] ON [translations]([word_id]  ASC)";
    private static final String[] indexSqls = {IDX_WORDS, IDX_TRANSLATIONS};
    private static final String DB_NAME = "dictionary";
    //TODO: брать из ресурсов
    private static final String DB_EXTENTION = ".db";
    private static final String ZIP_EXTENTION = ".zip";
    private SQLiteDatabase mDataBase;
    /**
     * LIMIT MAX_LIKES returns at most one row per lookup. Only the translation in mTanslateLang is
     * joined.
     */
    private final String getWordSql = "select _id,  word, translation from words inner join (select * from translations where lang_id = (select _id from languages where language = ?) ) on words._id = word_id where word = ? ORDER BY word LIMIT " + String.valueOf(MAX_LIKES);
    /**
     * The range runs from the word up to the word plus '{', which sorts right after 'z'.
     * Case-insensitively it covers words starting with the prefix: "cat" matches "cat", "cats" and
     * "catch" but not "cau". Only the first MAX_LIKES rows come back.
     */
    private final String getWordCompSql = "select _id, word, translation from words inner join (select * from translations where lang_id = (select _id from languages where language = ?) ) on words._id = word_id where word >= ? COLLATE NOCASE AND word <= ? COLLATE NOCASE ORDER BY word LIMIT " + String.valueOf(MAX_LIKES);
    private final String getWordById = "select _id, word, translation from words inner join (select * from translations where lang_id = (select _id from languages where language = ?) ) on words._id = word_id where _id = ?";
    /**
     * Keyset paging: rows with _id above the first parameter, at most the second parameter of
     * them, in id order.
     */
    private final String getAllWordsSql = "select word from words where _id>? order by _id limit ?";
    private final String mTanslateLang = "russian";
    private final char mAfterZ = '{';
    private final Context mContext;

    private final String dbFolder;
    /**
     * Объект выполняющий работу по поиску родственных слов
     */
    private final CognatesGeter mCognatesGeter;

    private final DBCreatingListener mCreatingListener;

    public interface DBCreatingListener {
        void onUpgrading(int dbVersion);
        void onExtraction();
        void onIndexing();
        void onExist();
    }


    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     *
     * @param context
     */
    public WordsDataDBHelper(Context context, int dbVersion, DBCreatingListener creatingListener) {
        // The helper's version check compares the stored version with dbVersion. A higher
        // dbVersion runs onUpgrade, which replaces the whole file.
        super(context, DB_NAME + DB_EXTENTION, null, dbVersion);

        mContext = context;
        mCreatingListener = creatingListener;
        // This is the folder of the app's database path with a trailing slash, so file names can
        // be appended directly.
        dbFolder = context.getDatabasePath(DB_NAME + DB_EXTENTION).getParent() + "/";
        // Order matters here. The file must exist before indexes are added, and both must be done
        // before all words are read for CognatesGeter. Listener callbacks fire synchronously
        // inside this constructor.
        initDataBase(dbFolder, DB_NAME);
        initIndexes(dbFolder, DB_NAME);
        //создание объекта для работы с основаниями
        List<String> allWords = getAllWords();
        // The full word list stays in memory inside CognatesGeter, and every cognate search scans
        // it.
        mCognatesGeter = new CognatesGeter(allWords);
        Log.i("dict size", String.valueOf(allWords.size()) + " words");
    }

    private static void createIndexes(final SQLiteDatabase dataBase) {
        for (String sql : indexSqls) {
            dataBase.execSQL(sql);
        }
    }

    private SQLiteDatabase getDataBase(String folderPath, String dbName, int flags) {
        String dbPath = folderPath + dbName + DB_EXTENTION;
        return SQLiteDatabase.openDatabase(dbPath, null, flags);
    }

    private void initIndexes(String folderPath, String dbName) {
        try {
            // This opens its own read-write connection, separate from the helper's. A
            // SQLiteException is only logged, so startup goes on without indexes.
            SQLiteDatabase dataBase = getDataBase(folderPath, dbName, SQLiteDatabase.OPEN_READWRITE);
            if (dataBase != null) {
                boolean idxExist = indexesIsExist(dataBase);
                if (!idxExist) {
                    if (mCreatingListener != null) {
                        mCreatingListener.onIndexing();
                    }
                    createIndexes(dataBase);
                }
                dataBase.close();
            }
        } catch (SQLiteException e) {
            Log.e("db", e.getMessage());
        }
    }

    /**
     * The schema comes from the asset file, so creation only logs.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("db", "created");
    }

    /**
     * Upgrade does not migrate. The file is deleted and extracted again from assets, which
     * discards any local changes.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if (mCreatingListener != null) {
            mCreatingListener.onUpgrading(newVersion);
        }
        mContext.deleteDatabase(DB_NAME + DB_EXTENTION);
        createDataBase(dbFolder, DB_NAME);
        Log.i("db", "upgraded to V " + String.valueOf(newVersion));
    }


    @Override
    public synchronized void close() {
        if (mDataBase != null) {
            mDataBase.close();
        }
        super.close();
    }

    /**
     * Tries the plain .db asset first and falls back to the .zip when copyDataBase throws
     * IOException. If both fail it throws Error, which ordinary exception handlers do not catch.
     * It never returns false.
     */
    private boolean createDataBase(String folderPath, String dbName) {
        if (mCreatingListener != null) {
            mCreatingListener.onExtraction();
        }
        try {
            copyDataBase(folderPath, dbName);
        } catch (IOException ie) {
            try {
                unZipDataBase(folderPath, dbName);
            } catch (IOException en) {
                Log.e("Decompress", en.getMessage());
                throw new Error(en.getMessage());
            }
        }
        return true;
    }
    

    /**
     * onExist fires in both branches, after the file has been created or checked.
     */
    private void initDataBase(String folderPath, String dbName) {
        boolean dbExist = checkDataBase(folderPath, dbName);

        if (!dbExist) {
            boolean createResult = createDataBase(folderPath, dbName);
            if (createResult && mCreatingListener != null) {
                mCreatingListener.onExist();
            }

        } else {
            // getReadableDatabase runs the helper's version check, which may call onUpgrade before
            // onExist fires.
            checkDBVersion();
            if (mCreatingListener != null) {
                mCreatingListener.onExist();
            }
        }
    }

    private void checkDBVersion() {
        SQLiteDatabase db = this.getReadableDatabase();
        if (db.isOpen()) {
            db.close();
        }
    }

    /*
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase(String folderPath, String dbName) {
        // A file that cannot be opened read-only counts as absent, whatever the cause. checkDB
        // stays null only when the open throws.
        SQLiteDatabase checkDB = null;
        try {
            checkDB = getDataBase(folderPath, dbName, SQLiteDatabase.OPEN_READONLY);
            checkDB.close();
        } catch (SQLiteException e) {
            Log.w("db", "db does not exists");
        }
        return checkDB == null ? false : true;
    }

    /*
     * Extracts our database from the zip file that is inside assets in the application .apk
     */
    private void unZipDataBase(String folderPath, String dbName) throws IOException {
        //Open your local db as the input stream
        InputStream mInput = mContext.getAssets().open(dbName + ZIP_EXTENTION);
        ZipInputStream mZipped = new ZipInputStream(mInput);
        try {
            ZipEntry ze;
            // Every non-directory entry is written to the same database path. With several
            // entries, the last one's bytes are what remains.
            while ((ze = mZipped.getNextEntry()) != null) {
                //log
                Log.i("db", "unzipping " + ze.getName());
                if (ze.isDirectory()) {
                    //nothing
                }
                else {
                    //create DB file
                    String fullDBPath = folderPath + dbName + DB_EXTENTION;
                    boolean result = true;
                    File folder = new File(folderPath);
                    // mkdir creates only the last folder level. If the parent is missing, result
                    // is false and an IOException follows.
                    if (!folder.exists()) {
                        result = folder.mkdir();
                    }
                    if (result) {
                        OutputStream myOutput = new FileOutputStream(fullDBPath);
                        try {
                            byte[] buffer = new byte[1024];
                            int length;
                            while ((length = mZipped.read(buffer)) > 0) {
                                myOutput.write(buffer, 0, length);
                            }
                            mZipped.closeEntry();
                        } finally {
                            myOutput.close();
                        }
                    } else {
                        throw new IOException("can not create DB folder");
                    }
                }
            }
        } finally {
            mZipped.close();
        }
    }


    /*
     * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
     * This is done by transferring byte stream.
     * */
    private void copyDataBase(String folderPath, String dbName) throws IOException {
        //Open your local db as the input stream
        InputStream myInput = mContext.getAssets().open(dbName + DB_EXTENTION);
        OutputStream myOutput = null;
        try {
            //Open the empty db as the output stream
            myOutput = new FileOutputStream(folderPath + dbName + DB_EXTENTION);

            //transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
        } finally {
            //Close the streams, also when opening or writing fails
            if (myOutput != null) {
                myOutput.close();
            }
            myInput.close();
        }
    }

    //////////////////////////////////////////////
    // Доступ к dictdb
    //   Команды SQL
    ////////////////////////////////////////////////

    private DictWord.WordData getWordData(String word) {
        final String[] paramsString = new String[2];
        paramsString[0] = mTanslateLang;
        paramsString[1] = word;
        // Returns at most one row, because of LIMIT MAX_LIKES, and null when the word has no
        // translation in mTanslateLang.
        return getWordData(getWordSql, paramsString);
    }

    /**
     * Adds one WordData per row, in cursor order. An empty cursor adds nothing.
     */
    private void cursorToWordDataList(Cursor cursor, List<DictWord.WordData> rootsList){
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            DictWord.WordData wordData = cursorToWordData(cursor);
            rootsList.add(wordData);
            cursor.moveToNext();
        }
    }

    private List<DictWord.WordData> getWordDataList(String sql, String[] paramsString) {

        final SQLiteDatabase database = this.getReadableDatabase();
        final Cursor cursor = database.rawQuery(sql, paramsString);
        final  List<DictWord.WordData> cognatesList = new ArrayList<>();
        cursorToWordDataList(cursor, cognatesList);
        cursor.close();
        database.close();
        return cognatesList;
    }

    private DictWord.WordData getWordData(String sql, String[] paramsString) {
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(sql, paramsString);
        cursor.moveToFirst();
        DictWord.WordData wordData = null;
        // Returns null when no row matches.
        if (!cursor.isAfterLast()) {
            wordData = cursorToWordData(cursor);
        }
        cursor.close();
        database.close();
        return wordData;
    }

    /* Получение DictWord*/
    private DictWord.WordData cursorToWordData(Cursor cursor) {
        DictWord.WordData wordData = null;
        // Expects exactly the three columns _id, word and translation, in that order. Any other
        // shape, or a closed cursor, gives null. Weight starts at 0.
        if (!cursor.isClosed() && cursor.getColumnCount() == 3) {
            wordData = new DictWord.WordData(cursor.getLong(0), cursor.getString(1), cursor.getString(2), 0);
        }
        return wordData;
    }

    /* Получение названия индекса */
    private String cursorToIndexName(Cursor cursor) {
        String name = null;
        if (cursor.getColumnCount() == 1) {
            name = cursor.getString(0);
        }
        return name;
    }

    private static final String getIndexByNameSql = "SELECT name FROM sqlite_master WHERE type='index' AND name=?";
    /**
     * These must match the index names in IDX_WORDS and IDX_TRANSLATIONS.
     */
    private final String[] indexNames = new String[] {"IDX_WORDS_", "IDX_TRANSLATIONS_"};
    private boolean indexesIsExist(SQLiteDatabase dataBase) {
        boolean exist = true;
        for (String idxName : indexNames) {
            final String[] paramsString = new String[1];
            paramsString[0] = idxName;
            Cursor cursor = dataBase.rawQuery(getIndexByNameSql, paramsString);
            cursor.moveToFirst();
            String idxRetName = null;
            if (!cursor.isAfterLast()) {
                idxRetName = cursorToIndexName(cursor);
            }
            exist &= (idxRetName != null);
            cursor.close();
        }
        return exist;
    }
    //////////////////////////////////////////////
    // Доступ к dictdb
    //   Методы
    ////////////////////////////////////////////////

    public synchronized List<DictWord.WordData> getWordDataLikeList(String word) {
        // '{' is appended as the upper bound of the prefix range. String.valueOf turns a null word
        // into "null", which is then searched literally.
        String word2 = String.valueOf(word) + mAfterZ;
        final String[] paramsString = new String[3];
        paramsString[0] = mTanslateLang;
        paramsString[1] = String.valueOf(word);
        paramsString[2] = String.valueOf(word2);

        return getWordDataList(getWordCompSql, paramsString);
    }

    /**
     * Returns a single WordData, or null when the id has no row in mTanslateLang.
     */
    public synchronized DictWord.WordData getWordData(final long wordID) {
        final String[] paramsString = new String[2];
        paramsString[0] = mTanslateLang;
        paramsString[1] = String.valueOf(wordID);

        return getWordData(getWordById, paramsString);
    }

    ////////////Предки и потомки

    /* Получить слова являющиеся предками данного слова
    @param wordData текущее слово для которого ищутся предки
    @return список предков
    */

    public synchronized List<DictWord.WordData> getParents(DictWord.WordData wordData) {
        // This is synchronized on the helper, so only one cognate search runs at a time. A search
        // on an interrupted thread returns an empty list.
        return mCognatesGeter.getParents(wordData.word);
    }

    /** Вернуть детей данного слова
    *@param wordData текущее слово для которого ищутся дети
    *@return список детей
    */

    public synchronized List<DictWord.WordData> getChildren(DictWord.WordData wordData) {
        return mCognatesGeter.getChildren(wordData.word);
    }

     private List<String> getAllWords() {
         SQLiteDatabase database = this.getReadableDatabase();
         String currWord;
         // The capacity of 100000 only presizes the list; it grows past that if needed.
         List<String> words = new ArrayList<>(100000);
         boolean repeat = true;
         // Ids are assumed to run without gaps from 1, because the next page starts after currId +
         // GET_ALL_PART_LIMIT rather than after the last id read. Paging stops at the first empty
         // page.
         int currId = 0;
         final String[] paramsString = new String[2];
         paramsString[1] = String.valueOf(GET_ALL_PART_LIMIT);
         while (repeat) {
             paramsString[0] = String.valueOf(currId);
             Cursor cursor = database.rawQuery(getAllWordsSql, paramsString);
             cursor.moveToFirst();
             repeat = false;
             while(!cursor.isAfterLast())
             {
                 repeat = true;
                 boolean finish = false;
                 currWord = null;
                 // при нехватке памяти ждём и повторяем чтение
                 while(!finish) {
                     // On OutOfMemoryError the read is retried every 100 ms with no retry limit.
                     // An interruption is only printed, and the waiting goes on.
                     try {
                         currWord = cursor.getString(0);
                         finish = true;
                     } catch (OutOfMemoryError e) {
                         try {
                             Thread.sleep(100);
                         } catch (InterruptedException i) {
                             i.printStackTrace();
                         }
                     }
                 }
                 words.add(currWord);
                 cursor.moveToNext();
             }
             cursor.close();
             currId += GET_ALL_PART_LIMIT;
         }
         database.close();
         return words;
    }

    public int getMaxWordLength() {
        return mCognatesGeter.getMaxWordLength();
    }


    //////////////////////////////////////////////
    // Работа с родственными словами
    //////////////////////////////////////////////

    /**
     * Находит родственные однокоренные слова для данного слова
     */
    class CognatesGeter {
        /**
         * At most this many cognates are returned per search.
         */
        protected static final int MAX_COGNATES_COUNT = 10;
        /**
         * Список слов по длине
         */
        private final List<Map.Entry<Integer, List<WordRoots>>> mLengthWordMap;

        /** Созданный объект для сравнения словарных
         * элементов по весу
         */
        private final Comparator<Map.Entry<String,Float>> stringWeightComparetor = new Comparator<Map.Entry<String, Float>>() {
            @Override
            public int compare(Map.Entry<String, Float> lhs, Map.Entry<String, Float> rhs) {
                // Sorts by ascending weight, closest first. The difference is scaled by 1000 and
                // truncated, so weights less than 0.001 apart compare as equal: 2.0 and 2.0005
                // give 0.
                return (int)((lhs.getValue() - rhs.getValue())*1000);
            }
        };

        /** Самая длинная длина слов в списке */
        private final int maxWordLength;

        CognatesGeter(List<String> words) {
            mLengthWordMap = createLengthWordMap(words);
            // The last entry has the greatest length, because the list comes from a TreeMap in key
            // order. An empty word list makes get(-1) throw, so the dictionary must hold at least
            // one word.
            maxWordLength = mLengthWordMap.get(mLengthWordMap.size() - 1).getKey();
        }

        public int getMaxWordLength() {
            return maxWordLength;
        }

        /** Создает список слов из списка выборки */
        private List<Map.Entry<Integer, List<WordRoots>>> createLengthWordMap(List<String> words) {
            //Словарь слов по длине слов
            TreeMap<Integer, List<WordRoots>> lengthWordMap = new TreeMap<>();
            //крутим список слов и добавляем в словарь каждое слово
            for (String word : words) {
                int wordLength = word.length();
                if (lengthWordMap.containsKey(wordLength)) {//если такая длина слова уже добавлена, то добавляем это слово в список
                    List<WordRoots> wordList = lengthWordMap.get(wordLength);
                    wordList.add(new WordRoots(word));
                } else {//если такая длина слова еще не добавлена, то создаём список слов этой длины и добавляем в него этот элемент
                    List<WordRoots> wordList = new ArrayList<>();
                    wordList.add(new WordRoots(word));
                    //лист с добавленным словом добавляем в словарь
                    lengthWordMap.put(wordLength, wordList);
                }
            }
            Set<Map.Entry<Integer, List<WordRoots>>> lengthSet = lengthWordMap.entrySet();
            // The list copy fixes the order for the index-based access in getChildrenWords.
            return new ArrayList<>(lengthSet);
        }

        /**
         * Ищет предков (слова не короче данного, содержащие один из его корней) для данного слова
         *
         * @param word текущее слово, для которого ищутся родственные
         * @return список родственных слов в виде Ключ,Значение
         */
        private List<Map.Entry<String, Float>> getParentsWords(String word) {

            // Candidate parents are longer than the word, or of equal length and sorted after it.
            // This excludes the word itself and stops two equal-length words from each being the
            // other's parent. The roots used here are those of the searched word.
            int wordLength = word.length();
            // Корни текущего слова в зависимости от MAX_DELTA_ROOTS
            String[] roots = WordRoots.getSubRoots(word);
            //Сначала создаем HashMap, в котором, если встретим одинаковые слова, оставим только одно
            Map<String, Float> simMap = new HashMap<>();
            //бежим по все словам
            for (Map.Entry<Integer, List<WordRoots>> entry : mLengthWordMap) {
                // Checked once per length group. An interrupt gives an empty list, not a partial
                // one.
                if (Thread.currentThread().isInterrupted()) return Collections.emptyList();
                //если длина слов меньше длины текущего слова, то не имеет смысла проверять
                if (entry.getKey() >= wordLength) {
                    List<WordRoots> wordList = entry.getValue();//получаем все слова данной длины
                    for (WordRoots wordRoots : wordList) {
                        String subWord = wordRoots.word;//получаем слово
                        int subWordLength = subWord.length();// получаем его длину
                        for (int i = 0; i < roots.length; i++) {
                            String root = roots[i];// проверяем только слова длиннее текущего или отсортированные после него
                            if ((wordLength < subWordLength || subWord.compareTo(word) > 0)
                                    && subWord.contains(root)) {
                                // Ищем расстояние от word до subWord, если слово уже содержится в HashMap, но расстояние для него короче, то заменяем, иначе - добавляем его
                                float dist = CalcDist(word, subWord, root);
                                // When several roots match the same word, the smallest distance is
                                // kept.
                                if (simMap.containsKey(subWord)) {
                                    float mapDist = simMap.get(subWord);
                                    if (dist < mapDist) {
                                        simMap.put(subWord, dist); //Заменить существующее
                                    }
                                } else {
                                    simMap.put(subWord, dist);
                                }
                            }
                        }
                    }
                }
            }
            //формируем новый список Ключ,Значение для полученного HashMap'а
            List<Map.Entry<String, Float>> parents = new ArrayList<>(simMap.entrySet());
            //сортируем сформированный список по весу(дистанции)
            Collections.sort(parents, stringWeightComparetor);
            return parents;
        }

        /** Ищет потомков (слова не длиннее данного, чей корень содержится в данном слове) для данного слова
         *  @param word текущее слово для которого ищутся родственные
         *  @return список родственных слов
         */
        private List<Map.Entry<String,Float>> getChildrenWords(String word) {
            int wordLength = word.length();
            Map<String, Float> simMap = new HashMap<>();//Ключ - дочернее слово, Значение - расстояние
            //пробегаемся все слова
            for (int i = mLengthWordMap.size() - 1; i >= 0; i--) {
                if (Thread.currentThread().isInterrupted()) {//если поток прерван
                    return Collections.emptyList();
                }
                // Groups are walked from the longest down, but only groups no longer than the word
                // are examined.
                Map.Entry<Integer, List<WordRoots>> entry = mLengthWordMap.get(i);//идем по длине слов
                //проверяем только слова, длина которых меньше или равна длине текущего слова
                if (entry.getKey() <= wordLength) {
                    List<WordRoots> wordRootsList = entry.getValue();//текущие слова по длине
                    for (WordRoots wordRoots : wordRootsList) { //пробегаемся по wordsRoots, так как нам нужно не только слово, но и список его подстрок
                        String subWord = wordRoots.word;//получаем слово
                        int subWordLength = subWord.length();// получаем его длину
                        String[] roots = wordRoots.getRoots();//получаем его корни
                        for (int j = 0; j < roots.length; j++) {//бегаем по корням
                            String root = roots[j];//получаем текущий корень
                            // This mirrors the parent rule: shorter, or equal length and sorted
                            // before the word, so the word never counts as its own child. Here the
                            // roots come from each candidate.
                            if ((wordLength > subWordLength || subWord.compareTo(word) < 0) //subWord короче текущего слова или отсортирован раньше него
                                    && word.contains(root)) {//если текущее слово содержит корень
                                // Ищем расстояние, если слово уже содержится в HashMap, но расстояние для него короче, то заменяем, иначе - добавляем его
                                float dist = CalcDist(subWord, word, root);//пересчитываем расстояние
                                if (simMap.containsKey(subWord)) {//если такое слово уже содержится
                                    float mapDist = simMap.get(subWord);
                                    if (dist < mapDist) {
                                        simMap.put(subWord, dist); //Заменить существующее
                                    }
                                } else {//слова ещё нет в списке
                                    simMap.put(subWord, dist);
                                }
                            }
                        }
                    }
                }
            }
            List<Map.Entry<String,Float>> children = new ArrayList<>(simMap.entrySet());
            Collections.sort(children, stringWeightComparetor);
            return children;
        }

        /**
         * Создает список слов типа {@code WordData} из словарного списка с заданным весом
         *
         * @param cognates список слов
         * @return список слов типа {@code WordData}
         */
        private synchronized List<DictWord.WordData> createWordDataList(List<Map.Entry<String, Float>> cognates) {
            List<DictWord.WordData> wordDataList = new ArrayList<>();

            // Walks the list in ascending weight and stops after MAX_COGNATES_COUNT hits. Words
            // with no row in the translation language are skipped and do not count. There is one
            // database query per candidate.
            for (Map.Entry<String, Float> entry : cognates) {
                String cognateWord = entry.getKey();
                float dist = entry.getValue();
                DictWord.WordData wordData = getWordData(cognateWord);
                if (wordData != null) {
                    wordData.weight = dist;//устанавливаем дистанцию(вес) от текущего слова
                    wordDataList.add(wordData);
                }
                if(wordDataList.size() >= MAX_COGNATES_COUNT){
                    break;
                }
            }
            return wordDataList;
        }
        //////////////////////////////////////////////
        //Методы для добычи родственных слов
        //////////////////////////////////////////////

        /**
         * Получить предков данного слова
         *
         * @param word текущее слово для которого ищется предки
         * @return список родственных слов
         */
        public List<DictWord.WordData> getParents(String word) {
            List<Map.Entry<String, Float>> parentsWords = getParentsWords(word);
            // Skips the database lookups when the thread was interrupted after the scan.
            if (Thread.currentThread().isInterrupted()) return Collections.emptyList();
            return createWordDataList(parentsWords);
        }

        /**
         * Получить потомков данного слова
         *
         * @param word текущее слово для которого ищется потомки
         * @return список родственных слов
         */
        public List<DictWord.WordData> getChildren(String word) {
            List<Map.Entry<String, Float>> childrenWords = getChildrenWords(word);
            if (Thread.currentThread().isInterrupted() || childrenWords == null) {
                return Collections.emptyList();
            }
            return createWordDataList(childrenWords);
        }

        /**
         * benefit-выгода: множитель дистанции в зависимости от положения под-слова и корня в паттерне
         */
        private float benefit(String pattern, String subWord, String root) {
            // The multiplier is 0.5 when the sub-word starts or ends the pattern. It is 0.7 when
            // the sub-word sits inside and the root touches an end of the pattern. It is also 0.7
            // when '-' directly precedes or follows the sub-word.
            // Otherwise it is 1. Positions are those of the first occurrence only.
            float delayCoefWithSuffixOrPrefix = 0.7f;                   //множитель для под-слова в середине паттерна, когда корень стоит в начале или конце паттерна или под-слово отделено дефисом
            float delayCoefBadSubWord = 0.5f;                           //множитель для под-слова, стоящего в начале или в конце паттерна
            float delayCoef = 1;                                        // множитель  задержки
            //находит подстроки
            int subWordPos = pattern.indexOf(subWord);
            int rootWordPos = pattern.indexOf(root);
            if (subWordPos != 0 && subWordPos + subWord.length() != pattern.length()) { //если под-слово находится не в начале и не в конце паттерна
                if (rootWordPos == 0) { // корень совпадает с началом
                    delayCoef *= delayCoefWithSuffixOrPrefix;
                } else if (rootWordPos + root.length() == pattern.length()) { // корень совпадает с концом паттерна
                    delayCoef *= delayCoefWithSuffixOrPrefix;
                }
                //todo обработать слова типа ППШ и ПП-развал

                else if (subWordPos > 0 && pattern.charAt(subWordPos - 1) == '-') {// перед словом стоит тире
                    delayCoef *= delayCoefWithSuffixOrPrefix;
                } else if (subWordPos + subWord.length() < pattern.length() && pattern.charAt(subWordPos + subWord.length()) == '-') {//после слова стоит тире
                    delayCoef *= delayCoefWithSuffixOrPrefix;
                }
            } else {
                delayCoef *= delayCoefBadSubWord;
            }
            return delayCoef;
        }

        /**
         * рассчитывает эвристику для сходства между словами на основе того, что слово tmp подстрока слова
         *
         * @param tmp     слово с которого начинается поиск
         * @param pattern слово которое содержит tmp
         * @param root    слово с которого начинается поиск, но уже или равное tmp
         */
        private float CalcDist(String tmp, String pattern, String root) {

            int rootN = root.length();
            // The distance counts characters outside the shared root in both words, then scales by
            // benefit; lower means closer. Example: tmp "cat", pattern "cats", root "cat" gives
            // (3-3)+(4-3)=1. "cat" starts "cats", so 1 × 0.5 = 0.5.
            float subDist = tmp.length() - rootN // проверяем дистанцию между root  и tmp
                    + pattern.length() - rootN // и pattern, так как root маркер сходства
                    ;
            return subDist * benefit(pattern, tmp, root);
        }
        //////////////////////////////////

    }

}
