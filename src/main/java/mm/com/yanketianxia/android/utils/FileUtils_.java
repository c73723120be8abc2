/*
 * Lazily creates one process-wide FileUtils instance bound to the application context and copies
 * that context into the parent's context field.
 */
package mm.com.yanketianxia.android.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FileUtils_
    extends FileUtils
{

    private Context context_;
    private static FileUtils_ instance_;

    private FileUtils_(Context context) {
        context_ = context;
    }

    public static FileUtils_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current notifier is set aside while the instance is built and then put back, so
            // the caller's notifier is left unchanged.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept instead of the caller's, because the static instance
            // outlives any single activity.
            instance_ = new FileUtils_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        super.context = context_;
    }

}
