package com.eltefen.rausticon_makadai.taskchecker.ObjectClass;

/**
 * One row of TableTask as listed by the home-screen widget.
 */
public class TaskCheckerWidgetObject extends TaskCheckerObject
{
    /**
     * Adds nothing to TaskCheckerObject; only the type differs.
     */
    public TaskCheckerWidgetObject(int id, String date, String title, String task, String status, String priority)
    {
        super(id, date, title, task, status, priority);
    }
}
