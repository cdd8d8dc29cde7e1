/*
 * Opens the bundled caller-location SQLite file read-only and answers single-value lookups.
 * openConnection copies the asset when needed and must run before either query method, since both
 * read mDatabase.
 */
package com.talsalia.yest.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 号码归属地数据库: 首次使用时把assets/callerloc.db拷贝到应用的数据库目录
 */
public class CallerLocDbOpenHelper {
    private static final String DB_NAME = "callerloc.db";
    private Context mContext;
    private SQLiteDatabase mDatabase;

    public CallerLocDbOpenHelper(Context context) {
        mContext = context;
    }

    public void createDataBase() {
        File file = mContext.getDatabasePath(DB_NAME);
        // An existing copy is reused as it is, even if the asset differs.
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        try {
            InputStream in = mContext.getAssets().open(DB_NAME);
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
        } catch (Exception e) {
            // Deleting the partial copy lets the next call try again instead of opening a broken
            // file.
            file.delete();
            e.printStackTrace();
        }
    }

    public void openConnection() {
        createDataBase();
        // Opened read-only; NO_LOCALIZED_COLLATORS skips the locale setup on open, which would
        // otherwise write an android_metadata table.
        mDatabase = SQLiteDatabase.openDatabase(mContext.getDatabasePath(DB_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    /**
     * 手机号段(前7位)的省份与城市,查不到为""
     */
    public String queryCellPhoneLocation(String prefix) {
        return query("select province || ' ' || city from cellphone where prefix = ?", prefix);
    }

    /**
     * 固话区号的城市,查不到为""
     */
    public String queryFixedPhoneLocation(String areaCode) {
        return query("select city from fixedphone where code = ?", areaCode);
    }

    private String query(String sql, String arg) {
        Cursor cursor = mDatabase.rawQuery(sql, new String[]{arg});
        try {
            // Only the first row's first column is returned; no row gives "".
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            // Closed in finally, so the cursor is released even when reading fails.
            cursor.close();
        }
    }
}
