package api;

import com.google.android.gms.common.api.Status;

/**
 * Exception carrying a failed {@link Status}.
 */
public class ApiException extends Exception {

	public final Status status;

	public ApiException(Status status) {
		// A null status message becomes an empty string, so the message never ends in "null".
		super(status.getStatusCode() + ": " + (status.getStatusMessage() == null ? "" : status.getStatusMessage()));
		this.status = status;
	}
}
