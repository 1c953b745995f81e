// Stand-in for a dialog helper of another app's common library (not served by any registry).
package com.paiba.app000005.common.utils;

import android.app.Activity;

public class DialogUtils {
    /** Creates a StandardDialog on the activity and shows it. */
    public static StandardDialog createStandardDialog(Activity activity) {
        StandardDialog dialog = new StandardDialog(activity);
        dialog.show();
        return dialog;
    }
}
