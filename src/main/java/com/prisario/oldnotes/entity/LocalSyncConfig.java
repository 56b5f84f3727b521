package com.prisario.oldnotes.entity;

/**
 * Base type of the backup payload (LocalConfig); it adds no fields of its own.
 */
public class LocalSyncConfig {
}
