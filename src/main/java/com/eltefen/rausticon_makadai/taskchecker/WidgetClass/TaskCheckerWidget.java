/*
 * An app widget provider that shows a task list and flips a task between done and not done when
 * its row is tapped. When it receives DATABASE_CHANGED or a system date change, onReceive looks up
 * every instance of this widget and rebuilds them through onUpdate. onUpdate binds each list to
 * TaskCheckerWidgetService, sets the add icon to open MainActivity, and attaches a broadcast
 * template. Each row's fill-in intent completes that template with a task id. The tap then returns
 * here as ACTION_TOAST, and the handler writes the flipped status and calls
 * MainActivity.sendUpdateIntent.
 */
package com.eltefen.rausticon_makadai.taskchecker.WidgetClass;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.eltefen.rausticon_makadai.taskchecker.DatabaseHelper.DatabaseHelper;
import com.eltefen.rausticon_makadai.taskchecker.MainActivity;
import com.eltefen.rausticon_makadai.taskchecker.R;

public class TaskCheckerWidget extends AppWidgetProvider {
    /**
     * Custom broadcast action that makes onReceive rebuild every instance of this widget.
     */
    public static final String DATABASE_CHANGED = "com.eltefen.rausticon_makadai.taskchecker.WidgetClass.DATABASE_CHANGED";
    /**
     * Action of the row-click broadcast that toggles a task's status.
     */
    public static final String ACTION_TOAST = "com.eltefen.rausticon_makadai.taskchecker.WidgetClass.ACTION_TOAST";
    /**
     * Extras key for the int task id, which TaskCheckerWidgetList puts into each row's fill-in
     * intent.
     */
    public static final String EXTRA_STRING = "com.eltefen.rausticon_makadai.taskchecker.WidgetClass.EXTRA_STRING";
    private int iD;
    private String status;
    SQLiteDatabase db;
    DatabaseHelper myDBHelper;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The helper is created on every broadcast, before the action is checked, so both branches
        // below can use it.
        myDBHelper = new DatabaseHelper(context);
        String action = intent.getAction();

        // A system date change also forces a full refresh, not only changes to the database.
        if (action.equals(DATABASE_CHANGED) || action.equals(Intent.ACTION_DATE_CHANGED)) {
            AppWidgetManager gm = AppWidgetManager.getInstance(context);
            // Collects the ids of all instances of this provider so that each one is rebuilt.
            int[] appWidgetIds = gm.getAppWidgetIds(new ComponentName(context, TaskCheckerWidget.class));
            onUpdate(context, gm, appWidgetIds);
        }

        if (action.equals(ACTION_TOAST)) {
            // Reads the task id that getViewAt in TaskCheckerWidgetList stored for the tapped row.
            iD = intent.getExtras().getInt(EXTRA_STRING);
            Cursor res = myDBHelper.getTaskDateAndTimeByID(iD);
            if (res != null) {
                status = res.getString(res.getColumnIndex(DatabaseHelper.TASK_STATUS));
                res.close();
                // Any status other than exactly "Done", including "NotDone", becomes "Done". Only
                // that direction shows a toast.
                if (status.equals("Done")) {
                    status = "NotDone";
                    db = myDBHelper.getWritableDatabase();
                    myDBHelper.updateTaskChecker(db, status, iD);
                    // Tells the rest of the app that the task table changed after the write.
                    MainActivity.sendUpdateIntent(context);
                } else {
                    status = "Done";
                    db = myDBHelper.getWritableDatabase();
                    myDBHelper.updateTaskChecker(db, status, iD);
                    MainActivity.sendUpdateIntent(context);
                    Toast.makeText(context, status, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Every action except ACTION_TOAST reaches the base provider, including the two
            // refresh actions handled above. The base class then dispatches standard widget
            // broadcasts such as APPWIDGET_UPDATE to onUpdate.
            super.onReceive(context, intent);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onUpdate(Context context,
                         AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            RemoteViews rv = updateWidgetListView(context, appWidgetIds[i]);
            // The add icon opens MainActivity through the shared activity PendingIntent.
            rv.setOnClickPendingIntent(R.id.widget_add_icon, actionPendingIntent(context));
            // Makes the host call onDataSetChanged on the list factory, which reloads the rows
            // from the database.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds[i], R.id.listViewWidget);
            Intent broadcastTemplate = new Intent(context, TaskCheckerWidget.class);
            broadcastTemplate.setAction(ACTION_TOAST);
            // Gives the template a data URI built from its own contents, the same approach used
            // for the service intent.
            broadcastTemplate.setData(Uri.parse(broadcastTemplate.toUri(Intent.URI_INTENT_SCHEME)));
            final PendingIntent broadcastClickTemplate = PendingIntent
                    .getBroadcast(context, 0, broadcastTemplate, PendingIntent.FLAG_UPDATE_CURRENT);
            // Set the PendingIntent template for each item in Widget's ListView
            rv.setPendingIntentTemplate(R.id.listViewWidget, broadcastClickTemplate);
            appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Builds the widget layout with its ListView fed by TaskCheckerWidgetService and an empty
     * view. The caller adds the click handlers before pushing it.
     */
    @SuppressLint("NewApi")
    private RemoteViews updateWidgetListView(Context context, int appWidgetId) {

            //which layout to show on widget
        RemoteViews remoteViews = new RemoteViews(
                context.getPackageName(), R.layout.widget_layout
        );

        //RemoteViews Service needed to provide adapter for ListView
        Intent svcIntent = new Intent(context, TaskCheckerWidgetService.class);

        //passing app widget id to that RemoteViews Service
        svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        //setting the data of the Intent makes sure the different intents are treated as different
        svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));

        //setting adapter to listview of the widget
        remoteViews.setRemoteAdapter(appWidgetId, R.id.listViewWidget , svcIntent);

        //setting an empty view in case of no data
        remoteViews.setEmptyView(R.id.listViewWidget, R.id.empty_view);
        return remoteViews;
    }
    /**
     * Opens MainActivity with the action "LAUNCH_ACTIVITY". Repeated calls reuse and update the
     * one PendingIntent under request code 0.
     */
    public static PendingIntent actionPendingIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("LAUNCH_ACTIVITY");
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent actionPendingIntentList(Context context) {
        Intent intent = new Intent(context, TaskCheckerWidgetService.class);
        intent.setAction(ACTION_TOAST);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
