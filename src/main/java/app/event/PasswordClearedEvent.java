package app.event;

/**
 * Note data changed wholesale (restore, sync, label or password changes); note lists reload.
 */
public class PasswordClearedEvent {
}
