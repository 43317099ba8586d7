// Stand-in for the support library's android.support.v4.content.res.ResourcesCompat: the one
// support-v4 call that ShowcaseView 5.4.3 makes (StandardShowcaseDrawer), handed on to androidx.
package android.support.v4.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class ResourcesCompat {
    private ResourcesCompat() {}

    public static Drawable getDrawable(Resources res, int id, Resources.Theme theme) {
        return androidx.core.content.res.ResourcesCompat.getDrawable(res, id, theme);
    }
}
