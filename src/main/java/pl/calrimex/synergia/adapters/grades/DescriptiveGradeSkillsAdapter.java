/*
 * Spinner adapter that shows each skill's name and maps a skill id back to its position, which
 * lets a caller preselect a skill in the spinner.
 */
package pl.calrimex.synergia.adapters.grades;

import android.content.Context;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import pl.calrimex.synergia.adapters.base.BaseSpinnerAdapter;
import pl.calrimex.synergia.backend.models.DescriptiveGrade;

public class DescriptiveGradeSkillsAdapter extends BaseSpinnerAdapter<DescriptiveGrade.Skill> {
	private WeakReference<List<DescriptiveGrade.Skill>> mSkills = null;

	public DescriptiveGradeSkillsAdapter(Context context, List<DescriptiveGrade.Skill> skills) {
		super(context, skills);
		this.mSkills = new WeakReference<>(skills);
	}

	@Override
	protected TextView updateContent(int position, TextView view) {
		view.setText(getItem(position).getName());
		return view;
	}

	/**
	 * Scans positions in order and skips null entries. A missing id returns 0, the same as a match
	 * at the first position.
	 */
	public int getIndexForSkillOfId(long skillId) {
		final int size = getCount();

		for (int i = 0; i < size; i++) {
			final DescriptiveGrade.Skill skill = getItem(i);

			if (skill != null && skill.id == skillId) {
				return i;
			}
		}
		return 0;
	}
}
