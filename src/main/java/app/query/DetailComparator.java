package app.query;

import app.calllog.VoicemailEntry;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class DetailComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        return CoroutineUtilsKt.compareValues(((VoicemailEntry) first).seconds, ((VoicemailEntry) second).seconds);
    }
}
