/*
 * Maps each summary entry kind to a distinct int view-type code from 0 to 2, returned by
 * Summarable.getType.
 */
package pl.calrimex.synergia.adapters.data.wrappers.summary;

public enum SummarableItemViewType {
    REALIZATION(0),
    CALENDAR(1),
    HOMEWORK(2);

    private final int code;
    public int code() {return code;}

    SummarableItemViewType(int code) {
        this.code = code;
    }
}
