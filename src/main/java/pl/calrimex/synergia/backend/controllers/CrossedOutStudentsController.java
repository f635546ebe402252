/*
 * Keeps local records of students who are crossed out of a virtual class for a date range, filled
 * from REST objects. After each new cache is set, every stored record is asked to update its
 * linked student model. isStudentCrossedOutAtDate answers with a count query over student, day and
 * virtual class.
 */
package pl.calrimex.synergia.backend.controllers;

import com.activeandroid.query.Select;

import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.backend.models.CrossedOutStudent;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.models.VirtualClass;
import pl.calrimex.synergia.backend.networking.models.RestCrossedOutStudent;
import pl.calrimex.synergia.backend.utils.DateUtils;

public class CrossedOutStudentsController extends BaseController<CrossedOutStudent, RestCrossedOutStudent> {

    private static final String TAG="CrossedOutStudentsController";

    public CrossedOutStudentsController() {
        super(CrossedOutStudent.class,"CrossedEntryId",1);
    }

    @Override
    public void updateFromRest(Object model, Object rest) {
        if(rest!=null && rest instanceof RestCrossedOutStudent){
            //check if model is proper object
            if(model!=null && model instanceof CrossedOutStudent){
                //cast rest to correct class
                RestCrossedOutStudent restCrossedOutStudent=(RestCrossedOutStudent)rest;
                //cast model to correct class
                CrossedOutStudent dbCrossedOutStudent=(CrossedOutStudent)model;


                // The id is copied every time. The other fields change only when the REST object
                // carries them, and the two dates are parsed from text.
                dbCrossedOutStudent.id= restCrossedOutStudent.id;

                if(restCrossedOutStudent.student!=null){
                    dbCrossedOutStudent.studentId=restCrossedOutStudent.student.id;
                }

                if(restCrossedOutStudent.dateFrom!=null){
                    dbCrossedOutStudent.dateFrom= DateUtils.stringToDate(restCrossedOutStudent.dateFrom);
                }

                if(restCrossedOutStudent.dateTo!=null){
                    dbCrossedOutStudent.dateTo=DateUtils.stringToDate(restCrossedOutStudent.dateTo);
                }


                if(restCrossedOutStudent.virtualClass!=null){
                    dbCrossedOutStudent.virtualClassId=restCrossedOutStudent.virtualClass.id;
                }
            }
        }
    }

    @Override
    public void setNewCache(List<RestCrossedOutStudent> newCache) {
        super.setNewCache(newCache);
        // The relinking runs after the base call, over whatever getAll then returns.
        updateUsersAccordingToCurrentCache();
    }

    /**
     * Method should be executed after synchronization in order to link cross out students with actual user models
     */
    private void updateUsersAccordingToCurrentCache(){
        // Every stored record is visited, not only the ones in newCache.
        List<CrossedOutStudent> crossedOutStudents=this.getAll();
        for (CrossedOutStudent crossedOutStudent : crossedOutStudents){
            crossedOutStudent.updateStudentModelAccordingly();
        }
    }

    @Override
	public String getRestIdFieldStringValue(Object dbOb){
		String id=null;
		if (dbOb instanceof RestCrossedOutStudent) {
			// Formats the numeric id as a decimal string; any other object type gives null.
			id = String.format("%d",((RestCrossedOutStudent) dbOb).id);
		}
		return id;
	}

	public boolean isStudentCrossedOutAtDate(User studentToCheck, Date date, VirtualClass studentsVirtualClass) {
        boolean result=false;
		// A null student or date counts as not crossed out, and no query runs.
		if(studentToCheck==null){
			return false;
		}
		if(date==null){
			return false;
		}
        // The time of day is cleared so that the check covers the whole day, and both range ends
        // are inclusive.
        Date currentDate=DateUtils.clearTime(date);
        // A null virtual class is matched as id -1, so it only finds records whose VirtualClassId
        // is -1 rather than ignoring the class.
        int count = new Select().distinct().from(getTableClass())
                .where("StudentId == ?", studentToCheck.id)
                .where("DateFrom <= ?",currentDate.getTime()).and("DateTo >= ?",currentDate.getTime())
                .where("VirtualClassId == ?", studentsVirtualClass != null ? studentsVirtualClass.id : -1L).count();
        // Any matching row, even just one, makes the student count as crossed out.
        if(count>0){
            result=true;
        }
        return  result;
	}

}
