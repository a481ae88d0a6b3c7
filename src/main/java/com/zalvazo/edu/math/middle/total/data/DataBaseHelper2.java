/*
 * A single shared SQLiteOpenHelper for a database that ships as an asset. The first getInstance
 * call checks whether the database file can be opened; if not, it copies the asset of the same
 * name into the app's database folder. It then opens the file writable and keeps that connection
 * in a static field. Later getInstance calls skip all of this and return the first instance
 * whatever context or name they pass. On a version change, only the alarmList table is rebuilt.
 */
package com.zalvazo.edu.math.middle.total.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseHelper2 extends SQLiteOpenHelper {

    /**
     * Schema used by onUpgrade to recreate alarmList.
     */
    private static final String NEW_TABLE = "Create table alarmList(alarmDate TEXT, alarmMessage TEXT, rCode INTEGER, alarmtime LONG, settingtime TEXT, alarmstats TEXT);";

    private static final String TAG = "DataBaseHelper2";

    /**
     * Set once by initialize; a non-null value makes every later initialize do nothing.
     */
    private static DataBaseHelper2 instance = null;
    /**
     * The one writable connection, shared by everyone who calls getDatabase.
     */
    private static SQLiteDatabase sqliteDb = null;

    private Context context = null;

    private static final int DATABASE_VERSION = 3;

    private DataBaseHelper2(final Context context, final String dbName, final SQLiteDatabase.CursorFactory crsFactoryObj, final int dbVersion) {
        super(context, dbName, crsFactoryObj, dbVersion);
        this.context = context;
        if (Common.DEBUG) {
            Log.i(TAG, "Create or Open database : " + dbName);
        }
    }

    /**
     * Order matters: the copy must happen before the helper opens the file, or the helper would
     * open a missing or empty database instead of the asset.
     */
    private static void initialize(final Context context, final String dbName) {
        if (instance == null) {
            // Do something to init SQLite database
            if (DataBaseHelper2.checkDatabase(context, dbName) == false) {
                // there are no DB already
                try {
                    // A failed copy is only logged, and the helper still opens dbName afterwards.
                    DataBaseHelper2.copyDataBase(context, dbName);
                } catch (IOException e) {
                    Log.e(TAG, "Database " + dbName + " does not exists and there is no Original Version in Asset dir");
                }
            }
            if (Common.DEBUG) {
                Log.i(TAG, "Try to create instance of database (" + dbName + ")");
            }
            instance = new DataBaseHelper2(context, dbName, null, DATABASE_VERSION);
            // getWritableDatabase is where SQLiteOpenHelper runs onCreate or onUpgrade, based on
            // the version stored in the file.
            sqliteDb = instance.getWritableDatabase();
            if (Common.DEBUG) {
                Log.i(TAG, "instance of database (" + dbName + ") created !");
            }
        }
    }

    public static final DataBaseHelper2 getInstance(final Context context, final String dbName) {
        initialize(context, dbName);
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        return sqliteDb;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // DB file is already copied on asset directory,
        // so onCreate method will not be called.
        if (Common.DEBUG) {
            Log.d(TAG, "onCreate : nothing to do");
        }
    }

    /**
     * Runs when the file's stored version is nonzero and below DATABASE_VERSION (3). Any existing
     * alarmList rows are dropped, and the table is recreated empty.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        if (Common.DEBUG) {
            Log.d(TAG, "onCreate : nothing to do");
        }
        try {
            // The drop fails when the table is absent; that failure is ignored so the create below
            // still runs.
            db.execSQL("drop table alarmList");
        } catch (SQLiteException e) {
        }
        db.execSQL(NEW_TABLE);
    }

    /**
     * An instance-side wrapper that uses the context stored by the constructor.
     */
    private void copyDataBase(final String dbName) throws IOException {
        DataBaseHelper2.copyDataBase(context, dbName);
    }

    /*
     * assets 폴더의 DB 파일을 context.getDatabasePath(DB_NAME) 로 복사
     */
    private static void copyDataBase(final Context context, final String dbName) throws IOException {

        // Open your local DB as the input stream
        InputStream myInput = null;
        try {
            if (Common.DEBUG) {
                Log.i(TAG, "get Original file " + context.getAssets() + dbName);
            }
            myInput = context.getAssets().open(dbName);
        } catch (Exception e) {
            Log.i(TAG, "original DB file error");
        }
        if (Common.DEBUG) {
            Log.i(TAG, "myInput - " + myInput);
        }

        // Path to the just created empty DB
        String outFileName;
        String folderPath;

        // The folder is derived from the same path the helper later opens, so the copy lands where
        // it will be read.
        folderPath = new File(getDatabasePath(context, dbName)).getParent();

        File managerPath = new File(folderPath);
        if (managerPath.exists() == false) {
            if (Common.DEBUG) {
                Log.i(TAG, "there are no file - " + folderPath);
            }
            // mkdir creates only the last folder level.
            new File(folderPath).mkdir();
        } else {
            if (Common.DEBUG) {
                Log.i(TAG, "thare are exist file - " + folderPath);
            }
        }
        outFileName = getDatabasePath(context, dbName);

        if (Common.DEBUG) {
            Log.i(TAG, "Trying to copy local DB to : " + outFileName);
        }

        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);
        if (Common.DEBUG) {
            Log.i(TAG, "Prepared OutputStream");
        }
        // transfer bytes from the input file to the output file
        byte[] buffer = new byte[1024];
        int length;

        // Copies in 1024-byte chunks until read returns -1; for example, a 2,500-byte file is read
        // as 1024, 1024 and 452 bytes.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
        if (Common.DEBUG) {
            Log.i(TAG, "DB (" + dbName + ") copied!");
        }

    }

    public boolean checkDatabase(final String dbName) {
        return DataBaseHelper2.checkDatabase(context, dbName);
    }

    /**
     * True only when the file opens read-only: checkDB is set only if openDatabase succeeds, and
     * any SQLiteException leaves it null.
     */
    public static boolean checkDatabase(final Context context, final String dbName) {
        SQLiteDatabase checkDB = null;

        try {

            String myPath = getDatabasePath(context, dbName);

            if (Common.DEBUG) {
                Log.i(TAG, "Trying to conntect to : " + myPath);
            }

            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
            if (Common.DEBUG) {
                Log.i(TAG, "Database " + dbName + " found!");
            }

            // The connection is closed at once because only whether the file can be opened matters
            // here.
            checkDB.close();

        } catch (SQLiteException e) {
            // database doesn't exist yet.
            Log.i(TAG, "Database " + dbName + " does not exists!");
        }

        return checkDB != null;
    }

    private String getDatabasePath(final String dbName) {
        return DataBaseHelper2.getDatabasePath(context, dbName);
    }

    /**
     * The copy target. It must be where the helper opens dbName, or the copied file is never read.
     */
    private static String getDatabasePath(final Context context, final String dbName) {
        return context.getDatabasePath(dbName).getPath();
    }
}
