/*
 * Lists a lesson's students under a header that holds a skill spinner, a shared comment field and
 * a date. On Add, it creates one descriptive grade for each student whose row has a grade type
 * chosen. The `_` subclass binds the views and calls afterViews during onCreate, so the header and
 * its listeners exist before onResume builds the adapter. Each student whose grade is created goes
 * into createdUserIds. The screen closes only when no creation in that press returned null.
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
import pl.calrimex.synergia.adapters.grades.BatchAddDescriptiveGradesAdapter;
import pl.calrimex.synergia.backend.models.DescriptiveGrade;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.dialogs.DatePickerSupportFragment;

public class BatchAddDescriptiveGradeActivity extends BaseAddDescriptiveGradesActivity {

    /**
     * Puts the four extras into the intent, and the `_` subclass copies them back into subjectId,
     * lessonId, skillId and lessonDetails when the activity is created.
     */
    public static Intent prepareIntent(Context context, LessonDetails lessonDetails, long subjectId, long lessonId, long skillId) {
        return BatchAddDescriptiveGradeActivity_.intent(context)
                .subjectId(subjectId).lessonId(lessonId).skillId(skillId).lessonDetails(lessonDetails).get();
    }

    ListView lvAddGrades;

    BatchAddDescriptiveGradesAdapter adapter;

    View vListHeader;

    /**
     * Lets a retry after a partial failure skip students whose grade was already created, so the
     * same grade is not created twice.
     */
    private final Set<Long> createdUserIds = new HashSet<>();

    void afterViews() {
        // The header is inflated with the list as its parent for layout parameters but is not
        // attached there, then added as a list header so it scrolls with the student rows.
        vListHeader = LayoutInflater.from(this).inflate(R.layout.layout_batch_descriptive_header, lvAddGrades, false);
        // These three references were first bound from the activity layout just before afterViews
        // runs; they are pointed at the header's views so later reads use the header.
        spinSkills = vListHeader.findViewById(R.id.spin_skills);
        editTextGradeComment = vListHeader.findViewById(R.id.et_grade_comment);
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
                // Keeps the adapter and skillId in step with the spinner; a null item leaves both
                // unchanged.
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

        // The date and the adapter are set up on the first resume only, so the chosen date and
        // per-student choices made earlier are carried over.
        if (adapter != null) {
            return;
        }
        setupDatePicker(new Date());
        setupSkillsSpinner();

        // keep only the lesson's students that still belong to the class
        List<User.Display> students = new ArrayList<>();
        List<User.Display> lessonsStudents = User.Display.displayListFromUsers(lesson.clazz().getAllStudents());
        // The nested scan keeps the order of lessonDetails.students() and matches by User.equals;
        // for example, lesson students A, B, C against class students C, A give A, C.
        for (User.Display studentDetails : lessonDetails.students()) {
            for (User.Display student : lessonsStudents) {
                if (studentDetails.getUser().equals(student.getUser())) {
                    students.add(studentDetails);
                    break;
                }
            }
        }

        ArrayList<DescriptiveGrade.Type> allTypes = new ArrayList<>(DescriptiveGrade.Type.getAllEditable(false));
        // A placeholder type with id -1 goes first; onAddButtonClicked skips any row whose type is
        // null or has id -1.
        DescriptiveGrade.Type noType = new DescriptiveGrade.Type();
        noType.value = "---";
        noType.id = -1L;
        noType.gradeRange = -1;
        noType.name = "---";
        allTypes.add(0, noType);

        ArrayList<DescriptiveGrade.Phrase> allPhrases = (ArrayList<DescriptiveGrade.Phrase>) DescriptiveGrade.Phrase.getAllForClass(lesson.clazz());
        // A placeholder phrase with id -1 goes first; choosing it creates the grade with a null
        // phrase.
        DescriptiveGrade.Phrase noPhrase = new DescriptiveGrade.Phrase();
        noPhrase.content = "---";
        noPhrase.id = -1L;
        allPhrases.add(0, noPhrase);

        adapter = new BatchAddDescriptiveGradesAdapter(this, lessonDetails, students, allTypes, allPhrases);
        // Moves the spinner to the skill passed in through skillId, then gives the adapter the id
        // of the item actually shown.
        spinSkills.setSelection(skillsAdapter.getIndexForSkillOfId(skillId));
        adapter.setSelectedSkillId(((DescriptiveGrade.Skill) (spinSkills.getSelectedItem())).id);

        lvAddGrades.setAdapter(adapter);
    }

    /**
     * Reads the skill and the date once, then creates grades student by student; a null result
     * shows a toast naming the student and the loop goes on.
     */
    void onAddButtonClicked() {
        List<User.Display> students = adapter.getStudents();
        DescriptiveGrade.Skill selectedSkill = ((DescriptiveGrade.Skill) spinSkills.getSelectedItem());
        Date gradeDate = (Date) tvDate.getTag();
        boolean success = true;

        for (User.Display student : students) {
            User user = student.getUser();
            DescriptiveGrade.Phrase pharse = adapter.getPhrase(user.id);
            DescriptiveGrade.Type type = adapter.getType(user.id);
            // Example: rows A (type set), B ("---") and C (type set), where C returns null. A is
            // created and stored, B is skipped, C shows a toast and leaves success false. The next
            // press tries only C.
            if (type == null || type.id == -1L || createdUserIds.contains(user.id))
                continue;
            String gradeComment = editTextGradeComment.getText().toString();

            DescriptiveGrade descriptiveGrade = DescriptiveGrade.newGrade(user, lesson, gradeDate,
                    adapter.getType(user.id),
                    pharse == null || pharse.id == -1L ? null : pharse,
                    selectedSkill, gradeComment);

            if (descriptiveGrade == null) {
                success = false;
                Toast.makeText(BatchAddDescriptiveGradeActivity.this,
                        getString(R.string.descriptive_grades_add_error, user.description()),
                        Toast.LENGTH_SHORT).show();
            } else {
                createdUserIds.add(user.id);
            }
        }


        // Finishes when every row was skipped or created, including an empty student list.
        if (success) {
            finish();
        }
    }

    void onCancelButtonClicked() {
        finish();
    }
}
