/*
 * Builds one teacher's lesson grid for a closed date range and annotates it with substitutions,
 * free days and, when enabled, which lessons the teacher has already filled in. The constructor
 * only measures the range and derives the lesson-number bounds from all units. sync() must run
 * before any query, because it allocates the grid mHourEntries, which is indexed first by lesson
 * number and then by day offset from the start date. sync() fills the grid in a fixed order:
 * standard entries, then substitutions, then school, teacher and class free days (these scan the
 * entries already placed), then one LessonDayEntry per date. Weekly attendance and realization
 * replies are fetched in the background while this runs and are merged last; getHourEntry() and
 * getLessonRange() then read the finished grid.
 */
package pl.calrimex.synergia.backend.models.timetable;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import pl.calrimex.synergia.adapters.data.wrappers.schedule.TimetableEntryWrapper;
import pl.calrimex.synergia.backend.CalrimexRestService;
import pl.calrimex.synergia.backend.controllers.RealizationsExtractor;
import pl.calrimex.synergia.backend.models.FreeDays;
import pl.calrimex.synergia.backend.models.Lesson;
import pl.calrimex.synergia.backend.models.Subject;
import pl.calrimex.synergia.backend.models.Substitution;
import pl.calrimex.synergia.backend.models.TimetableEntry;
import pl.calrimex.synergia.backend.models.Unit;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.models.VirtualClass;
import pl.calrimex.synergia.backend.networking.CalrimexRestClient;
import pl.calrimex.synergia.backend.networking.models.FilledByTeacher;
import pl.calrimex.synergia.backend.utils.DateUtils;
import pl.calrimex.synergia.backend.utils.Utils;
import pl.calrimex.synergia.logger.Logger;
import pl.calrimex.synergia.logger.LoggerTree;

/**
 * Holds the grid and the per-day free-day lists as mutable state shared by all loaders. Every
 * sync() replaces them through setEmptyStructures(), so running sync() again does not add to the
 * previous result.
 */
public class Timetable {

    /**
     * 60 * 60 * 24 * 1000 = 86,400,000. This still fits in int arithmetic before it is widened to
     * long.
     */
    public static final long MILLISECONDS_IN_ONE_DAY = 60 * 60 * 24 * 1000;
    /**
     * Tag passed to every Logger call in this class, for example "Timetable Module".
     */
    private static final String TAG = Timetable.class.getSimpleName() + " Module";
    private final Date mStartDate;
    private final Date mEndDate;
    private final User mTeacher;
    private final long mTeacherId;
    /**
     * Day count from DateUtils.duration(start, end). It sizes the day dimension of every per-day
     * structure and bounds the day loop in iterateAllEntries().
     */
    private final long mDurationInDays;
    /**
     * All school units, read once in the constructor. The lesson-number bounds are taken across
     * all of them, not per unit.
     */
    private final Unit[] mUnits;
    private final int mMaxLessonNo;
    private final int mMinLessonNo;
    /**
     * Number of lesson rows that the loops actually visit. With min 0 and max 10 it is 11; with
     * min 1 and max 8 it is 8.
     */
    private final int mLessonCount;
    /**
     * Row count of mHourEntries, one more than the highest lesson number. Rows exist from 0 even
     * when the minimal lesson number is 1, so a lesson number can be used directly as a row index.
     */
    private final int mLessonMaxIndex;
    /**
     * Free-day lists indexed by day offset; each day's list collects every free day of that kind
     * that covers the date, whatever its lesson numbers. All three stay null until
     * setEmptyStructures() runs.
     */
    private List<List<FreeDays.School>> mSchoolFreeDays = null;
    private List<List<FreeDays.Teacher>> mTeacherFreeDays = null;
    private List<List<FreeDays.Class>> mClassFreeDays = null;
    // zbiory wpisów
    private List<List<LessonHourEntry>> mHourEntries = null;
    /**
     * One LessonDayEntry per date of the range, in date order, appended by
     * buildLessonDaysEntries().
     */
    private List<LessonDayEntry> mFreeDays = null;
    /**
     * When false, sync() sends no network requests and marks no filled attendance or realization
     * data.
     */
    private final boolean mLoadFilledByTeacherData;

    /**
     * @param start             pierwszy dzień planu lekcji
     * @param end               ostatni dzień planu lekcji
     * @param teacher           nauczyciel dla którego są wczytywane wpisy planu lekcji
     * @param loadFilledByTeach true, gdy powinny być wczytane informacjie o obecności/realizacji lekcji
     *                          uzupełnione przez nauczyciela
     */
    protected Timetable(Date start, Date end, User teacher, boolean loadFilledByTeach) {
        this.mStartDate = start;
        this.mEndDate = end;
        this.mTeacher = teacher;
        // teacher is dereferenced here, so a null teacher fails at construction.
        this.mTeacherId = teacher.id;
        // getDayOffsetForDate() subtracts one from this same measure to get a zero-based index.
        // The start date is therefore day 0 and the end date is day mDurationInDays - 1.
        this.mDurationInDays = DateUtils.duration(start, end);
        // Units must be loaded before the two find methods below, because both read mUnits.
        this.mUnits = loadUnitsTable();
        this.mMaxLessonNo = findMaximalLessonNumber();
        this.mMinLessonNo = findMinimalLessonNumber();
        // Example: units allowing lessons 0 to 10 give 10 - 0 + 1 = 11.
        this.mLessonCount = (this.mMaxLessonNo - this.mMinLessonNo) + 1;
        this.mLessonMaxIndex = this.mMaxLessonNo + 1;
        this.mLoadFilledByTeacherData = loadFilledByTeach;
    }

    /**
     * Rebuilds the whole grid. The loaders run one after another on the calling thread, in
     * dependency order, while the filled-by-teacher requests run on a separate pool. Their replies
     * are applied only after the grid is complete, because the markers write into hour entries
     * that must already exist.
     */
    protected void sync() {
        // Fresh empty structures come first, since every loader below indexes into them.
        setEmptyStructures();


        // These lists stay empty when loading is disabled, so the merge loops at the end then do
        // nothing.
        final List<Future<FilledByTeacher.Reply.List>> attendanceFutures = new ArrayList<>();
        final List<Future<FilledByTeacher.Reply.List>> realizationFutures = new ArrayList<>();
        if (mLoadFilledByTeacherData) {
            // Two threads serve all weekly requests; further tasks wait in the pool's queue.
            final ExecutorService es = Executors.newFixedThreadPool(2);
            final CalrimexRestClient restClient = CalrimexRestService.client();
            // Each distinct pair of ISO year and week gets two requests, one for attendances and
            // one for realizations. The futures are kept in submission order.
            for (final FilledByTeacherParams params : getFilledByTeacherParams()) {

                attendanceFutures.add(es.submit(new Callable<FilledByTeacher.Reply.List>() {
                    @Override
                    public FilledByTeacher.Reply.List call() throws Exception {
                        return restClient.getFilledAttendancesForWeek(params.getYear(), params.getWeekNumber());
                    }
                }));
                realizationFutures.add(es.submit(new Callable<FilledByTeacher.Reply.List>() {
                    @Override
                    public FilledByTeacher.Reply.List call() throws Exception {
                        return restClient.getFilledRealizationsForWeek(params.getYear(), params.getWeekNumber());
                    }
                }));
            }
            // shutdown() refuses new tasks but lets the queued requests finish, so the pool's
            // threads end once the last reply has arrived.
            es.shutdown();
        }


        // Standard entries must be placed before the free-day loaders run, because those loaders
        // scan hourEntry.standardEntries. Each step runs through Utils.profile under its own
        // label.
        Utils.profile("loadStandardEntries()", new Runnable() {
            @Override
            public void run() {
                loadStandardEntries();
            }
        });

        // The free-day loaders also scan hourEntry.substitutions, so this step must also come
        // before them.
        Utils.profile("loadSubstitutions()", new Runnable() {
            @Override
            public void run() {
                loadSubstitutions();
            }
        });

        // The three free-day loaders write to different lists, but all of them rely on the entries
        // and substitutions placed above.
        Utils.profile("loadSchoolFreeDays()", new Runnable() {
            @Override
            public void run() {
                loadSchoolFreeDays();
            }
        });

        Utils.profile("loadTeacherFreeDays()", new Runnable() {
            @Override
            public void run() {
                loadTeacherFreeDays();
            }
        });

        Utils.profile("loadClassFreeDays()", new Runnable() {
            @Override
            public void run() {
                loadClassFreeDays();
            }
        });

        // Runs after the free-day loaders because it reads the per-day lists they fill.
        Utils.profile("buildLessonDaysEntries()", new Runnable() {
            @Override
            public void run() {
                buildLessonDaysEntries();
            }
        });


        // get() blocks until that week's reply is ready. A failed or interrupted request is logged
        // and only that week is skipped, so the grid stays usable without its marks.
        for (Future<FilledByTeacher.Reply.List> future : attendanceFutures) {
            try {
                FilledByTeacher.Reply.List list = future.get();
                // A null reply adds nothing.
                if (list != null) {
                    markFilledAttendances(list);
                }
            } catch (InterruptedException e) {
                Logger.e(TAG, "Problem when fetching filled attendances", e);
            } catch (ExecutionException e) {
                Logger.e(TAG, "Problem when fetching filled attendances", e);
            }
        }
        // Realizations are merged after all attendances, and each week is handled on its own as
        // above.
        for (Future<FilledByTeacher.Reply.List> future : realizationFutures) {
            try {
                FilledByTeacher.Reply.List list = future.get();
                if (list != null) {
                    markFilledRealizations(list);
                }
            } catch (InterruptedException e) {
                Logger.e(TAG, "Problem when fetching filled realizations", e);

            } catch (ExecutionException e) {
                Logger.e(TAG, "Problem when fetching filled realizations", e);

            }
        }
    }

    /**
     * Collects the year and week number of every week the range touches: the start date, the end
     * date, and each date 7, 14 and so on days after the start that is still before the end.
     * Example: for a 14-day range, start + 7 is added, but start + 14 is not, because it is no
     * longer before the end. The HashSet stores pairs that are equal under
     * FilledByTeacherParams.equals only once.
     */
    private Set<FilledByTeacherParams> getFilledByTeacherParams() {
        Set<FilledByTeacherParams> result = new HashSet<>();
        result.add(new FilledByTeacherParams(DateUtils.getIso8601Year(mStartDate), DateUtils.getWeekOfYear(mStartDate)));
        result.add(new FilledByTeacherParams(DateUtils.getIso8601Year(mEndDate), DateUtils.getWeekOfYear(mEndDate)));
        // Adding 7 to DAY_OF_MONTH keeps the weekday and rolls over month and year ends. Each step
        // therefore lands exactly one week later.
        Calendar calendar = Calendar.getInstance(new Locale("pl"));
        calendar.setTime(mStartDate);
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        // Seven-day steps cannot skip a week. The end date's week is added explicitly above,
        // because the last step can pass the end date.
        while (DateUtils.before(calendar.getTime(), mEndDate)) {
            Date date = calendar.getTime();
            result.add(new FilledByTeacherParams(DateUtils.getIso8601Year(date), DateUtils.getWeekOfYear(date)));
            calendar.add(Calendar.DAY_OF_MONTH, 7);

        }
        return result;
    }

    /**
     * Records for each lesson slot which lessons and virtual classes already have attendance
     * filled in. The record's date is cut to midnight before it is turned into a day offset, so
     * any time within the day still matches. A date outside the range gives -1, and its details
     * are logged instead of stored.
     */
    private void markFilledAttendances(FilledByTeacher.Reply.List list) {
        for (FilledByTeacher filled : list.records) {
            int dayOffset = getDayOffsetForDate(DateUtils.clearTime(filled.date));
            for (FilledByTeacher.LessonDetails lessonDetails : filled.lessonNumbers) {
                // Only lesson numbers that have a row, 0 to mMaxLessonNo, are marked; higher
                // numbers are dropped without a log.
                if (lessonDetails.lessonNo < mHourEntries.size()) {
                    // A detail may name a lesson, a virtual class or both, and each id that is
                    // present is recorded separately.
                    if (lessonDetails.lesson != null) {
                        if (dayOffset < 0) {
                            Logger.e(TAG, "markFilledAttendances dayOffset == -1 %s:%s This should not happen.", lessonDetails.toString(), filled.toString());
                        } else {
                            mHourEntries.get(lessonDetails.lessonNo).get(dayOffset).addFilledLessonAttendance(lessonDetails.lesson.lessonId);
                        }
                    }
                    if (lessonDetails.virtualClass != null) {
                        if (dayOffset < 0) {
                            Logger.e(TAG, "markFilledAttendances for vc dayOffset == -1 %s:%s This should not happen.", lessonDetails.toString(), filled.toString());
                        } else {
                            mHourEntries.get(lessonDetails.lessonNo).get(dayOffset).addFilledVcAttendance(lessonDetails.virtualClass.virtualClassId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same walk as markFilledAttendances(), but the ids are stored as filled realizations.
     */
    private void markFilledRealizations(FilledByTeacher.Reply.List list) {
        for (FilledByTeacher filled : list.records) {
            int dayOffset = getDayOffsetForDate(DateUtils.clearTime(filled.date));
            for (FilledByTeacher.LessonDetails lessonDetails : filled.lessonNumbers) {
                // Rows beyond mMaxLessonNo are ignored here as well.
                if (lessonDetails.lessonNo < mHourEntries.size()) {
                    if (lessonDetails.lesson != null) {
                        if (dayOffset < 0) {
                            Logger.e(TAG, "markFilledRealizations dayOffset == -1 %s:%s This should not happen.", lessonDetails.toString(), filled.toString());
                        } else {
                            mHourEntries.get(lessonDetails.lessonNo).get(dayOffset).addFilledLessonRealization(lessonDetails.lesson.lessonId);
                        }
                    }
                    if (lessonDetails.virtualClass != null) {
                        if (dayOffset < 0) {
                            Logger.e(TAG, "markFilledRealizations dayOffset == -1 %s:%s This should not happen.", lessonDetails.toString(), filled.toString());
                        } else {
                            mHourEntries.get(lessonDetails.lessonNo).get(dayOffset).addFilledVcRealization(lessonDetails.virtualClass.virtualClassId);
                        }
                    }
                }
            }
        }
    }

    // --------------------------------
    //  DLA UŻYTKOWNIKÓW KLASY TIMETABLE
    // --------------------------------

    /**
     * Metoda iteruje przez wszystkie wpisy planu lekcji (mimo tego, że są zorganizowane jako
     * dwu wymiarowa tabela), od pierwszej do ostatniej lekcji, od pierwszego do ostatniego
     * dnia planu lekcji. Dla każdego wpisu jest wywoływana metoda iteratora
     */
    public void iterateAllEntries(LessonHourEntry.EntriesIterator iterator) {
        // A null iterator makes the call do nothing.
        if (iterator == null) return;

        int lessonNo;
        int day;

        // Rows below the minimal lesson number, such as row 0 when no unit allows a zero lesson,
        // are skipped even though they exist in the grid.
        int maxLessonNo = getMaxLessonNo();
        int minLessonNo = getMinLessonNo();

        for (lessonNo = minLessonNo; lessonNo <= maxLessonNo; lessonNo++) {

            // dla każdego dnia w planie lekcji
            for (day = 0; day < mDurationInDays; day++) {

                // pobierz obiekt godziny lekcyjnej dla danego dnia - przekaż iteratorowi
                LessonHourEntry hourEntry = mHourEntries.get(lessonNo).get(day);
                if (hourEntry != null) {

                    // The callback may change hourEntry's lists; the free-day loaders use this to
                    // add markers during the sweep.
                    iterator.nextEntry(hourEntry);

                }
            }
        }
    }

    /**
     * rozwinięty zakres lekcji pozwala uwzględnić połączone zajęcia w aplikacji (np. lekcje 1,2
     * początkowo ujęte jako dwa wpisy planu lekcji a potem potraktowane jako jedno realizowane jako
     * połączone zajęcia)
     * <p/>
     * Gdy dla zadanej trojki (lekcja, data, numer lekcji) nie istnieje żaden wpis planu lekcyjnego
     * zwracana jest jednolekcyjna zakresowa wartość reprezentująca <code>lessonNo</code>.
     * <p/>
     * Implementacja korzysta z RealizationsExtractor
     */
    public TimetableRange getLessonRange(Lesson lesson, Date forDate, int lessonNo) {
        // The extractor is built once for this lesson and date and is reused for every
        // neighbouring lesson number checked below.
        RealizationsExtractor realizationsExtractor = new RealizationsExtractor(forDate, lesson);

        // container : TimetableEntryWrapper
        TimetableEntry entry = getEntryFor(lesson, forDate, lessonNo);
        // getEntryFor() above already throws InvalidParameterException when forDate is outside the
        // range. A missing entry only logs here and falls back to a one-lesson range.
        if (entry == null) {
            Logger.e(TAG, "No entry for %s %s %d. This should not happen.", lesson.toString(), forDate.toString(), lessonNo);
            return new TimetableRange(lessonNo, lessonNo);
        }
        TimetableEntryWrapper wrapper = new TimetableEntryWrapper(getHourEntry(forDate, lessonNo));
        wrapper.setData(entry);

        // The starting slot must qualify itself; otherwise the range is only lessonNo, even if the
        // neighbouring slots are block lessons.
        if (!timetableEntrySuitableForExtendedRange(realizationsExtractor, lesson, forDate, lessonNo)) {
            return new TimetableRange(lessonNo, lessonNo);
        } else {
            // Walks down while consecutive slots qualify and stops at the first slot that does
            // not. Example: for lessonNo 3, where slots 2, 3 and 4 qualify but 1 and 5 do not, min
            // becomes 2 here and max becomes 4 below.
            int min = lessonNo;
            for (int i = lessonNo - 1; i >= mMinLessonNo; i--) {
                if (timetableEntrySuitableForExtendedRange(realizationsExtractor, lesson, forDate, i)) {
                    min = i;
                } else {
                    break;
                }
            }

            int max = lessonNo;
            // Walks up the same way. The bound mMaxLessonNo keeps every number inside the range
            // that getHourEntry() accepts.
            for (int i = lessonNo + 1; i <= mMaxLessonNo; i++) {
                if (timetableEntrySuitableForExtendedRange(realizationsExtractor, lesson, forDate, i)) {
                    max = i;
                } else {
                    break;
                }
            }

            return new TimetableRange(min, max);
        }
    }

    /**
     * A slot qualifies when this lesson has a standard entry there, the wrapper reports a block
     * lesson without additional info, and the extractor reports no realization for that lesson
     * number. A slot with no entry for the lesson does not qualify.
     */
    private boolean timetableEntrySuitableForExtendedRange(RealizationsExtractor
                                                                   realizationsExtractor, Lesson lesson, Date forDate, int lessonNo) {
        TimetableEntry entry = getEntryFor(lesson, forDate, lessonNo);
        if (entry != null) {
            TimetableEntryWrapper wrapper = new TimetableEntryWrapper(getHourEntry(forDate, lessonNo));
            wrapper.setData(entry);
            if (wrapper.isBlockLesson() && !wrapper.hasAdditionalInfo() &&
                    !realizationsExtractor.realizationExists(lessonNo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Metoda zwraca obiekt <class>LessonHourEntry</class> przypisany do zadanego dnia i godziny lekcyjnej
     *
     * @param date     data wpisu
     * @param lessonNo numer lekcji danego wpisu
     * @return <class>LessonHourEntry</class>
     * @throws InvalidParameterException gdy data jest poza zakresem planu lub numer lekcji jest niepoprawny
     */
    public LessonHourEntry getHourEntry(Date date, int lessonNo) {

        // Dates outside the range are rejected here, because getDayOffsetForDate() would return -1
        // for them.
        if (!DateUtils.inRange(date, mStartDate, mEndDate)) {
            throw new InvalidParameterException("Date need to be in Timetable range!");
        }

        return getHourEntry(getDayOffsetForDate(date), lessonNo);

    }

    /**
     * Metoda zwraca obiekt <class>LessonHourEntry</class> przypisany do zadanego dnia i godziny lekcyjnej
     *
     * @param day      indeks dnia
     * @param lessonNo numer lekcji danego wpisu
     * @return <class>LessonHourEntry</class>
     * @throws InvalidParameterException gdy numer lekcji jest poza zakresem lekcji szkoły
     */
    public LessonHourEntry getHourEntry(int day, int lessonNo) {
        // Only the lesson number is validated. A day index outside 0 to mDurationInDays - 1
        // reaches ArrayList.get and throws IndexOutOfBoundsException, and before sync() the grid
        // itself is null.
        if (lessonNo < mMinLessonNo || lessonNo > mMaxLessonNo) {
            throw new InvalidParameterException("Lesson number need to be within School lessons range!");
        }

        // pobierz obiekt godziny lekcyjnej dla danego dnia - zwróć
        return mHourEntries.get(lessonNo).get(day);
    }

    /**
     * metoda sprawdza czy dla danego dnia istnieją wpisy planu lekcji (TimetableEntry)
     *
     * @param day - indeks dnia planu lekcji
     * @return true gdy istnieją wpisy planu lekcji <i>(nie substytucje!)</i>
     */
    protected boolean hasTimetableEntriesForDay(int day) {
        // Scans rows from min to max for this day and returns at the first non-empty
        // standardEntries list.
        int lessonNo;
        for (lessonNo = mMinLessonNo; lessonNo <= mMaxLessonNo; lessonNo++) {
            if (!getHourEntry(day, lessonNo).standardEntries.isEmpty()) return true;
        }
        return false;
    }

    /**
     * metoda sprawdza czy dla danego dnia istnieją substytucje (Substitution)
     *
     * @param day - indeks dnia planu lekcji
     * @return true gdy istnieją substytucje <i>(nie wpisy planu lekcji!)</i>
     */
    protected boolean hasSubstitutionEntriesForDay(int day) {
        // Same scan as hasTimetableEntriesForDay(), but over the substitutions lists.
        int lessonNo;
        for (lessonNo = mMinLessonNo; lessonNo <= mMaxLessonNo; lessonNo++) {
            if (!getHourEntry(day, lessonNo).substitutions.isEmpty()) return true;
        }
        return false;
    }

    // --------------------------------
    //      ŁADOWANIE PLANU LEKCJI
    // --------------------------------
    private void buildLessonDaysEntries() {

        // Walks every date from start to end inclusive, one day at a time, so mFreeDays gets one
        // element per date, in order.
        Date currentDay = mStartDate;
        while (!DateUtils.after(currentDay, mEndDate)) {

            // Dates in this walk are always inside the range, so the index is never -1 here.
            int currentDayIndex = getDayOffsetForDate(currentDay);

            LessonDayEntry newLessonDay = new LessonDayEntry(currentDay);
            // The per-day list objects themselves are assigned, so the day entry shows whatever
            // those lists contain.
            newLessonDay.schoolFreeDays = mSchoolFreeDays.get(currentDayIndex);
            newLessonDay.teachersFreeDays = mTeacherFreeDays.get(currentDayIndex);
            newLessonDay.classesFreeDays = mClassFreeDays.get(currentDayIndex);

            mFreeDays.add(newLessonDay);

            currentDay = DateUtils.offsetDayFromDay(1, currentDay);
        }

    }

    /**
     * Marks class free days both in the per-day lists and on the affected hour entries. A free day
     * targets either a regular class or a virtual class. For each of its dates inside the range, a
     * full sweep of the grid adds it to classFreeDays of the matching entries and substitutions.
     * lessonStart == -1 means the whole day; otherwise lessonStart to lessonEnd is an inclusive
     * range.
     */
    private void loadClassFreeDays() {

        List<FreeDays.Class> allClassesFreeDays = FreeDays.Class.getAll();

        for (final FreeDays.Class day : allClassesFreeDays) {

            // Free days that do not overlap the range are skipped. Overlapping ones are still
            // walked from their own start, and dates outside the range give index -1 and are
            // ignored.
            if (DateUtils.intersects(day.start, day.end, mStartDate, mEndDate)) {
                final Date touchedStart = day.start;
                final Date touchedEnd = day.end;

                Date currentDay = touchedStart;
                while (!DateUtils.after(currentDay, touchedEnd)) {

                    int dayIndex = getDayOffsetForDate(currentDay);
                    if (dayIndex != -1) {
                        mClassFreeDays.get(dayIndex).add(day);
                        // A regular class takes precedence: the virtual-class branch runs only
                        // when no class is attached.
                        if (day.getClazz() != null) {

                            final pl.calrimex.synergia.backend.models.Class clazz = day.getClazz();
                            final Date currentDayForIterator = currentDay;

                            // This sweep covers every day of the grid, not only currentDay. A free
                            // day spanning three days inside the range therefore sweeps three
                            // times, and the contains() checks keep each hour entry from listing
                            // it more than once.
                            iterateAllEntries(new LessonHourEntry.EntriesIterator() {

                                @Override
                                public void nextEntry(LessonHourEntry hourEntry) {

                                    for (TimetableEntry entry : hourEntry.standardEntries) {

                                        // A virtual-class entry matches when its virtual class
                                        // intersects the free day's class. Any other entry matches
                                        // when it has no lesson (lessonId -1) or when its lesson
                                        // belongs to this class.
                                        if (entry.virtualClassId != -1 ?
                                                entry.virtualClass().intersectWithClass(day.classId) :
                                                (entry.lessonId == -1 ||
                                                entry.lesson().classId == clazz.id
                                        )) {

                                            // Standard entries are filtered by the free day's own
                                            // date span, because the sweep is not limited to one
                                            // date.
                                            if (DateUtils.inRange(hourEntry.day, day.start, day.end)) {

                                                // check lesson number
                                                if (day.lessonStart == -1 || ((entry.lessonNumber >= day.lessonStart) && (entry.lessonNumber <= day.lessonEnd))) {
                                                    // Example: with lessonStart 3 and lessonEnd 4,
                                                    // entries on lessons 3 and 4 are marked but an entry
                                                    // on lesson 5 is not. The break stops after the
                                                    // first matching entry of this hour, since one
                                                    // marker per hour entry is enough.
                                                    if (!hourEntry.classFreeDays.contains(day)) {
                                                        hourEntry.classFreeDays.add(day);
                                                    }
                                                    break;
                                                }

                                            }
                                        }
                                    }

                                    for (Substitution substitution : hourEntry.substitutions) {

                                        // Unlike standard entries, substitutions are matched only
                                        // on the date being walked, and they need a non-null
                                        // target date.
                                        if (substitution.date != null && DateUtils.same(substitution.date, currentDayForIterator)) {

                                            // Same group test as for standard entries, here
                                            // compared against day.classId.
                                            boolean validSubstitutionForThisGroup = substitution.virtualClassId != -1 ?
                                                    (substitution.virtualClass().intersectWithClass(day.classId)) :
                                                    (substitution.lessonId == -1 || substitution.lesson().classId == day.classId);

                                            if (validSubstitutionForThisGroup) {

                                                if (day.lessonStart == -1 || ((substitution.lessonNumber >= day.lessonStart) && (substitution.lessonNumber <= day.lessonEnd))) {

                                                    if (!hourEntry.classFreeDays.contains(day)) {
                                                        hourEntry.classFreeDays.add(day);
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }

                            });

                        }
                        else if (day.getVirtualClass() != null) {

                            // For a virtual-class free day, only entries whose virtual class id
                            // equals this one match.
                            final VirtualClass vc = day.getVirtualClass();
                            final Date currentDayForIterator = currentDay;

                            iterateAllEntries(new LessonHourEntry.EntriesIterator() {

                                @Override
                                public void nextEntry(LessonHourEntry hourEntry) {

                                    for (TimetableEntry entry : hourEntry.standardEntries) {

                                        if (entry.virtualClassId == vc.id) {

                                            if (DateUtils.inRange(hourEntry.day, day.start, day.end)) {

                                                // check lesson number
                                                if (day.lessonStart == -1 || ((entry.lessonNumber >= day.lessonStart) && (entry.lessonNumber <= day.lessonEnd))) {
                                                    if (!hourEntry.classFreeDays.contains(day)) {
                                                        hourEntry.classFreeDays.add(day);
                                                    }
                                                    break;
                                                }

                                            }
                                        }
                                    }

                                    for (Substitution substitution : hourEntry.substitutions) {

                                        if (substitution.date != null && DateUtils.same(substitution.date, currentDayForIterator)) {

                                            // A substitution counts only when it has a virtual
                                            // class whose id equals the free day's virtualClassId.
                                            boolean validSubstitutionForThisGroup = substitution.virtualClass() != null &&
                                                    substitution.virtualClass().id == day.virtualClassId;

                                            if (validSubstitutionForThisGroup) {

                                                if (day.lessonStart == -1 || ((substitution.lessonNumber >= day.lessonStart) && (substitution.lessonNumber <= day.lessonEnd))) {

                                                    if (!hourEntry.classFreeDays.contains(day)) {
                                                        hourEntry.classFreeDays.add(day);
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }

                            });
                        }
                    }

                    // Advances one day; the loop ends after touchedEnd, so every date of the free
                    // day is visited.
                    currentDay = DateUtils.offsetDayFromDay(1, currentDay);

                }

            }


        }

    }

    /**
     * Works like loadClassFreeDays(), but for the free days returned for mTeacher. Entries and
     * substitutions are matched through the free day's own teacher. Standard entries are compared
     * with the walked date itself, so each sweep marks only that date's hour entries.
     */
    private void loadTeacherFreeDays() {

        List<FreeDays.Teacher> allTeachersFreeDays = FreeDays.Teacher.getAllForTeacher(mTeacher);

        for (final FreeDays.Teacher day : allTeachersFreeDays) {

            if (DateUtils.intersects(day.start, day.end, mStartDate, mEndDate)) {

                final Date touchedStart = day.start;
                final Date touchedEnd = day.end;
                Date currentDay = touchedStart;
                while (!DateUtils.after(currentDay, touchedEnd)) {

                    int dayIndex = getDayOffsetForDate(currentDay);
                    if (dayIndex != -1) {
                        mTeacherFreeDays.get(dayIndex).add(day);

                        final User teacher = day.getTeacher();
                        final Date currentDayForIterator = currentDay;

                        iterateAllEntries(new LessonHourEntry.EntriesIterator() {

                            @Override
                            public void nextEntry(LessonHourEntry hourEntry) {

                                for (TimetableEntry entry : hourEntry.standardEntries) {

                                    if (entry.isForTeacher(teacher)) {
                                        // Only hour entries on the date being walked are marked in
                                        // this sweep.
                                        if (DateUtils.same(hourEntry.day, currentDayForIterator)) {

                                            // check lesson number
                                            if (day.lessonStart == -1 || ((entry.lessonNumber >= day.lessonStart) && (entry.lessonNumber <= day.lessonEnd))) {
                                                if (!hourEntry.teacherFreeDays.contains(day)) {
                                                    hourEntry.teacherFreeDays.add(day);
                                                }
                                                break;
                                            }

                                        }
                                    }
                                }

                                // This loop has no break, so every substitution of the hour is
                                // checked. contains() still stores the free day only once.
                                for (Substitution substitution : hourEntry.substitutions) {

                                    if (substitution.date != null && DateUtils.same(substitution.date, currentDayForIterator)) {

                                        if (substitution.isConnectedWithTeacher(teacher)) {

                                            if (day.lessonStart == -1 || ((substitution.lessonNumber >= day.lessonStart) && (substitution.lessonNumber <= day.lessonEnd))) {
                                                if (!hourEntry.teacherFreeDays.contains(day)) {
                                                    hourEntry.teacherFreeDays.add(day);
                                                }
                                            }
                                        }

                                    }
                                }
                            }

                        });
                    }

                    currentDay = DateUtils.offsetDayFromDay(1, currentDay);
                }

            }

        }

    }

    /**
     * School free days apply to units. A standard entry is marked when it belongs to any unit
     * listed by the free day, and no lesson-number limit is applied.
     */
    private void loadSchoolFreeDays() {

        List<FreeDays.School> allSchoolFreeDays = FreeDays.School.getAll();

        for (final FreeDays.School day : allSchoolFreeDays) {

            if (DateUtils.intersects(day.start, day.end, mStartDate, mEndDate)) {

                // Units listed by the free day, read once and shared by every sweep below.
                final List<Unit> touchedUnits = day.getUnits();
                final Date touchedStart = day.start;
                final Date touchedEnd = day.end;
                Date currentDay = touchedStart;
                while (!DateUtils.after(currentDay, touchedEnd)) {

                    int dayIndex = getDayOffsetForDate(currentDay);
                    if (dayIndex != -1) {
                        mSchoolFreeDays.get(dayIndex).add(day);


                        final Date currentDayForIterator = currentDay;

                        iterateAllEntries(new LessonHourEntry.EntriesIterator() {

                            @Override
                            public void nextEntry(LessonHourEntry hourEntry) {

                                for (TimetableEntry entry : hourEntry.standardEntries) {

                                    if (entry.isForSomeOfUnits(touchedUnits)) {
                                        if (DateUtils.same(hourEntry.day, currentDayForIterator)) {
                                            if (!hourEntry.schoolFreeDays.contains(day)) {
                                                hourEntry.schoolFreeDays.add(day);
                                            }
                                            break;
                                        }
                                    }
                                }

                                // Any substitution dated on the walked day marks the hour entry,
                                // without a unit check. The break ends the loop after the first
                                // such substitution.
                                for (Substitution substitution : hourEntry.substitutions) {

                                    if (substitution.date != null && DateUtils.same(substitution.date, currentDayForIterator)) {

                                        if (!hourEntry.schoolFreeDays.contains(day)) {
                                            hourEntry.schoolFreeDays.add(day);
                                        }
                                        break;
                                    }
                                }
                            }

                        });
                    }

                    currentDay = DateUtils.offsetDayFromDay(1, currentDay);
                }

            }

        }
    }

    /**
     * Places each of the teacher's recurring entries on the grid. An entry is used only when its
     * validity window overlaps the range. It lands on at most one date, the one
     * getDateForWeekDay() returns for its weekday, and that date must also fall within dateFrom to
     * dateTo.
     */
    private void loadStandardEntries() {

        List<TimetableEntry> entries = TimetableEntry.getAll();

        for (TimetableEntry entry : entries) {

            if (entry.isForTeacher(mTeacher)) {
                // jeżeli zawiera się w dacie
                if (DateUtils.intersects(entry.dateFrom, entry.dateTo, mStartDate, mEndDate)) {

                    // getDateForWeekDay() returns null when that weekday comes before the start
                    // date's weekday or the date would pass the end; the entry is then skipped.
                    Date nearestEntryDate = getDateForWeekDay(entry.dayOfTheWeek);
                    if (nearestEntryDate != null) {
                        // The check is inclusive, so a date equal to dateFrom or dateTo still
                        // counts.
                        if (!DateUtils.after(nearestEntryDate, entry.dateTo) && !DateUtils.before(nearestEntryDate, entry.dateFrom)) {
                            addTimetableEntry(entry, nearestEntryDate);
                        }
                    }
                }
            }
        }

    }

    /**
     * The row is the entry's lessonNumber and the column is the date's offset. A lesson number
     * above mMaxLessonNo, or a date outside the range (offset -1), makes the list lookup throw.
     */
    protected void addTimetableEntry(TimetableEntry timetableEntry, Date date) {
        // set entry into the unit timetable
        mHourEntries.get(timetableEntry.lessonNumber).get(getDayOffsetForDate(date)).standardEntries.add(timetableEntry);
    }

    /**
     * Adds each substitution that involves the user returned by User.getLoggedUser(); mTeacher is
     * not consulted here. A substitution can land in two places: its target slot (its date and
     * lessonNumber) and the original slot of the first changed entry that belongs to that user.
     * addSubstitution() keeps duplicates out of each hour entry.
     */
    private void loadSubstitutions() {

        List<Substitution> substitutions = Substitution.getAll();
        User teacher = User.getLoggedUser();


        for (Substitution substitution : substitutions) {

            // 1. substitution.date and lesson number/teacher assigned
            if ((substitution.date != null) && (DateUtils.inRange(substitution
                    .date, mStartDate, mEndDate))) {

                if (substitution.isConnectedWithTeacher(teacher)) {

                    // The target date was checked to be in range, so the offset is a valid index.
                    int dayIndex = getDayOffsetForDate(substitution.date);
                    addSubstitution(substitution, substitution.lessonNumber, dayIndex);

                }

            }

            // 2. changed timetable entries of the teacher
            for (Substitution
                    .ChangedTimetableEntry changedTimetableEntry : substitution.entries) {
                // Changed entries are placed on their own date at the original entry's lesson
                // number, so a moved lesson also appears in its old slot.
                if (DateUtils.inRange(changedTimetableEntry.date, mStartDate, mEndDate)) {
                    TimetableEntry timetableEntry = changedTimetableEntry.timetableEntry();
                    if (timetableEntry != null) {

                        if (timetableEntry.isForTeacher(teacher)) {

                            int dayIndex = getDayOffsetForDate(changedTimetableEntry.date);

                            addSubstitution(substitution, timetableEntry.lessonNumber, dayIndex);
                            break; // only the first matching entry is used
                        }
                    }
                }
            }

        }

    }

    /**
     * Duplicates are found with List.contains, which uses Substitution.equals. A lessonNumber
     * above mMaxLessonNo or a dayIndex of -1 makes the lookup throw.
     */
    protected void addSubstitution(Substitution substit, int lessonNumber, int dayIndex) {
        // we have gathered LessonIndex and dayIndex - put it in the hour entry
        List<Substitution> substitutions = mHourEntries.get(lessonNumber).get(dayIndex).substitutions;

        // avoid duplicates
        if (!substitutions.contains(substit)) {
            substitutions.add(substit);
        }
    }

    /**
     * Finds the date in the range whose weekday index equals dayOfWeek, as start plus (dayOfWeek -
     * start index) days. Example: start index 2 and dayOfWeek 4 give start + 2 days, which is
     * returned only if it is not after the end date.
     */
    private Date getDateForWeekDay(int dayOfWeek) {

        int startDayIndex = DateUtils.dayOfTheWeek(mStartDate);
        DateUtils.dayOfTheWeek(mEndDate);

        if (startDayIndex > dayOfWeek) return null;

        // przesunięcie od dnia startowego
        Date loaded = DateUtils.offsetDayFromDay(dayOfWeek - startDayIndex, mStartDate);
        if (DateUtils.after(loaded, mEndDate)) return null;

        return loaded;
    }

    // --------------------------------
    //      KONFIGURACJA STRUKTUR
    // --------------------------------

    private void setEmptyStructures() {
        int lessonNo, dayIndex;
        // The day count is narrowed to int for list capacities and indices.
        int duration = (int) mDurationInDays;

        // Each per-day list holds one empty list per day offset, so the loaders can add to it
        // without null checks.
        mSchoolFreeDays = new ArrayList<>(duration);
        mTeacherFreeDays = new ArrayList<>(duration);
        mClassFreeDays = new ArrayList<>(duration);
        for (dayIndex = 0; dayIndex < duration; dayIndex++) {
            mSchoolFreeDays.add(new ArrayList<FreeDays.School>());
            mTeacherFreeDays.add(new ArrayList<FreeDays.Teacher>());
            mClassFreeDays.add(new ArrayList<FreeDays.Class>());
        }

        // mFreeDays starts empty and is filled later by buildLessonDaysEntries().
        mFreeDays = new ArrayList<>(duration);
        // There are mLessonMaxIndex rows, lesson numbers 0 to mMaxLessonNo, each holding
        // mDurationInDays hour entries.
        mHourEntries = new ArrayList<>(mLessonMaxIndex);
        for (lessonNo = 0; lessonNo < mLessonMaxIndex; lessonNo++) {
            // tworze pozycje i dla tej godziny tworze dni
            mHourEntries.add(lessonNo, new ArrayList<LessonHourEntry>(duration));
            for (dayIndex = 0; dayIndex < mDurationInDays; dayIndex++) {
                // Each hour entry carries its own date, weekday and lesson number, which the
                // free-day sweeps compare against.
                final Date date = DateUtils.offsetDayFromDay(dayIndex, mStartDate);
                final int dow = DateUtils.dayOfTheWeek(date);

                mHourEntries.get(lessonNo).add(new LessonHourEntry(date, dow, lessonNo));
            }
        }
    }


    // --------------------------------
    //          UTILS + METADANE TIMETABLE'A
    // --------------------------------

    public User getTeacher() {
        return mTeacher;
    }

    public Date getEndDate() {
        return mEndDate;
    }

    public Date getStartDate() {
        return mStartDate;
    }

    public int getMaxLessonNo() {
        return mMaxLessonNo;
    }

    public int getMinLessonNo() {
        return mMinLessonNo;
    }

    public int getLessonCount() {
        // Number of rows from the minimal to the maximal lesson number, not the number of placed
        // lessons.
        return mLessonCount;
    }

    /**
     * Returns the first standard entry in that slot whose lessonId equals lesson.id, or null after
     * a debug log. An out-of-range date or lesson number makes getHourEntry() throw
     * InvalidParameterException first.
     */
    private TimetableEntry getEntryFor(Lesson lesson, Date forDate, int lessonNo) {
        LessonHourEntry hourEntry = getHourEntry(forDate, lessonNo);
        for (TimetableEntry entry : hourEntry.standardEntries) {
            if (entry.lessonId == lesson.id) return entry;
        }
        Logger.d(TAG, String.format("getEntryFor() %s %s %d not found", lesson.toString(), forDate.toString(), lessonNo));
        return null;
    }

    public long getDurationInDays() {
        return mDurationInDays;
    }

    /**
     * @param date data do sprawdzenia
     * @return -1 gdy data poza zakresem, indeks dnia (mogący być wykorzystany przy
     * nawigowaniu po tabeli dwuwymiarowej zawierającej wpisy planu lekcji) - bezwzględna odległość w
     * dniach od daty początkowej
     */
    public int getDayOffsetForDate(Date date) {
        // Example: the start date gives 0 and the date two days later gives 2. Dates outside the
        // range give -1, which callers must check before using it as an index.
        if (!DateUtils.inRange(date, mStartDate, mEndDate)) return -1;
        return (int) (DateUtils.duration(mStartDate, date) - 1);
    }


    // --------------------------------
    //            KONSTRUOWANIE
    // --------------------------------

    private Unit[] loadUnitsTable() {
        // Copies the unit list into an array; an empty list gives an empty array.
        List<Unit> units = Unit.getAll();
        int length = units.size();

        Unit[] result = new Unit[length];
        for (int i = 0; i < length; i++) {
            result[i] = units.get(i);
        }
        return result;
    }

    private int findMinimalLessonNumber() {

        // One unit that allows lesson 0 is enough to make 0 the minimum for the whole school. With
        // no units, the minimum is 1.
        for (Unit unit : mUnits) {
            if (unit.zeroLessonIsAllowed) {
                return 0;
            }
        }

        return 1;
    }

    private int findMaximalLessonNumber() {

        // Starts at 0, so with no units the maximum is 0. With a minimum of 1, the loops then
        // visit no lesson rows.
        int max = 0;

        for (Unit unit : mUnits) {

            if (unit.maximalLessonNumber > max)
                max = unit.maximalLessonNumber;

        }

        return max;
    }

    // --------------------------------
    //            LOGOWANIE
    // --------------------------------

    private LoggerTree logUnits(LoggerTree loggerTree) {

        // Every intent() is paired with an unintent(), so the nesting returns to the caller's
        // level.
        loggerTree.d("%d units in the school:", mUnits.length);
        loggerTree.intent();

        for (Unit unit : mUnits) {
            loggerTree.d("ID = %d, name = '%s', short name = '%s'", unit.id, unit.name, unit.shortName);
        }

        loggerTree.unintent();

        return loggerTree;
    }

    private LoggerTree logSchoolFreeDays(LoggerTree loggerTree) {

        for (int i = 0; i < mSchoolFreeDays.size(); i++) {
            // Each list's date is rebuilt from its index as an offset from the start date.
            Date day = DateUtils.offsetDayFromDay(i, mStartDate);
            int dow = DateUtils.dayOfTheWeek(day);
            List<FreeDays.School> freeDays = mSchoolFreeDays.get(i);

            loggerTree.d("day = %s, DOW = %d, number of free school day entries for that day: %d",
                    day, dow, freeDays.size());

            if (freeDays.size() > 0) {
                loggerTree.intent();

                for (FreeDays.School s : freeDays) {

                    // Builds the unit text as one comma-separated line before it is logged.
                    final StringBuilder sb = new StringBuilder();

                    List<Unit> units = s.getUnits();

                    for (Unit u : units) {
                        sb.append(String.format("'%s' (unit id = %d), ", u.name, u.id));
                    }

                    loggerTree.d("ID = %d -> name = '%s'", s.id, s.name);
                    loggerTree.d("from day: %s", s.start);
                    loggerTree.d("to day  : %s", s.end);
                    loggerTree.d("involved units:");
                    loggerTree.intent().d("%s", sb.toString()).unintent();

                }
                loggerTree.unintent();
            }

        }

        return loggerTree;
    }

    private LoggerTree logClassesFreeDays(LoggerTree loggerTree) {

        for (int i = 0; i < mClassFreeDays.size(); i++) {
            Date day = DateUtils.offsetDayFromDay(i, mStartDate);
            int dow = DateUtils.dayOfTheWeek(day);
            List<FreeDays.Class> freeDays = mClassFreeDays.get(i);

            loggerTree.d("day = %s, DOW = %d, number of class free day entries for that day: %d",
                    day, dow, freeDays.size());

            if (freeDays.size() > 0) {
                loggerTree.intent();

                for (FreeDays.Class c : freeDays) {
                    // Each free day's details are nested one level deeper and closed by the
                    // unintent() below.
                    loggerTree.d("class free day (FreeDay ID = %d):", c.id).intent();
                    if (c.getClazz() != null) {
                        loggerTree.d("for STANDARD class (ID = %d): %s [in unit: %s]",
                                c.classId, c.getClazz().shortName(), c.getClazz().unit().name);
                    }
                    if (c.getVirtualClass() != null) {
                        loggerTree.d("for VIRTUAL class (ID = %d): %s",
                                c.classId, c.getVirtualClass().name());
                    }
                    if ((c.type() != null) && (c.type().name != null)) {
                        loggerTree.d("type: %s", c.type().name);
                    }
                    loggerTree.d("from date: %s and lesson number: %d", c.start, c.lessonStart);
                    loggerTree.d("to date  : %s and lesson number: %d", c.end, c.lessonEnd);
                    loggerTree.unintent();
                }

                loggerTree.unintent();

            }
        }

        return loggerTree;
    }

    /**
     * Same layout as the class and school free-day logs, for the teacher lists.
     */
    private LoggerTree logTeachersFreeDays(LoggerTree loggerTree) {

        for (int i = 0; i < mTeacherFreeDays.size(); i++) {
            Date day = DateUtils.offsetDayFromDay(i, mStartDate);
            int dow = DateUtils.dayOfTheWeek(day);
            List<FreeDays.Teacher> freeDays = mTeacherFreeDays.get(i);

            loggerTree.d("day = %s, DOW = %d, number of teacher free day entries for that day: %d",
                    day, dow, freeDays.size());

            if (freeDays.size() > 0) {
                loggerTree.intent();

                for (FreeDays.Teacher t : freeDays) {
                    loggerTree.d("teacher free day (FreeDay ID = %d):", t.id).intent();
                    loggerTree.d("teacher (ID = %d): %s", t.teacherId, t.getTeacher().description());
                    loggerTree.d("type: %s", t.type().name);
                    loggerTree.d("from date: %s and lesson number: %d", t.start, t.lessonStart);
                    loggerTree.d("to date  : %s and lesson number: %d", t.end, t.lessonEnd);
                    loggerTree.unintent();
                }

                loggerTree.unintent();
            }

        }

        return loggerTree;
    }

    private LoggerTree logStandardEntries(LoggerTree loggerTree) {

        // Lesson times in the log come from the first unit only, so at least one unit must exist.
        Unit unit = mUnits[0];
        Date day = mStartDate;
        while (!DateUtils.after(day, mEndDate)) {

            int dow = DateUtils.dayOfTheWeek(day);
            loggerTree.breakLine();
            loggerTree.d("day %s which is %d day of the week:", day, dow).intent();
            loggerTree.breakLine();

            for (int hourNo = mMinLessonNo; hourNo <= mMaxLessonNo; hourNo++) {
                Unit.LessonRange range = unit.getLessonRangeForLessonNo(hourNo);
                loggerTree.d("lesson number %d [%s - %s]:", hourNo,
                        range.stringFrom(), range.stringTo()
                ).intent();

                // Looked up by date, which passes the range check because the walk stays between
                // start and end.
                LessonHourEntry hourEntry = getHourEntry(day, hourNo);
                loggerTree.d("verify inside data: no = %d, dow = %2d, date = %s",
                        hourEntry.lessonNo, hourEntry.dayOfTheWeek, hourEntry.day
                );

                List<TimetableEntry> entries = hourEntry.standardEntries;

                loggerTree.d("number of standard entries for that hour: %d:", entries.size()).intent();

                // Numbering restarts at 1 for each lesson hour.
                int enumerator = 1;
                for (TimetableEntry e : entries) {
                    loggerTree.d("%d. Entry (entry ID = %d):", enumerator, e.id).intent();
                    if (e.virtualClass() != null) {
                        loggerTree.d("for VIRTUAL class (ID = %d): %s",
                                e.virtualClassId, e.virtualClass().name()
                        ).intent();
                        loggerTree.d("subject: %s", e.virtualClass().subject().name);
                        loggerTree.d("teacher: %s", e.virtualClass().teacher().description());
                        loggerTree.unintent();
                    }

                    if (e.lesson() != null) {
                        String shortClassName = e.lesson().classId != -1 ?
                                e.lesson().clazz().shortName() : "<<virtual class>>";
                        loggerTree.d("for STANDARD class (ID = %d): %s",
                                e.lesson().classId, shortClassName
                        ).intent();
                        loggerTree.d("subject: %s", e.lesson().subject().name);
                        loggerTree.d("teacher: %s", e.lesson().teacher().description());
                        loggerTree.unintent();
                    }

                    loggerTree.d("start on: %s", e.dateFrom);
                    loggerTree.d("ends on : %s", e.dateTo);
                    loggerTree.d("on day of the week = %d and on lesson number = %d",
                            e.dayOfTheWeek, e.lessonNumber);

                    // Entries without a lesson log an empty list of support teachers.
                    List<User> supportTeachers = new ArrayList<>();
                    if (e.lesson() != null) {
                        supportTeachers = e.lesson().getSupportTeachers();
                    }
                    loggerTree.d("support teachers (count=%d):", supportTeachers.size()).intent();
                    for (User st : supportTeachers) {
                        loggerTree.d("%d. name = %s", st.id, st.description());
                    }
                    loggerTree.unintent();

                    loggerTree.unintent();
                    enumerator++;
                }

                // These two calls close the entries level and the lesson-number level opened
                // above.
                loggerTree.unintent();
                loggerTree.unintent();

            }

            loggerTree.unintent();
            day = DateUtils.offsetDayFromDay(1, day);

        }


        return loggerTree;
    }

    private LoggerTree logSubstitutions(LoggerTree loggerTree) {

        // Uses the first unit's lesson times for every row, as logStandardEntries() does.
        Unit unit = mUnits[0];
        Date day = mStartDate;
        while (!DateUtils.after(day, mEndDate)) {

            int dow = DateUtils.dayOfTheWeek(day);
            loggerTree.breakLine();
            loggerTree.d("day %s which is %d day of the week:", day, dow).intent();
            loggerTree.breakLine();

            for (int hourNo = mMinLessonNo; hourNo <= mMaxLessonNo; hourNo++) {

                Unit.LessonRange range = unit.getLessonRangeForLessonNo(hourNo);
                loggerTree.d("lesson number %d [%s - %s]:", hourNo,
                        range.stringFrom(), range.stringTo()
                ).intent();

                LessonHourEntry hourEntry = getHourEntry(day, hourNo);
                loggerTree.d("verify inside data: no = %d, dow = %2d, date = %s",
                        hourEntry.lessonNo, hourEntry.dayOfTheWeek, hourEntry.day

                );

                List<Substitution> subs = hourEntry.substitutions;
                loggerTree.d("number of substitutions entries for that hour: %d:", subs.size()).intent();

                int enumerator = 1;
                for (Substitution s : subs) {

                    loggerTree.d("%d. Substitution (sub's ID = %d):", enumerator, s.id).intent();

                    loggerTree.d("is move: %b, is cancellation: %b", s.isMove, s.isCancellation);

                    // A missing target teacher is reported as a cancellation.
                    if (s.teacher() != null) {
                        loggerTree.d("target teacher: %s", s.teacher().description());
                    } else {
                        loggerTree.d("there is no target teacher - cancellation.");
                    }

                    if (s.date != null) loggerTree.d("target date: %s", s.date);
                    loggerTree.d("target lesson number: %d", s.lessonNumber);

                    if (s.classRoom != null) loggerTree.d("target room: %s", s.classRoom);
                    if (s.type() != null) loggerTree.d("type of substitution: %s", s.type().name);
                    loggerTree.d("note for substitution: '%s'", s.note);
                    loggerTree.d("changed TimetableEntries:").intent();

                    for (Substitution.ChangedTimetableEntry entry : s.entries) {
                        if (entry.timetableEntry() != null) {

                            // The subject comes from the entry's lesson, or from its virtual class
                            // when the lesson has none.
                            Subject subject = (entry.timetableEntry().lesson() != null) ? entry.timetableEntry().lesson().subject() : null;
                            if (subject == null) {
                                subject = (entry.timetableEntry().virtualClass() != null) ? entry.timetableEntry().virtualClass().subject() : null;
                            }

                            loggerTree.d("timetable entry (ID = %d) for day %s, [DOW:%d, LessonNo:%d, Subject:%s]",
                                    entry.timetableEntry().id, entry.date, entry.timetableEntry().dayOfTheWeek, entry.timetableEntry().lessonNumber, subject.name);
                        }
                    }
                    // Closes the changed-entries level and then the level of this substitution.
                    loggerTree.unintent();
                    loggerTree.unintent();
                    enumerator++;
                }

                loggerTree.unintent();
                loggerTree.unintent();

            }

            loggerTree.unintent();
            day = DateUtils.offsetDayFromDay(1, day);

        }


        return loggerTree;
    }

    /**
     * Prints every hour entry of each date, rows from min to max, through LessonHourEntry.logMe.
     */
    private LoggerTree logFinalEntries(LoggerTree loggerTree) {
        Date day = mStartDate;
        while (!DateUtils.after(day, mEndDate)) {

            int dow = DateUtils.dayOfTheWeek(day);
            loggerTree.breakLine().d("DOW=%d. Entries for day: %s", dow, day).breakLine();
            loggerTree.intent();

            for (int hourNo = mMinLessonNo; hourNo <= mMaxLessonNo; hourNo++) {
                LessonHourEntry hour = getHourEntry(day, hourNo);
                hour.logMe(loggerTree);
            }

            loggerTree.unintent();

            day = DateUtils.offsetDayFromDay(1, day);

        }
        return loggerTree;
    }

    public LoggerTree logMe() {
        return null;
    }

    /**
     * Builds a multi-line summary from the fields only, so it also works before sync().
     */
    @Override
    public String toString() {
        String result = "Timetable - Short summary (for more info call Timetable2.logMe() method):\n";

        result += String.format("      start date = %s\n", mStartDate.toString());
        result += String.format("        end date = %s\n", mEndDate.toString());
        result += String.format("         teacher = '%s' (id=%d)\n", mTeacher.description(), mTeacherId);
        result += String.format("        duration = %d [days]\n", mDurationInDays);
        result += String.format("   max lesson no = %d\n", mMaxLessonNo);
        result += String.format("   min lesson no = %d\n", mMinLessonNo);
        result += String.format("    lesson count = %d\n", mLessonCount);
        result += String.format("  max lesson idx = %d\n", mMaxLessonNo);

        return result;
    }

}
