/*
 * Static helpers for registration and support. They derive registration keys and serial checksums
 * from user and device data, compute byte-sum check digits, transliterate Czech letters, hash with
 * MD5, read text streams and handle cache and external-storage files. buildRegistrationKey
 * combines computeCheckDigits, encodeDigits and the paired bracketCodes and CZECH_CHARS tables,
 * while checksumSerial chains md5Hex and encodeDigits. The registration text is read from
 * App.settings.
 */
package app.feedback;

import android.content.Context;
import android.os.Build;
import android.os.StatFs;

import cz.torvalin.android.medisalarm.R;
import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.model.RegData;

import app.ui.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.Locale;

public abstract class RegUtils {
    /**
     * Paired by index with CZECH_CHARS: the i-th character is replaced by the i-th code, so both
     * arrays must keep the same length (55) and order.
     */
    public final static String[] bracketCodes = {"[_]", "[A`]", "[A:]", "[C^]", "[C`]", "[D^]",
            "[E`]", "[E^]", "[E:]", "[I`]", "[L`]", "[L^]", "[N^]", "[N`]", "[O`]", "[O^]", "[O:]",
            "[R`]", "[R^]", "[S^]", "[S`]", "[T^]", "[U`]", "[U*]", "[U:]", "[Y`]", "[Z^]", "[Z`]", "[a`]",
            "[a:]", "[c^]", "[c`]", "[d^]", "[e`]", "[e^]", "[e:]", "[i`]", "[l`]", "[l^]", "[n^]",
            "[n`]", "[o`]", "[o^]", "[o:]", "[r`]", "[r^]", "[s^]", "[s`]", "[t^]", "[u`]", "[u*]",
            "[u:]", "[y`]", "[z^]", "[z`]"};

    public final static String CZECH_CHARS[] = {" ", "Á", "Ä", "Č", "Ć", "Ď", "É", "Ě", "Ë", "Í",
            "Ĺ", "Ľ", "Ň", "Ń", "Ó", "Ô", "Ö", "Ŕ", "Ř", "Š", "Ś", "Ť", "Ú", "Ů", "Ü", "Ý", "Ž",
            "Ź",

            "á", "ä", "č", "ć", "ď", "é", "ě", "ë", "í", "ĺ", "ľ", "ň", "ń", "ó", "ô", "ö", "ŕ",
            "ř", "š", "ś", "ť", "ú", "ů", "ü", "ý", "ž", "ź"};

    /**
     * Paired by index with TO_CHARS and applied in array order by stripDiacritics.
     */
    final static public String FROM_CHARS[] = {"Z", "I", "C", "-"};
    final static public String TO_CHARS[] = {"S", "Y", "K", " "};

    /**
     * Sums each Windows-1250 byte, read unsigned, plus its 1-based position; shortCode returns the
     * last decimal digit, otherwise the last two, zero-padded. Example: "AB" gives
     * (65+1)+(66+2)=134, so "4" or "34".
     */
    public static String computeCheckDigits(String s, boolean shortCode) {
        String d = s;
        if (d.length() == 0) {
            // An empty input is scored as "*", which gives 42+1=43.
            d = "*";
        }

        try {
            // Round-tripping through Windows-1250 turns characters the code page cannot hold into
            // its replacement character, so the sum sees only encodable bytes.
            d = new String(d.toUpperCase().getBytes("Windows-1250"), "Windows-1250");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        int digit = 0;
        for (int i = 1; i <= d.length(); i++) {
            try {
                int c = d.getBytes("Windows-1250")[i - 1];
                // Java bytes are signed, so values above 127 come back negative; adding 256
                // restores the 0..255 range.
                if (c < 0) c += 256;
                digit += c + i;

            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }

        if (shortCode) {
            return String.valueOf(digit % 10);
        } else {
            String retval;
            // Padding with "00" before taking the last two characters turns a remainder such as 5
            // into "05".
            retval = "00" + String.valueOf(digit % 100);
            return retval.substring(retval.length() - 2, retval.length());
        }
    }

    /**
     * Upper-cases the serial with the default locale, MD5-hashes it and folds the 32 hex
     * characters into a number below 10,000,000, then encodes and formats it as "0ddd-dddd". Null
     * input gives null, and only type 0 is handled.
     */
    public static String checksumSerial(String sn) {
        int type = 0;
        Logger.debug("RegUtils", "checksumSN type " + type);
        if (sn == null) {
            Logger.debug("RegUtils", "checksumSN of null");
            return null;
        }

        String phone1 = sn.toUpperCase(Locale.getDefault());

        String md5 = RegUtils.md5Hex(phone1);
        switch (type) {
            case 0:
                int x = 0;
                for (int i = 0; i < md5.length(); i++) {
                    // Each hex character's code, times 100, times its 1-based position, is added,
                    // and the total is reduced modulo 10,000,000 at every step so x stays below
                    // that bound.
                    x = (int) (x + (md5.charAt(i) * 100 * (i + 1))) % 10000000;
                }
                String retval = "00000000" + encodeDigits(String.valueOf(x))
                        + String.valueOf(type);
                Logger.debug("RegUtils", "checksumSN ret:" + retval);
                // The eight leading zeros keep the substrings valid for short numbers. The result
                // takes the three characters before the last four, then the last four, which end
                // with the type digit. Example: x=1234567 encodes to "3215932", giving
                // "0000000032159320" and so "0215-9320".
                retval = "0" + retval.substring(retval.length() - 7, retval.length() - 4) + "-"
                        + retval.substring(retval.length() - 4, retval.length());
                Logger.debug("RegUtils", "checksumSN ret:" + retval);
                return retval;
        }
        return null;
    }

    public static void clearCache(Context context) {
        // Only the cache directory's direct entries are deleted, and a subdirectory that still
        // holds files fails to delete; the log line is written whether or not the delete
        // succeeded.
        File dir = context.getCacheDir();
        if (dir != null && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    file.delete();
                    Logger.debug("e", "deleted " + file.getAbsolutePath());
                }
            }
        }
    }

    public static final String resolveExternalPath(Context context, String filename) {
        // Both path helpers join the app-specific external files directory and the name with "/";
        // the file need not exist.
        return context.getExternalFilesDir(null) + "/" + filename;
    }

    public static final String resolveExternalFilePath(Context context, String filename) {
        return context.getExternalFilesDir(null) + "/" + filename;
    }

    public static boolean externalFileExists(Context context, String filename) {
        return new File(context.getExternalFilesDir(null) + "/" + filename).exists();
    }


    /**
     * Free space (block size × available blocks) of the filesystem holding the path, in whole MiB
     * rounded down.
     */
    public static long availableMegabytes(final String pathToEvaluate) {
        StatFs stat = new StatFs(pathToEvaluate);
        long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        // Example: 1,000,000 free blocks of 4096 bytes are 4,096,000,000 bytes, or 3906.25 MiB,
        // returned as 3906.
        return bytesAvailable / (1024L * 1024L);
    }

    public static final int DEFAULT = 0;

    public static String getRegistrationInfo(Context c) {
        String retval;
        String unregistred = c.getString(R.string.unregistered);
        RegData rd = App.settings.getRegData();
        // When registered, the text lists email, name, firm and location after the localized
        // prefix, separated by commas.
        if (App.settings.isRegistered()) {
            retval = c.getString(R.string.registered_to) + " " + rd.email + ", " + rd.name + ", " + rd.firm + ", "
                    + rd.loc;
        } else {
            retval = unregistred;
        }
        return retval;
    }

    /**
     * Hashes the bytes of the platform-default encoding. Each byte is masked to 0..255 and
     * zero-padded, so the result is 32 lowercase hex digits, or "" when MD5 is unavailable.
     */
    public static final String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                String hex = Integer.toHexString(b & 0xff);
                while (hex.length() < 2) hex = "0" + hex;
                sb.append(hex);
            }
            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    final static public String stripDiacritics(String str) {
        // NFD splits accented letters into a base letter and combining marks, which the ASCII
        // filter then drops; letters that have no decomposition are dropped whole.
        str = Normalizer.normalize(str, Normalizer.Form.NFD);
        str = str.replaceAll("[^\\p{ASCII}]", "");
        str = str.toUpperCase();
        // Replacements run in array order on the upper-cased text. Example: "Číž-ek" becomes
        // "CIZ-EK", then "CIS-EK", "CYS-EK", "KYS-EK" and finally "KYS EK".
        for (int i = 0; i < FROM_CHARS.length; i++) {
            str = str.replaceAll(FROM_CHARS[i], TO_CHARS[i]);
        }

        return str;
    }

    // Maps every digit through a fixed table, shifting every second one (counted from the end) by 5.
    public static String encodeDigits(String sn) {
        // Each digit becomes its index in this table, and digits at even 1-based positions from
        // the left get 5 added, modulo 10. Example: "1234567" becomes "3215932". A character
        // missing from the table gives -1, which is written as "-1" at odd positions and becomes 4
        // at even ones.
        String table = "4371098265";
        String retval = "";
        int len = sn.length();
        for (int i = len; i > 0; i--) {
            char c = sn.charAt(i - 1);
            int d = table.indexOf(c);
            if (i % 2 == 0) {
                d = (d + 5);
            }
            if (d >= 10) {
                d = d - 10;
            }

            retval = String.valueOf(d) + retval;
        }
        return retval;
    }

    /**
     * Builds a "~"-separated key: "A" plus the data version, the four bracket-coded user fields,
     * then a block of device id, OS version and check digits that ends with rec and "00". After
     * its hyphens are removed, rd.deviceId must have at least eight characters or the substring
     * call throws, and the user fields must be non-null.
     */
    public static String buildRegistrationKey(RegData rd) {
        String str;
        String OSVersionStr = "0" + Build.VERSION.SDK_INT;
        // Keeps the last two digits of the API level, padded: 9 gives "09" and 33 gives "33".
        OSVersionStr = OSVersionStr.substring(OSVersionStr.length() - 2, OSVersionStr.length());
        String manufacturerStr = computeCheckDigits(Build.MODEL, false);
        String androidID2 = rd.deviceId.replace("-", "");
        androidID2 = encodeDigits(androidID2);
        androidID2 = androidID2.substring(0, 4) + "-" + androidID2.substring(4, 8);
        String rec = rd.getRec();

        // accented characters of the user fields are written as bracket codes
        String email = rd.email;
        for (int i = 0; i < CZECH_CHARS.length; i++) {
            email = email.replaceAll(CZECH_CHARS[i], bracketCodes[i]);
        }
        String name = rd.name;
        for (int i = 0; i < CZECH_CHARS.length; i++) {
            name = name.replaceAll(CZECH_CHARS[i], bracketCodes[i]);
        }
        String firm = rd.firm;
        for (int i = 0; i < CZECH_CHARS.length; i++) {
            firm = firm.replaceAll(CZECH_CHARS[i], bracketCodes[i]);
        }
        String loc = rd.loc;
        for (int i = 0; i < CZECH_CHARS.length; i++) {
            loc = loc.replaceAll(CZECH_CHARS[i], bracketCodes[i]);
        }

        str = "A" + rd.dataVersion + "~" + email + "~" + name + "~" + firm + "~" + loc;

        // These check digits are computed on the raw fields, not the bracket-coded ones, and the
        // device-id digit also covers its inserted hyphen.
        str = str + "~" + androidID2 + "-" + OSVersionStr + manufacturerStr + "-"
                + computeCheckDigits(rd.email, false) + computeCheckDigits(androidID2, true);

        // The fixed "1-" and "4-" surround single check digits of firm, name and location, in that
        // order.
        str = str
                + "1-"
                + computeCheckDigits(rd.firm, true)
                + computeCheckDigits(rd.name, true)
                + computeCheckDigits(rd.loc, true)
                + "4-";
        String first = "A" + rd.dataVersion;
        for (int i = 0; i < CZECH_CHARS.length; i++) {
            first = first.replaceAll(CZECH_CHARS[i], bracketCodes[i]);
        }

        str += computeCheckDigits(first, true) + rec + "00";
        return str;
    }

    /**
     * Decodes the stream as Cp1250 and joins lines with no separator, so line breaks are lost. A
     * read error returns the text read so far, and the stream is not closed here.
     */
    public static String readLines(InputStream instream) {
        BufferedReader in;
        StringBuilder text = new StringBuilder();
        String s;

        try {
            in = new BufferedReader(new InputStreamReader(instream, "Cp1250"));
            try {
                while ((s = in.readLine()) != null) {
                    text.append((s));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return text.toString();
    }
}
