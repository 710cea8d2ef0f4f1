/*
 * Contract for a client that connects with options and scopes, reports version and connection
 * state.
 */
package api;

import java.util.Set;

import options.ConnectionOptions;

public interface ApiClient {

	void connect(ConnectionOptions options, Set scopes);

	Set getScopes();

	public void setAccountName(String accountName);

	int getVersion();

    void disconnect();

	public boolean isConnected();

}
