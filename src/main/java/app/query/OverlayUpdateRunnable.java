/*
 * LoadingOverlay posts this for a delayed show; running it calls update to display the dialog.
 */
package app.query;

public final class OverlayUpdateRunnable implements Runnable {
    public final LoadingOverlay overlay;

    public OverlayUpdateRunnable(LoadingOverlay loadingOverlay) {
        this.overlay = loadingOverlay;
    }

    @Override
    public final void run() {
        this.overlay.update();
    }
}
