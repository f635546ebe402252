/*
 * Spinner adapter that shows grade type names and greys out types flagged editOnly. It also
 * reports those types as not enabled, so they cannot be picked from the dropdown.
 */
package pl.calrimex.synergia.adapters.grades;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import pl.calrimex.synergia.adapters.base.BaseSpinnerAdapter;
import pl.calrimex.synergia.backend.models.DescriptiveGrade;

public class DescriptiveGradeTypesAdapter extends BaseSpinnerAdapter<DescriptiveGrade.Type> {
	public DescriptiveGradeTypesAdapter(Context context, List<DescriptiveGrade.Type> types) {
		super(context, types);
	}

	public DescriptiveGradeTypesAdapter(Context context, List<DescriptiveGrade.Type> types, int containerBgColor) {
		super(context, types, containerBgColor);
	}

	@Override
	protected TextView updateContent(int position, TextView view) {
		DescriptiveGrade.Type item = getItem(position);
		
		// Disabling the row's view gives editOnly types the disabled look. isEnabled below is what
		// stops them from being selected.
		if(item.editOnly) {
			view.setEnabled(false);
		} else {
			view.setEnabled(true);
		}
		
		view.setText(item.name);
		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		// Spinner dropdowns ask this per row, so editOnly types cannot be clicked there.
		return !getItem(position).editOnly;
	}
}
