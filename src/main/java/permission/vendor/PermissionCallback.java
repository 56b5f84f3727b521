package permission.vendor;

/**
 * Told whether a permission the user was sent to grant in the system settings is now held.
 */
public interface PermissionCallback {
    void onResult(boolean granted);
}
