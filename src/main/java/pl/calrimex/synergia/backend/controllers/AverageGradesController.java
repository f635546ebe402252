/*
 * Keeps a local database cache of average grades from the REST service and reads it back grouped
 * by grade kind. Rest records become AverageGrade rows through fromRest, which relies on
 * updateFromRest, and each row is tagged with its grade class via setType. setNewCache first
 * clears non-dirty rows, while addToCache only appends. Reads filter by a GradeType code and by
 * whether a student or a category id is set, then index the rows by that id in a SparseArray.
 * AllAveragesCache runs the four standard/point by student/category reads once, when it is built,
 * and keeps the results as a snapshot.
 */
package pl.calrimex.synergia.backend.controllers;

import android.util.SparseArray;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import java.security.InvalidParameterException;
import java.util.List;

import pl.calrimex.synergia.backend.models.AverageGrade;
import pl.calrimex.synergia.backend.models.BaseGradeClass;
import pl.calrimex.synergia.backend.models.PointGrade;
import pl.calrimex.synergia.backend.models.StandardGrade;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.networking.models.RestAverageGrades;
import pl.calrimex.synergia.backend.utils.DatabaseUtils;
import pl.calrimex.synergia.logger.Logger;

public class AverageGradesController extends BaseController<AverageGrade, RestAverageGrades> {

    /**
     * Each call builds a new AllAveragesCache, which runs four queries at that moment, so the
     * returned object does not reflect cache writes made afterwards.
     */
    public AllAveragesCache getAverages() {
        return new AllAveragesCache();
    }

    /**
     * An empty id column with id type 0 turns off the inherited lookups by identifier, because
     * getWithId returns null unless the id type is 1 or 2.
     */
    protected AverageGradesController() {
        super(AverageGrade.class, "", 0);
    }

    /**
     * The four wrappers pair a grade class with a grouping: per-student maps are keyed by
     * studentId and per-category maps by categoryId.
     */
    public SparseArray<AverageGrade> getStandardAveragesPerStudentInSparseArray() {
        return getAllForQueryInSparseArray(StandardGrade.class, true);
    }

    public SparseArray<AverageGrade> getPointAveragesPerStudentInSparseArray() {
        return getAllForQueryInSparseArray(PointGrade.class, true);
    }

    public SparseArray<AverageGrade> getStandardAveragesPerCategoryInSparseArray() {
        return getAllForQueryInSparseArray(StandardGrade.class, false);
    }

    public SparseArray<AverageGrade> getPointAveragesPerCategoryInSparseArray() {
        return getAllForQueryInSparseArray(PointGrade.class, false);
    }

    /**
     * Maps the grade class to the stored GradeType code, 1 for StandardGrade and 2 for PointGrade,
     * and keeps only rows whose student id (perStudent) or category id is not -1. Any other class
     * throws InvalidParameterException before the database is queried. For example,
     * PointGrade.class with perStudent false selects rows with GradeType = 2 and CategoryId != -1.
     */
    public List<AverageGrade> getAllForQuery(Class<? extends BaseGradeClass> type, boolean perStudent) {
        int typeInt;
        if (type.equals(StandardGrade.class)) {
            typeInt = Integer.valueOf(1);
        } else if (type.equals(PointGrade.class)) {
            typeInt = Integer.valueOf(2);
        } else {
            throw new InvalidParameterException("type parameter has to be StandardGrade or PointGrade class object!");
        }
        From result = new Select()
                .from(getTableClass())
                .where("GradeType = ?", typeInt);
        // Each grouping checks only its own column, so a row with both a student id and a category
        // id set is returned by both groupings.
        if (perStudent) {
            result = result.where("StudentId != ?", Integer.valueOf(-1));
        } else {
            result = result.where("CategoryId != ?", Integer.valueOf(-1));
        }
        return result.execute();
    }

    /**
     * Each row is keyed by its student id or category id, as chosen by perStudent, narrowed to int
     * for the SparseArray. When two rows share a key, the row that comes later in query order
     * replaces the earlier one. The array is presized to the row count.
     */
    public SparseArray<AverageGrade> getAllForQueryInSparseArray(Class<? extends BaseGradeClass> type, boolean perStudent) {
        List<AverageGrade> grades = getAllForQuery(type, perStudent);
        SparseArray<AverageGrade> result = new SparseArray<AverageGrade>(grades.size());
        for (AverageGrade grade : grades) {
            result.put((int) (perStudent ? grade.studentId : grade.categoryId), grade);
        }
        return result;
    }

    /**
     * Deletes every non-dirty row of the table, then converts and saves each rest record inside
     * one transaction. The delete runs before the transaction starts and is not filtered by grade
     * type, so it also removes non-dirty rows of the other grade kind. A null list skips both
     * steps.
     */
    public void setNewCache(List<RestAverageGrades> restGrades, Class<? extends BaseGradeClass> type) {
        if (restGrades != null) {
            deleteOldUnneededData();

            ActiveAndroid.beginTransaction();
            try {
            for (RestAverageGrades rt : restGrades) {
                AverageGrade bmc = fromRest(rt);
                // Tags the row with the grade class passed in, which is the same class that
                // getAllForQuery later filters by.
                bmc.setType(type);
                DatabaseUtils.save(bmc);
            }
            // Success is marked only after every save has run. If any save throws, endTransaction
            // in the finally block runs without that mark and the batch is not committed.
            ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }

        // getCount counts every row of the table, including both grade kinds and rows flagged
        // __toDelete.
        Logger.d(mTag, ".Local cache for model was updated and contains now %d records.", getCount());
    }

    /**
     * Uses the same conversion and transaction as setNewCache but deletes nothing first. Each
     * record becomes a new AverageGrade object, and no existing row is looked up by identifier.
     */
    public void addToCache(List<RestAverageGrades> restGrades, Class<? extends BaseGradeClass> type){
        if (restGrades != null) {
            ActiveAndroid.beginTransaction();
            try {
            for (RestAverageGrades rt : restGrades) {
                AverageGrade bmc = fromRest(rt);
                bmc.setType(type);
                DatabaseUtils.save(bmc);
            }
            ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }

        Logger.d(mTag, ".Local cache for model was extended and contains now %d records.", getCount());
    }

    @Override
    public String getRestIdFieldStringValue(Object bmc) {
        return "";
    }

    @Override
    public void updateFromRest(Object dbModel, Object restModel) {
        if (restModel != null && restModel instanceof RestAverageGrades
                && dbModel != null && dbModel instanceof AverageGrade) {
            RestAverageGrades restGrades = (RestAverageGrades) restModel;
            AverageGrade dbGrades = (AverageGrade) dbModel;

            if (restGrades.student != null) {
                dbGrades.studentId = restGrades.student.id;
            }
            if (restGrades.category != null) {
                dbGrades.categoryId = restGrades.category.id;
            }
            if (restGrades.lesson != null) {
                dbGrades.lessonId = restGrades.lesson.id;
            }
            if (restGrades.vc != null) {
                dbGrades.vcId = restGrades.vc.id;
            }
            dbGrades.semester1 = restGrades.semester1;
            dbGrades.semester2 = restGrades.semester2;
            dbGrades.fullYear = restGrades.fullYear;
        }
    }

    public void logMe() {
        // getAll leaves out rows whose __toDelete flag is set.
        Logger.d(mTag, ".All Average grades:");

        List<AverageGrade> averages = getAll();
        for (AverageGrade average : averages) {
            Logger.d(mTag, ".   Grade || %s", average.toString());
        }
    }

    /**
     * Snapshot of the four keyed maps, filled in the private constructor, so only getAverages
     * creates one. As an inner class it uses the enclosing controller's queries and log tag.
     */
    public class AllAveragesCache {
        private final SparseArray<AverageGrade> stdPerStudent;
        private final SparseArray<AverageGrade> stdPerCategory;
        private final SparseArray<AverageGrade> pointPerStudent;
        private final SparseArray<AverageGrade> pointPerCategory;

        private AllAveragesCache() {
            stdPerStudent = getStandardAveragesPerStudentInSparseArray();
            stdPerCategory = getStandardAveragesPerCategoryInSparseArray();
            pointPerStudent = getPointAveragesPerStudentInSparseArray();
            pointPerCategory = getPointAveragesPerCategoryInSparseArray();
        }

        //region getters
        public SparseArray<AverageGrade> getStandardAveragesPerStudent() {
            return stdPerStudent;
        }

        public SparseArray<AverageGrade> getStandardAveragesPerCategory() {
            return stdPerCategory;
        }

        public SparseArray<AverageGrade> getPointAveragesPerStudent() {
            return pointPerStudent;
        }

        public SparseArray<AverageGrade> getPointAveragesPerCategory() {
            return pointPerCategory;
        }
        //endregion getters

        public void logMe() {
            // Logs each map with a readable name per key: a user description for per-student maps,
            // and for per-category maps the category name, or N/A when no category has that id.
            Logger.d(mTag, ".AllAveragesSparseArrays arrays are:");

            int size;
            int key;
            AverageGrade avg;
            String name;

            size = stdPerStudent.size();
            Logger.d(mTag, ".   StandardGrade per Student [count = %s]", size);
            for (int i = 0; i < size; i++) {
                key = stdPerStudent.keyAt(i);
                avg = stdPerStudent.get(key);
                if (avg != null) {
                    name = User.getUser(key).description();
                    Logger.d(mTag, ".      key=[%d] name=[%s] | %s", key, name, avg.toString());
                }
            }
            size = stdPerCategory.size();
            Logger.d(mTag, ".   StandardGrade per Category [count = %s]", size);
            for (int i = 0; i < size; i++) {
                key = stdPerCategory.keyAt(i);
                avg = stdPerCategory.get(key);
                if (avg != null) {
                    name = StandardGrade.Category.getWithId(key) != null ?
                            StandardGrade.Category.getWithId(key).getName()
                            : "N/A";
                    Logger.d(mTag, ".      key=[%d] name=[%s] | %s", key, name, avg.toString());
                }
            }
            size = pointPerStudent.size();
            Logger.d(mTag, ".   PointGrade per Student [count = %s]", size);
            for (int i = 0; i < size; i++) {
                key = pointPerStudent.keyAt(i);
                avg = pointPerStudent.get(key);
                if (avg != null) {
                    name = User.getUser(key).description();
                    Logger.d(mTag, ".      key=[%d] name=[%s] | %s", key, name, avg.toString());
                }
            }
            size = pointPerCategory.size();
            Logger.d(mTag, ".   PointGrade per Category [count = %s]", size);
            for (int i = 0; i < size; i++) {
                key = pointPerCategory.keyAt(i);
                avg = pointPerCategory.get(key);
                if (avg != null) {
                    name = PointGrade.Category.getWithId(key) != null ?
                            PointGrade.Category.getWithId(key).getName()
                            : "N/A";
                    Logger.d(mTag, ".      key=[%d] name=[%s] | %s", key, name, avg.toString());
                }
            }
        }
    }
}
