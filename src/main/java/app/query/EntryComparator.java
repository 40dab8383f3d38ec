package app.query;

import app.calllog.CallRecord;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class EntryComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        return CoroutineUtilsKt.compareValues(((CallRecord) first).duration, ((CallRecord) second).duration);
    }
}
