/*
 * Builds a send intent whose extras carry the recipient array, subject and body for a mail app to
 * prefill.
 */
package app.feedback;

import android.content.Intent;

public final class EmailIntent extends Intent {
	
	public EmailIntent(String[] to, String subject, String message) {
		super(android.content.Intent.ACTION_SEND);
		setType("plain/text");
		putExtra(Intent.EXTRA_EMAIL, to);
		putExtra(Intent.EXTRA_SUBJECT, subject);
		putExtra(Intent.EXTRA_TEXT, message);
	}
}
