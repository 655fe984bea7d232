/*
 * Binds a list of task objects to rows of a list view and lets each row's checkbox write the
 * task's done state back to the database. getView inflates a new row on every call, fills the
 * date, title and task text, ticks the checkbox from the stored status and colours the pin from
 * the priority. Ticking or unticking updates the status column through DatabaseHelper, then calls
 * MainActivity's TaskCheckerCompletetation and MainActivity.sendUpdateIntent. The context passed
 * to the constructor must be a MainActivity, because the checkbox listener casts it to one.
 */
package com.eltefen.rausticon_makadai.taskchecker.AdapterClass;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltefen.rausticon_makadai.taskchecker.DatabaseHelper.DatabaseHelper;
import com.eltefen.rausticon_makadai.taskchecker.MainActivity;
import com.eltefen.rausticon_makadai.taskchecker.ObjectClass.TaskCheckerObject;
import com.eltefen.rausticon_makadai.taskchecker.R;

import java.util.List;

public class TaskCheckerAdapter extends BaseAdapter
{
    /**
     * iD, status and priority are shared by every row; getView and each checkbox listener
     * overwrite them, so they hold only the most recently bound or toggled row.
     */
    private int iD;
    Context context;
    List<TaskCheckerObject> taskCheckerObjectList;
    SQLiteDatabase db;
    TextView date,taskTitle,task;
    ImageView imagePin;
    private String status,priority;

    DatabaseHelper myDBHelper;

    public TaskCheckerAdapter(List<TaskCheckerObject> taskCheckerObjectList, Context context)
    {
        this.taskCheckerObjectList = taskCheckerObjectList;
        this.context = context;

    }


    @Override
    public int getCount()
    {
        return taskCheckerObjectList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return taskCheckerObjectList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The task's database id is also the adapter's item id.
        return taskCheckerObjectList.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // The helper is recreated on every bind. The checkbox listener reads this field when it is
        // clicked, so it uses whichever helper was created last; every helper opens the same
        // database file.
        myDBHelper = new DatabaseHelper(context);

        View view = View.inflate(context, R.layout.list_task_checker,null);

        date = (TextView)view.findViewById(R.id.date_text);
        taskTitle = (TextView)view.findViewById(R.id.title_text);
        task = (TextView)view.findViewById(R.id.task_text);
        imagePin = (ImageView)view.findViewById(R.id.image_pin);

        final CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkbox);

        iD = taskCheckerObjectList.get(position).getId();
        date.setText(taskCheckerObjectList.get(position).getDate());
        taskTitle.setText(taskCheckerObjectList.get(position).getTitle());
        task.setText(taskCheckerObjectList.get(position).getTask());
        status = taskCheckerObjectList.get(position).getStatus();
        priority = taskCheckerObjectList.get(position).getPriority();

        // Only the exact strings "Done" and "NotDone" set the box. Any other status leaves the
        // layout's default check state.
        if (status.equals("Done"))
        {
            checkBox.setChecked(true);
        }
        if (status.equals("NotDone"))
        {
            checkBox.setChecked(false);
        }
        // Priority picks the pin colour: High gives red, Medium orange and Low green. Any other
        // value keeps the layout's own background.
        if (priority.equals("High"))
        {
            imagePin.setBackgroundResource(android.R.color.holo_red_dark);
        }
        if (priority.equals("Medium"))
        {
            imagePin.setBackgroundResource(android.R.color.holo_orange_dark);
        }
        if (priority.equals("Low"))
        {
            imagePin.setBackgroundResource(android.R.color.holo_green_dark);
        }

        // The listener is attached after setChecked above, so filling the row does not fire it or
        // write to the database. Only a user toggle does.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(checkBox.isChecked())
                {
                    // The id is read again from the list because iD is shared across rows and may
                    // hold another row's id by the time of the click.
                    iD = taskCheckerObjectList.get(position).getId();
                    status = "Done";
                    // A writable database is fetched on every toggle because updateTaskChecker
                    // closes the one it is given.
                    db = myDBHelper.getWritableDatabase();
                    // This writes "Done" to the row. The next line casts the context to
                    // MainActivity, so a context of any other type throws ClassCastException
                    // there.
                    myDBHelper.updateTaskChecker(db,status,iD);
                    ((MainActivity)context).TaskCheckerCompletetation();
                    MainActivity.sendUpdateIntent(context);


                }
                else
                {
                    // Same steps as the ticked branch, but it writes "NotDone".
                    iD = taskCheckerObjectList.get(position).getId();
                    status = "NotDone";
                    db = myDBHelper.getWritableDatabase();
                    myDBHelper.updateTaskChecker(db,status,iD);
                    ((MainActivity)context).TaskCheckerCompletetation();
                    MainActivity.sendUpdateIntent(context);
                }
            }
        });

        return view;
    }

}
