/*
 * Tests the edit and delete buttons that a left swipe opens on a MainActivity row, reusing the
 * helpers of MainActivityTest. swipeAndTap feeds raw touch events to the list: a swipe that opens
 * the row's menu, then a tap at the button's visible centre. The checks expect edit to keep the
 * task's date and status, and both actions to touch only the swiped row.
 */
package com.eltefen.rausticon_makadai.taskchecker;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.eltefen.rausticon_makadai.taskchecker.ObjectClass.TaskCheckerObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.eltefen.rausticon_makadai.taskchecker.MainActivityTest.clickButton;
import static com.eltefen.rausticon_makadai.taskchecker.MainActivityTest.dialog;
import static com.eltefen.rausticon_makadai.taskchecker.MainActivityTest.idle;
import static com.eltefen.rausticon_makadai.taskchecker.MainActivityTest.row;
import static com.eltefen.rausticon_makadai.taskchecker.MainActivityTest.start;
import static com.eltefen.rausticon_makadai.taskchecker.MainActivityTest.store;
import static com.eltefen.rausticon_makadai.taskchecker.MainActivityTest.tasks;
import static com.eltefen.rausticon_makadai.taskchecker.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SwipeMenuTest {
    /**
     * Button indices as the listener receives them: edit first, delete second.
     */
    private static final int EDIT = 0, DELETE = 1;

    @Test
    public void swipeEditChangesOnlyThatTaskKeepingDateAndStatus() {
        store("Mon", "Shop", "buy milk", "High");
        store("Tue", "Home", "fix door", "Low");
        MainActivity main = start();
        // Ticks row 1 first so the edit can be shown to keep Done.
        row(main, 1).findViewById(R.id.checkbox).performClick();

        swipeAndTap(main, 1, EDIT);
        AlertDialog dialog = dialog();
        // The edit dialog's title is the task's date.
        assertEquals("Tue", shadowOf(dialog).getTitle().toString());
        MainActivityTest.assertRedTitle(dialog);
        assertEquals("Home", ((EditText) dialog.findViewById(R.id.task_title)).getText().toString());
        assertEquals("fix door", ((EditText) dialog.findViewById(R.id.task_input)).getText().toString());
        assertTrue(dialog.findViewById(R.id.text_low).isPressed());
        ((EditText) dialog.findViewById(R.id.task_input)).setText("paint door");
        MainActivityTest.touch(dialog.findViewById(R.id.text_high));
        clickButton(dialog, AlertDialog.BUTTON_POSITIVE);

        TaskCheckerObject edited = tasks().get(1);
        // Joins four fields into one check; the expected value reads new text, new priority, old
        // date, old status.
        assertEquals("paint door|High|Tue|Done", edited.getTask() + "|" + edited.getPriority() + "|"
                + edited.getDate() + "|" + edited.getStatus());
        assertEquals("buy milk", tasks().get(0).getTask());
        assertEquals("paint door", text(row(main, 1), R.id.task_text));
    }

    @Test
    public void swipeEditRejectsBlankTask() {
        store("Mon", "Shop", "buy milk", "High");
        MainActivity main = start();
        swipeAndTap(main, 0, EDIT);
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.task_input)).setText(" ");
        clickButton(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Please fill the task to update", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The refused entry leaves the stored text unchanged.
        assertEquals("buy milk", tasks().get(0).getTask());
    }

    @Test
    public void swipeDeleteRemovesOnlyThatTaskAfterConfirming() {
        store("Mon", "Shop", "buy milk", "High");
        store("Tue", "Home", "fix door", "Low");
        MainActivity main = start();

        swipeAndTap(main, 0, DELETE);
        AlertDialog dialog = dialog();
        assertEquals(main.getString(R.string.delete_task), shadowOf(dialog).getTitle().toString());
        clickButton(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, tasks().size());

        swipeAndTap(main, 0, DELETE);
        // Confirming deletes only row 0, buy milk, leaving fix door.
        clickButton(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, tasks().size());
        assertEquals("fix door", tasks().get(0).getTask());
        assertEquals("Task Deleted", ShadowToast.getTextOfLatestToast());
    }

    // Swipes the row to the left, then taps the menu item at that index.
    private static void swipeAndTap(MainActivity main, int position, int index) {
        ListView list = (ListView) main.findViewById(R.id.task_list);
        View row = row(main, position);
        // The vertical middle of the row, so pointToPosition maps every event to this row.
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y);
        // The move goes from 10 px left of the right edge to the middle, so on a 480 px list dx is
        // 240 - 470 = -230: past the touch slop, wider than the zero vertical move, and negative
        // as a left swipe needs.
        touch(list, MotionEvent.ACTION_MOVE, list.getWidth() / 2f, y);
        touch(list, MotionEvent.ACTION_UP, 10, y);
        // Lets the list rebuild its rows with the open row's menu.
        idle();

        // Reads the row again because showMenu rebuilt it; child 0 is the app's row view and the
        // buttons follow it, hence 1 + index.
        View item = ((android.view.ViewGroup) row(main, position)).getChildAt(1 + index);
        // The row is scrolled by the menu width, so a button's visible x is its left minus that
        // scroll; with a 480 px row and two 100 px buttons, edit sits at 480 - 200 + 50 = 330.
        float x = item.getLeft() - ((View) item.getParent()).getScrollX() + item.getWidth() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // With no move in between the list takes no swipe, so this down and up reach the button as
        // a click.
        touch(list, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
