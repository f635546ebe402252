/*
 * Stores the school's subjects from the server and answers lookups by server id. setCache empties
 * the table through clearCache, converts each REST subject with fromRest, writes them all and
 * keeps the same list in memory. Later getWithId calls then scan that list. Before any setCache,
 * or after clearCache, getWithId queries the table instead.
 */
package pl.calrimex.synergia.backend.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import pl.calrimex.synergia.backend.utils.DatabaseUtils;
import pl.calrimex.synergia.logger.Logger;

/**
 * A school subject, keyed by the server id in SubjectId.
 */
@Table(name = "Subjects")
public class Subject extends BaseModelClass {

    /**
     * Null means not loaded yet; getWithId then asks the database.
     */
    private static List<Subject> mCache;

    @Column(index = true, name = "SubjectId")
    public long id = -1;

    @Column(name = "Name")
    public String name = "";

    @Column(name = "IsBlockLesson")
    public boolean isBlockLesson = false;

    /**
     * -1 when the subject has no descriptive grade category.
     */
    @Column(name = "DescriptiveGradeCategoryId")
    public long descriptiveGradeCategoryId = -1;

    /**
     * With the list loaded, an id missing from it gives null, and the database is not asked.
     */
    public static Subject getWithId(long id) {
        if (mCache == null) {
            return new Select().from(Subject.class).where("SubjectId = ?", id).executeSingle();
        }

        for (Subject s : mCache) {
            if (s.id == id) return s;
        }
        return null;
    }

    public static Subject fromRest(pl.calrimex.synergia.backend.networking.models.Subject rest) {
        Subject s = new Subject();

        s.id = rest.id;
        s.name = rest.name;
        s.isBlockLesson = rest.isBlockLesson;

        // Without a grade category the id stays -1.
        if (rest.gradeCategory != null) {
            s.descriptiveGradeCategoryId = rest.gradeCategory.id;
        }

        return s;
    }

    /**
     * Replaces every stored subject in one transaction.
     */
    public static void setCache(List<pl.calrimex.synergia.backend.networking.models.Subject> data) {
        // Clearing first removes subjects the new data no longer lists; the memory list is
        // assigned only after the write.
        clearCache();
        List<Subject> subjects = new ArrayList<>();
        for (pl.calrimex.synergia.backend.networking.models.Subject s : data) {
            subjects.add(fromRest(s));
        }
        DatabaseUtils.updateAll(subjects);
        mCache = subjects;
    }

    public static void clearCache() {
        Logger.d("~~ Cache ~~", "Clearing Subjects' cache ....");
        // Nulling the list sends getWithId back to the table, which the next line empties.
        mCache = null;
        new Delete().from(Subject.class).execute();
    }
}
