package app.calllog;

import kotlin.jvm.internal.Intrinsics;

public final class CallRecord {
    public String date;
    public int duration;
    public String minutes;
    public String phone;
    public String cost;

    public CallRecord(String str, String str2, String str3, String str4, int i, int i2) {
        // Each field takes its argument, or "" when its mask bit is set
        str = (i2 & 1) != 0 ? "" : str;
        str2 = (i2 & 2) != 0 ? "" : str2;
        str3 = (i2 & 4) != 0 ? "" : str3;
        str4 = (i2 & 8) != 0 ? "" : str4;
        // Bit 16 replaces the duration with 0.
        i = (i2 & 16) != 0 ? 0 : i;
        Intrinsics.checkNotNullParameter(str, "phone");
        Intrinsics.checkNotNullParameter(str2, "date");
        Intrinsics.checkNotNullParameter(str3, "minutes");
        Intrinsics.checkNotNullParameter(str4, "cost");
        this.phone = str;
        this.date = str2;
        this.minutes = str3;
        this.cost = str4;
        this.duration = i;
    }

    public CallRecord() {
        // Mask 31 sets all five bits, so every string is "" and duration is 0.
        this(null, null, null, null, 0, 31);

    }
}
