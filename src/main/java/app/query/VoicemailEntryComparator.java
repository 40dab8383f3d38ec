/*
 * Sorts elements by ascending VoicemailEntry position; any element that is not a VoicemailEntry
 * makes compare throw ClassCastException.
 */
package app.query;

import app.calllog.VoicemailEntry;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class VoicemailEntryComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
        return ComparisonsKt.compareValues(((VoicemailEntry) first).position, ((VoicemailEntry) second).position);
    }
}
