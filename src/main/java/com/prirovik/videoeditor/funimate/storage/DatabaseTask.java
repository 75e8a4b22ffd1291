/*
 * A unit of database work that runInTransaction runs inside one transaction; the boolean it
 * returns is ignored there.
 */
package com.prirovik.videoeditor.funimate.storage;

public interface DatabaseTask {
    boolean execute(BaseDatabase database);
}
