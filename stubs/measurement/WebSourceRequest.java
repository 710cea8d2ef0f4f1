// Stand-in for the privacy-sandbox measurement API's web source registration request.
// MeasurementClient never passes it on.
package measurement;

public final class WebSourceRequest {
}
