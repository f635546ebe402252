/*
 * Checks two rules behind the descriptive grade forms under Robolectric. The first is which
 * phrases the phrase adapter offers once it is filtered by skill and grade range. The second is
 * that the grade factories refuse incomplete input and write nothing. The phrase helper builds
 * bare Phrase objects, and shownFor sets both filters, runs the filtering and waits for the
 * adapter's count before it reads the contents back.
 */
package pl.calrimex.synergia.backend.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.calrimex.synergia.StandInSession;
import pl.calrimex.synergia.adapters.grades.DescriptiveGradePhrasesAdapter;

/** What the descriptive grade forms rest on: the phrases offered, and what a grade needs. */
@RunWith(RobolectricTestRunner.class)
public class DescriptiveGradeRulesTest {

    /**
     * Fills only the fields the adapter filters and shows. In the test below, the entry with id,
     * skill and range all -1 plays the no-phrase entry that stays first.
     */
    private static DescriptiveGrade.Phrase phrase(long id, String content, long skillId, int gradeRange) {
        DescriptiveGrade.Phrase phrase = new DescriptiveGrade.Phrase();
        phrase.id = id;
        phrase.content = content;
        phrase.skillId = skillId;
        phrase.gradeRange = gradeRange;
        return phrase;
    }

    private static List<String> shownFor(DescriptiveGradePhrasesAdapter phrases, long skillId, int gradeRange, int count) {
        phrases.setSkillForFiltering(skillId);
        phrases.setGradeRangeForFiltering(gradeRange);
        // The caller passes the count it expects, and the helper waits until the adapter reports
        // that count before it reads any item.
        phrases.performFiltering();
        StandInSession.idleUntil(() -> phrases.getCount() == count);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < phrases.getCount(); i++)
            shown.add(phrases.getItem(i).content);
        return shown;
    }

    @Test
    public void thePhrasesOfferedAreThoseOfTheChosenSkillAndScaleAfterTheNoPhraseEntry() {
        DescriptiveGradePhrasesAdapter phrases = new DescriptiveGradePhrasesAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
                phrase(-1, "---", -1, -1), phrase(1, "Rysuje starannie", 1, 1), phrase(2, "Rysuje niestarannie", 1, 2),
                phrase(3, "Maluje z wyobraźnią", 2, 1)));
        // Skill 1 with range 2 keeps only phrase 2. Range -1 keeps every phrase of skill 1, so -1
        // lifts the range filter. Phrase 3 of skill 2 never shows.
        assertEquals(Arrays.asList("---", "Rysuje niestarannie"), shownFor(phrases, 1, 2, 2));
        assertEquals(Arrays.asList("---", "Rysuje starannie", "Rysuje niestarannie"), shownFor(phrases, 1, -1, 3));
    }

    @Test
    public void aGradeNeedsItsTypeAndAPhraseOrSkillAndATextGradeItsTextAndSkill() {
        User student = new User();
        Lesson lesson = new Lesson();
        DescriptiveGrade.Skill skill = new DescriptiveGrade.Skill();
        // Each call leaves out one required piece: first the type, then both phrase and skill,
        // then the text grade's text, then its skill. Each must return null.
        assertNull(DescriptiveGrade.newGrade(student, lesson, new Date(), null, phrase(1, "Rysuje starannie", 1, 1), skill, ""));
        assertNull(DescriptiveGrade.newGrade(student, lesson, new Date(), new DescriptiveGrade.Type(), null, null, "Brawo"));
        assertNull(DescriptiveTextGrade.newGrade(student, lesson, new Date(), null, skill));
        assertNull(DescriptiveTextGrade.newGrade(student, lesson, new Date(), "Ładne kolory", null));
        // Adding both grade tables to the save queue count checks that none of the four refused
        // calls left a row or a queued save behind.
        assertEquals(0, new Select().from(DescriptiveGrade.class).count() + new Select().from(DescriptiveTextGrade.class).count()
                + ResourcesToSaveOnServer.getCount());
    }
}
