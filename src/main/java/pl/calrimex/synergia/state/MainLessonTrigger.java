/*
 * Nine triggers, named after the nine MainLessonState screens.
 */
package pl.calrimex.synergia.state;

public enum MainLessonTrigger {
	GOTO_SUMMARY, GOTO_CALENDAR, GOTO_SCHEDULE, GOTO_ANNOUNCEMENTS, GOTO_ATTENDANCE, GOTO_GRADES, GOTO_BEHAVIOUR, GOTO_HOMEWORK, GOTO_NOTES
}
