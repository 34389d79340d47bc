/*
 * Keeps the app's local SQLite store of books and categories. Callers get a helper from
 * getInstance, which loads the preferences that every book query uses to limit rows to the stored
 * user id, or 0 when none is stored; category rows are shared by all users. Books are written with
 * addData, then looked up, filtered or patched by id, category or name. Categories form a tree
 * through the ref column, with ref 0 at the top, and getMenuList, getCateList, countSub and
 * getFirstCate walk it in sequence order. Rows of type 3 are read and cleared by methods that
 * ignore the user id.
 */
package com.telravan.pdf.ibooktest.databases;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.Model.DataBook;
import com.telravan.pdf.ibooktest.databases.Databases.Category;
import com.telravan.pdf.ibooktest.databases.Databases.Document;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.CategoryObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.MenuListObject;
import com.telravan.pdf.ibooktest.util.Files;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Holds the last helper built by getInstance; nothing in this class reads it back.
     */
    static DatabaseHelper databaseHelper;
    static String DB_NAME = "I_BOOK_DB";
    /**
     * Raising this makes existing installs run onUpgrade, which rebuilds the tables only when the
     * old version is below 7.
     */
    static int DB_VERSION = 8;
    /**
     * Shared by every helper. The user id is read from it again on each call, so a change of user
     * shows up in the next query without building a new helper.
     */
    static SharedPreferences sharedPreferences;


    /**
     * Uses the application context; the database file is not opened until getWritableDatabase is
     * first called.
     */
    public DatabaseHelper() {
        super(Applications.getContext(), DB_NAME, null, DB_VERSION);
    }


    /**
     * Builds a new helper on every call and overwrites the static field. It also reloads the
     * static preferences. Document methods read those preferences, so a helper from the public
     * constructor works only after this has run once. The database is opened under the class
     * lock, so two threads starting at once (PreviewTableClearTask and Applications.init) do not
     * both create the tables.
     */
    public static synchronized DatabaseHelper getInstance() {
        sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES,
                Context.MODE_PRIVATE);
        databaseHelper = new DatabaseHelper();
        databaseHelper.getWritableDatabase();
        return databaseHelper;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key is the pair of document id and user id, so the same book can be stored
        // once for each user, and addData's replace overwrites by that pair.
        db.execSQL("CREATE TABLE " + Document.TABLE_NAME
                + " (" +
                Document.ID_DOC + " INTEGER , " +
                Document.ID_USER + " INTEGER, " +
                Document.DOC_FILE + " TEXT, " +
                Document.DOC_URL + " TEXT, " +
                Document.DOC_NAME_EN + " TEXT, " +
                Document.DOC_NAME_TH + " TEXT, " +
                Document.DOC_CATE + " INTEGER, " +
                Document.DOC_COVER_URL + " TEXT, " +
                Document.DOC_TYPE + " INTEGER, " +
                Document.DOC_COVER + " TEXT , " +

                "PRIMARY KEY" +
                " (" +
                Document.ID_DOC + ", " +
                Document.ID_USER +
                ")" +
                ")");

        // cate_id is the only constraint on categories; addDataCate's replace matches rows on it.
        db.execSQL("CREATE TABLE " + Category.TABLE_NAME
                + " (" +
                Category.CATE_ID + " INTEGER UNIQUE, " +
                Category.CATE_SEQUENCE_NO + " INTEGER, " +
                Category.CATE_NAME_TH + " TEXT, " +
                Category.CATE_NAME_EN + " TEXT, " +
                Category.CATE_COVER_URL + " TEXT, " +
                Category.CATE_REF + " INTEGER, " +
                Category.CATE_COVER + " TEXT )");

    }

    /**
     * Only an upgrade from a version below 7 rebuilds anything. For example, 6 to 8 clears the
     * files, drops both tables and recreates them empty, while 7 to 8 leaves schema and data as
     * they are. Exceptions are printed and swallowed, so the method returns normally and the
     * helper still records the new version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Logs the target DB_VERSION, not oldVersion.
            Log.i(getClass().getSimpleName(), "UPDATE DATABASE VERSION " + DB_VERSION);

            if (oldVersion < 7) {
                Files.clearData();
                db.execSQL("DROP TABLE IF EXISTS " + Document.TABLE_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + Category.TABLE_NAME);

                // Rebuilds the empty tables with the same schema that a fresh install gets.
                onCreate(db);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores one book for the current user. replace deletes any row with the same document and
     * user pair and inserts this one, so every column comes from object, nulls included. The
     * returned value is false whatever replace did, and replace's row id is dropped.
     */
    public Boolean addData(DataBook object) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(Document.ID_DOC, object.getBookId());
        values.put(Document.DOC_CATE, object.getCateId());

        values.put(Document.DOC_COVER_URL, object.getImageUrl());
        values.put(Document.DOC_COVER, object.getImagePath());

        values.put(Document.DOC_NAME_TH, object.getNameBook());
        values.put(Document.DOC_NAME_EN, object.getNameBookEN());

        values.put(Document.DOC_FILE, object.getFilePath());
        values.put(Document.DOC_URL, object.getFileUrl());
        values.put(Document.DOC_TYPE, object.getType());

        // The owner is the stored user id, or 0 when none is stored; every user-scoped query below
        // filters on the same value.
        values.put(Document.ID_USER, sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0));

        db.replace(Document.TABLE_NAME, null, values);

        return false;
    }

    /**
     * True when the current user has a row for this book id.
     */
    public Boolean isDocContain(int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = " SELECT * FROM " + Document.TABLE_NAME + " WHERE "
                + Document.ID_DOC + " = " + id +
                " AND " + Document.ID_USER + " = " + sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0);

        Cursor c = db.rawQuery(selectQuery, null);
        Boolean found = c.moveToFirst();
        c.close();
        return found;
    }

    /**
     * True when a row for this book and user was removed; false when nothing matched.
     */
    public Boolean deleteDocument(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(Document.TABLE_NAME, Document.ID_DOC + "=" + id +
                " AND " + Document.ID_USER + " = " + sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0), null) > 0;
    }


    /**
     * Prefix search on either name column for the current user. Searching "Phy" binds "Phy%",
     * which matches "Physics" in the Thai or English name. An empty text binds "%" and matches
     * every non-null name, and % or _ inside text act as wildcards. Only category, id, url, file
     * path, both names and cover path are filled; image url and type keep their defaults.
     */
    public ArrayList<DataBook> findDocument(String text) {
        ArrayList<DataBook> dataBooks = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = " SELECT * FROM " + Document.TABLE_NAME
                + " WHERE ( " + Document.DOC_NAME_TH + " LIKE ?"
                + " OR " + Document.DOC_NAME_EN + " LIKE ? ) "
                + " AND " + Document.ID_USER + " = " + sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0);

        // The search text is bound as a parameter, so quotes in it cannot alter the statement.
        Cursor c = db.rawQuery(selectQuery, new String[]{text + "%", text + "%"});
        DataBook object;

        if (c.moveToFirst()) {
            do {
                object = new DataBook();

                object.setCateId(c.getInt(c.getColumnIndex(Document.DOC_CATE)));
                object.setBookId(c.getInt(c.getColumnIndex(Document.ID_DOC)));
                object.setFileUrl(c.getString(c.getColumnIndex(Document.DOC_URL)));
                object.setFilePath(c.getString(c.getColumnIndex(Document.DOC_FILE)));
                object.setNameBook(c.getString(c.getColumnIndex(Document.DOC_NAME_TH)));
                object.setNameBookEN(c.getString(c.getColumnIndex(Document.DOC_NAME_EN)));
                object.setImagePath(c.getString(c.getColumnIndex(Document.DOC_COVER)));

                dataBooks.add(object);
            } while (c.moveToNext());
        }
        c.close();
        return dataBooks;
    }


    /**
     * Removes only the current user's rows; the table and other users' books stay. The connection
     * is closed afterwards, and SQLiteOpenHelper opens a new one on the next getWritableDatabase
     * call.
     */
    public void deleteDocumentTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.delete(Document.TABLE_NAME,
                    Document.ID_USER + " = " + sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0),
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        db.close();
    }

    public void deleteDocumentTablePreview() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // Deletes type 3 rows for every user, since there is no user filter.
            db.delete(Document.TABLE_NAME, Document.DOC_TYPE + " = 3", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        db.close();
    }


    /**
     * Returns the file path of every type 3 row across all users, in table order. Null paths are
     * returned as they are.
     */
    public ArrayList<String> getTablePreview() {
        ArrayList<String> arrPath = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = " SELECT * FROM " + Document.TABLE_NAME + " WHERE "
                + Document.DOC_TYPE + " = 3";

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                arrPath.add(c.getString(c.getColumnIndex(Document.DOC_FILE)));
            } while (c.moveToNext());
        }
        c.close();
        return arrPath;
    }


    /**
     * Changes only the file path of one book for the current user. Returns the number of rows
     * changed, 0 when that user has no such book.
     */
    public long updateBookPath(int id, String newPath) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newValues = new ContentValues();

        newValues.put(Document.DOC_FILE, newPath);
        return db.update(Document.TABLE_NAME,
                newValues, Document.ID_DOC + "=" + id + " AND " + Document.ID_USER + " = " + sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0),
                null);
    }

    /**
     * Same as updateBookPath, but for the stored cover path.
     */
    public long updateBookCover(int id, String newPath) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newValues = new ContentValues();

        newValues.put(Document.DOC_COVER, newPath);
        return db.update(Document.TABLE_NAME,
                newValues,
                Document.ID_DOC + "=" + id + " AND " + Document.ID_USER + " = " + sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0),
                null);
    }

    /**
     * Lists the current user's books that have a cover URL, leaving out type 3. It fills the image
     * url but not the local image path, unlike getBookList.
     */
    public ArrayList<DataBook> getBookCoverNotNullURL() {
        ArrayList<DataBook> books = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = " SELECT * FROM " + Document.TABLE_NAME
                + " WHERE " + Document.DOC_COVER_URL + " IS NOT NULL " +
                " AND " + Document.DOC_TYPE + " != 3 " +
                " AND " + Document.ID_USER + " = " + sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0);

        Cursor c = db.rawQuery(selectQuery, null);
        DataBook object;

        if (c.moveToFirst()) {
            do {
                object = new DataBook();

                object.setCateId(c.getInt(c.getColumnIndex(Document.DOC_CATE)));
                object.setBookId(c.getInt(c.getColumnIndex(Document.ID_DOC)));
                object.setFileUrl(c.getString(c.getColumnIndex(Document.DOC_URL)));
                object.setFilePath(c.getString(c.getColumnIndex(Document.DOC_FILE)));
                object.setNameBook(c.getString(c.getColumnIndex(Document.DOC_NAME_TH)));
                object.setNameBookEN(c.getString(c.getColumnIndex(Document.DOC_NAME_EN)));
                object.setImageUrl(c.getString(c.getColumnIndex(Document.DOC_COVER_URL)));

                books.add(object);
            } while (c.moveToNext());
        }
        c.close();
        return books;
    }


    /**
     * Returns null both when the user has no such book and when the stored path is null.
     */
    public String getFilePath(int bookId) {
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = " SELECT * FROM " + Document.TABLE_NAME + " WHERE "
                + Document.ID_DOC + " = " + bookId +
                " AND " + Document.ID_USER + " = " + sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0);

        Cursor c = db.rawQuery(selectQuery, null);
        // The cursor is closed on both return paths.
        if (c.moveToFirst()) {
            String path = c.getString(c.getColumnIndex(Document.DOC_FILE));
            c.close();
            return path;
        }
        c.close();
        return null;
    }

    /**
     * Returns null when there is no match. The primary key allows at most one row, and the type is
     * not copied into the result.
     */
    public DataBook getBook(int docId) {
        DataBook object = null;
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = " SELECT * FROM " + Document.TABLE_NAME + " WHERE "
                + Document.ID_DOC + " = " + docId +
                " AND " + Document.ID_USER + " = " + sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0);

        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            object = new DataBook();

            object.setCateId(c.getInt(c.getColumnIndex(Document.DOC_CATE)));
            object.setBookId(c.getInt(c.getColumnIndex(Document.ID_DOC)));
            object.setFileUrl(c.getString(c.getColumnIndex(Document.DOC_URL)));
            object.setFilePath(c.getString(c.getColumnIndex(Document.DOC_FILE)));
            object.setNameBook(c.getString(c.getColumnIndex(Document.DOC_NAME_TH)));
            object.setNameBookEN(c.getString(c.getColumnIndex(Document.DOC_NAME_EN)));
            object.setImagePath(c.getString(c.getColumnIndex(Document.DOC_COVER)));
            object.setImageUrl(c.getString(c.getColumnIndex(Document.DOC_COVER_URL)));
        }

        c.close();
        return object;
    }


    /**
     * Lists the current user's books in one category, leaving out type 3. Every column except type
     * is copied.
     */
    public ArrayList<DataBook> getBookList(int _cateId) {
        ArrayList<DataBook> books = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = " SELECT * FROM " + Document.TABLE_NAME
                + " WHERE " + Document.DOC_CATE + " = " + _cateId +
                " AND " + Document.DOC_TYPE + " != 3 " +
                " AND " + Document.ID_USER + " = " + sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0);


        Cursor c = db.rawQuery(selectQuery, null);
        DataBook object;

        if (c.moveToFirst()) {
            do {
                object = new DataBook();

                object.setCateId(c.getInt(c.getColumnIndex(Document.DOC_CATE)));
                object.setBookId(c.getInt(c.getColumnIndex(Document.ID_DOC)));
                object.setFileUrl(c.getString(c.getColumnIndex(Document.DOC_URL)));
                object.setFilePath(c.getString(c.getColumnIndex(Document.DOC_FILE)));
                object.setNameBook(c.getString(c.getColumnIndex(Document.DOC_NAME_TH)));
                object.setNameBookEN(c.getString(c.getColumnIndex(Document.DOC_NAME_EN)));
                object.setImagePath(c.getString(c.getColumnIndex(Document.DOC_COVER)));
                object.setImageUrl(c.getString(c.getColumnIndex(Document.DOC_COVER_URL)));

                books.add(object);
            } while (c.moveToNext());
        }
        c.close();
        return books;
    }

    //// For Category Table


    public void deleteCateTable() {
        // Empties the category table for all users, keeps the table, then closes this connection.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.delete(Category.TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        db.close();
    }


    /**
     * replace matches on cate_id. CATE_COVER is not among the values, so re-adding an existing
     * category resets its stored local cover path to null until updateCateImg sets it again. The
     * returned value is false whatever replace did.
     */
    public Boolean addDataCate(int _cateId, int _cateRef, String _cateNameEN, String _cateNameTH, String _cover, int _sequence) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(Category.CATE_ID, _cateId);
        values.put(Category.CATE_REF, _cateRef);
        values.put(Category.CATE_NAME_TH, _cateNameTH);
        values.put(Category.CATE_NAME_EN, _cateNameEN);
        values.put(Category.CATE_COVER_URL, _cover);
        values.put(Category.CATE_SEQUENCE_NO, _sequence);
        db.replace(Category.TABLE_NAME, null, values);

        return false;
    }

    /**
     * True when a category with this id exists; categories are not filtered by user.
     */
    public Boolean isCateContain(int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = " SELECT * FROM " + Category.TABLE_NAME + " WHERE "
                + Category.CATE_ID + " = " + id;

        Cursor c = db.rawQuery(selectQuery, null);
        Boolean found = c.moveToFirst();
        c.close();
        return found;
    }


    /**
     * Lists the top-level categories (ref 0) in sequence order, with their local cover path as
     * image. The child count is not filled here.
     */
    public ArrayList<MenuListObject> getMenuList() {
        ArrayList<MenuListObject> menuListObjects = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = " SELECT * FROM " + Category.TABLE_NAME + " WHERE "
                + Category.CATE_REF + " = 0 ORDER BY " + Category.CATE_SEQUENCE_NO;


        Cursor c = db.rawQuery(selectQuery, null);
        MenuListObject object;

        if (c.moveToFirst()) {
            do {
                object = new MenuListObject();
                object.setCategoryId(c.getInt(c.getColumnIndex(Category.CATE_ID)));
                object.setCategoryImage(c.getString(c.getColumnIndex(Category.CATE_COVER)));
                object.setCategoryNameTH(c.getString(c.getColumnIndex(Category.CATE_NAME_TH)));
                object.setCategoryNameEN(c.getString(c.getColumnIndex(Category.CATE_NAME_EN)));
                menuListObjects.add(object);
            } while (c.moveToNext());
        }

        c.close();
        return menuListObjects;
    }


    /**
     * Follows the first child in sequence order down to a category that has no children. For
     * example, with ref 0 the first top-level category might be 5; countSub(5) is 2, so it
     * recurses with 5, finds child 12, countSub(12) is 0, and returns 12. When _refId has no
     * children it returns _refId unchanged.
     */
    public int getFirstCate(int _refId) {

        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = " SELECT * FROM " + Category.TABLE_NAME + " WHERE "
                + Category.CATE_REF + " = " + _refId + " ORDER BY " + Category.CATE_SEQUENCE_NO;

        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            _refId = c.getInt(c.getColumnIndex(Category.CATE_ID));
            c.close();

            // The cursor is already closed, so the recursive call opens its own.
            if (countSub(_refId) > 0) {
                _refId = getFirstCate(_refId);
            }

            return _refId;
        }

        c.close();
        return _refId;
    }


    /**
     * Returns null when the id is absent; otherwise it runs one more query to fill the child
     * count.
     */
    public CategoryObject getCateObject(int cateId) {
        CategoryObject object = null;

        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = " SELECT * FROM " + Category.TABLE_NAME + " WHERE "
                + Category.CATE_ID + " = " + cateId;

        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {

            object = new CategoryObject();
            object.setCategoryId(c.getInt(c.getColumnIndex(Category.CATE_ID)));
            object.setCategoryImage(c.getString(c.getColumnIndex(Category.CATE_COVER)));
            object.setCategoryNameTH(c.getString(c.getColumnIndex(Category.CATE_NAME_TH)));
            object.setCategoryNameEN(c.getString(c.getColumnIndex(Category.CATE_NAME_EN)));
            object.setCountSub(countSub(object.getCategoryId()));
        }

        c.close();
        return object;
    }


    /**
     * COUNT(*) always yields one row, so a category with no children gives 0 instead of skipping
     * the read.
     */
    public int countSub(int _refId) {
        int countSub = 0;

        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = " SELECT COUNT(*) " + " AS count_sub FROM " + Category.TABLE_NAME + " WHERE " + Category.CATE_REF + " = " + _refId;
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            countSub = c.getInt(c.getColumnIndex("count_sub"));
        }

        c.close();
        return countSub;
    }

    /**
     * Lists the children of _refId in sequence order, each with its own child count. That costs
     * one extra countSub query per row, so three children mean four queries in all.
     */
    public ArrayList<CategoryObject> getCateList(int _refId) {
        ArrayList<CategoryObject> categoryObjects = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = " SELECT * FROM " + Category.TABLE_NAME + " WHERE "
                + Category.CATE_REF + " = " + _refId + " ORDER BY " + Category.CATE_SEQUENCE_NO;


        Cursor c = db.rawQuery(selectQuery, null);
        CategoryObject object;

        if (c.moveToFirst()) {
            do {
                object = new CategoryObject();
                object.setCategoryId(c.getInt(c.getColumnIndex(Category.CATE_ID)));
                object.setCategoryImage(c.getString(c.getColumnIndex(Category.CATE_COVER)));
                object.setCategoryNameTH(c.getString(c.getColumnIndex(Category.CATE_NAME_TH)));
                object.setCategoryNameEN(c.getString(c.getColumnIndex(Category.CATE_NAME_EN)));
                object.setCountSub(countSub(object.getCategoryId()));
                categoryObjects.add(object);
            } while (c.moveToNext());
        }
        c.close();
        return categoryObjects;
    }


    /**
     * Sets the local cover path of one category. Returns the number of rows changed, 0 when the id
     * is absent.
     */
    public long updateCateImg(int id, String newPath) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues newValues = new ContentValues();

        newValues.put(Category.CATE_COVER, newPath);
        return db.update(Category.TABLE_NAME, newValues, Category.CATE_ID + "=" + id, null);
    }


    /**
     * Lists categories at every level that have a cover URL, in sequence order. The URL, not the
     * local path, goes into the image field, and the child count is left unset.
     */
    public ArrayList<CategoryObject> getCateCoverNotNullURL() {
        ArrayList<CategoryObject> categoryObjects = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = " SELECT * FROM " + Category.TABLE_NAME + " WHERE "
                + Category.CATE_COVER_URL + " IS NOT NULL "
                + " ORDER BY " + Category.CATE_SEQUENCE_NO;

        Cursor c = db.rawQuery(selectQuery, null);
        CategoryObject object;

        if (c.moveToFirst()) {
            do {
                object = new CategoryObject();
                object.setCategoryId(c.getInt(c.getColumnIndex(Category.CATE_ID)));
                object.setCategoryImage(c.getString(c.getColumnIndex(Category.CATE_COVER_URL)));
                object.setCategoryNameTH(c.getString(c.getColumnIndex(Category.CATE_NAME_TH)));
                object.setCategoryNameEN(c.getString(c.getColumnIndex(Category.CATE_NAME_EN)));

                categoryObjects.add(object);
            } while (c.moveToNext());
        }

        c.close();
        return categoryObjects;
    }


}
