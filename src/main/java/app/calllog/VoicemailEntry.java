package app.calllog;

import kotlin.jvm.internal.Intrinsics;

public final class VoicemailEntry {
    public String phone;
    public String date;
    public String minutes;
    public String id;
    public int seconds;

    public VoicemailEntry() {
        // 31 sets all five bits, so all four strings become empty and seconds becomes 0.
        this(null, null, null, null, 0, 31);
    }

    /** Each set bit of defaultsMask selects the default value for the parameter at that position. */
    public VoicemailEntry(String phone, String date, String minutes, String id, int seconds, int defaultsMask) {
        if ((defaultsMask & 1) != 0) {
            phone = "";
        }
        if ((defaultsMask & 2) != 0) {
            date = "";
        }
        if ((defaultsMask & 4) != 0) {
            minutes = "";
        }
        if ((defaultsMask & 8) != 0) {
            id = "";
        }
        Intrinsics.checkNotNullParameter(phone, "phone");
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(minutes, "minutes");
        Intrinsics.checkNotNullParameter(id, "id");
        this.phone = phone;
        this.date = date;
        this.minutes = minutes;
        this.id = id;
        // seconds is the fifth parameter, bit 16. Its default is applied inline, since
        // Intrinsics.e is never called for it.
        this.seconds = (defaultsMask & 16) != 0 ? 0 : seconds;
    }
}
