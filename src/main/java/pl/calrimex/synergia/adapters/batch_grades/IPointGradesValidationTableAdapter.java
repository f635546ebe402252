/*
 * Sets point-grade validation bounds, a minimum and a step, and reports validity.
 */
package pl.calrimex.synergia.adapters.batch_grades;

public interface IPointGradesValidationTableAdapter {
    void setValidationParams(double min, double step);

    boolean isValid();
}
