/*
 * Asks the user to confirm deleting one task or all tasks, chosen by the "PassDelete" argument
 * ("DeleteItem" or "DeleteAll"), and reports the answer to the host activity. The dialog deletes
 * nothing itself. The positive button hands the same mode string back through onDeleteTask so the
 * activity can branch on it, and the negative button calls onCancelDelete.
 */
package com.eltefen.rausticon_makadai.taskchecker.DialogClass;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.eltefen.rausticon_makadai.taskchecker.DialogColorClass;
import com.eltefen.rausticon_makadai.taskchecker.R;

public class DeleteTaskDialog extends DialogFragment
{
    public static final String TAG = "DeleteTaskDialog";

    /**
     * Implemented by the host activity. onDeleteTask receives the mode string that was passed to
     * newInstance.
     */
    public interface DeleteDialogListener
    {
        void onDeleteTask(String deleteOrDeleteAll);
        void onCancelDelete();
    }

    public static DeleteTaskDialog newInstance(String deleteOrDeleteAll)
    {
        DeleteTaskDialog f = new DeleteTaskDialog();
        Bundle args = new Bundle();
        args.putString("PassDelete", deleteOrDeleteAll);
        f.setArguments(args);
        return f;
    }

    private String title;
    private String Delete;
    private DeleteDialogListener deleteDialogListener;
    ForegroundColorSpan foregroundColorSpan;
    DialogColorClass dialogColorClass;
    SpannableStringBuilder redTitle;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        dialogColorClass = new DialogColorClass();

        try
        {
            // The host must implement DeleteDialogListener; the cast fails as soon as the fragment
            // is created if it does not.
            deleteDialogListener = (DeleteDialogListener)getActivity();
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException("Calling activity must implement DeleteDialogListener interface");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Delete = this.getArguments().getString("PassDelete");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Each mode sets its own title and message. A mode matching neither leaves the title null
        // and sets no message.
        if (Delete.equals("DeleteAll"))
        {
            title = getResources().getString(R.string.delete_all_task);
            builder.setMessage(R.string.delete_all_task_list);
        }
        if (Delete.equals("DeleteItem"))
        {
            title = getResources().getString(R.string.delete_task);
            builder.setMessage(R.string.delete_task_list);
        }

        redTitle = dialogColorClass.getTitleToRed(title,foregroundColorSpan);
        builder.setTitle(redTitle);

        // The confirm button uses the delete_task string in both modes; only the title and message
        // differ.
        builder.setPositiveButton(R.string.delete_task, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Log.i(TAG,"Task deleted");
                // Passes the mode back unchanged so the listener knows whether to remove one task
                // or all of them.
                deleteDialogListener.onDeleteTask(Delete);
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Log.i(TAG,"Task deleted canceled");
                deleteDialogListener.onCancelDelete();
            }
        });

        return builder.create();
    }
}
