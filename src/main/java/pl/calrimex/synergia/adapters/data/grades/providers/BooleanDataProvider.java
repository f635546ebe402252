/*
 * Adds a Boolean getter to the add-grade item contract.
 */
package pl.calrimex.synergia.adapters.data.grades.providers;

public interface BooleanDataProvider extends pl.calrimex.synergia.adapters.data.grades.AddGradeItem {
    Boolean getValue();
}
