/**
 * Stand-in for the phone's network purchase check, which these machines lack. It answers unpaid
 * for every value; only a test's own call may set paid.
 */
public final class ProbeChecks {
    static boolean paid = false;

    public static boolean check(int value) {
        return paid;
    }
}
