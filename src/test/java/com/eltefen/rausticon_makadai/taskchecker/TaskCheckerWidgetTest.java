/*
 * Tests the home-screen widget under Robolectric's widget manager: TaskCheckerWidget builds each
 * widget's views, and TaskCheckerWidgetService supplies the list rows through its factory. No
 * launcher runs here, so show() feeds the factory's rows into the widget's ListView by hand and
 * lays it out. The tests call show() again after each onDataSetChanged to see fresh data. Update
 * checks turn on view recreation, so a new view object proves the widget was rebuilt.
 */
package com.eltefen.rausticon_makadai.taskchecker;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.eltefen.rausticon_makadai.taskchecker.WidgetClass.TaskCheckerWidget;
import com.eltefen.rausticon_makadai.taskchecker.WidgetClass.TaskCheckerWidgetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static com.eltefen.rausticon_makadai.taskchecker.MainActivityTest.idle;
import static com.eltefen.rausticon_makadai.taskchecker.MainActivityTest.markDone;
import static com.eltefen.rausticon_makadai.taskchecker.MainActivityTest.store;
import static com.eltefen.rausticon_makadai.taskchecker.MainActivityTest.tasks;
import static com.eltefen.rausticon_makadai.taskchecker.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskCheckerWidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * JUnit makes a new instance per test, so each test gets these from its own application.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    @Test
    public void widgetListsEveryTaskOrShowsEmptyView() {
        int id = widgets.createWidget(TaskCheckerWidget.class, R.layout.widget_layout);
        RemoteViewsService.RemoteViewsFactory factory = factory(id);
        ListView list = show(id, factory);
        // With no tasks the widget shows its empty view.
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.empty_view).getVisibility());

        store("Mon", "Shop", "buy milk", "High");
        store("Tue", "Home", "fix door", "Low");
        markDone(1);
        // Asks the factory to reload, as the widget would after a data change, before show()
        // builds rows again.
        factory.onDataSetChanged();
        list = show(id, factory);
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.empty_view).getVisibility());
        assertEquals(2, list.getChildCount());
        // Rows come in stored order, so row 0 is the task just marked done.
        View done = list.getChildAt(0), notDone = list.getChildAt(1);
        // heading holds the date, widget_title the title and content the task text.
        assertEquals("Mon|Shop|buy milk", text(done, R.id.heading) + "|" + text(done, R.id.widget_title) + "|"
                + text(done, R.id.content));
        // Masking leaves only the strike-through bit: set for the done row, zero for the other.
        assertEquals(Paint.STRIKE_THRU_TEXT_FLAG, paint(done) & Paint.STRIKE_THRU_TEXT_FLAG);
        assertEquals(0, paint(notDone) & Paint.STRIKE_THRU_TEXT_FLAG);
        // These are the app's own colour resources, unlike the android ones the main screen uses.
        assertEquals(R.color.holo_red_dark, pin(done));
        assertEquals(R.color.holo_green_dark, pin(notDone));
    }

    @Test
    public void rowTapTogglesTaskAndRefreshesList() {
        store("Mon", "Shop", "buy milk", "High");
        int id = widgets.createWidget(TaskCheckerWidget.class, R.layout.widget_layout);
        RemoteViewsService.RemoteViewsFactory factory = factory(id);
        // Each update now inflates a new view, so a changed view object shows an update happened.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);

        View before = widgets.getViewFor(id);
        tapRow(show(id, factory));
        // The tap rebuilt the widget as well as storing the new status.
        assertNotSame(before, widgets.getViewFor(id));
        assertEquals("Done", tasks().get(0).getStatus());
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        factory.onDataSetChanged();
        assertEquals(Paint.STRIKE_THRU_TEXT_FLAG, paint(show(id, factory).getChildAt(0)) & Paint.STRIKE_THRU_TEXT_FLAG);

        // Clears the earlier Done toast, so null below shows that un-ticking shows no toast.
        ShadowToast.reset();
        tapRow(show(id, factory));
        assertEquals("NotDone", tasks().get(0).getStatus());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void databaseAndDateChangesRebuildEveryWidget() {
        int[] ids = widgets.createWidgets(TaskCheckerWidget.class, R.layout.widget_layout, 2);
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // The app's own data-change broadcast and the system date change must each rebuild both
        // widgets.
        Runnable[] changes = {() -> MainActivity.sendUpdateIntent(app),
                () -> app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED))};
        for (Runnable change : changes) {
            View first = widgets.getViewFor(ids[0]), second = widgets.getViewFor(ids[1]);
            change.run();
            // Delivers the broadcast and the updates it causes before the views are compared.
            idle();
            assertNotSame(first, widgets.getViewFor(ids[0]));
            assertNotSame(second, widgets.getViewFor(ids[1]));
        }
    }

    @Test
    public void addIconOpensMainActivity() {
        int id = widgets.createWidget(TaskCheckerWidget.class, R.layout.widget_layout);
        widgets.getViewFor(id).findViewById(R.id.widget_add_icon).performClick();
        // Clicking the add icon fires its pending intent, which the application records as the
        // next started activity.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private RemoteViewsService.RemoteViewsFactory factory(int id) {
        Intent intent = new Intent(app, TaskCheckerWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // The intent carries the widget id as the system's would; create() runs the service's
        // onCreate before it hands out a factory.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(TaskCheckerWidgetService.class, intent)
                .create().get().onGetViewFactory(intent);
        // The system calls the factory's onCreate before using it, so it is called here by hand.
        factory.onCreate();
        return factory;
    }

    // Fills the widget's list with the factory's rows, as the launcher's RemoteViews adapter would.
    private ListView show(int id, final RemoteViewsService.RemoteViewsFactory factory) {
        final ListView list = (ListView) widgets.getViewFor(id).findViewById(R.id.listViewWidget);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return factory.getCount();
            }

            @Override
            public Object getItem(int position) {
                // Nothing in these tests reads items, only counts, ids and views.
                return null;
            }

            @Override
            public long getItemId(int position) {
                return factory.getItemId(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                RemoteViews row = factory.getViewAt(position);
                // The launcher marks each row as a collection item, which lets its fill-in intent work.
                ReflectionHelpers.callInstanceMethod(row, "addFlags", ClassParameter.from(int.class, 2));
                // Inflates a new view for each row, ignoring convertView.
                return row.apply(app, parent);
            }
        });
        // Exact measure and layout at 480 x 800 make the list create child views; without them
        // getChildCount would stay 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private void tapRow(ListView list) {
        // Clicks row 0 with its own id, then runs what the tap sends.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        idle();
    }

    private static int paint(View row) {
        return ((TextView) row.findViewById(R.id.content)).getPaintFlags();
    }

    private static int pin(View row) {
        // Compares the resource id the pin's background came from.
        return shadowOf(row.findViewById(R.id.image_pin_widget).getBackground()).getCreatedFromResId();
    }
}
