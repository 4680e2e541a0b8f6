// Stands in for androidx.room.EmptyResultSetException of androidx.room:room-rxjava2, which no registry here serves.
package androidx.room;

/**
 * Thrown by a Single query of a DAO when the query returns no row.
 */
public class EmptyResultSetException extends RuntimeException {

    public EmptyResultSetException(String message) {
        super(message);
    }
}
