// Stand-in for the Play services SafeParcel writer helpers under the names the code uses.
// Field headers follow the SafeParcel layout that the served SafeParcelReader (play-services-
// basement) reads back; strings and the object end are written by the served SafeParcelWriter.
package safeparcel;

import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ParcelWriter {

    private ParcelWriter() {
    }

    /** Starts an object under the given header id; returns the position finishObject needs. */
    public static int beginObject(Parcel parcel, int headerId) {
        writeHeader(parcel, headerId, 0xFFFF);
        return parcel.dataPosition();
    }

    /**
     * Writes a field header: id in the low 16 bits and size in the high 16 bits, or, for a size
     * of 0xFFFF or more, the marker 0xFFFF followed by the size as its own int.
     */
    public static void writeHeader(Parcel parcel, int fieldId, int size) {
        if (size >= 0xFFFF) {
            parcel.writeInt(0xFFFF0000 | fieldId);
            parcel.writeInt(size);
        } else {
            parcel.writeInt((size << 16) | fieldId);
        }
    }

    /** Writes a string field; a null value writes nothing. */
    public static void writeString(Parcel parcel, int fieldId, String value) {
        SafeParcelWriter.writeString(parcel, fieldId, value, false);
    }

    /** Ends the object started at start by filling in its size. */
    public static void finishObject(Parcel parcel, int start) {
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    /** Writes the interface's binder, or a null binder. */
    public static void writeInterface(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
