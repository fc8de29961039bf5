package com.ralrorix.tianqi.widgets;

import android.app.ProgressDialog;
import android.content.Context;

import com.ralrorix.tianqi.R;

/**
 * The spinner shown while an activity's async work runs; the activity shows and hides it.
 */
public class LoadingProgressDialog extends ProgressDialog {

    public LoadingProgressDialog(Context context) {
        super(context);
        // Spinner style, because the work reports no amount of progress to show.
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setMessage(context.getString(R.string.loading_tip));
        // Only the end of the work hides it, as with the framework's default dialog.
        setCancelable(false);
    }
}
