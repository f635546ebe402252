/*
 * Adds a getter for a java.util.Date value to the add-grade item contract.
 */
package pl.calrimex.synergia.adapters.data.grades.providers;

import java.util.Date;

public interface DateDataProvider extends pl.calrimex.synergia.adapters.data.grades.AddGradeItem {

    Date getDate();
}
