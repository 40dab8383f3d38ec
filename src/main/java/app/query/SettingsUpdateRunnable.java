package app.query;

public final class SettingsUpdateRunnable implements Runnable {
    public final LoadingOverlay overlay;

    public SettingsUpdateRunnable(LoadingOverlay loadingOverlay) {
        this.overlay = loadingOverlay;
    }

    @Override
    public final void run() {
        this.overlay.update();
    }
}
