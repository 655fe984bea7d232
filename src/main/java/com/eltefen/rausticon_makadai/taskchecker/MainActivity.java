package com.eltefen.rausticon_makadai.taskchecker;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.eltefen.rausticon_makadai.taskchecker.AdapterClass.TaskCheckerAdapter;
import com.eltefen.rausticon_makadai.taskchecker.DatabaseHelper.DatabaseHelper;
import com.eltefen.rausticon_makadai.taskchecker.DialogClass.AddTaskDialog;
import com.eltefen.rausticon_makadai.taskchecker.DialogClass.DeleteTaskDialog;
import com.eltefen.rausticon_makadai.taskchecker.ObjectClass.TaskCheckerObject;
import com.eltefen.rausticon_makadai.taskchecker.WidgetClass.TaskCheckerWidget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Hosts the task list and acts as listener for both the add/edit and delete dialogs, which call
 * back into onAdd, onCancel, onDeleteTask and onCancelDelete.
 */
public class MainActivity extends AppCompatActivity implements AddTaskDialog.AddDialogListener,
        DeleteTaskDialog.DeleteDialogListener {
    private static final String TAG = "MainActivity";

    TextView textDone, textNotDone, textTotal;
    TaskCheckerAdapter adapter;
    private SQLiteDatabase db;

    DatabaseHelper myDBHelper;
    DialogFragment dialogFragment;
    /**
     * Set when a swipe action is chosen and read later by onDeleteTask, so a delete confirmation
     * always targets the last swiped task.
     */
    public int ID;
    SwipeMenuItem openItem, deleteItem;
    String Delete;
    List<TaskCheckerObject> taskCheckerObjectList;
    private SwipeMenuListView listView;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myDBHelper = new DatabaseHelper(this);

        setContentView(R.layout.activity_main);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        //Ad id of the App
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The home button is shown as the add-task button; tintWhite swaps its icon and
        // onOptionsItemSelected handles android.R.id.home as "AddTask".
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        tintWhite();

        textDone = (TextView) findViewById(R.id.text_done);
        textNotDone = (TextView) findViewById(R.id.text_not_done);
        textTotal = (TextView) findViewById(R.id.text_total);

        listView = (SwipeMenuListView) findViewById(R.id.task_list);
        // Must run before TaskCheckerCompletetation, which reads taskCheckerObjectList.size() and
        // would fail on a null list.
        refreshList();

        // Swipe Menu, delete and edit
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(getResources().getColor(android.R
                        .color.holo_green_dark)));
                // set item width
                openItem.setWidth(150);
                // set item icon
                openItem.setIcon(R.drawable.ic_action_edit);
                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(android.R
                        .color.holo_red_dark)));
                // set item width
                deleteItem.setWidth(150);
                // set a icon
                Drawable deleteTask = getResources().getDrawable(android.R.drawable.ic_delete);
                // SRC_ATOP recolors only the icon's opaque pixels, so the delete glyph turns white
                // while keeping its shape.
                deleteTask.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
                deleteItem.setIcon(deleteTask);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
        listView.setSwipeDirection(1);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The index follows the order items were added in the creator: 0 is edit, 1 is
                // delete.
                switch (index) {
                    case 0:
                        //open/Edits the selected item to the array
                        Log.i(TAG, "Edit");

                        //gets the ID of the selected task
                        ID = taskCheckerObjectList.get(position).getId();

                        //opens the dialog edit task interface
                        dialogFragment = AddTaskDialog.newInstance("EditTask", String.valueOf(ID));
                        dialogFragment.show(getSupportFragmentManager(), "AddTaskDialog");
                        break;

                    case 1:
                        //delete the selected item to the array
                        Log.i(TAG, "Delete");

                        //gets the ID of the selected task
                        ID = taskCheckerObjectList.get(position).getId();

                        //opens the dialog delete task interface
                        dialogFragment = DeleteTaskDialog.newInstance("DeleteItem");
                        dialogFragment.show(getSupportFragmentManager(), "DeleteTaskDialog");
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });
        // Runs after refreshList so the totals count the freshly loaded list.
        TaskCheckerCompletetation();
        listView.setTextFilterEnabled(true);
    }

    // Updates the List / Listview
    public void refreshList() {
        // Replaces the whole list and adapter rather than updating in place; any active search
        // filter is dropped.
        taskCheckerObjectList = myDBHelper.getAllTaskList();
        adapter = new TaskCheckerAdapter(taskCheckerObjectList, this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Every reload also notifies the home-screen widget so it shows the same data.
        sendUpdateIntent(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //  sets the menu from res, sets the hint, color and icon, it has a search method
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        final EditText searchEditText = (EditText) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(android.R.color.white));

        //  Sets the drawable Cursor to the searchView
        try {
            // Sets the private cursor drawable field by reflection; any failure is ignored and the
            // default cursor stays.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(searchEditText, R.drawable.cursor);
        } catch (Exception ignored) {
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // shows a message when nothing is listed and closes the keyboard after a search
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Checks the list left by the last onQueryTextChange, so an empty result reports
                // "No result found".
                if (taskCheckerObjectList.size() == 0) {
                    Toast.makeText(MainActivity.this, "No result found", Toast.LENGTH_SHORT).show();
                }
                // Clears the focus of the search field once a query is submitted
                if (!"".equals(newText)) {
                    // Posted so focus is cleared after the submit event finishes, which hides the
                    // keyboard.
                    searchView.post(new Runnable() {
                        @Override
                        public void run() {
                            searchView.clearFocus();
                        }
                    });
                }
                return true;
            }

            // method to get the search input and send it to the databasehelper method getTypedTextWatch()
            @Override
            public boolean onQueryTextChange(String newText) {
                search = newText;
                // Each keystroke re-queries the database and rebuilds the adapter; the filtered
                // list becomes taskCheckerObjectList, which the swipe actions and delete-all then
                // use.
                taskCheckerObjectList = myDBHelper.getTypedTextWatch(search);
                adapter = new TaskCheckerAdapter(taskCheckerObjectList, MainActivity.this);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                // Returning false lets the SearchView keep its default behavior as well.
                return false;
            }
        });
        return true;
    }

    //It sets the 2 menu action, Delete all and add task
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.delete_all_action:
                //checks how many items in the arraylist
                int count = taskCheckerObjectList.size();
                // An empty list, including one emptied by a search filter, shows a toast instead
                // of the delete-all dialog.
                if (count == 0) {
                    Toast.makeText(this, "No task to delete", Toast.LENGTH_SHORT).show();
                } else {
                    dialogFragment = DeleteTaskDialog.newInstance("DeleteAll");
                    dialogFragment.show(getSupportFragmentManager(), "DeleteTaskDialog");
                }
                return true;

            case android.R.id.home:
                // "NoID" in place of a task id marks the dialog as adding a new task, unlike the
                // edit path, which passes the real ID.
                dialogFragment = AddTaskDialog.newInstance("AddTask", "NoID");
                dialogFragment.show(this.getSupportFragmentManager(), "AddTaskDialog");
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Updates the list after a task was added
    @Override
    public void onAdd() {
        refreshList();
        TaskCheckerCompletetation();
        Toast.makeText(this, "Task Added", Toast.LENGTH_SHORT).show();
        Log.i(TAG, "Task Added");
    }

    // Task add canceled
    @Override
    public void onCancel() {
        Log.i(TAG, "Task Add Canceled");
    }

    // Delete the task based on the chosen option
    @Override
    public void onDeleteTask(String option) {
        // Only option values "DeleteItem" and "DeleteAll" act; any other value still refreshes and
        // shows "Task Deleted".
        db = myDBHelper.getWritableDatabase();
        Delete = option;
        Log.i(TAG, "Delete Option" + Delete);
        if (Delete.equals("DeleteItem")) {
            myDBHelper.deleteTaskItem(ID);
        }
        if (Delete.equals("DeleteAll")) {
            myDBHelper.deleteAllTask();
        }
        refreshList();
        TaskCheckerCompletetation();
        Toast.makeText(this, "Task Deleted", Toast.LENGTH_SHORT).show();
    }

    // Task delete Canceled
    @Override
    public void onCancelDelete() {
        Log.i(TAG, "Task Delete Canceled");
    }

    // If needed to edit the color or add tint
    public static void tintMenuIcon(Context context, MenuItem item, @ColorRes int color) {
        Drawable normalDrawable = item.getIcon();
        Drawable wrapDrawable = DrawableCompat.wrap(normalDrawable);
        DrawableCompat.setTint(wrapDrawable, context.getResources().getColor(color));

        item.setIcon(wrapDrawable);
    }

    // Sets the Drawable / icon for the action bar add task
    public void tintWhite() {
        Drawable addTask = getResources().getDrawable(android.R.drawable.ic_input_add);
        addTask.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(addTask);
    }

    // Method that gets and sets the summary of task that are done and not done
    public void TaskCheckerCompletetation() {
        // done keeps its previous value when the cursor is null; only the first column of the
        // cursor's current row is read.
        Cursor cursorDone = myDBHelper.getTaskStatusDone(STATUS_DONE);
        if (cursorDone != null) {
            done = cursorDone.getInt(0);
            cursorDone.close();
        }

        // Arraylist of all tasks
        Total = myDBHelper.getAllTaskList().size();

        // calulation of not done
        notDone = Total - done;

        //sets the text
        textDone.setText(String.valueOf(done));
        textNotDone.setText(String.valueOf(notDone));
        textTotal.setText(String.valueOf(Total));
    }

    int done;
    int notDone;
    int Total;
    int count;
    String search;
    public static final String STATUS_DONE = "Done";
    public static final String STATUS_NOT_DONE = "NotNotDone";

    // sets the action / broadcastreceiver to the widget changed.
    public static void sendUpdateIntent(Context context)
    {
        Intent i = new Intent(TaskCheckerWidget.DATABASE_CHANGED);
        context.sendBroadcast(i);
    }
}
