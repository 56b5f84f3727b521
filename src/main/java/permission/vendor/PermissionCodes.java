package permission.vendor;

/**
 * One permission the app sends the user to the system settings for, and its state. Type 16 is
 * placing shortcuts on the home screen, 32 is posting notifications. Status 0 means held, 1 means
 * refused, 2 means the system does not say.
 */
public class PermissionCodes {
    private final int type;
    private final int status;
    private final String description;

    private PermissionCodes(int type, int status, String description) {
        this.type = type;
        this.status = status;
        this.description = description;
    }

    public static PermissionCodes fromType(int type) {
        return new PermissionCodes(type, 0, null);
    }

    static PermissionCodes of(int type, int status, String description) {
        return new PermissionCodes(type, status, description);
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }
}
