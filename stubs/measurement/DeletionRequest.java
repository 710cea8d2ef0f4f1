// Stand-in for the privacy-sandbox measurement API's deletion request (which registrations to
// delete). MeasurementClient never passes it on.
package measurement;

public final class DeletionRequest {
}
