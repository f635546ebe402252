/*
 * Keeps local homework rows in step with REST data and finds the homework that belongs to a lesson
 * or a virtual class. updateFromRest copies a RestHomeWorks onto a HomeWork. Each query method
 * builds an ActiveAndroid select of HomeWork joined with Lesson and VirtualClass. Each query drops
 * rows flagged __toDelete and can be narrowed to one local calendar day.
 */
package pl.calrimex.synergia.backend.controllers;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import pl.calrimex.synergia.backend.models.HomeWork;
import pl.calrimex.synergia.backend.models.Lesson;
import pl.calrimex.synergia.backend.models.VirtualClass;
import pl.calrimex.synergia.backend.networking.models.RestHomeWorks;
import pl.calrimex.synergia.backend.utils.DateUtils;

public class HomeworkController extends BaseController<HomeWork, RestHomeWorks> {

	public HomeworkController() {
		super(HomeWork.class, "HomeWorkId", 1);
	}

	@Override
	public void updateFromRest(Object local, Object rest) {
		if (rest != null && rest instanceof RestHomeWorks && local != null
				&& local instanceof HomeWork) {
			RestHomeWorks restHomeWork = (RestHomeWorks) rest;
			HomeWork localHomeWork = (HomeWork) local;

			localHomeWork.id = restHomeWork.id;
			localHomeWork.content = restHomeWork.content;
			// Guarded fields keep their old local value when the REST value or nested object is
			// null. content, timeFrom and timeTo are always overwritten, even with null.
			if(restHomeWork.date!=null)
				localHomeWork.date = DateUtils.clearTime(restHomeWork.date);
			if(restHomeWork.category!=null)
				localHomeWork.categoryId = restHomeWork.category.id;
			if(restHomeWork.lessonNo!=null)
				localHomeWork.lessonNo = restHomeWork.lessonNo;
			localHomeWork.timeFrom = restHomeWork.timeFrom;
			localHomeWork.timeTo = restHomeWork.timeTo;
			if(restHomeWork.creator!=null)
				localHomeWork.creatorId = restHomeWork.creator.id;
			if(restHomeWork.clazz!=null)
				localHomeWork.classId = restHomeWork.clazz.id;
			if(restHomeWork.virtualClass!=null)
				localHomeWork.vcId = restHomeWork.virtualClass.id;
		}
	}

	@Override
	public String getRestIdFieldStringValue(Object rest) {
		if (rest == null || !(rest instanceof RestHomeWorks))
			return null;
		RestHomeWorks restHomework = (RestHomeWorks) rest;
		// The id is returned as a bare decimal string, without the quotes HelpController adds.
		return String.format("%d", restHomework.id);
	}
	
	/**
	 * Same query with no date filter.
	 */
	public List<HomeWork> getAllForLesson(Lesson lesson){
		return getAllForLesson(lesson, null);
	}
	
	/**
	 * Returns null for a null lesson. Rows marked __toDelete are excluded. An item matches if its
	 * ClassId is the lesson's class, or if ClassId is -1 and its VirtualClassId is a virtual class
	 * whose space-separated sublessons text holds the lesson id as one of its ids.
	 */
	public List<HomeWork> getAllForLesson(Lesson lesson, Date date){
		if(lesson == null)
			return null;
		

		long classId = lesson.classId;
		
		// The spaces added around sublessons make the LIKE match whole ids only. For example, " 5
		// 12 40 " matches "% 12 %" for lesson 12, but " 112 " does not. The parentheses opened in
		// the ClassId clauses close only in the last and(...), so the WHERE reads ClassId match OR
		// (ClassId -1 AND virtual class match). These three calls must change together. distinct
		// removes duplicates when several joined rows match one homework.
		From from = new Select("hw.*")
								.distinct()
								.from(HomeWork.class)
								.as("hw")
								.leftJoin(Lesson.class)
								.as("les")
								.on("les.lessonId == ?", lesson.id)
								.leftJoin(VirtualClass.class)
								.as("vc")
								.on("(' ' || vc.sublessons || ' ') like ?", "% " + lesson.id + " %")
								.where("hw.__toDelete==0")
								.and("(hw.ClassId == ?", lesson.classId)
								.or("(hw.ClassId == -1")
									.and("hw.VirtualClassId == vc.ClassId))");
		// hw.date is divided by 1000 to turn milliseconds into Unix seconds, then SQLite date()
		// turns it into a local YYYY-MM-DD string. Rows match only if formatDateForRestService
		// yields that same form.
		if(date!=null)
			from.and("date(hw.date/1000, 'unixepoch', 'localtime') == ?", DateUtils.formatDateForRestService(date));
		
		return from .execute();
	}
	
	/**
	 * Same query with no date filter.
	 */
	public List<HomeWork> getAllForVirtualClass(VirtualClass vc){
		return getAllForVirtualClass(vc, null);
	}

	public List<HomeWork> getAllForVirtualClass(VirtualClass vc, Date date){
		if(vc == null)
			return null;
		
		long id = vc.id;

		// Joins the sublesson ids with commas, for example 5, 12, 40, to fill the IN list below.
		// With no sublessons the list is empty, so the inner join matches no lesson and the result
		// is empty.
		StringBuilder sb = new StringBuilder();
		for(Long lid : vc.subLessons){
			if(sb.length()>0){
				sb.append(", ");
			}
			sb.append(lid);
		}

		// Inner joins keep only homework tied to the virtual class. A row qualifies if its
		// VirtualClassId is positive and equals the virtual class's ClassId, or if its ClassId
		// equals the class of one of the listed sublessons. The virtual class row is chosen by
		// comparing its ClassId column with vc.id.
		From from = new Select("hw.*")
								.distinct()
								.from(HomeWork.class)
								.as("hw")
								.join(Lesson.class)
								.as("les")
								.on(String.format("les.lessonId in (%s)", sb.toString()))
								.join(VirtualClass.class)
								.as("vc")
								.on("(hw.VirtualClassId > 0 AND vc.ClassId == hw.VirtualClassId) or (hw.ClassId == les.ClassId)")
								.where("vc.ClassId == ?", id)
								.and("hw.__toDelete==0");
		if(date!=null)
			from.and("date(hw.date/1000, 'unixepoch', 'localtime') == ?", DateUtils.formatDateForRestService(date));
								
		return from.execute();
	}
	
	private List<HomeWork> filterForDate(List<HomeWork> src, Date date){
		if(date != null){
			Iterator<HomeWork> iter = src.listIterator();
			while(iter.hasNext()){
				HomeWork hw = iter.next();
				if(!DateUtils.same(hw.date, date)){
					iter.remove();
				}
			}
		}
		return src;
	}
}
