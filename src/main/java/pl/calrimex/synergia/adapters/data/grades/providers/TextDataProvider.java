/*
 * Adds a getter for a String value to the add-grade item contract.
 */
package pl.calrimex.synergia.adapters.data.grades.providers;

public interface TextDataProvider extends pl.calrimex.synergia.adapters.data.grades.AddGradeItem {

    String getText();
}
