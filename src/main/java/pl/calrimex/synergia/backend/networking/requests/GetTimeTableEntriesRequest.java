/*
 * GET request for timetable entries at a fixed path, with the reply read into
 * TimetableEntry.Reply.List. The base class's execute does the call, the token handling and the
 * parsing.
 */
package pl.calrimex.synergia.backend.networking.requests;

import pl.calrimex.synergia.backend.networking.models.TimetableEntry;

public class GetTimeTableEntriesRequest extends BaseGetCalrimexRequest<TimetableEntry.Reply.List> {

	private static final String TAG = GetTimeTableEntriesRequest.class.getSimpleName();

	private static final String PARAM_DATE_FROM = "DateFrom";
	private static final String PARAM_DATE_TO = "DateTo";

	private static final String PARAM_URL = "Url";

	private static final String PARAM_DAY_OF_THE_WEEK = "DayOfTheWeek";
	private static final String PARAM_LESSON_NO = "LessonNo";
	private static final String PARAM_TIMETABLE_ENTRIES = "TimetableEntries";
	private static final String PARAM_ENTRY_ID = "Id";
	private static final String PARAM_ID = "Id";
	private static final String PARAM_LESSON = "Lesson";
	private static final String PARAM_VIRTUAL_CLASS = "VirtualClass";

	public GetTimeTableEntriesRequest() {
		super(TimetableEntry.Reply.List.class);
	}

	@Override
	protected String getUrl() {
		// No query string is added, so every call asks for the same URL.
		return "/TimetableEntries";
	}

}
