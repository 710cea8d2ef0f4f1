// Stand-in for the privacy-sandbox measurement wrapper's unsupported-call path: the deletion and
// web registration calls are not offered by MeasurementClient, so each of these throws.
package measurement;

public final class MeasurementStub {

    private MeasurementStub() {
    }

    public static void unsupported() {
        throw new UnsupportedOperationException("deleteRegistrations is not supported");
    }

    public static void unsupportedSource() {
        throw new UnsupportedOperationException("registerWebSource is not supported");
    }

    public static void unsupportedTrigger() {
        throw new UnsupportedOperationException("registerWebTrigger is not supported");
    }
}
