/*
 * Creates the SQLite table of tasks and wraps the inserts, updates, deletes and queries run on it.
 * Each row holds an integer id plus text columns for date, title, task, status and priority. The
 * readers build objects from cursor positions 0 to 5, so they depend on the column order fixed in
 * onCreate. Methods that take a database parameter close it when they finish, so callers need a
 * fresh one for each call. Methods that open their own database keep it in the db field.
 */
package com.eltefen.rausticon_makadai.taskchecker.DatabaseHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.eltefen.rausticon_makadai.taskchecker.ObjectClass.TaskCheckerObject;
import com.eltefen.rausticon_makadai.taskchecker.ObjectClass.TaskCheckerWidgetObject;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper
{

    // If you change the database schema, you must increment the database version.
    public static final String TAG = "DatabaseHelper";
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "TaskChecker.db";
    public static final String TABLE_TASK ="TableTask";
    public static final String TASK_ID ="id";
    public static final String TASK_DATE ="date";
    public static final String TASK_TITLE ="title";
    public static final String TASK_NAME ="task";
    public static final String TASK_STATUS ="status";
    public static final String TASK_PRIORITY ="priority";

    /**
     * Holds the database most recently opened by a query or delete method. Each of those methods
     * reassigns it.
     */
    private SQLiteDatabase db;

    public DatabaseHelper(Context context)
    {
        super(context,DATABASE_NAME, null,DATABASE_VERSION );
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The column order here sets the cursor indexes 0 to 5 read by the list builders. INTEGER
        // PRIMARY KEY makes id an alias of SQLite's rowid, so an insert that leaves it out gets
        // the next id automatically.
        db.execSQL("create table TableTask"+"(id INTEGER PRIMARY KEY, date text, title text, task text, status text, priority text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Runs only when DATABASE_VERSION rises above the version stored on the device.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TASK);
    }

    public void addTask(SQLiteDatabase db,String date,String title,String task, String priority)
    {
        ContentValues addTask = new ContentValues();
        addTask.put(TASK_DATE,date);
        addTask.put(TASK_TITLE,title);
        addTask.put(TASK_NAME,task);
        // Every new task starts as "NotDone". The id is left out so SQLite assigns it.
        addTask.put(TASK_STATUS,"NotDone");
        Log.i(TAG, priority);
        addTask.put(TASK_PRIORITY,priority);
        db.insert(TABLE_TASK, null, addTask);
        // Closes the caller's database, so that instance cannot be used again after this call.
        db.close();
    }

    public void updateTaskChecker(SQLiteDatabase db,String status,int ID)
    {
        ContentValues taskUpdate = new ContentValues();
        taskUpdate.put(TASK_STATUS,status);
        // The where clause is built from the int; for example, ID 7 gives "id=7". An id with no
        // matching row updates nothing.
        db.update(TABLE_TASK, taskUpdate, TASK_ID +"="+ID, null);
        db.close();
    }

    public void editTaskChecker(SQLiteDatabase db,String title,String task, String priority,int ID)
    {
        // Only title, task and priority change. The row's date and status stay as they were.
        ContentValues taskUpdate = new ContentValues();
        taskUpdate.put(TASK_TITLE,title);
        taskUpdate.put(TASK_NAME,task);
        taskUpdate.put(TASK_PRIORITY,priority);
        db.update(TABLE_TASK, taskUpdate, TASK_ID +"="+ID, null);
        db.close();
    }

    public List<TaskCheckerObject> getAllTaskList()
    {
        db = getReadableDatabase();
        db.isOpen();

        List<TaskCheckerObject> taskList = new ArrayList<>();
        String query = "SELECT * FROM TableTask";
        Cursor cursor = db.rawQuery(query,null);
        // On an empty table, moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();

        while(!cursor.isAfterLast())
        {
            TaskCheckerObject taskCheckerObject = new TaskCheckerObject(cursor.getInt(0),
                    cursor.getString(1),cursor.getString(2),
                    cursor.getString(3),cursor.getString(4),cursor.getString(5));
            taskList.add(taskCheckerObject);
            cursor.moveToNext();
        }
        cursor.close();
        return taskList;
    }


    /**
     * Same read as getAllTaskList, with the same column order, but it builds widget objects.
     */
    public List<TaskCheckerWidgetObject> getAllTaskListToWidget()
    {
        db = getReadableDatabase();
        db.isOpen();

        List<TaskCheckerWidgetObject> taskList = new ArrayList<>();
        String query = "SELECT * FROM TableTask";
        Cursor cursor = db.rawQuery(query,null);
        cursor.moveToFirst();

        while(!cursor.isAfterLast())
        {
            TaskCheckerWidgetObject taskCheckerObject = new TaskCheckerWidgetObject(cursor.getInt(0),
                    cursor.getString(1),cursor.getString(2),
                    cursor.getString(3),cursor.getString(4),cursor.getString(5));
            taskList.add(taskCheckerObject);
            cursor.moveToNext();
        }
        cursor.close();
        return taskList;
    }


    public void deleteTaskItem(Integer id)
    {
        db = getReadableDatabase();
        db.isOpen();
        // The id is passed as a bound argument. An id with no matching row deletes nothing.
        db.delete(DatabaseHelper.TABLE_TASK, DatabaseHelper.TASK_ID + " = ?",
                new String[] { Integer.toString(id)});
    }

    public void deleteAllTask()
    {
        db = getReadableDatabase();
        // Removes every row but keeps the table and its schema.
        db.execSQL("DELETE FROM " + DatabaseHelper.TABLE_TASK );
    }

    public Cursor getTaskStatusDone(String status)
    {
        db = getReadableDatabase();
        db.isOpen();
        Log.i(TAG, status);

        // LIKE with no wildcard matches the whole value and ignores ASCII case, so "Done" counts
        // "Done" rows but not "NotDone" ones.
        String count = "SELECT count(*) FROM TableTask WHERE status like ?";
        Cursor cursor = db.rawQuery(count, new String[]{status});
        cursor.moveToFirst();
        int icount = cursor.getInt(0);

        if(icount>0)
        {
            Log.i(TAG, String.valueOf(icount));
        }

        // Returns the cursor still on its single count row. The caller reads column 0 and must
        // close the cursor.
        return cursor;
    }

    public Cursor getTaskDateAndTimeByID (int id)
    {
        db = getReadableDatabase();
        db.isOpen();
        Log.i(TAG, String.valueOf(id));
        String query = "SELECT * FROM TableTask WHERE id="+id;
        Cursor cursor = db.rawQuery(query,null);
        // moveToFirst places the cursor on the matching row. If no row has this id, the cursor
        // stays before the first row and reading a column throws. The caller must close the
        // cursor.
        if (cursor!=null)
        cursor.moveToFirst();

        return cursor;
    }

    public List<TaskCheckerObject> getTypedTextWatch(String key)
    {
        List<TaskCheckerObject> taskList = new ArrayList<>();
        db = getReadableDatabase();
        // Matches on a substring of the task column: key "milk" becomes the pattern '%milk%',
        // which matches any task containing it, ignoring ASCII case.
        Cursor cursor = db.rawQuery("SELECT * FROM TableTask WHERE task like '%' || ? || '%'", new String[]{key});
        TaskCheckerObject taskCheckerObject;

        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    taskCheckerObject = new TaskCheckerObject(cursor.getInt(0),
                            cursor.getString(1),cursor.getString(2),
                            cursor.getString(3),cursor.getString(4),cursor.getString(5));
                    taskList.add(taskCheckerObject);

                }
                while (cursor.moveToNext());
            }
        }

        cursor.close();
        // Closes the database it opened; the other readers leave theirs open.
        db.close();
        return taskList;
    }
}
