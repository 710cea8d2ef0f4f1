// Stand-in for the Play services connection-options type that api.ApiClient.connect takes
// (the account/connection details handed to a client when it connects).
package options;

public interface ConnectionOptions {
}
