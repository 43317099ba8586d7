// Stand-in for TastyToast (com.sdsmdg.tastytoast.TastyToast), not served here: shows the message as
// a plain android Toast (the animated icon for the type is not drawn) and returns it.
package com.sdsmdg.tastytoast;

import android.content.Context;
import android.widget.Toast;

public class TastyToast {
    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;
    public static final int SUCCESS = 1;
    public static final int ERROR = 3;
    public static final int CONFUSING = 6;

    private TastyToast() {}

    public static Toast makeText(Context context, String msg, int length, int type) {
        Toast toast = Toast.makeText(context, msg, length);
        toast.show();
        return toast;
    }
}
