// Stand-in for Google Play services Tasks (com.google.android.gms.tasks.Tasks): makes the
// completed tasks that the other stand-ins hand back (the Play services host cannot run here).
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {}

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }
}
