/*
 * Stores educator calendar tasks and their types from REST objects. It also offers a fluent Search
 * that builds one distinct ActiveAndroid select over the task table. newQuery creates a Search,
 * each for/with method adds a condition to its query and returns the same Search, and execute or
 * executeQuery runs it. Task users are kept as a stored id list and matched with LIKE patterns.
 * The nested TypesController maps task types in the same way.
 */
package pl.calrimex.synergia.backend.controllers;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.backend.models.EducatorCalendarTask;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.networking.models.RestEducatorTask;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.backend.utils.LongArray;

public class EducatorTasksController extends BaseController<EducatorCalendarTask, RestEducatorTask>{

    /**
     * Each EducatorTasksController gets its own TypesController instance.
     */
    public final TypesController Types = new TypesController();

    /**
     * Search is an inner class, so it reads this controller's table class. Each call starts a
     * fresh select with no conditions.
     */
    public Search newQuery(){
        return new Search();
    }
    public List<EducatorCalendarTask> executeQuery(Search search){
        return search.execute();
    }

    /**
     * Conditions pile up in the single query field, so one Search keeps every filter added so far.
     * Start a new Search for a different filter.
     */
    public class Search{
        private From query;
        private Search(){
            query = new Select().distinct().from(getTableClass());
        }

        public List<EducatorCalendarTask> execute(){
            if(query==null){
                return null;
            }
            return query.execute();
        }

        public Search forTeacher(long teacherId){
            // The pattern needs a space on each side of the id, so 12 does not match inside 123;
            // the stored Users text ("3 12 7") gets one at each end for its first and last id.
            query = query.where("' ' || Users || ' ' LIKE ?", "% " + teacherId + " %");
            return this;
        }

        public Search forEducator(long educatorId){
            query = query.where("EducatorId == ?",educatorId);
            return this;
        }

        public Search forStudent(long studentId){
            query = query.where("StudentId == ?",studentId);
            return this;
        }
        /**
         * Converts the display users to their ids and reuses the LongArray overload.
         */
        public Search forAnyOfStudents(List<User.Display> studentsIds){
            return forAnyOfStudents(LongArray.newFromListOfDisplayUsers(studentsIds));
        }
        public Search forAnyOfStudents(LongArray studentsIds){
            // Ids 4, 9 and 15 become "4,9,15", giving StudentId IN (4,9,15). An empty list gives
            // IN (), which SQLite accepts and which matches no row.
            StringBuilder sb=new StringBuilder();
            for(Long id:studentsIds){
                if(sb.length()>0){
                    sb.append(",");
                }
                sb.append(id);
            }
            // ids are numeric, so they are placed in the clause directly
            query = query.where("StudentId IN (" + sb.toString() + ")");
            return this;
        }

        public Search withType(long typeId){
            query = query.where("TypeId == ?",typeId);
            return this;
        }
        public Search withDoneSetTo(boolean doneValue){
            query = query.where("Done == ?",doneValue);
            return this;
        }
        public Search forClass(long classId){
            query = query.where("ClassId == ?",classId);
            return this;
        }
        public Search intersectsDates(Date timeFrom, Date timeTo){
            // A missing bound adds no date condition at all.
            if(timeFrom==null || timeTo==null){
                return this;
            }
            long timeFromL=timeFrom.getTime();
            long timeToL=timeTo.getTime();

            // Four cases count as overlapping: the task lies inside the range, it starts inside
            // it, it ends inside it, or it spans the whole range. The brackets open in the first
            // piece and close in the last so the ORs stay grouped. For a range of 10:00 to 12:00,
            // a task from 11:00 to 13:00 matches by its start, and one from 9:00 to 13:00 matches
            // by the last case.
            query = query.where("((TimeStart >= ?", timeFromL)
                               .and("TimeEnd <= ?)", timeToL)
                               .or("(TimeStart BETWEEN ? AND ?)", timeFromL, timeToL)
                               .or("(TimeEnd BETWEEN ? AND ?)", timeFromL, timeToL)
                               .or("(TimeStart <= ?", timeFromL)
                               .and("TimeEnd >= ?))", timeToL);
            return this;
        }

        public Search withUser(long userId){
            // Uses the same space-bounded pattern as forTeacher, but for any user id.
            query = query.where("' ' || Users || ' ' LIKE ?", "% " + userId + " %");
            return this;
        }
        /**
         * Converts the display users to their ids and reuses the LongArray overload.
         */
        public Search withAnyOfUsers(List<User.Display> users){
            return withAnyOfUsers(LongArray.newFromListOfDisplayUsers(users));
        }
        public Search withAnyOfUsers(LongArray users){
            // A null or empty list adds no condition.
            if(users!=null && users.size()>0){
                boolean first=true;
                // The count of ids still to add tells the loop which id is last, so it can append
                // the closing bracket there.
                int remaining=users.size();
                for(Long userId : users){
                    // The ids are kept in one bracketed group, closed after the last id.
                    remaining--;
                    String close = remaining==0 ? ")" : "";
                    if(first){
                        // For users 5 and 8 this builds AND (... LIKE '% 5 %' OR ... LIKE '% 8
                        // %'). With a single user, that one clause both opens and closes the
                        // bracket.
                        query = query.and("(' ' || Users || ' ' LIKE ?" + close, "% " + userId + " %");
                        first=false;
                    }
                    else {
                        query = query.or("' ' || Users || ' ' LIKE ?" + close, "% " + userId + " %");
                    }
                }
            }
            return this;
        }

    }

    public EducatorTasksController() {
        super(EducatorCalendarTask.class, "CalendarTaskId", 1);
    }

    @Override
    public void updateFromRest(Object model, Object rest){
        if (rest != null && rest instanceof RestEducatorTask) {
            if (model != null && model instanceof EducatorCalendarTask) {
                RestEducatorTask currentRestCalendarTask = (RestEducatorTask) rest;
                EducatorCalendarTask currentCalendarTask = (EducatorCalendarTask) model;

                // Student, educator, class and type are read without null checks, so a REST task
                // missing any of them throws NullPointerException here.
                currentCalendarTask.id = currentRestCalendarTask.id;
                currentCalendarTask.studentId = currentRestCalendarTask.student.id;
                currentCalendarTask.educatorId = currentRestCalendarTask.educator.id;
                currentCalendarTask.classId = currentRestCalendarTask.clazz.id;
                currentCalendarTask.typeId = currentRestCalendarTask.type.id;
                currentCalendarTask.description = currentRestCalendarTask.description;
                currentCalendarTask.done = currentRestCalendarTask.done;
                // These ids are the stored Users list that forTeacher, withUser and withAnyOfUsers
                // match against.
                currentCalendarTask.users = LongArray.newFromListOfPointers(currentRestCalendarTask.users);
                // Start and end times are parsed only when present; otherwise the model keeps its
                // earlier values.
                if (currentRestCalendarTask.timeStart != null) {
                    currentCalendarTask.timeFrom = DateUtils.stringToDate(currentRestCalendarTask.timeStart);
                }
                if (currentRestCalendarTask.timeEnd != null) {
                    currentCalendarTask.timeTo = DateUtils.stringToDate(currentRestCalendarTask.timeEnd);
                }
            }
        }
    }

    @Override
    public String getRestIdFieldStringValue(Object dbOb) {
        String id=null;
        if (dbOb instanceof RestEducatorTask) {
            id = String.format("%d",((RestEducatorTask) dbOb).id);
        }
        return id;
    }

    /**
     * Maps REST task types onto local types by copying their id, name and educator id. The
     * educator is read without a null check.
     */
    public static class TypesController extends BaseController<EducatorCalendarTask.Type, RestEducatorTask.Type>{
        public TypesController() {
            super(EducatorCalendarTask.Type.class,"CalendarTaskTypeId",1);
        }

        @Override
        public void updateFromRest(Object model, Object rest) {
            if(rest!=null && rest instanceof RestEducatorTask.Type){
                if(model!=null && model instanceof EducatorCalendarTask.Type){
                    RestEducatorTask.Type currentRestCalendarTask = (RestEducatorTask.Type) rest;
                    EducatorCalendarTask.Type currentCalendarTask = (EducatorCalendarTask.Type) model;

                    currentCalendarTask.id=currentRestCalendarTask.id;
                    currentCalendarTask.educatorId=currentRestCalendarTask.educator.id;
                    currentCalendarTask.taskName=currentRestCalendarTask.taskName;
                }
            }
        }

        @Override
        public String getRestIdFieldStringValue(Object dbOb) {
            String id=null;
            if (dbOb instanceof RestEducatorTask.Type) {
                id = String.format("%d",((RestEducatorTask.Type) dbOb).id);
            }
            return id;
        }
    }
}
