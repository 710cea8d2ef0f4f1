// Stand-in for the privacy-sandbox measurement API's web trigger registration request.
// MeasurementClient never passes it on.
package measurement;

public final class WebTriggerRequest {
}
