/*
 * AdOptions holds ad display settings as immutable public fields and writes them into an Android
 * Parcel as a safe-parcel object. The full constructor sets every field, and the shorter one fills
 * in the two fields it omits. writeToParcel opens an object, writes each field under a numbered
 * id, then closes the object with the position that beginObject returned.
 */
package app.adview;

import safeparcel.ParcelWriter;
import adclient.OptionsCreator;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class AdOptions extends AbstractSafeParcelable {
    /**
     * Parcelable.Creator for this class, built by OptionsCreator with the argument 7.
     */
    public final static Parcelable.Creator<AdOptions> CREATOR = new OptionsCreator(7);

    public final boolean testMode;
    public final boolean closeable;
    public final boolean refreshing;
    public final String contentUrl;
    public final int orientation;
    public final boolean interstitial;
    public final boolean banner;
    public final boolean smartBanner;
    public final float density;

    public AdOptions(boolean testMode, boolean closeable, String contentUrl, boolean refreshing, float density, int orientation, boolean interstitial, boolean banner, boolean smartBanner) {
		super();
		this.testMode = testMode;
		this.closeable = closeable;
		this.contentUrl = contentUrl;
		this.refreshing = refreshing;
		this.density = density;
		this.orientation = orientation;
		this.interstitial = interstitial;
		this.banner = banner;
		this.smartBanner = smartBanner;
	}

	/**
	 * Sets contentUrl to null and orientation to -1, leaving every other field as passed.
	 */
	public AdOptions(boolean testMode, boolean closeable, boolean refreshing, float density, boolean interstitial, boolean banner, boolean smartBanner) {
		this(testMode, closeable, null, refreshing, density, -1, interstitial, banner, smartBanner);
	}

	public void writeToParcel(Parcel parcel, int arg1) {
		// The returned position must be handed to finishObject at the end, because the object is
		// closed from that start.
		int i = ParcelWriter.beginObject(parcel, 20293);
		// Fields with ids 2 through 10 follow in id order; each fixed-size value gets a 4-byte
		// header first, and each boolean is written as the int 1 or 0.
		ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.testMode ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.closeable ? 1 : 0);
        // No separate header call is made here; writeString receives id 4 itself and may write a
        // null contentUrl.
        ParcelWriter.writeString(parcel, 4, this.contentUrl);
        ParcelWriter.writeHeader(parcel, 5, 4);
        parcel.writeInt(this.refreshing ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 6, 4);
        parcel.writeFloat(density);
        ParcelWriter.writeHeader(parcel, 7, 4);
        parcel.writeInt(this.orientation);
        ParcelWriter.writeHeader(parcel, 8, 4);
        parcel.writeInt(this.interstitial ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 9, 4);
        parcel.writeInt(this.banner ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 10, 4);
        parcel.writeInt(this.smartBanner ? 1 : 0);
        // Closes the object begun above, using the saved position i.
        ParcelWriter.finishObject(parcel, i);
	}
 }
