package net.calrorex.notes.model.backup.entity;

/**
 * The synced payload kept on Drive as backup_sync_config.json: the backup payload with the format
 * version that wrote it and the revision, which goes up with every push.
 */
public class CloudSyncConfig extends LocalConfig {
    private int version;
    private long revision;

    public CloudSyncConfig(int version, LocalConfig localConfig) {
        super(localConfig);
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public long getRevision() {
        return revision;
    }

    public void setRevision(long revision) {
        this.revision = revision;
    }
}
