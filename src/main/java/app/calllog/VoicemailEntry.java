package app.calllog;

import kotlin.jvm.internal.Intrinsics;

public final class VoicemailEntry {
    public String phone;
    public String date;
    public String minutes;
    public String id;
    public int position;

    public VoicemailEntry() {
        // 31 sets all five bits, so all four strings become empty and position becomes 0.
        this(null, null, null, null, 0, 31);
    }

    /** Each set bit of defaultsMask selects the default value for the parameter at that position. */
    public VoicemailEntry(String phone, String date, String minutes, String id, int position, int defaultsMask) {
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
        // position is the fifth parameter, bit 16. Its default is applied inline, since
        // Intrinsics.checkNotNullParameter is never called for it.
        this.position = (defaultsMask & 16) != 0 ? 0 : position;
    }
}
