package br.com.elnevio.vivo;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for ViewServer, the debugging aid that serves an app's windows to the view hierarchy
 * tools. As in a release build, it serves nothing: every call does nothing.
 */
public class ViewServer {

    private static final ViewServer NO_OP = new ViewServer();

    public static ViewServer get(Context context) {
        return NO_OP;
    }

    public void addWindow(Activity activity) {
    }

    public void removeWindow(Activity activity) {
    }

    public void setFocusedWindow(Activity activity) {
    }
}
