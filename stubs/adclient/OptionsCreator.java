// Stand-in for the Mobile Ads SDK's SafeParcel creators, merged under one int-mode class. Mode 7
// reads app.adview.AdOptions back with the served SafeParcelReader (play-services-basement).
package adclient;

import android.os.Parcel;
import android.os.Parcelable;

import app.adview.AdOptions;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class OptionsCreator implements Parcelable.Creator {

    public final int mode;

    public OptionsCreator(int mode) {
        this.mode = mode;
    }

    /** Reads fields 2 to 10 as AdOptions.writeToParcel writes them; unknown fields are skipped. */
    @Override
    public Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        boolean testMode = false;
        boolean closeable = false;
        String contentUrl = null;
        boolean refreshing = false;
        float density = 0.0F;
        int orientation = 0;
        boolean interstitial = false;
        boolean banner = false;
        boolean smartBanner = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    testMode = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    closeable = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    contentUrl = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    refreshing = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 6:
                    density = SafeParcelReader.readFloat(parcel, header);
                    break;
                case 7:
                    orientation = SafeParcelReader.readInt(parcel, header);
                    break;
                case 8:
                    interstitial = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 9:
                    banner = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 10:
                    smartBanner = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new AdOptions(testMode, closeable, contentUrl, refreshing, density, orientation,
                interstitial, banner, smartBanner);
    }

    @Override
    public Object[] newArray(int size) {
        return new AdOptions[size];
    }
}
