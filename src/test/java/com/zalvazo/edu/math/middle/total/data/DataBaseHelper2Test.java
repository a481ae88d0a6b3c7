/*
 * Tests DataBaseHelper2 under Robolectric. The first getInstance creates the database file with 11
 * list rows and 9 images rows, and a file that already exists is opened as found. onUpgrade leaves
 * alarmList present and empty while list keeps its rows. The static singleton is cleared by
 * reflection before and after each test, so no test sees another's instance.
 */
package com.zalvazo.edu.math.middle.total.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelper2Test {
    Context context = RuntimeEnvironment.getApplication();

    /**
     * The instance outlives a test: each test here starts as a new process does, and leaves none
     * behind for the tests after it.
     */
    @Before
    @After
    public void newProcess() throws Exception {
        // The field name must match the private static field in DataBaseHelper2; renaming it there
        // makes this lookup throw NoSuchFieldException in every test.
        Field instance = DataBaseHelper2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void firstUseCopiesTheAssetAndLaterCallsReuseIt() {
        assertFalse(DataBaseHelper2.checkDatabase(context, Common.DBFILENAME));
        DataBaseHelper2 helper = DataBaseHelper2.getInstance(context, Common.DBFILENAME);
        assertTrue(DataBaseHelper2.checkDatabase(context, Common.DBFILENAME));
        assertEquals(11, DatabaseUtils.queryNumEntries(helper.getDatabase(), "list"));
        assertEquals(9, DatabaseUtils.queryNumEntries(helper.getDatabase(), "images"));
        // A later call ignores its file name and returns the cached instance.
        assertSame(helper, DataBaseHelper2.getInstance(context, "other.sqlite"));
    }

    @Test
    public void anExistingFileIsNotCopiedOver() {
        // A file made first, holding only the table mine, must survive: the query below finds mine
        // and no list table.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(Common.DBFILENAME), null);
        db.execSQL("create table mine(x INTEGER)");
        db.close();
        SQLiteDatabase opened = DataBaseHelper2.getInstance(context, Common.DBFILENAME).getDatabase();
        Cursor c = opened.rawQuery("select name from sqlite_master where type = 'table' and name in ('mine', 'list')", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("mine", c.getString(0));
        c.close();
    }

    @Test
    public void upgradeRecreatesAlarmListEmpty() {
        DataBaseHelper2 helper = DataBaseHelper2.getInstance(context, Common.DBFILENAME);
        SQLiteDatabase db = helper.getDatabase();
        helper.onUpgrade(db, 3, 4);
        db.execSQL("insert into alarmList(alarmMessage) values (?)", new Object[] {"x"});
        // The row inserted after the 3-to-4 upgrade is gone after the 4-to-5 upgrade, while list
        // still holds its 11 rows.
        helper.onUpgrade(db, 4, 5);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "alarmList"));
        assertEquals(11, DatabaseUtils.queryNumEntries(db, "list"));
    }
}
