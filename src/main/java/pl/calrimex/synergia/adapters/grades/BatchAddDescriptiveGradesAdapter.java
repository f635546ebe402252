/*
 * Shows one row per student with two spinners, a grade type and a phrase, and keeps each student's
 * choices in maps keyed by user id, which callers read back through getType and getPhrase. Rows
 * are built once per student, cached by user id, and reused on every redraw, so each student keeps
 * their own spinners and phrase adapter. Picking a type stores it, passes its grade range to that
 * row's phrase adapter, resets the phrase choice and triggers a redraw. The redraw then refilters
 * the phrases and turns the phrase spinner on or off. setSelectedSkillId changes the skill that
 * all rows filter phrases by, and each row resets its phrase choice the first time it is drawn
 * with the new skill.
 */
package pl.calrimex.synergia.adapters.grades;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.backend.models.DescriptiveGrade;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.helpers.SimpleSelectedListener;

public class BatchAddDescriptiveGradesAdapter extends BaseAdapter {
	/**
	 * Starts at -2, which differs from the phrase adapter's initial filter skill of -1, so the
	 * first getView of every row resets the phrase selection and applies this value. Until
	 * setSelectedSkillId is called, only phrases with id -1 or skillId -2 pass the filter.
	 */
	private long currentSkillId = -2;
	// wybrane typy i frazy dla uczniów
	private final Map<Long, DescriptiveGrade.Type> studentTypes = new HashMap<>();
	private final Map<Long, DescriptiveGrade.Phrase> studentPhrases = new HashMap<>();
	// referencje do odpowiednich widoków
	private final HashMap<Long, View> viewPerStudent = new HashMap<>();
	private final Context context;
	private final LessonDetails lessonDetails;

	private final LayoutInflater inflater;
	private final List<User.Display> students;
	private final List<DescriptiveGrade.Type> types;
	private final List<DescriptiveGrade.Phrase> phrases;

	public BatchAddDescriptiveGradesAdapter(Context context, LessonDetails lessonDetails, List<User.Display> students, List<DescriptiveGrade.Type> types, List<DescriptiveGrade.Phrase> phrases) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.students = students;
		this.types = types;
		this.phrases = phrases;
		this.lessonDetails = lessonDetails;
	}

	@Override
	public int getCount() {
		// A null student list gives an empty list rather than an exception.
		return students != null ? students.size() : 0;
	}

	@Override
	public User.Display getItem(int pos) {
		return students.get(pos);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	public List<User.Display> getStudents() {
		return students;
	}

	/**
	 * Returns null when the student has no type or has chosen the id -1 entry.
	 */
	public DescriptiveGrade.Type getType(Long userId) {
		return studentTypes.get(userId);
	}

	public DescriptiveGrade.Phrase getPhrase(Long userId) {
		return studentPhrases.get(userId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final User.Display student = students.get(position);
		final Long userId = student.getUser().id;
		// A cache hit skips inflation and listener setup. The rest of getView still runs on every
		// draw to refresh filtering and enabled state.
		View view = viewPerStudent.get(userId);
		final ViewHolder holder;

		if (view == null) {
			// tworzenie nowego wiersza listy
			view = this.inflater.inflate(R.layout.batch_descriptive_grade_list_item, parent, false);
			holder = createViewHolder(view);
			view.setTag(holder);
			viewPerStudent.put(userId, view);

			// wypełnienie danymi
			holder.tvStudent.setText(student.description());

			holder.spinTypes.setOnItemSelectedListener(new SimpleSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
					DescriptiveGrade.Type type = (DescriptiveGrade.Type) adapterView.getSelectedItem();

					// The id -1 entry means "no type": the key is dropped so getView disables the
					// phrase spinner, and range -1 lifts the range limit in the phrase filter.
					if (type.id == -1L) {
						studentTypes.remove(userId);
						holder.phrasesAdapter.setGradeRangeForFiltering(-1);
					} else {
						studentTypes.put(userId, type);
						holder.phrasesAdapter.setGradeRangeForFiltering(type);
					}
					// The earlier phrase may not match the new range, so the selection goes back
					// to position 0. The redraw then refilters with the new range and re-evaluates
					// whether the phrase spinner is enabled.
					holder.spinPhrases.setSelection(0);
					notifyDataSetChanged();
				}
			});
			holder.spinPhrases.setOnItemSelectedListener(new SimpleSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
					DescriptiveGrade.Phrase phrase = (DescriptiveGrade.Phrase) adapterView.getSelectedItem();

					// Choosing the id -1 placeholder clears the student's phrase instead of
					// storing it.
					if (phrase.id == -1L) {
						studentPhrases.remove(userId);
					} else {
						studentPhrases.put(userId, phrase);
					}
				}
			});
		} else {
			// pobranie widoku listy z cache
			holder = (ViewHolder) view.getTag();
		}

		// The selection is reset only when the skill actually changed, so ordinary redraws keep
		// the chosen phrase.
		if (holder.phrasesAdapter.getSkillForFiltering() != currentSkillId) {
			holder.spinPhrases.setSelection(0);
		}
		holder.phrasesAdapter.setSkillForFiltering(currentSkillId);
		// The filter skips the work when skill and range equal the last applied pair, so calling
		// this on every draw is cheap.
		holder.phrasesAdapter.performFiltering();

		// The phrase spinner is usable only once a real type is chosen and the student is not
		// crossed out on the lesson's day.
		if (studentTypes.containsKey(userId) && !student.isCrossedOut(lessonDetails.day())) {
			enableSpinner(holder.spinPhrases, position);
		} else {
			disableSpinner(holder.spinPhrases);
		}

		if (student.isCrossedOut(this.lessonDetails.day())) {
			disableSpinner(holder.spinTypes);
			setCrossedStyle(holder.tvStudent);
		} else {
			enableSpinner(holder.spinTypes, position);
			setStandardStyle(holder.tvStudent);
		}
		return view;
	}

	private void disableSpinner(Spinner spinner) {
		spinner.setBackgroundResource(R.drawable.bg_tv_disabled);
		spinner.setEnabled(false);
		// The selected view is guarded because a spinner has none when nothing is selected.
		if (spinner.getSelectedView() != null) {
			spinner.getSelectedView().setEnabled(false);
		}
	}

	private void enableSpinner(Spinner spinner, int position) {
		// Enabled spinners alternate backgrounds by row. For example, row 4 gets white and row 5
		// gets light gray.
		if (position % 2 == 0) {
			spinner.setBackgroundResource(R.drawable.bg_tv_white);
		} else {
			spinner.setBackgroundResource(R.drawable.bg_tv_gray_light);
		}
		spinner.setEnabled(true);
		if (spinner.getSelectedView() != null) {
			spinner.getSelectedView().setEnabled(true);
		}
	}

	private void setCrossedStyle(TextView tv) {
		tv.setTextColor(tv.getResources().getColor(R.color.grey_500));
	}

	private void setStandardStyle(TextView tv) {
		tv.setTextColor(Color.BLACK);
	}

	/**
	 * An unchanged id returns early, so no redraw or phrase reset happens.
	 */
	public void setSelectedSkillId(long id) {
		if (id == currentSkillId) {
			return;
		}

		currentSkillId = id;
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		TextView tvStudent;
		Spinner spinTypes;
		Spinner spinPhrases;
		DescriptiveGradePhrasesAdapter phrasesAdapter;
		DescriptiveGradeTypesAdapter typesAdapter;

		private ViewHolder(View view) {
			tvStudent = (TextView) view.findViewById(R.id.tv_student_name);
			this.spinTypes = (Spinner) view.findViewById(R.id.spin_grade_scale);
			this.spinPhrases = (Spinner) view.findViewById(R.id.spin_phrases);
		}
	}

	/**
	 * Each row gets its own phrase and type adapters. The phrase adapter copies the shared list,
	 * so filtering in one row never changes another row's spinner.
	 */
	private ViewHolder createViewHolder(View view) {
		ViewHolder holder = new ViewHolder(view);
		holder.phrasesAdapter = new DescriptiveGradePhrasesAdapter(inflater.getContext(), phrases, Color.BLACK);
		holder.typesAdapter = new DescriptiveGradeTypesAdapter(inflater.getContext(), types, Color.BLACK);
		holder.spinPhrases.setAdapter(holder.phrasesAdapter);
		holder.spinTypes.setAdapter(holder.typesAdapter);
		return holder;
	}
}
