/*
 * Picks the edit fragment for a grade from its runtime type, checking standard, point and then
 * text grades. Any other type, or a null grade (for which every instanceof is false), yields null,
 * so callers must handle a null fragment.
 */
package pl.calrimex.synergia.fragments.grades.factory;

import androidx.fragment.app.Fragment;

import pl.calrimex.synergia.backend.models.IGrade;
import pl.calrimex.synergia.backend.models.PointGrade;
import pl.calrimex.synergia.backend.models.StandardGrade;
import pl.calrimex.synergia.backend.models.TextGrade;
import pl.calrimex.synergia.fragments.grades.edit.EditPointGradeFragment;
import pl.calrimex.synergia.fragments.grades.edit.EditStandardGradeFragment;
import pl.calrimex.synergia.fragments.grades.edit.EditTextGradeFragment;

public class GradeEditViewFactory
{
	public static Fragment forGrade(IGrade grade)
	{
		if(grade instanceof StandardGrade)
			return EditStandardGradeFragment.newInstance((StandardGrade)grade);
		if(grade instanceof PointGrade)
			return EditPointGradeFragment.newInstance((PointGrade)grade);

		if(grade instanceof TextGrade)
			return EditTextGradeFragment.newInstance((TextGrade)grade);
		return null;
	}

}
