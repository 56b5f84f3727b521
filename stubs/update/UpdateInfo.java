// Stand-in for the app-store update check's answer (see UpdateChecker).
package update;

public class UpdateInfo {

    private final boolean newVersion;

    public UpdateInfo(boolean newVersion) {
        this.newVersion = newVersion;
    }

    public boolean hasNewVersion() {
        return newVersion;
    }
}
