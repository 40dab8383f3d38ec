package app.calllog;

import kotlin.jvm.internal.Intrinsics;

public final class CallRecord {
    public String date;
    public int position;
    public String minutes;
    public String phone;
    public String cost;

    public CallRecord(String phone, String date, String minutes, String cost, int position, int defaultsMask) {
        // Each field takes its argument, or "" when its mask bit is set
        phone = (defaultsMask & 1) != 0 ? "" : phone;
        date = (defaultsMask & 2) != 0 ? "" : date;
        minutes = (defaultsMask & 4) != 0 ? "" : minutes;
        cost = (defaultsMask & 8) != 0 ? "" : cost;
        // Bit 16 replaces the position with 0.
        position = (defaultsMask & 16) != 0 ? 0 : position;
        Intrinsics.checkNotNullParameter(phone, "phone");
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(minutes, "minutes");
        Intrinsics.checkNotNullParameter(cost, "cost");
        this.phone = phone;
        this.date = date;
        this.minutes = minutes;
        this.cost = cost;
        this.position = position;
    }

    public CallRecord() {
        // Mask 31 sets all five bits, so every string is "" and position is 0.
        this(null, null, null, null, 0, 31);

    }
}
