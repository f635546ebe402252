/*
 * Lists every student of the lesson's class under a header with a skill spinner and a date. On
 * Add, it saves a free-text descriptive grade for each student whose row holds non-empty text. The
 * `_` subclass binds views and calls afterViews during onCreate, and onResume builds the adapter
 * only while none exists. Saved students are kept in savedUserIds, and the screen closes only when
 * no save in that press returned null.
 */
package pl.calrimex.synergia.activities;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.base.BaseAddDescriptiveGradesActivity;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.adapters.grades.BatchAddDescriptiveTextGradesAdapter;
import pl.calrimex.synergia.backend.models.DescriptiveGrade;
import pl.calrimex.synergia.backend.models.DescriptiveTextGrade;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.dialogs.DatePickerSupportFragment;

public class BatchAddDescriptiveTextGradeActivity extends BaseAddDescriptiveGradesActivity {
    /**
     * Puts the four extras into the intent for the `_` subclass to copy back into the inherited
     * fields.
     */
    public static Intent prepareIntent(Context context, LessonDetails lessonDetails, long subjectId, long lessonId, long skillId) {
        return BatchAddDescriptiveTextGradeActivity_.intent(context)
                .subjectId(subjectId).lessonId(lessonId).skillId(skillId).lessonDetails(lessonDetails).get();
    }

    ListView lvAddGrades;

    BatchAddDescriptiveTextGradesAdapter adapter;

    View vListHeader;

    /**
     * Lets a retry after a partial failure skip students already saved, so no text grade is saved
     * twice.
     */
    private final Set<Long> savedUserIds = new HashSet<>();

    void afterViews() {
        // The header is inflated without being attached and then added as a list header; the
        // spinner and date references are pointed at its views, replacing those bound from the
        // activity layout.
        vListHeader = LayoutInflater.from(this).inflate(R.layout.layout_batch_descriptive_header, lvAddGrades, false);
        spinSkills = vListHeader.findViewById(R.id.spin_skills);
        tvDate = vListHeader.findViewById(R.id.tv_date);
        lvAddGrades.addHeaderView(vListHeader);
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerSupportFragment.newInstance(((Date) v.getTag()).getTime())
                        .show(getSupportFragmentManager(), DatePickerSupportFragment.TAG);
            }
        });
        spinSkills.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Keeps the adapter and skillId in step with the spinner; a null item changes
                // neither.
                DescriptiveGrade.Skill skill = (DescriptiveGrade.Skill) adapterView.getSelectedItem();
                if (skill != null) {
                    adapter.setSelectedSkillId(skill.id);
                    skillId = skill.id;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            return;
        }


        // On the first resume the date is set up with the current time and the adapter is created;
        // later resumes keep the typed text and the chosen date.
        setupDatePicker(new Date());
        setupSkillsSpinner();


        // All students of the class are listed here, with no matching against
        // lessonDetails.students().
        List<User.Display> students = User.Display.displayListFromUsers(lesson.clazz().getAllStudents());

        ArrayList<DescriptiveGrade.Type> allTypes = new ArrayList<>(DescriptiveGrade.Type.getAllEditable(false));
        // Placeholder type and phrase entries with id -1 are put first in the lists handed to the
        // adapter; onAddButtonClicked here reads only each row's text.
        DescriptiveGrade.Type noType = new DescriptiveGrade.Type();
        noType.value = "---";
        noType.id = -1L;
        noType.gradeRange = -1;
        noType.name = "---";
        allTypes.add(0, noType);

        ArrayList<DescriptiveGrade.Phrase> allPhrases = (ArrayList<DescriptiveGrade.Phrase>) DescriptiveGrade.Phrase.getAllForClass(lesson.clazz());
        DescriptiveGrade.Phrase noPhrase = new DescriptiveGrade.Phrase();
        noPhrase.content = "---";
        noPhrase.id = -1L;
        allPhrases.add(0, noPhrase);


        adapter = new BatchAddDescriptiveTextGradesAdapter(this, lessonDetails, students, allTypes, allPhrases);
        // Moves the spinner to the skill from skillId, then gives the adapter the id of the item
        // actually shown.
        spinSkills.setSelection(skillsAdapter.getIndexForSkillOfId(skillId));
        adapter.setSelectedSkillId(((DescriptiveGrade.Skill) (spinSkills.getSelectedItem())).id);

        lvAddGrades.setAdapter(adapter);
    }

    /**
     * Reads the skill and the date once, then saves row by row; a null result shows a toast naming
     * the student and the loop goes on.
     */
    void onAddButtonClicked() {
        List<User.Display> students = adapter.getStudents();
        DescriptiveGrade.Skill selectedSkill = ((DescriptiveGrade.Skill) spinSkills.getSelectedItem());
        Date gradeDate = (Date) tvDate.getTag();
        boolean success = true;

        for (User.Display student : students) {
            User user = student.getUser();
            String text = adapter.getGrade(user.id);
            // Example: A has text, B is empty, C has text but its save returns null. A is saved
            // and stored, B is skipped, and C leaves success false. The next press tries only C.
            if (text == null || text.isEmpty() || savedUserIds.contains(user.id))
                continue;

            DescriptiveTextGrade descriptiveGrade = DescriptiveTextGrade.newGrade(user, lesson, gradeDate, text, selectedSkill);

            if (descriptiveGrade == null) {
                success = false;
                Toast.makeText(BatchAddDescriptiveTextGradeActivity.this,
                        getString(R.string.descriptive_grades_add_error, user.description()),
                        Toast.LENGTH_SHORT).show();
            } else {
                savedUserIds.add(user.id);
            }
        }


        // Finishes when every row was skipped or saved, including an empty list.
        if (success) {
            finish();
        }
    }

    void onCancelButtonClicked() {
        finish();
    }

}
