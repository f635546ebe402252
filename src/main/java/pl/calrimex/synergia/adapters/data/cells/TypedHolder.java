package pl.calrimex.synergia.adapters.data.cells;

/**
 * Reports a type id. MultipleLessonCell returns the same id from the cell and from its holder.
 */
public interface TypedHolder {

    /**
     * @return type id that the holder is or should be treated as
     */
    int getType();

}
