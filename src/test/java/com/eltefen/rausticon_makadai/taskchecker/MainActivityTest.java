/*
 * Robolectric tests that seed tasks through DatabaseHelper and drive SplashScreen and MainActivity
 * by menu clicks, dialogs, touches, checkbox clicks and search. They then check both the stored
 * rows and the done, not-done and total counters on screen. The static helpers are shared with
 * SwipeMenuTest and TaskCheckerWidgetTest through static imports. Helpers that read views or
 * dialogs first run the main looper, so work the activity posts has finished before anything is
 * checked. Rows are addressed by ids counting from 1, which relies on each test beginning with an
 * empty table, as the empty-list checks here also expect.
 */
package com.eltefen.rausticon_makadai.taskchecker;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltefen.rausticon_makadai.taskchecker.DatabaseHelper.DatabaseHelper;
import com.eltefen.rausticon_makadai.taskchecker.ObjectClass.TaskCheckerObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void splashScreenOpensMainActivityAndFinishes() {
        // setupActivity runs the splash through create, start and resume; the test then expects it
        // to have launched MainActivity and to be finishing.
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenListsStoredTasksWithCounts() {
        store("Mon", "Shop", "buy milk", "High");
        store("Tue", "Home", "fix door", "Low");
        // Marks the second stored task done; row 1 on screen is that task, so the list keeps
        // insertion order.
        markDone(2);

        MainActivity main = start();
        // Arguments are done, not done and total: one of each out of two.
        assertCounts(main, 1, 1, 2);
        View row = row(main, 1);
        assertEquals("Tue", text(row, R.id.date_text));
        assertEquals("Home", text(row, R.id.title_text));
        assertEquals("fix door", text(row, R.id.task_text));
        assertTrue(((CheckBox) row.findViewById(R.id.checkbox)).isChecked());
        assertFalse(((CheckBox) row(main, 0).findViewById(R.id.checkbox)).isChecked());
        // The pin's background resource follows priority: High gives the red resource, Low the
        // green one.
        assertEquals(android.R.color.holo_red_dark, pin(row(main, 0)));
        assertEquals(android.R.color.holo_green_dark, pin(row));
    }

    @Test
    public void addTaskFromActionBarStoresItWithChosenPriority() {
        MainActivity main = start();
        // The action bar's home item is the add button; it opens the add dialog.
        shadowOf(main).clickMenuItem(android.R.id.home);
        AlertDialog dialog = dialog();
        assertRedTitle(dialog);
        // Medium is the preselected priority, shown through the pressed state.
        assertTrue(dialog.findViewById(R.id.text_medium).isPressed());
        ((EditText) dialog.findViewById(R.id.task_title)).setText("Shop");
        ((EditText) dialog.findViewById(R.id.task_input)).setText("buy milk");
        // Choosing a priority takes a touch down and up; the checks below expect only one priority
        // pressed at a time.
        touch(dialog.findViewById(R.id.text_high));
        assertTrue(dialog.findViewById(R.id.text_high).isPressed());
        assertFalse(dialog.findViewById(R.id.text_medium).isPressed());
        clickButton(dialog, AlertDialog.BUTTON_POSITIVE);

        assertFalse(dialog.isShowing());
        assertEquals("Task Added", ShadowToast.getTextOfLatestToast());
        // A new task counts as not done: zero done, one not done, one in all.
        assertCounts(main, 0, 1, 1);
        assertEquals("buy milk", text(row(main, 0), R.id.task_text));
        TaskCheckerObject task = tasks().get(0);
        assertEquals("NotDone", task.getStatus());
        assertEquals("High", task.getPriority());
        assertEquals("Shop", task.getTitle());
    }

    @Test
    public void addDialogRejectsBlankTaskAndCancelStoresNothing() {
        MainActivity main = start();
        shadowOf(main).clickMenuItem(android.R.id.home);
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.task_input)).setText("   ");
        // The test expects spaces alone to count as blank and the dialog to stay open after the
        // refusal.
        clickButton(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Please fill the task to add", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        clickButton(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertTrue(tasks().isEmpty());
    }

    @Test
    public void tickingRowStoresStatusUpdatesCountsAndTellsWidget() {
        store("Mon", "Shop", "buy milk", "Medium");
        MainActivity main = start();
        // Clears broadcasts sent while starting, so index 0 below is the one caused by the click.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();

        row(main, 0).findViewById(R.id.checkbox).performClick();
        assertEquals("Done", tasks().get(0).getStatus());
        assertCounts(main, 1, 0, 1);
        // The action is the app package plus a fixed suffix, here
        // com.eltefen.rausticon_makadai.taskchecker.WidgetClass.DATABASE_CHANGED.
        assertEquals(MainActivity.class.getPackage().getName() + ".WidgetClass.DATABASE_CHANGED",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

        row(main, 0).findViewById(R.id.checkbox).performClick();
        assertEquals("NotDone", tasks().get(0).getStatus());
        assertCounts(main, 0, 1, 1);
    }

    @Test
    public void searchFiltersListAndReportsNoResult() {
        store("Mon", "Shop", "buy milk", "Medium");
        store("Tue", "Home", "fix door", "Low");
        MainActivity main = start();
        SearchView search = (SearchView) main.findViewById(R.id.search);

        // Passing true submits the query; only fix door matches, so one row stays in the adapter.
        search.setQuery("door", true);
        ListView list = (ListView) main.findViewById(R.id.task_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("fix door", text(row(main, 0), R.id.task_text));
        // Null means no toast at all was shown, so a search with hits stays silent.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        row(main, 0).findViewById(R.id.checkbox).performClick();
        // Counters cover all stored tasks, not just the filtered rows: one done, one not done, two
        // in all.
        assertCounts(main, 1, 1, 2);

        search.setQuery("nothing like it", true);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("No result found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAllEmptiesListAfterConfirming() {
        store("Mon", "Shop", "buy milk", "Medium");
        store("Tue", "Home", "fix door", "Low");
        MainActivity main = start();

        shadowOf(main).clickMenuItem(R.id.delete_all_action);
        AlertDialog dialog = dialog();
        assertEquals(main.getString(R.string.delete_all_task), shadowOf(dialog).getTitle().toString());
        // Cancelling must leave both tasks stored.
        clickButton(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, tasks().size());

        shadowOf(main).clickMenuItem(R.id.delete_all_action);
        // The first dialog was dismissed, so dialog() fetches the newly shown one.
        clickButton(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(tasks().isEmpty());
        assertCounts(main, 0, 0, 0);
        assertEquals("Task Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAllWithNoTaskOpensNoDialog() {
        MainActivity main = start();
        shadowOf(main).clickMenuItem(R.id.delete_all_action);
        assertEquals("No task to delete", ShadowToast.getTextOfLatestToast());
        // With nothing stored the action only toasts; no dialog was created during this test.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    static void store(String date, String title, String task, String priority) {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // addTask takes the database to write to; no status is passed, and such rows load
        // unticked, as the main-screen test shows.
        helper.addTask(helper.getWritableDatabase(), date, title, task, priority);
    }

    static void markDone(int id) {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        helper.updateTaskChecker(helper.getWritableDatabase(), "Done", id);
    }

    static List<TaskCheckerObject> tasks() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication()).getAllTaskList();
    }

    static MainActivity start() {
        // visible() attaches the window so the list lays out its child rows, which row() and
        // assertCounts read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
        return main;
    }

    static View row(MainActivity main, int position) {
        ListView list = (ListView) main.findViewById(R.id.task_list);
        idle();
        // A ListView holds views only for laid-out rows, so the adapter position is turned into a
        // child index; with the list at the top, position 1 is child 1.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static AlertDialog dialog() {
        // Runs pending work first, so a dialog shown through a posted task is already the latest.
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void clickButton(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Runs any work the click posted before the caller checks the results.
        idle();
    }

    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up at (1, 1) with the same time form a tap inside the view's own bounds.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    static void idle() {
        // Runs every queued main-looper task, advancing the looper clock past delayed ones.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static int pin(View row) {
        // Compares the resource id the background drawable was loaded from, not its colour.
        return shadowOf(((ImageView) row.findViewById(R.id.image_pin)).getBackground()).getCreatedFromResId();
    }

    static void assertCounts(MainActivity main, int done, int notDone, int total) {
        View screen = main.getWindow().getDecorView();
        // Joining the three values makes one assertion, so a failure shows them all; one done of
        // two gives "1 1 2".
        assertEquals(done + " " + notDone + " " + total, text(screen, R.id.text_done) + " "
                + text(screen, R.id.text_not_done) + " " + text(screen, R.id.text_total));
    }

    static void assertRedTitle(AlertDialog dialog) {
        Spanned title = (Spanned) shadowOf(dialog).getTitle();
        // Takes the colour spans over the whole title; a title with none fails on the array index
        // below.
        ForegroundColorSpan[] spans = title.getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(Color.RED, spans[0].getForegroundColor());
        // The first span must run to the last character of the title.
        assertEquals(title.length(), title.getSpanEnd(spans[0]));
    }
}
