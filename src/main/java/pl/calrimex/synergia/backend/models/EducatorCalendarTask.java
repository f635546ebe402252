package pl.calrimex.synergia.backend.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.backend.controllers.Controllers;
import pl.calrimex.synergia.backend.utils.LongArray;

/**
 * An educator's task about a student, shown in the calendar for the hours it spans. Stored and
 * searched by Controllers.EducatorTasks; the times are kept as milliseconds, which its searches
 * compare.
 */
@Table(name = "EducatorCalendarTasks")
public class EducatorCalendarTask extends BaseModelClass {

    @Column(index = true, name = "CalendarTaskId")
    public long id = -1;

    @Column(name = "EducatorId")
    public long educatorId = -1;

    @Column(name = "TypeId")
    public long typeId = -1;

    @Column(name = "Description")
    public String description = null;

    @Column(name = "Done")
    public boolean done = false;

    @Column(name = "TimeStart")
    public Date timeFrom = null;

    @Column(name = "TimeEnd")
    public Date timeTo = null;

    @Column(name = "StudentId")
    public long studentId = -1;

    @Column(name = "ClassId")
    public long classId = -1;

    /**
     * The users the task concerns.
     */
    @Column(name = "Users")
    public LongArray users = new LongArray();

    public User getEducator() {
        return User.getUser(educatorId);
    }

    public User getStudent() {
        return User.getUser(studentId);
    }

    public List<User> getUsers() {
        return users.toListOfUsers();
    }

    public Type getType() {
        return Controllers.EducatorTasks.Types.getWithId(typeId);
    }

    public static EducatorCalendarTask getWithInternalId(Long id) {
        return Controllers.EducatorTasks.getWithInternalId(id);
    }

    /**
     * A kind of task an educator defined. Stored by Controllers.EducatorTasks.Types.
     */
    @Table(name = "EducatorCalendarTaskTypes")
    public static class Type extends BaseModelClass {

        @Column(index = true, name = "CalendarTaskTypeId")
        public long id = -1;

        @Column(name = "EducatorId")
        public long educatorId = -1;

        @Column(name = "TaskName")
        public String taskName = null;

        public String getTaskName() {
            return taskName;
        }
    }
}
