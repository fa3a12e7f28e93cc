/*
 * Thread subclass that carries a task name, two ints and two arbitrary objects for subclasses to
 * use in run(). The constructors chain, so each longer overload fills the same fields as the
 * shorter one and adds its own.
 */
package com.ralderel.common.rights;

/**
 * TaskThread： 线程基类
 */
public class TaskThread extends Thread {
    protected String taskName;
    protected int arg1;
    protected int arg2;
    protected Object payload;
    protected Object extra;

    public TaskThread(String taskName) {
        this.taskName = taskName;
    }

    public TaskThread(String taskName, int arg1, int arg2) {
        this(taskName);
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    public TaskThread(String taskName, int arg1, int arg2, Object payload) {
        this(taskName, arg1, arg2);
        this.payload = payload;
    }

    public TaskThread(String taskName, int arg1, int arg2, Object payload, Object extra) {
        this(taskName, arg1, arg2, payload);
        this.extra = extra;
    }

    // 清除所有对象引用
    public final void reset() {
        // The int fields are left as they are because they hold no references.
        taskName = null;
        payload = null;
        extra = null;
    }
}
