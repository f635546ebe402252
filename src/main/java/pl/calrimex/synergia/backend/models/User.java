/*
 * Stores users as database rows and keeps three static caches shared by the whole app: the full
 * list, the teachers only, and a SparseArray keyed by id. setNewUsersCache replaces the rows and
 * all three caches together, while each getter otherwise fills its own cache lazily from the
 * table. A user counts as a teacher when not an administrator and without a class register number.
 * Class, unit and free days are looked up on first use and kept per instance. Display pairs a user
 * with the register number shown in a class or virtual-class list.
 */
package pl.calrimex.synergia.backend.models;

import android.util.SparseArray;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.backend.controllers.Controllers;
import pl.calrimex.synergia.backend.utils.DatabaseUtils;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.logger.Logger;

@Table(name = "Users")
public class User extends BaseModelClass implements Serializable {

    public static final int     GROUP_ADMINISTRATOR = 3;
    public static final int     GROUP_TEACHERS = 4;

    /**
     * Keyed by the id cast to int; null until getUser or setNewUsersCache fills it.
     */
    private static SparseArray<User> fastCache;
    private static List<User> mCache;
    private static List<User> mTeachersCache;

    /**
     * Has no initializer, so it is 0 until fromRest sets it.
     */
    @Column(name = "UserId")
    public long     id                      ;

    @Column(name = "FirstName")
    public String   firstName               = "";

    @Column(name = "LastName")
    public String   lastName                = "";

    @Column(name = "IsAdministrator")
    public boolean  isAdministrator         = false;

    @Column(name = "IsPedagogue")
    public boolean  isPedagogue             = false;

    /**
     * -1 means no register number, which isTeacher and getAllTeachers treat as one of the two
     * teacher conditions.
     */
    @Column(name = "ClassRegisterNumber")
    public int      classNumber             = -1;

    @Column(name = "ClassId")
    public long     classId                 = -1;
    /**
     * Not a column; filled on demand by clazz().
     */
    private Class   mClass                  = null;

    @Column(name = "UnitId")
    public long     unitId                  = -1;
    private Unit    mUnit                   = null;

    @Column(name = "IsCrossedOut")
    public boolean  crossedOut              = false;

    private List<FreeDays.Teacher>   mFreeDays    = null;

    /**
     * Returns null while classId is -1. If the lookup finds nothing, the next call tries again
     * because mClass stays null.
     */
    public Class clazz() {
        if (mClass == null && classId != -1) {
            mClass = Class.getClassWithId(classId);
        }

        return mClass;
    }

    /**
     * Skips the lookup for users never marked crossed out. A null date means today with the time
     * cleared.
     */
    public boolean isCrossedOutAtDate(Date date, VirtualClass virtualClass) {
        if (!crossedOut) return false;

        if (date == null) {
            date = DateUtils.clearTime(DateUtils.localTime());
        }

        return Controllers.CrossedOutStudents.isStudentCrossedOutAtDate(this, date, virtualClass);
    }

    public Unit unit() {
        if (mUnit == null && unitId != -1) {
            mUnit = Unit.getUnitWithId(unitId);
        }

        return mUnit;
    }

    /**
     * getAllTeachers uses the same two conditions in SQL, so both must change together.
     */
    public boolean isTeacher() {
        return !isAdministrator && classNumber == -1;
    }

    public boolean isPedagogue() {
        return isPedagogue;
    }

    /**
     * Joins the non-empty names with one space, or returns "----" when both are empty or null. For
     * example, first name only gives just that name with no trailing space.
     */
    public String description() {
        String ret = "";

        if (firstName != null && !firstName.isEmpty()) {
            ret = firstName;
        }

        if (lastName != null && !lastName.isEmpty()) {
            if (!ret.isEmpty()) {
                ret = ret.concat(" ");
            }

            ret = ret.concat(lastName);
        }

        if (ret == null || ret.isEmpty()) {
            ret = "----";
        }

        return ret;
    }

    /**
     * Loads once per instance; pass true to reload after free days change.
     */
    public List<FreeDays.Teacher> freeDays(boolean refresh) {
        if (mFreeDays == null || refresh) {
            mFreeDays = FreeDays.Teacher.getAllForTeacher(this);
        }

        return mFreeDays;
    }

    public List<FreeDays.Teacher> freeDays() {
        return freeDays(false);
    }

    /**
     * Returns the first free day whose range contains the date by DateUtils.inRange, or null.
     */
    public FreeDays.Teacher freeDayForDay(Date date) {
        List<FreeDays.Teacher> freeDays = freeDays();
        for (FreeDays.Teacher d : freeDays) {
            if (DateUtils.inRange(date, d.start, d.end)) {
                return d;
            }
        }

        return null;
    }

    /**
     * Needs both a class and a unit to resolve; a user without either causes a
     * NullPointerException here and in hasPointGradesEnabled.
     */
    public boolean hasStandardGradesEnabled() {
        return clazz().unit().standardGradesEnabled;
    }

    public boolean hasPointGradesEnabled() {
        return clazz().unit().pointGradesEnabled;
    }

    /**
     * Builds an unsaved User; classId and unitId stay -1 when the server omitted class or unit.
     */
    public static User fromRest(pl.calrimex.synergia.backend.networking.models.User rest) {
        User u = new User();

        u.id = rest.id;
        u.firstName = rest.firstName;
        u.lastName = rest.lastName;
        u.isAdministrator = rest.isSchoolAdministrator;
        u.classNumber = rest.classNumber;
        u.isPedagogue = rest.isPedagogue;

        if (rest.clazz != null) {
            u.classId = rest.clazz.id;
        }

        if (rest.unit != null) {
            u.unitId = rest.unit.id;
        }

        return u;
    }

    /**
     * An empty list changes nothing, so the old rows and caches stay. The caches are published
     * only after the transaction ends; if a save throws, the exception skips these assignments and
     * the caches remain null as clearCache left them.
     */
    public static void setNewUsersCache(List<pl.calrimex.synergia.backend.networking.models.User> newUsers) {
        if (newUsers.size() > 0) {
            clearCache();

            ActiveAndroid.beginTransaction();

            List<User> cache = new ArrayList<>();
            List<User> teacherCache = new ArrayList<>();
            SparseArray<User> newCache = new SparseArray<>(newUsers.size());

            try {
            for (pl.calrimex.synergia.backend.networking.models.User rest : newUsers) {
                User u = fromRest(rest);
                DatabaseUtils.save(u);

                cache.add(u);

                if (u.isTeacher()) {
                    teacherCache.add(u);
                }

                // A later user with the same int id replaces the earlier one in this map.
                newCache.put((int) u.id, u);
            }

            ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }

            mCache = cache;
            mTeachersCache = teacherCache;
            fastCache = newCache;
        }
    }

    public static List<User> getAllUsers() {
        if (mCache == null) {
            mCache = new Select().from(User.class).execute();
        }

        return mCache;
    }

    /**
     * Cached separately from getAllUsers, so the two lists hold different object instances unless
     * setNewUsersCache built them.
     */
    public static List<User> getAllTeachers() {
        if (mTeachersCache == null) {
            mTeachersCache = new Select()
                    .from(User.class)
                    .where("IsAdministrator = ?", false)
                    .where("ClassRegisterNumber = ?", -1)
                    .execute();
        }

        return mTeachersCache;
    }

    /**
     * The first call builds the id map from all rows. Unknown ids return null.
     */
    public static User getUser(long id) {
        if (fastCache == null) {
            List<User> all = new Select().from(User.class).execute();
            fastCache = new SparseArray<>(all.size());
            for (User user : all) {
                fastCache.put((int) user.id, user);
            }
        }

        return fastCache.get((int) id);
    }

    /**
     * Uses the virtual class when virtualClassId is set (not -1), otherwise the students of the
     * lesson's class.
     */
    public static List<User> getAllForRealization(Realization realization) {
        return realization.virtualClassId != -1 ? realization.virtualClass().getAllStudents() : realization.lesson().clazz().getAllStudents();
    }

    /**
     * Virtual-class rows take their numbers from the class entries, while regular class rows use
     * each user's classNumber.
     */
    public static List<Display> getAllToDisplayForRealization(Realization realization) {
        return realization.virtualClassId != -1 ? Display.displayListFromUsersAndNumbers(realization.virtualClass().students(), realization.virtualClass()) : Display.displayListFromUsers(realization.lesson().clazz().getAllStudents());
    }

    /**
     * Returns null for a null class, otherwise a new list filtered from the cached full list by
     * classId.
     */
    public static List<User> getAllForClass(Class clazz) {
        if (clazz == null) return null;

        List<User> ret = new ArrayList<>();
        long classId = clazz.id;

        List<User> all = getAllUsers();
        for (User u : all) {
            if (u.classId == classId) {
                ret.add(u);
            }
        }

        return ret;
    }

    public static List<User> getAllForVirtualClass(VirtualClass vc) {
        List<User> students = new ArrayList<>();

        List<VirtualClass.StudentEntry> entries = vc.students();
        for (VirtualClass.StudentEntry se : entries) {
            students.add(se.student());
        }

        return students;
    }

    /**
     * Null when the current account's userId matches no stored user.
     */
    public static User getLoggedUser() {
        return getUser(Me.getCurrent().userId);
    }

    /**
     * Deletes every stored user and drops all three caches, so each getter reloads from the
     * now-empty table until new data is saved.
     */
    public static void clearCache() {
        Logger.d("~~ Cache ~~", "Clearing Users' cache ....");
        new Delete().from(User.class).execute();
        mCache = null;
        mTeachersCache = null;
        fastCache = null;
    }

    /**
     * Identity is the id alone, so separately loaded copies of one user compare equal.
     */
    @Override
    public int hashCode() {
        return (int) id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof User && ((User) o).id == id;
    }

    /**
     * crossed caches the crossed-out check; null means not asked yet.
     */
    public static class Display implements Serializable {
        private final int       number;
        private final VirtualClass vc;
        private final User      user;
        private Boolean         crossed = null;

        public Display(User u, int n, VirtualClass vc) {
            user = u;
            number = n;
            this.vc = vc;
        }

        public Display(User u) {
            this(u, u.classNumber, null);
        }

        public User getUser() {
            return user;
        }

        public int getRegisterNumber() {
            return number;
        }

        public boolean isForVIrtualClass() {
            return vc != null;
        }

        /**
         * The first answer is kept, so later calls return it even when passed a different date.
         */
        public boolean isCrossedOut(Date date) {
            if (crossed == null) {
                crossed = (getUser().isCrossedOutAtDate(date, vc));
            }

            return crossed;
        }

        public static List<Display> displayListFromUsers(List<User> users) {
            List<Display> ret = new ArrayList<>();

            for (User user : users) {
                ret.add(new Display(user));
            }

            return ret;
        }

        public static List<Display> displayListFromUsersAndNumbers(List<VirtualClass.StudentEntry> entries, VirtualClass vc) {
            List<Display> ret = new ArrayList<>();

            for (VirtualClass.StudentEntry se : entries) {
                ret.add(new Display(se.student(), se.number, vc));
            }

            return ret;
        }

        /**
         * Returns the wrapped users in the same order, dropping the numbers and virtual class.
         */
        public static List<User> standardListFromDisplayList(List<Display> list) {
            List<User> users = new ArrayList<>();
            for (Display d : list) {
                users.add(d.user);
            }

            return users;
        }

        @Override
        public String toString() {
            return String.format("%s", getUser().description());
        }

        /**
         * For example, number 7 gives "7. " followed by the user's description.
         */
        public String description() {
            return String.format("%d. %s", number, user.description());
        }

        /**
         * Includes the cached crossed flag, so a Display can stop equalling another once
         * isCrossedOut has been called on only one of them.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Display display = (Display) o;

            if (number != display.number) return false;
            if (user != null ? !user.equals(display.user) : display.user != null) return false;
            if (vc != null ? !vc.equals(display.vc) : display.vc != null) return false;
            return !(crossed != null ? !crossed.equals(display.crossed) : display.crossed != null);

        }

        @Override
        public int hashCode() {
            int result = user != null ? user.hashCode() : 0;
            result = 31 * result + number;
            result = 31 * result + (vc != null ? vc.hashCode() : 0);
            result = 31 * result + (crossed != null ? crossed.hashCode() : 0);
            return result;
        }
    }
}
