/*
 * Carries one stored task's id and five text values, set only by the constructor and read back
 * through getters; the widget's row type extends it without change.
 */
package com.eltefen.rausticon_makadai.taskchecker.ObjectClass;

/**
 * One row of TableTask, in the column order of DatabaseHelper.
 */
public class TaskCheckerObject
{
    private int id;
    private String date;
    private String title;
    private String task;
    private String status;
    private String priority;

    /**
     * Nothing here checks the strings; in the tests status holds "Done" or "NotDone" and priority
     * "High", "Medium" or "Low".
     */
    public TaskCheckerObject(int id, String date, String title, String task, String status, String priority)
    {
        this.id = id;
        this.date = date;
        this.title = title;
        this.task = task;
        this.status = status;
        this.priority = priority;
    }

    public int getId()
    {
        return id;
    }

    public String getDate()
    {
        return date;
    }

    public String getTitle()
    {
        return title;
    }

    public String getTask()
    {
        return task;
    }

    public String getStatus()
    {
        return status;
    }

    public String getPriority()
    {
        return priority;
    }
}
