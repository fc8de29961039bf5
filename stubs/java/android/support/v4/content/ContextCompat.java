// Stand-in for the Android support library's ContextCompat, not served: hands on to Context.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Resource and permission look-ups, answered by the given Context.
 */
public class ContextCompat {

    protected ContextCompat() {
    }

    /**
     * This needs API 21 (getColor needs 23), while the support class also serves older levels.
     */
    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        return context.checkSelfPermission(permission);
    }
}
