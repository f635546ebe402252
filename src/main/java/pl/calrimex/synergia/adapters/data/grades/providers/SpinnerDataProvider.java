/*
 * Adds a getter for a selection of generic type T to the add-grade item contract.
 */
package pl.calrimex.synergia.adapters.data.grades.providers;

public interface SpinnerDataProvider<T> extends pl.calrimex.synergia.adapters.data.grades.AddGradeItem {
    T getSelection();
}
