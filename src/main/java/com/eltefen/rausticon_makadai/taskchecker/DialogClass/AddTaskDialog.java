/*
 * Shows one dialog for both adding a task and editing one, chosen by the "PassAddOrEdit" argument:
 * "EditTask" loads the row named by "PassID", and any other value starts a blank task. The three
 * priority labels work as one choice through their pressed state, and the priority field holds the
 * chosen value. In onResume the Add button's click handler is replaced, so an empty task keeps the
 * dialog open. A valid entry is written through DatabaseHelper and reported to the host activity.
 * In add mode the priority is saved on pause and restored on resume.
 */
package com.eltefen.rausticon_makadai.taskchecker.DialogClass;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eltefen.rausticon_makadai.taskchecker.DatabaseHelper.DatabaseHelper;
import com.eltefen.rausticon_makadai.taskchecker.DialogColorClass;
import com.eltefen.rausticon_makadai.taskchecker.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AddTaskDialog extends DialogFragment
{
    public String title;
    public String taskTitle;
    String date;
    String task;
    /**
     * Formatted once in onCreateDialog. It is both the add-mode title and the date stored with a
     * new task, so the stored date is when the dialog was built, not when Add was pressed.
     */
    String currentDateandTime;
    EditText taskInputEdit;
    EditText taskTitleEdit;
    TextView textHigh,textMedium,textLow;
    String priority;
    public static final String TAG = "AddTaskDialog";
    public static final String SAVE_PRIORITY = "Priority";

    ForegroundColorSpan foregroundColorSpan;
    DialogColorClass dialogColorClass;
    SpannableStringBuilder redTitle;
    SQLiteDatabase db;
    DatabaseHelper myDBHelper;

    private String EditOption;
    private String getID;
    /**
     * The stored date of the task being edited, shown as the title. Edits never change it.
     */
    String lastDateAndTime;
    private AddDialogListener addDialogListener;

    public interface AddDialogListener
    {
        void onAdd();
        void onCancel();
    }

    /**
     * addOrEdit is compared with "EditTask" in several places. id is parsed as an int only in edit
     * mode, so in add mode it may be any value.
     */
    public static AddTaskDialog newInstance(String addOrEdit,String id)
    {
        AddTaskDialog f = new AddTaskDialog();
        Bundle args = new Bundle();
        args.putString("PassAddOrEdit",addOrEdit);
        args.putString("PassID",id);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        dialogColorClass = new DialogColorClass();

        try
        {
            // The host activity must implement AddDialogListener. Casting here means a host of the
            // wrong type fails as soon as the fragment is created.
            addDialogListener = (AddDialogListener)getActivity();
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException("Calling activity must implement AddDialogListener interface");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        EditOption = this.getArguments().getString("PassAddOrEdit");
        getID = this.getArguments().getString("PassID");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        myDBHelper = new DatabaseHelper(getActivity());

        View view = inflater.inflate(R.layout.add_task_dialog, null);

        taskInputEdit = (EditText)view.findViewById(R.id.task_input);
        taskTitleEdit = (EditText)view.findViewById(R.id.task_title);
        textHigh = (TextView)view.findViewById(R.id.text_high);
        textMedium = (TextView)view.findViewById(R.id.text_medium);
        textLow = (TextView)view.findViewById(R.id.text_low);

        // Returning true consumes every touch event, so the view's own touch handling never clears
        // the pressed state set here. That pressed state is what keeps the label highlighted. Each
        // handler also clears the other two labels.
        textHigh.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                priority = "High";
                textHigh.setPressed(true);
                textMedium.setPressed(false);
                textLow.setPressed(false);
                return true;
            }
        });

        textMedium.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                priority = "Medium";
                textHigh.setPressed(false);
                textMedium.setPressed(true);
                textLow.setPressed(false);
                return true;
            }
        });

        textLow.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                priority = "Low";
                textHigh.setPressed(false);
                textMedium.setPressed(false);
                textLow.setPressed(true);
                return true;
            }
        });

        // The pattern ends with a space, so the title and the stored date carry a trailing space.
        // Day and month names follow the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss ", Locale.getDefault());
        Date dateCalender = new Date();
        currentDateandTime = sdf.format(dateCalender);

        builder.setView(view);

        if(EditOption.equals("EditTask"))
        {
            // Reached only in edit mode; a non-numeric PassID throws NumberFormatException here.
            int id = Integer.parseInt(getID);
            // The helper has already moved this cursor onto its row, so the columns below are read
            // without another move.
            Cursor cursor = myDBHelper.getTaskDateAndTimeByID(id);

            if (cursor!=null)
            {
                lastDateAndTime = cursor.getString(cursor.getColumnIndex(DatabaseHelper.TASK_DATE));
                taskTitleEdit.setText(cursor.getString(cursor.getColumnIndex(DatabaseHelper.TASK_TITLE)));
                taskInputEdit.setText(cursor.getString(cursor.getColumnIndex(DatabaseHelper.TASK_NAME)));
                priority = cursor.getString(cursor.getColumnIndex(DatabaseHelper.TASK_PRIORITY));
                CheckPriority();
                taskInputEdit.requestFocus();
                // Puts the caret after the existing task text.
                taskInputEdit.setSelection(taskInputEdit.getText().length());
                title = lastDateAndTime;
                cursor.close();
            }
        }
        else
        {
            // Add mode preselects Medium. onResume later replaces this with any priority saved
            // before a pause.
            textMedium.setPressed(true);
            priority = "Medium";
            title = currentDateandTime;
        }

        redTitle = dialogColorClass.getTitleToRed(title,foregroundColorSpan);

        builder.setTitle(redTitle);

        // Setting a listener here, even an empty one, is what makes AlertDialog create the button
        // that onResume fetches.
        builder.setPositiveButton("Add", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // replaced in onResume so the dialog stays open when the task is empty
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // After this callback the dialog dismisses itself, as it does for any builder
                // button.
                addDialogListener.onCancel();
            }
        });
        return builder.create();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Saves the current choice so that a recreated dialog can restore it in onResume.
        saveSharedPreference();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        loadSharedPrefrence();
        // CheckPriority only presses the chosen label; it never releases the others.
        CheckPriority();

        // The button exists only once the dialog has been shown, which has happened by onResume.
        // Setting a View.OnClickListener on it bypasses AlertDialog's automatic dismiss, so each
        // success path dismisses explicitly.
        final AlertDialog alertDialog = (AlertDialog)getDialog();
        Button btnOK = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

        btnOK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                task = taskInputEdit.getText().toString();
                taskTitle = taskTitleEdit.getText().toString();
                // Fetched before the check below. addTask and editTaskChecker close it after
                // writing.
                db = myDBHelper.getWritableDatabase();
                // Only the task text is trimmed and must be non-empty. The title may be empty or
                // padded.
                task = task.trim();

                if (EditOption.equals("EditTask"))
                {
                    date = lastDateAndTime;
                    if (task.isEmpty())
                    {
                        Toast.makeText(getActivity(),"Please fill the task to update",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // Updates the row's title, task and priority; its stored date is left as
                        // it was.
                        myDBHelper.editTaskChecker(db,taskTitle, task, priority,Integer.parseInt(getID));
                        addDialogListener.onAdd();
                        alertDialog.dismiss();
                    }
                }
                else
                {
                    date = currentDateandTime;
                    if (task.isEmpty())
                    {
                        Toast.makeText(getActivity(),"Please fill the task to add",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // Inserts with the dialog's creation time as the date; the helper sets the
                        // status to "NotDone".
                        myDBHelper.addTask(db,date,taskTitle, task, priority);
                        addDialogListener.onAdd();
                        alertDialog.dismiss();
                    }
                }
            }
        });
    }

    public void saveSharedPreference()
    {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(TAG,Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = sharedPreferences.edit();
        prefEditor.putString(SAVE_PRIORITY, priority);
        prefEditor.apply();
    }

    public void loadSharedPrefrence()
    {
        if (EditOption.equals("EditTask"))
        {
            Log.i(TAG,"No need to set to Medium");
            // There is no need to load shared preference when user edit the task
        }
        else
        {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences(TAG,Context.MODE_PRIVATE);
            // Falls back to "Medium" when nothing is saved, as on the first resume of a new add
            // dialog. Edit mode skips this branch, so the priority read from the row is kept.
            priority = sharedPreferences.getString(SAVE_PRIORITY, "Medium");
            Log.i(TAG,priority+ " onResume");
        }
    }

    public void removeSharedPreference()
    {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(TAG,Context.MODE_PRIVATE);
        // Clears every key in this dialog's preference file.
        sharedPreferences.edit().clear().apply();
        Log.i(TAG,"clear");
    }

    public void CheckPriority()
    {
        // Compares with the exact strings High, Medium and Low; any other value highlights
        // nothing.
        if (priority.equals("High"))
        {
            textHigh.setPressed(true);
        }
        if (priority.equals("Medium"))
        {
            textMedium.setPressed(true);
        }
        if (priority.equals("Low"))
        {
            textLow.setPressed(true);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The saved priority is cleared so the next new task starts at the default "Medium"; it is
        // kept while the activity is recreated, for example on rotation.
        if (!getActivity().isChangingConfigurations())
        {
            removeSharedPreference();
        }
        Log.i(TAG,"onDestroy");
    }
}
