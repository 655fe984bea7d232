/*
 * Supplies the rows of the widget's list. It keeps an in-memory list of TaskCheckerWidgetObject,
 * filled from DatabaseHelper.getAllTaskListToWidget on onCreate and again on each
 * onDataSetChanged. The host calls onDataSetChanged after TaskCheckerWidget calls
 * notifyAppWidgetViewDataChanged. getViewAt turns one object into a list_row view and attaches a
 * fill-in intent carrying the task id back to TaskCheckerWidget.
 */
package com.eltefen.rausticon_makadai.taskchecker.WidgetClass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.eltefen.rausticon_makadai.taskchecker.DatabaseHelper.DatabaseHelper;
import com.eltefen.rausticon_makadai.taskchecker.ObjectClass.TaskCheckerWidgetObject;
import com.eltefen.rausticon_makadai.taskchecker.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class TaskCheckerWidgetList implements RemoteViewsService.RemoteViewsFactory {
    /**
     * Starts empty, so getCount returns 0 until the first load.
     */
    private List<TaskCheckerWidgetObject> listItemList = new ArrayList<>();
    private Context context = null;
    private int appWidgetId;
    SQLiteDatabase db;
    DatabaseHelper myDBHelper;

    /**
     * The intent from the service is accepted but not read.
     */
    public TaskCheckerWidgetList(Context context, Intent intent) {
        this.context = context;
        myDBHelper =new DatabaseHelper(context);
    }

    //Populate all TaskChecker data to widget
    private void populateListItem() {
        db = myDBHelper.getWritableDatabase();
        // Replaces the whole list on each call, so rows always reflect the last query.
        listItemList = myDBHelper.getAllTaskListToWidget();
    }

    @Override
    public int getCount() {
        return listItemList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position, even though hasStableIds reports true.
        return position;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        final RemoteViews remoteView = new RemoteViews(
                context.getPackageName(), R.layout.list_row);
        TaskCheckerWidgetObject listItem = listItemList.get(position);
        remoteView.setTextViewText(R.id.heading, listItem.getDate());
        remoteView.setTextViewText(R.id.widget_title, listItem.getTitle());
        remoteView.setTextViewText(R.id.content, listItem.getTask());
        // Both known statuses set the paint flags explicitly, so a "NotDone" row drops any
        // strike-through. Any other status leaves the flags unchanged.
        if (listItem.getStatus().equals("Done")) {
            remoteView.setInt(R.id.content, "setPaintFlags", Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
        if (listItem.getStatus().equals("NotDone")) {
            remoteView.setInt(R.id.content, "setPaintFlags", Paint.ANTI_ALIAS_FLAG);
        }
        // Priority is compared as an exact string. A value other than High, Medium or Low leaves
        // the pin's background as it is in the layout.
        if (listItem.getPriority().equals("High")) {
            remoteView.setInt(R.id.image_pin_widget, "setBackgroundResource", R.color.holo_red_dark);
        }
        if (listItem.getPriority().equals("Medium")) {
            remoteView.setInt(R.id.image_pin_widget, "setBackgroundResource", R.color.holo_orange_dark);
        }
        if (listItem.getPriority().equals("Low")) {
            remoteView.setInt(R.id.image_pin_widget, "setBackgroundResource", R.color.holo_green_dark);
        }
        // Next, we set a fill-intent which will be used to fill-in the pending intent template
        // that is set on the collection view. This fill-in intent will be filled in by the
        // pending intent template if the user clicks on an item.
        final Intent fillInIntent = new Intent();
        fillInIntent.setAction(TaskCheckerWidget.ACTION_TOAST);
        final Bundle bundle = new Bundle();
        // When the row is tapped, this id is merged into the ACTION_TOAST template set in
        // TaskCheckerWidget.onUpdate and read back in its onReceive.
        bundle.putInt(TaskCheckerWidget.EXTRA_STRING , listItem.getId());
        fillInIntent.putExtras(bundle);
        // The fill-in intent is attached to the row's parent view, so a tap anywhere on the row
        // toggles the task.
        remoteView.setOnClickFillInIntent(R.id.widget_layout_parent, fillInIntent);
        return remoteView;

    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses the single list_row layout.
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onCreate() {
        populateListItem();
    }

    @Override
    public void onDataSetChanged() {
        populateListItem();
    }

    @Override
    public void onDestroy() {

    }
}
