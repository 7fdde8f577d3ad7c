/*
 * Stand-in for the support library's android.support.v4.content.ContextCompat: the permission
 * check, handed on to the platform's Context.
 */
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
