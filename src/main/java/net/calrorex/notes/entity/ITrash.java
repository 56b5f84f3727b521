package net.calrorex.notes.entity;

/**
 * Something that can lie in the trash; a trash date of 0 means it is not trashed.
 */
public interface ITrash {
    long getTrashDate();
}
