/*
 * Read-only contract for a grade category: id, names, order, color, and whether it counts toward
 * averages or applies to improved grades.
 */
package pl.calrimex.synergia.backend.models;

public interface IGradeCategory
{
    public long id();
    public String getName();
    public String getShortName();
    public boolean isFakeCategory();
    public int getOrderNumber();
    public Color getColor();
    public boolean countToAverage();
    boolean isForImprovedGrades();
}
