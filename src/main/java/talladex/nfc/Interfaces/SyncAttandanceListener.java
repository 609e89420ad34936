/*
 * Single callback, no arguments or result, named for syncing attendance.
 */
package talladex.nfc.Interfaces;

public interface SyncAttandanceListener {
    void syncAttendance();
}
