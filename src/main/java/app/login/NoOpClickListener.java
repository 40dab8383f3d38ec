/*
 * Click listener that ignores every click; the shared INSTANCE serves all callers.
 */
package app.login;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    public NoOpClickListener() {
    }

    @Override
    public final void onClick(View view) {
    }
}
