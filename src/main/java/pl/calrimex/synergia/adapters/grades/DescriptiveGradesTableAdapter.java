/*
 * Table adapter for descriptive grades that sorts each (row, column) cell into one of six kinds
 * and hands it to the matching cell builder from the base class. The top-left corner, the student
 * column and the category row are headers, and everything else is grade body. The corner and
 * student column switch between expanded and collapsed variants according to firstColumnCollapsed.
 * Each kind's ordinal is its view type, so the table recycles views only between cells of the same
 * kind.
 */
package pl.calrimex.synergia.adapters.grades;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.backend.models.IGradeCategory;
import pl.calrimex.synergia.backend.models.IGradeDisplay;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.helpers.FirstColumnStateListener;

public class DescriptiveGradesTableAdapter extends BaseGradesTableAdapter {
    public DescriptiveGradesTableAdapter(Activity activity, LessonDetails lesson, Collection<User.Display> students, Collection<IGradeCategory> categories, List<? extends IGradeDisplay> allGrades, OnGradeTableClickListener listener, FirstColumnStateListener firstColumnStateListener) {
        super(activity, lesson, students, categories, allGrades, listener);
        // The listener passed here is registered with the base class.
        setFirstColumnStateListener(firstColumnStateListener);
    }

    @Override
    public void refreshData(List<User.Display> students, Set<IGradeCategory> categories, List<? extends IGradeDisplay> allGrades) {
        super.refreshData(students, categories, allGrades);
    }

    private enum CellType {
        HV_HEADER_EXP,
        HV_HEADER_COLL,
        USER_VERT_HEADER_EXP,
        USER_VERT_HEADER_COLL,
        CATEGORY_HEADER,
        BODY;

        /**
         * values() builds a new array on each call, so the first result is cached for
         * getViewTypeCount.
         */
        private static CellType[] values;

        private static CellType[] getValues() {
            if (values == null) {
                values = values();
            }

            return values;
        }
    }

    /**
     * The corner is checked first because it matches both header tests. For example, HEADER_INDEX
     * in the row with column 2 gives CATEGORY_HEADER, and row 4 in column HEADER_INDEX with the
     * column collapsed gives USER_VERT_HEADER_COLL.
     */
    private CellType getItemCellType(int row, int column) {
        if (row == HEADER_INDEX && column == HEADER_INDEX) {
            return firstColumnCollapsed ? CellType.HV_HEADER_COLL : CellType.HV_HEADER_EXP;
        } else if (column == HEADER_INDEX) {
            return firstColumnCollapsed ? CellType.USER_VERT_HEADER_COLL : CellType.USER_VERT_HEADER_EXP;
        } else if (row == HEADER_INDEX) {
            return CellType.CATEGORY_HEADER;
        } else {
            return CellType.BODY;
        }
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        CellType type = getItemCellType(row, column);

        switch (type) {
            case HV_HEADER_EXP:
                return getFirstHeaderCellExp(convertView, parent);
            case USER_VERT_HEADER_EXP:
                return getUsersVerticalHeaderExp(row, column, convertView, parent);
            case HV_HEADER_COLL:
                return getFirstHeaderCellColl(convertView, parent);
            case USER_VERT_HEADER_COLL:
                return getUsersVerticalHeaderColl(row, column, convertView, parent);
            case CATEGORY_HEADER:
                return getCategoryHeader(row, column, convertView, parent);
            case BODY:
                return getBody(row, column, convertView, parent);
            default:
                // Reached only if a CellType constant is added without its own case.
                throw new RuntimeException("No getView() for type: " + type.toString());
        }
    }

    @Override
    public int getItemViewType(int row, int column) {
        // Ordinals run from 0 to 5, which stays below getViewTypeCount as the view recycling
        // contract requires.
        return getItemCellType(row, column).ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return CellType.getValues().length;
    }
}
