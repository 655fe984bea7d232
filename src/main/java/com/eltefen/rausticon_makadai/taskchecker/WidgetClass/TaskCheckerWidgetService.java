/*
 * Gives the widget host a TaskCheckerWidgetList factory, built on the application context, for
 * each list adapter request.
 */
package com.eltefen.rausticon_makadai.taskchecker.WidgetClass;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.widget.RemoteViewsService;

public class TaskCheckerWidgetService extends RemoteViewsService {

    @Override
    @SuppressLint("NewApi")
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new TaskCheckerWidgetList(getApplicationContext(), intent);
    }
}
