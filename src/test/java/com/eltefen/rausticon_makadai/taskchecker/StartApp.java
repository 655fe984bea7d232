/*
 * Drives the app once without any assertion, so it only fails if a step throws; its results are
 * the console lines and the image file. Native graphics mode lets draw() put real pixels into the
 * bitmap.
 */
package com.eltefen.rausticon_makadai.taskchecker;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher would: SplashScreen, then the activity that it starts. Tasks
 * given in -Dadd (split by ';') are added through the action bar's add button and its dialog.
 * Prints the main screen and writes it to target/main-screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("SplashScreen started " + next.getComponent().getShortClassName()
                + (splash.isFinishing() ? " and finished" : ""));
        // MainActivity is built from the splash's own intent, so it receives whatever that intent
        // carries.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();

        // With no -Dadd the property is empty and split gives one empty string, skipped below, as
        // are empty pieces such as the middle of "a;;b".
        for (String task : System.getProperty("add", "").split(";")) {
            if (!task.isEmpty()) {
                shadowOf(main).clickMenuItem(android.R.id.home);
                shadowOf(Looper.getMainLooper()).runToEndOfTasks();
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                ((EditText) dialog.findViewById(R.id.task_input)).setText(task);
                // Only the task text is filled, so the title stays empty and the priority stays at
                // the dialog's default.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
        }
        // Drains work from the last add; earlier adds are drained by the looper run in the next
        // loop pass.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();

        View screen = main.getWindow().getDecorView();
        System.out.println("Done: " + text(screen, R.id.text_done) + "  Not done: " + text(screen, R.id.text_not_done)
                + "  Total: " + text(screen, R.id.text_total));
        ListView list = (ListView) main.findViewById(R.id.task_list);
        // getChildCount counts only rows laid out on screen, so a list longer than the window
        // prints only its visible rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("Row " + i + ": " + text(row, R.id.date_text) + "| " + text(row, R.id.title_text)
                    + " | " + text(row, R.id.task_text) + " | "
                    + (((CheckBox) row.findViewById(R.id.checkbox)).isChecked() ? "done" : "not done"));
        }

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/main-screen.png");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
