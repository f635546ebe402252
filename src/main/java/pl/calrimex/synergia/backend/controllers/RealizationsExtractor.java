/*
 * Loads the realizations for one date and either one lesson or one virtual class, once, at
 * construction. It then answers repeated questions by lesson number by filtering that cached list
 * again through Realization.Search, without a new load.
 */
package pl.calrimex.synergia.backend.controllers;

import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.backend.models.Lesson;
import pl.calrimex.synergia.backend.models.Realization;
import pl.calrimex.synergia.backend.models.VirtualClass;

public class RealizationsExtractor {
    private final Date date;
    private final List<Realization> realizations;

    public RealizationsExtractor(Date date, Lesson lesson) {
        this.date = date;
        this.realizations = new Realization.Search().forDate(date).forLesson(lesson).getRealizations();
    }

    public RealizationsExtractor(Date date, VirtualClass virtualClass) {
        this.date = date;
        this.realizations = new Realization.Search().forDate(date).forVirtualClass(virtualClass).getRealizations();
    }

    /**
     * True when at least one cached realization has this lesson number.
     */
    public boolean realizationExists(int lessonNo) {
        return ! new Realization.Search(realizations).forLessonNo(lessonNo).getRealizations().isEmpty();
    }

    /**
     * Throws IllegalArgumentException when no realization matches, so call realizationExists
     * first. If several match, the first in list order is returned. The filter runs twice, once
     * for the check and once for the fetch.
     */
    public Realization getRealization(int lessonNo) {
        if (! realizationExists(lessonNo))
            throw new IllegalArgumentException(String.format("There is no realization for lesson %s lesson no %d", date.toString(), lessonNo));
        return new Realization.Search(realizations).forLessonNo(lessonNo).getRealizations().get(0);
    }

}
