/*
 * Builds the editable item list for an existing text grade and writes the edited values back when
 * the user saves. newInstance stores only the grade's internal id in the arguments. setupItems
 * reloads the grade by that id, adds one item each for the category spinner, the text field, the
 * date picker and the visibility checkbox, and keeps those items as provider fields.
 * onEditButtonClicked reads every provider, copies values that differ into the grade and saves
 * through the REST service only if something changed. The button handlers rely on setupItems
 * having run first, since it assigns the grade and the providers they read.
 */
package pl.calrimex.synergia.fragments.grades.edit;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.grades.AddGradeItem;
import pl.calrimex.synergia.adapters.data.grades.AddGradeItemTypes;
import pl.calrimex.synergia.adapters.data.grades.CategorySpinnerItem;
import pl.calrimex.synergia.adapters.data.grades.CheckBoxItem;
import pl.calrimex.synergia.adapters.data.grades.DatePickerItem;
import pl.calrimex.synergia.adapters.data.grades.TextGradeItem;
import pl.calrimex.synergia.adapters.data.grades.UserDetailsGradeItem;
import pl.calrimex.synergia.adapters.data.grades.providers.BooleanDataProvider;
import pl.calrimex.synergia.adapters.data.grades.providers.DateDataProvider;
import pl.calrimex.synergia.adapters.data.grades.providers.SpinnerDataProvider;
import pl.calrimex.synergia.adapters.data.grades.providers.TextDataProvider;
import pl.calrimex.synergia.backend.models.StandardGrade;
import pl.calrimex.synergia.backend.models.TextGrade;
import pl.calrimex.synergia.fragments.grades.add.BaseAddGradeFragment;

public class EditTextGradeFragment extends BaseAddGradeFragment
{
    private static final String TAG = "EditTextGradeFragment";
    /**
     * Argument key under which newInstance stores the grade's internal id and setupItems reads it
     * back.
     */
    private final static String GRADE_ID = "text-grade-id";
    private TextGrade grade;
    private SpinnerDataProvider<StandardGrade.Category> categoryProvider = null;
    private TextDataProvider gradeProvider;
    private BooleanDataProvider visibilityProvider;
    private DateDataProvider dateProvider;

    /**
     * Instantiates the EditTextGradeFragment_ subclass, because that is where the list view and
     * the save, delete and cancel buttons are bound. Only the id is passed, so the grade is looked
     * up again when the items are built.
     */
    public static Fragment newInstance(TextGrade grade)
    {
        Bundle b = new Bundle();
        b.putLong(GRADE_ID, grade.getInternalId());
        EditTextGradeFragment f = new EditTextGradeFragment_();
        f.setArguments(b);
        return f;
    }

    @Override
    protected void setupItems(List<AddGradeItem> items)
    {
        dataProvider.getDetails().getUnit();
        // The id from the arguments must match a stored text grade, because the lines below read
        // its category, text, date and visibility directly.
        grade=TextGrade.getWithInternalId(getArguments().getLong(GRADE_ID));

        items.add(new UserDetailsGradeItem(dataProvider.getStudent()));
        {//MENU Kategoria
            List<StandardGrade.Category> categories=new ArrayList<>();
            // Categories come from the lesson of the current details, either directly or through
            // the virtual class's lesson.
            if(dataProvider.getDetails().isLesson())
                categories.addAll(StandardGrade.Category.getAllForLesson(dataProvider.getDetails().getLesson()));
            else
                categories.addAll(StandardGrade.Category.getAllForLesson(dataProvider.getDetails().getVirtualClass().lesson()));
            // The grade's own category is appended when the lesson does not offer it, so the
            // spinner can still show the current value as selected. For example, a category from
            // another lesson becomes one extra entry at the end.
            if(!categories.contains(grade.getCategory()))
                categories.add(grade.getCategory());
            items.add(categoryProvider=new CategorySpinnerItem(categories,grade.getCategory()));
        }
        // Each item is pre-filled from the grade, and the assignment keeps a typed reference for
        // onEditButtonClicked.
        items.add(gradeProvider=new TextGradeItem(grade.grade));
        items.add(dateProvider= new DatePickerItem(grade.date,this));
        items.add(visibilityProvider=new CheckBoxItem(R.string.add_text_grade_cb_show_in_grades,grade.showInGradesView));
    }

    /**
     * Compares date, category, text and visibility in that order, setting changed for each
     * difference. An empty text stops the method before anything is saved and leaves the screen
     * open with an error. Otherwise it saves or shows a no-change toast, then closes the activity.
     */
    void onEditButtonClicked()
    {
        boolean changed=false;
        if(!grade.date.equals(dateProvider.getDate()))
        {
            grade.date=dateProvider.getDate();
            changed=true;
        }

        StandardGrade.Category selection=categoryProvider.getSelection();
        // A selected category whose id is -1 is passed whole to makeDependentOn instead of having
        // its id copied. Any other id is stored directly in categoryId.
        if (grade.categoryId != selection.id)
        {
            if (selection.id == -1)
                grade.makeDependentOn(selection);
            else
                grade.categoryId = selection.id;
            changed = true;
        }
        // Trimming makes whitespace-only input count as empty, and "  5+ " is compared as "5+".
        String text=gradeProvider.getText().trim();
        // The error slot is keyed by the ordinal of the GRADE item type, and setError and
        // clearError both use this key.
        int errId=AddGradeItemTypes.GRADE.ordinal();
        if(!grade.grade.equals(text))
        {
            // The empty check runs only when the text differs from the stored one, so an unchanged
            // grade never triggers it.
            if(text==null||text.length()==0)
            {
                addEditGradesAdapter.setError(errId, getString(R.string.err_valid_empty_grade));
                return;
            }
            else
            {
                addEditGradesAdapter.clearError(errId);
                grade.grade=text;
                changed=true;
            }
        }

        if(!visibilityProvider.getValue().equals(grade.showInGradesView))
        {
            grade.showInGradesView=visibilityProvider.getValue();
            changed=true;
        }
        // Saving happens only if at least one field differed. In both branches the activity is
        // finished afterwards.
        if(changed)
            grade.saveToRestService();
        else Toast.makeText(getActivity(),R.string.toast_grade_no_modification,Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }

    void onDeleteButtonClicked()
    {
        // Deletion has no confirmation step and closes the activity right after the request.
        grade.deleteFromRestService();
        getActivity().finish();
    }

    void onCancelButtonClicked()
    {
        getActivity().finish();
    }
}
