/*
 * Sorts elements by ascending CallRecord position; any element that is not a CallRecord makes
 * compare throw ClassCastException.
 */
package app.query;

import app.calllog.CallRecord;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class CallRecordComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        return ComparisonsKt.compareValues(((CallRecord) first).position, ((CallRecord) second).position);
    }
}
