/**
 * Runs one probe check on a GameCanvas session, raising its checking flag meanwhile and storing
 * the outcome in probeState.
 */
final class PendingCheckTask implements Runnable {

    private final GameCanvas session;

    PendingCheckTask(GameCanvas session) {
        this.session = session;
    }

    @Override
    public final void run() {
        session.checking = true;
        // The value is read once, so the check sees a single snapshot.
        int probeValue = session.probeValue;

        // State 1 when the check passes, 2 when it fails
        if (ProbeChecks.check(probeValue)) {
            session.probeState = 1;
        } else {
            session.probeState = 2;
        }

        session.checking = false;
    }
}
