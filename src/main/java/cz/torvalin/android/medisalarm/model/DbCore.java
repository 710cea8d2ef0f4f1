/*
 * Parses a directory of data files into in-memory lists, stores them in the database through
 * ORMLite DAOs and builds full-text search tables from them. The constructor sets up a WrappedCore
 * that holds the input file handles and the collections, plus a default listener that turns each
 * parsed item into a Db entity and posts progress events on App.eventBus. parse() runs in one
 * transaction. It reads five sections in a fixed order, hands every item to the listener, then
 * runs raw SQL that copies sort_item2 into an FTS3 table, fills search_item and drops sort_item2.
 * The getters return the same collection objects that parse fills, and content reads are delegated
 * to WrappedCore.
 */
package cz.torvalin.android.medisalarm.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.misc.TransactionManager;

import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.event.ChangeStateEvent;
import cz.torvalin.android.medisalarm.event.ErrorEvent;
import cz.torvalin.android.medisalarm.event.FinishProgressUpdateEvent;
import cz.torvalin.android.medisalarm.event.ProgressUpdateEvent;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import parser.CoreListener;
import source.ArticleSource;
import parser.WrappedCore;

import crypto.Decryptor;

import errors.ParseException;

import util.PathUtils;

import app.feedback.RegUtils;

import textutil.Holder;

import article.Article2;
import article.LinkArticle;
import article.SortItem;
import article.SortKeyItem;
import article.VersionItem;
import items.ArticleRange;
import items.LinkArticleImpl;
import items.SortItemImpl;
import items.SortKeyRange;
import items.HeaderLine;

import cipher.CipherDecryptor;

import app.feedback.RegUtils;

/**
 * Serves as an ArticleSource. Content reads go to WrappedCore, and the lists it returns are only
 * populated after parse() has run.
 */
public class DbCore implements ArticleSource {

    private static final String TAG = "DbCore";

    /**
     * Holds the listener that was last installed. parse calls the listener stored in mWrappedCore,
     * which is why setCoreListener updates both.
     */
    private CoreListener mCoreListener;
    private final Context mContext;

    /**
     * Holds the input File handles, the decryptor, the listener and the parsed collections. The
     * m-prefixed collection fields below are aliases of its collections.
     */
    private WrappedCore mWrappedCore;

    /**
     * This decryptor is copied into mWrappedCore at the start of every parse, so a decryptor set
     * later only applies to the next parse.
     */
    private Decryptor mDecryptor;
    /**
     * These fields alias the WrappedCore collections assigned in the constructor. They see every
     * item a parse adds and every clear at the start of the next parse.
     */
    private List<Article2> mArticles;
    private List<SortKeyItem> mSortKeyItems;
    private List<SortItem> mSortItems;
    private List<VersionItem> mVersionItems;
    private Map<String, LinkArticle> mLinkArticles;


    /**
     * Unchecked wrapper that lets an SQLException from a DAO create leave the listener callbacks,
     * whose signatures declare no checked exceptions.
     */
    public class DbException extends RuntimeException {

        public DbException(Throwable t) {
            super(t);
        }

    }



    /**
     * path is the directory that holds the data files. Nothing is read here, because every file is
     * opened in parse().
     */
    public DbCore(Context context, final String path) {
        mContext = context;
        // Default listener that stores each item. Each first* flag makes the matching "storing"
        // message post only once. The two maps keep state across callbacks for the whole parse.
        mCoreListener = new CoreListener() {

            boolean firstArticle = true;
            boolean firstSortItem = true;
            boolean firstSortKeyItem = true;
            boolean firstLinkArticle = true;

            // Filled by onSortKeyItemAdded and passed to each DbSortItem2. parse sends every sort
            // key before any sort item, so the map is complete when sort items arrive.
            private HashMap<String, DbSortKeyItem> mSortKeyItems = new HashMap<>();
            // Maps a sort item index to the last stored item of that index whose key has id 1.
            // Example: after A (index 4, key id 1) is stored, a later B with index 4 gets A's name
            // as its main name, while items with index 4 stored before A get null.
            private HashMap<Integer, DbSortItem2> mMainNames = new HashMap<>();

            @Override
            public void onArticleAdded(Article2 article) {
                // The entity is built outside the try block, and only the DAO create can raise the
                // SQLException that is wrapped below.
                DbAlarmArticle a = new DbAlarmArticle(article, DbCore.this);
                try {
                    if (this.firstArticle) {
                        App.eventBus.post(new ProgressUpdateEvent(mContext.getString(R.string.progress_storing_articles)));
                        this.firstArticle = false;
                    }
                    App.getDbHelper(context).getDao(DbAlarmArticle.class).create(a);
                } catch (SQLException e) {
                    throw new DbException(e);
                }
            }

            @Override
            public void onArticleProgress(int i) {
                App.eventBus.post(new ProgressUpdateEvent(mContext.getString(R.string.progress_parsing_articles) + " " + i + "%"));
            }

            @Override
            public void onLinkArticleAdded(LinkArticle article) {
                DbLinkArticle a = new DbLinkArticle(article, DbCore.this);
                try {
                    if (this.firstLinkArticle) {
                        App.eventBus.post(new ProgressUpdateEvent(mContext.getString(R.string.progress_storing_links)));
                        this.firstLinkArticle = false;
                    }
                    App.getDbHelper(context).getDao(DbLinkArticle.class).create(a);
                } catch (SQLException e) {
                    throw new DbException(e);
                }
            }

            @Override
            public void onLinkArticleProgress(int i) {
                App.eventBus.post(new ProgressUpdateEvent(mContext.getString(R.string.progress_parsing_links) + " " + i + "%"));
            }

            @Override
            public void onSortItemAdded(SortItem sortItem) {
                // The lookup only finds main-name items that were stored earlier in this parse, so
                // the order of sort items decides which items get a main name.
                DbSortItem2 mainItem = this.mMainNames.get(sortItem.getIndex());
                String mainName = mainItem != null ? mainItem.getName() : null;

                DbSortItem2 s = new DbSortItem2(sortItem, DbCore.this, this.mSortKeyItems, mainName);
                try {
                    if (this.firstSortItem) {
                        App.eventBus.post(new ProgressUpdateEvent(mContext.getString(R.string.progress_storing_sortitems)));
                        this.firstSortItem = false;
                    }
                    App.getDbHelper(context).getDao(DbSortItem2.class).create(s);

                    // The key is read back from the entity after create. Only items whose linked
                    // key has id 1 are recorded as main names.
                    DbSortKeyItem linkedKey = (DbSortKeyItem) s.getSortKeyItem();
                    if (linkedKey != null && linkedKey.getId() == 1) {
                        this.mMainNames.put(s.getIndex(), s);
                    }

                } catch (SQLException e) {
                    throw new DbException(e);
                }
            }

            @Override
            public void onSortItemProgress(int i) {
                App.eventBus.post(new ProgressUpdateEvent(mContext.getString(R.string.progress_parsing_sortitems) + " " + i + "%"));
            }

            @Override
            public void onSortKeyItemAdded(SortKeyItem sortKeyItem) {
                DbSortKeyItem sk = new DbSortKeyItem(sortKeyItem, DbCore.this);
                try {
                    if (this.firstSortKeyItem) {
                        App.eventBus.post(new ProgressUpdateEvent(mContext.getString(R.string.progress_storing_sortkeys)));
                        this.firstSortKeyItem = false;
                    }
                    App.getDbHelper(context).getDao(DbSortKeyItem.class).create(sk);
                    // The map is keyed by name, so a later key with the same name replaces the
                    // earlier one.
                    this.mSortKeyItems.put(sk.getName(), sk);
                } catch (SQLException e) {
                    throw new DbException(e);
                }
            }

            @Override
            public void onSortKeyProgress(int i) {
                App.eventBus.post(new ProgressUpdateEvent(mContext.getString(R.string.progress_parsing_sortkeys) + " " + i + "%"));
            }

            @Override
            public void onVersionItemAdded(VersionItem versionItem) {
                // Version items get no "storing" progress message, unlike the other four kinds.
                DbVersionItem item = new DbVersionItem(versionItem, DbCore.this);
                try {
                    App.getDbHelper(context).getDao(DbVersionItem.class).create(item);
                } catch (SQLException e) {
                    throw new DbException(e);
                }
            }
        };

        // Default decryptor. It is installed into mWrappedCore at each parse, and the instance
        // created a few lines below is replaced at that point.
        mDecryptor = new CipherDecryptor(5);


        mWrappedCore = new WrappedCore();
        mWrappedCore.articles = new ArrayList<>();
        mWrappedCore.decryptor = new CipherDecryptor(5);
        mWrappedCore.sortItems = new ArrayList<>();
        mWrappedCore.sortKeyRanges = new ArrayList<>();
        mWrappedCore.linkArticles = new LinkedHashMap<>();
        mWrappedCore.versionItems = new ArrayList<>();
        // The aliases are taken once here. parse clears these same collections instead of
        // replacing them, so the aliases stay valid.
        mArticles = mWrappedCore.articles;
        mSortItems = mWrappedCore.sortItems;
        mSortKeyItems = mWrappedCore.sortKeyRanges;
        mLinkArticles = mWrappedCore.linkArticles;
        mVersionItems = mWrappedCore.versionItems;


        // The separator is joined on so that the file names below can be appended directly.
        String basePath = PathUtils.join(path, "/");
        mWrappedCore.versionFile = new File(basePath + "wwwverze.dat");
        mWrappedCore.alarmKeyFile = new File(basePath + "wwwalarmkey.dat");
        mWrappedCore.alarmFile = new File(basePath + "wwwalarm_c.dat");
        mWrappedCore.linkFile = new File(basePath + "wwwodkaz_c.dat");
        mWrappedCore.linkKeyFile = new File(basePath + "wwwodkazkey.dat");
        mWrappedCore.sortFile = new File(basePath + "sort.dat");
        mWrappedCore.sortKeyFile = new File(basePath + "sortkey.dat");
        mWrappedCore.listener = mCoreListener;
    }


    /**
     * Failures are reported as an ErrorEvent on the event bus instead of being thrown to the
     * caller.
     */
    public void parse() {
        try {
            App.eventBus.post(new ProgressUpdateEvent(mContext.getString(R.string.progress_preparing)));
            // Picks up any decryptor set through setDecryptor since construction.
            mWrappedCore.decryptor = mDecryptor;
            // Each parse starts from empty collections, so a second parse in one process stores
            // only its own items.
            mWrappedCore.articles.clear();
            mWrappedCore.sortItems.clear();
            mWrappedCore.sortKeyRanges.clear();
            mWrappedCore.linkArticles.clear();
            mWrappedCore.versionItems.clear();
            // All reading and storing happens inside this callable. An exception thrown from it
            // makes the transaction roll back, so the rows created by the listener before the
            // failure are not kept.
            TransactionManager.callInTransaction(App.getDbHelper(mContext).getConnectionSource(), new Callable<Object>() {
                @Override
                public Object call() throws IOException, ParseException {
                    WrappedCore core = mWrappedCore;

                    // version file: two header lines, then pipe-separated items, up to the first blank line
                    int versionCount = 0;
                    // The file is decoded as Cp1250. The loop ends at end of file or at the first
                    // blank or whitespace-only line.
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(core.versionFile), "Cp1250"))) {
                        String line;
                        while ((line = reader.readLine()) != null && !line.trim().isEmpty()) {
                            HeaderLine item;
                            // The first two lines are stored whole as header items with index -1,
                            // under the names VERSION and REC.
                            if (versionCount == 0) {
                                item = new HeaderLine(-1, 0, "VERSION", line, line);
                            } else if (versionCount == 1) {
                                item = new HeaderLine(-1, 0, "REC", line, line);
                            } else {
                                // Example: "12|3|abc|KEY" has four parts and gives HeaderLine(12,
                                // 3, "KEY", "abc", "abc"). A fifth part would take the place of
                                // the second "abc".
                                String[] parts = line.split("\\|");
                                if (parts.length == 5) {
                                    item = new HeaderLine(Integer.valueOf(parts[0]), Integer.valueOf(parts[1]), parts[3], parts[2], parts[4]);
                                } else {
                                    item = new HeaderLine(Integer.valueOf(parts[0]), Integer.valueOf(parts[1]), parts[3], parts[2], parts[2]);
                                }
                            }
                            core.versionItems.add(item);
                            versionCount++;
                        }
                    } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                        // versionCount is the number of lines accepted before the failing one.
                        throw new ParseException(core.versionFile.getAbsolutePath(), versionCount);
                    }

                    // article index: one 8-digit hex offset per entry
                    int articleCount = 0;
                    try (InputStream stream = new BufferedInputStream(new FileInputStream(core.alarmKeyFile))) {
                        // Every 8 bytes of the chunk are read as one index entry.
                        byte[] buffer = new byte[262144];
                        long length = core.alarmKeyFile.length();
                        int lastProgress = 0;
                        int start = 0;
                        long position = 0L;
                        int read;
                        while ((read = stream.read(buffer)) > 0) {
                            for (int pos = 0; pos < read; pos += 8) {
                                // The 8 ASCII characters are parsed as hex. For example,
                                // "0000001F" gives 31.
                                int offset = Integer.parseInt(new String(Arrays.copyOfRange(buffer, pos, pos + 8), "ASCII"), 16);
                                // Each positive offset closes the range that began at the previous
                                // offset. For offsets 1, 11 and 31 this gives ranges (0, 0), (0,
                                // 10) and (10, 20), with start ending at 30. A zero offset adds
                                // nothing but sets start to -1.
                                if (offset > 0) {
                                    core.articles.add(new ArticleRange(start, offset - start - 1));
                                    articleCount++;
                                }
                                start = offset - 1;
                            }
                            // Progress is computed from the bytes consumed before this chunk, so
                            // the first chunk gives 0. That equals lastProgress, so 0 is not
                            // reported, and the listener is only called when the rounded
                            // percentage changes.
                            int progress = Math.round((float) position / length * 100.0F);
                            if (core.listener != null && lastProgress != progress) {
                                core.listener.onArticleProgress(progress);
                            }
                            position += read;
                            lastProgress = progress;
                        }
                    } catch (NumberFormatException e) {
                        throw new ParseException(core.alarmFile.getAbsolutePath(), articleCount);
                    }

                    // sort keys: hex offset at columns 6-12, name from column 19
                    long sortKeyLength = core.sortKeyFile.length();
                    int sortKeyCount = 0;
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(core.sortKeyFile), "Cp1250"))) {
                        String name = "";
                        int bytesRead = 0;
                        int start = 0;
                        int lastProgress = 0;
                        int progress = 0;
                        String line;
                        // A line shorter than 13 characters ends the loop, as does end of file.
                        while ((line = reader.readLine()) != null && line.length() >= 13) {
                            // Counts the encoded bytes plus one byte for the line end, so that
                            // bytesRead follows the position in the file.
                            int lineBytes = line.getBytes("Cp1250").length + 1;
                            // The six characters at indexes 6 to 11 are parsed as a hex offset.
                            int offset = Integer.parseInt(line.substring(6, 12), 16);
                            // A key's range is only added when the following line supplies its
                            // end. Example: offsets 0 (name A) and 5 (name B) give SortKeyRange(0,
                            // 4, "A"), and B then waits for a further line.
                            if (sortKeyCount > 0) {
                                progress = Math.round((float) bytesRead / sortKeyLength * 100.0F);
                                core.sortKeyRanges.add(new SortKeyRange(start, offset - 1, name));
                                if (core.listener != null && progress != lastProgress) {
                                    core.listener.onSortKeyProgress(progress);
                                }
                            }
                            // The name comes from index 19 to the end of the line, cleaned by
                            // Holder.clean, and belongs to the range that the next line closes.
                            name = Holder.clean(line.substring(19));
                            sortKeyCount++;
                            bytesRead += lineBytes;
                            start = offset;
                            lastProgress = progress;
                        }
                    } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                        throw new ParseException(core.sortKeyFile.getAbsolutePath(), sortKeyCount);
                    }

                    // sort items: 5-digit index, then the name; a blank name repeats the previous one
                    long sortLength = core.sortFile.length();
                    int sortItemCount = 0;
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(core.sortFile), "Cp1250"))) {
                        String name = "";
                        int bytesRead = 0;
                        int lastProgress = 0;
                        String line;
                        while ((line = reader.readLine()) != null) {
                            int lineBytes = line.getBytes("Cp1250").length + 1;
                            // The first five characters are read as a decimal index. A shorter
                            // line throws StringIndexOutOfBoundsException, which becomes a
                            // ParseException.
                            int index = Integer.parseInt(line.substring(0, 5));
                            String text = Holder.clean(line.substring(5));
                            // A blank name keeps the previous non-blank name, which starts as the
                            // empty string.
                            if (!text.trim().isEmpty()) {
                                name = text;
                            }
                            SortItemImpl item = new SortItemImpl();
                            // The stored index is one less than the number in the file.
                            item.index = index - 1;
                            item.name = name;
                            for (SortKeyItem sortKey : core.sortKeyRanges) {
                                SortKeyRange range = (SortKeyRange) sortKey;
                                if (sortItemCount >= range.start && sortItemCount <= range.end) {
                                    item.sortKeyItem = sortKey;
                                    break;
                                }
                            }
                            core.sortItems.add(item);
                            // Progress is measured before this line's bytes are added.
                            int progress = Math.round((float) bytesRead / sortLength * 100.0F);
                            if (core.listener != null && progress != lastProgress) {
                                core.listener.onSortItemProgress(progress);
                            }
                            sortItemCount++;
                            bytesRead += lineBytes;
                            lastProgress = progress;
                        }
                    } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                        throw new ParseException(core.sortFile.getAbsolutePath(), sortItemCount);
                    }

                    // link index: 8-digit hex offset, then the link name ending at a 0x01 or '\' byte
                    int linkCount = 0;
                    try (InputStream stream = new BufferedInputStream(new FileInputStream(core.linkKeyFile))) {
                        // Each record starts with 8 ASCII hex digits. The loop ends once a read
                        // returns fewer than 8 bytes.
                        byte[] offsetBytes = new byte[8];
                        long length = core.linkKeyFile.length();
                        String name = "";
                        long position = 0L;
                        int start = 0;
                        int lastProgress = 0;
                        int read;
                        while ((read = stream.read(offsetBytes)) == 8) {
                            int offset = Integer.parseInt(new String(offsetBytes, "ASCII"), 16);
                            byte[] single = new byte[1];
                            // A record must have at least one byte after its offset, otherwise
                            // parsing fails with the count of links stored so far.
                            if (stream.read(single) <= 0) {
                                throw new ParseException(core.linkFile.getAbsolutePath(), linkCount);
                            }
                            ByteArrayOutputStream nameBytes = new ByteArrayOutputStream();
                            while (true) {
                                // Bytes 1 and 92 end the name. Negative bytes are shifted to the
                                // range 0 to 255, and values below 32 are dropped.
                                int value = single[0];
                                if (value == 1 || value == 92) {
                                    break;
                                }
                                if (value < 0) {
                                    value += 256;
                                }
                                if (value >= 32) {
                                    nameBytes.write(value);
                                }
                                if (stream.read(single) <= 0) {
                                    throw new ParseException(core.linkFile.getAbsolutePath(), linkCount);
                                }
                            }
                            // A name is paired with the range that ends at the next record's
                            // offset. Records (1, A), (21, B), (41, C) give A → (0, 20) and B →
                            // (20, 20). C waits for a following record.
                            if (offset > 1) {
                                // The map keeps insertion order. A repeated name replaces the
                                // earlier range but keeps its original position.
                                core.linkArticles.put(name, new LinkArticleImpl(start, offset - start - 1, name));
                                int progress = Math.round((float) position / length * 100.0F);
                                if (core.listener != null && lastProgress != progress) {
                                    core.listener.onLinkArticleProgress(progress);
                                }
                                linkCount++;
                                lastProgress = progress;
                            }
                            name = Holder.clean(new String(nameBytes.toByteArray(), "Cp1250"));
                            start = offset - 1;
                            position += read;
                        }
                    } catch (NumberFormatException e) {
                        throw new ParseException(core.linkKeyFile.getAbsolutePath(), linkCount);
                    }

                    // Items are dispatched in this order: articles, sort keys, sort items, links,
                    // version items. Sort keys have to precede sort items, because the default
                    // listener resolves keys and main names from earlier callbacks. With a null
                    // listener nothing is stored, but the SQL below still runs.
                    if (core.listener != null) {
                        for (Article2 article : core.articles) {
                            core.listener.onArticleAdded(article);
                        }
                        for (SortKeyItem sortKey : core.sortKeyRanges) {
                            core.listener.onSortKeyItemAdded(sortKey);
                        }
                        for (SortItem sortItem : core.sortItems) {
                            core.listener.onSortItemAdded(sortItem);
                        }
                        for (LinkArticle linkArticle : core.linkArticles.values()) {
                            if (linkArticle != null) {
                                core.listener.onLinkArticleAdded(linkArticle);
                            }
                        }
                        for (VersionItem versionItem : core.versionItems) {
                            core.listener.onVersionItemAdded(versionItem);
                        }
                    }

                    // This message is posted before the table rebuild, which still follows.
                    App.eventBus.post(new FinishProgressUpdateEvent(mContext.getString(R.string.progress_parsing_finished)));

                    // rebuild sort_item as a full-text table and fill the search index from sort_item2
                    SQLiteDatabase db = App.getDbHelper(DbCore.this.mContext).getReadableDatabase();
                    // The CREATE has no IF NOT EXISTS clause, so a sort_item table must not exist
                    // yet. The copy keeps every row's _id from sort_item2.
                    db.execSQL("CREATE VIRTUAL TABLE `sort_item` USING  FTS3(`sort_key_id` INTEGER , `normalized_name` VARCHAR,`sort_key_name` VARCHAR , `main_name` VARCHAR ,\n"
                            + " `name` VARCHAR , `index` INTEGER , `_id` INTEGER PRIMARY KEY AUTOINCREMENT );");
                    db.execSQL("INSERT INTO `sort_item` (`sort_key_id`,`normalized_name`,`sort_key_name`, `main_name`,`name`, `index`,`_id`) SELECT `sort_key_id`,`normalized_name`,`sort_key_name`, `main_name`,`name`, `index`,`_id` from sort_item2;");

                    // Produces one row per index. Example: rows (key 1, "abc") and (key 2, "def")
                    // for index 3 give "~~1~~abc~~,~~2~~def~~" under SQLite's default comma
                    // separator. A NULL key or name makes that row's piece NULL, and GROUP_CONCAT
                    // skips it.
                    db.execSQL("INSERT INTO `search_item` (`index`,`normalized_searched_text`) SELECT `index`,GROUP_CONCAT(\"~~\"||sort_key_id||\"~~\"|| normalized_name || \"~~\") FROM sort_item2 GROUP BY `index`;");
                    // Both inserts above read sort_item2, so the drop has to come after them.
                    db.execSQL("DROP TABLE sort_item2;");
                    // Pages the provider rendered from the old data are dropped with it.
                    RegUtils.clearCache(mContext);
                    // VERSION_KNOWN is posted before the final progress message and PARSING_DONE.
                    App.eventBus.post(ChangeStateEvent.VERSION_KNOWN);

                    App.eventBus.post(new FinishProgressUpdateEvent(mContext.getString(R.string.progress_all_finished)));


                    App.eventBus.post(ChangeStateEvent.PARSING_DONE);
                    return null;
                }
            });
        } catch (DbException e) {
            // The wrapped cause's text from e.getMessage() is shown under the db_err_head string.
            App.eventBus.post(new ErrorEvent(mContext.getString(R.string.db_err_head) + "\n" + e.getMessage()));
            e.printStackTrace();
        } catch (SQLException e) {
            // The cause's message (a parse or storing failure) is appended, or an empty string if
            // there is none.
            Throwable next = e.getCause();
            String nextText = next != null ? next.getMessage() : "";
            App.eventBus.post(new ErrorEvent(mContext.getString(R.string.db_err_head) + "\n" + e.getMessage() + "\n" + nextText));
            e.printStackTrace();
        }
    }


    /**
     * Has to be called before parse to take effect. A replacement listener also replaces the
     * default storing callbacks, so the database rows come only from what the new listener does.
     */
    public void setCoreListener(CoreListener coreListener) {
        this.mCoreListener = coreListener;
        mWrappedCore.listener = coreListener;
    }

    /**
     * getDecryptor returns the new value at once, but parsing only uses it from the next parse()
     * call.
     */
    public void setDecryptor(Decryptor decryptor) {
        this.mDecryptor = decryptor;
    }


    /**
     * Paths come from RegUtils.resolveExternalFilePath, not from the directory given to the
     * constructor. The two content files named there are not deleted, and each delete result is
     * ignored.
     */
    public void deleteRestFiles() {
        new File(RegUtils.resolveExternalFilePath(mContext, "wwwalarmkey.dat")).delete();
        new File(RegUtils.resolveExternalFilePath(mContext, "wwwodkazkey.dat")).delete();
        new File(RegUtils.resolveExternalFilePath(mContext, "sort.dat")).delete();
        new File(RegUtils.resolveExternalFilePath(mContext, "sortkey.dat")).delete();
        new File(RegUtils.resolveExternalFilePath(mContext, "wwwverze.dat")).delete();
    }


    @Override
    public Decryptor getDecryptor() {
        return mDecryptor;
    }

    @Override
    public byte[] getArticleContent(int offset, int size) throws IOException {
        // Delegates to WrappedCore, which holds the file handles set in the constructor.
        return mWrappedCore.getArticleContent(offset, size);
    }

    @Override
    public List<Article2> getArticles() {
        // Returns the live list. The next parse clears and refills it in place.
        return mArticles;
    }

    @Override
    public byte[] getLinkArticleContent(int offset, int size) throws IOException {
        // Delegates to WrappedCore in the same way as getArticleContent.
        return mWrappedCore.getLinkArticleContent(offset, size);
    }

    public Map<String, LinkArticle> getLinkArticles() {
        // Returns the live map, with entries in the order in which names were first inserted.
        return mLinkArticles;
    }

    public List<SortItem> getSortItems() {
        // Returns the live list of parsed sort items, whose indexes are already one less than in
        // the file.
        return mSortItems;
    }

    public List<SortKeyItem> getSortKeyItems() {
        // Returns the live list of SortKeyRange items from the last parse.
        return mSortKeyItems;
    }

    public List<VersionItem> getVersionItems() {
        return mVersionItems;
    }



}
