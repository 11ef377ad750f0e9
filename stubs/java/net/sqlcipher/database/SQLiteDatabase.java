/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase, of which the app calls only
 * loadLibs(Context) (DownloadActivity). SQLCipher's native library exists only on devices and the
 * app's database is plain SQLite (ORMLite over android.database.sqlite), so there is nothing to
 * load here.
 */
package net.sqlcipher.database;

import android.content.Context;

public class SQLiteDatabase {

    public static synchronized void loadLibs(Context context) {
    }
}
