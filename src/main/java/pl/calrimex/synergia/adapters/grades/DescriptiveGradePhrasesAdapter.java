/*
 * Spinner adapter over descriptive-grade phrases that shows only the phrases matching a skill id
 * and a grade range. Callers set the skill and range and then call performFiltering. That hands
 * both to the inner PhrasesFilter, which packs them into a "skill_range" string, parses it back on
 * the filter's worker thread and filters the unfiltered copy. The UI thread then publishes the
 * result into filteredPhrases, which getCount and getItem read. Until it is published, the spinner
 * keeps showing the previous list. Phrases with id -1 always pass, and the filter skips any
 * request whose skill and range equal the last applied pair.
 */
package pl.calrimex.synergia.adapters.grades;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import pl.calrimex.synergia.adapters.base.BaseSpinnerAdapter;
import pl.calrimex.synergia.backend.models.DescriptiveGrade;

public class DescriptiveGradePhrasesAdapter extends BaseSpinnerAdapter<DescriptiveGrade.Phrase> {
	public interface FilteredStateListener {
		void filteringFinished(Collection<DescriptiveGrade.Phrase> filtered);
	}

	private PhrasesFilter phrasesFilter = new PhrasesFilter();
	private ArrayList<DescriptiveGrade.Phrase> originalPhrases;
	private ArrayList<DescriptiveGrade.Phrase> filteredPhrases;
	/**
	 * These hold the requested skill and range until the next performFiltering call. A value of -1
	 * means no limit on that criterion.
	 */
	private long lastSkillId = -1;
	private long lastRange = -1;

	public DescriptiveGradePhrasesAdapter(Context context, List<DescriptiveGrade.Phrase> phrases) {
		super(context, phrases);
		// The copy keeps add from touching the caller's list. filteredPhrases starts as the same
		// object, so the full list shows before any filtering.
		this.originalPhrases = new ArrayList<>(phrases);
		this.filteredPhrases = originalPhrases;
	}

	public DescriptiveGradePhrasesAdapter(Context context, List<DescriptiveGrade.Phrase> phrases, int textColor) {
		super(context, phrases, textColor);
		this.originalPhrases = new ArrayList<>(phrases);
		this.filteredPhrases = originalPhrases;
	}

	public void setSkillForFiltering(long skillId) {
		this.lastSkillId = skillId;
	}

	public long getSkillForFiltering() {
		return this.lastSkillId;
	}

	public void setGradeRangeForFiltering(DescriptiveGrade.Type type) {
		// A null type becomes -1, which removes the range limit.
		setGradeRangeForFiltering(type != null ? type.gradeRange : -1);
	}

	public void setGradeRangeForFiltering(long gradeRange) {
		this.lastRange = gradeRange;
	}

	public boolean performFiltering() {
		// Filtering runs asynchronously, so the result is not ready when this returns true.
		getFilter().filterFor(lastSkillId, lastRange, originalPhrases);
		return true;
	}

	@Override
	protected TextView updateContent(int position, TextView view) {
		DescriptiveGrade.Phrase item = getItem(position);
		// A null phrase is shown as "---".
		view.setText(item != null ? item.content : "---");
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) super.getDropDownView(position, convertView, parent);
		// Dropdown rows may wrap onto several lines, so long phrases stay readable.
		tv.setSingleLine(false);
		getItem(position);

		return tv;
	}

	@Override
	public PhrasesFilter getFilter() {
		return this.phrasesFilter;
	}

	@Override
	public int getCount() {
		// Counts the filtered list, not the list passed to the superclass.
		return filteredPhrases.size();
	}

	@Override
	public DescriptiveGrade.Phrase getItem(int i) {
		return filteredPhrases.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Inserts into the unfiltered list. After a filtered list has been published, the new phrase
	 * shows only after a later filtering pass with a different skill or range.
	 */
	public void add(int index, DescriptiveGrade.Phrase phrase) {
		originalPhrases.add(index, phrase);
		notifyDataSetChanged();
	}

	/**
	 * Searches only the visible filtered phrases. It returns 0 both for a match at the top and for
	 * no match.
	 */
	public int getPhraseIndex(long phraseId) {
		for (int i = 0; i < getCount(); i++) {
			if (getItem(i).id == phraseId) {
				return i;
			}
		}

		return 0;
	}

	public class PhrasesFilter extends Filter {
		private FilteredStateListener mListener = null;
		private ArrayList<DescriptiveGrade.Phrase> phrases = null;
		/**
		 * The filter's own pair starts at -2, which no caller passes, so the first filterFor call
		 * always runs.
		 */
		private long lastSkillId = -2;
		private long lastRange = -2;

		public PhrasesFilter() {

		}

		public void setFilteringStateListener(FilteredStateListener listener) {
			mListener = listener;
		}

		private void notifyListener(Collection<DescriptiveGrade.Phrase> filteredPhrases) {
			if (this.mListener != null) {
				this.mListener.filteringFinished(filteredPhrases);
			}
		}

		/**
		 * For example, skill 12 and range 3 give "12_3", and -1 and -1 give "-1_-1", which still
		 * splits into two parts on "_".
		 */
		public String prepareFilter(long skill, long range) {
			return String.format("%d_%d", skill, range);
		}

		public void filterFor(long skill, long range, ArrayList<DescriptiveGrade.Phrase> phrases) {
			// Repeated requests for the same pair return here without starting a new filter pass.
			if (lastRange == range && lastSkillId == skill) {
				return;
			}

			this.phrases = phrases;
			this.filter(prepareFilter(skill, range));
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();

			if (constraint == null) {
				results.count = 0;
				return results;
			}

			// Both parts are parsed as int, so a skill or range outside int range makes
			// Integer.valueOf throw.
			String[] data = constraint.toString().split("_");
			Integer skill = Integer.valueOf(data[0]), range = Integer.valueOf(data[1]);
			// The applied pair is recorded here, on the worker thread, before filtering.
			lastRange = range;
			lastSkillId = skill;
			DescriptiveGrade.Skill.getWithId(skill);
		
			// If filterFor never supplied a list, the adapter's unfiltered copy is used.
			if (phrases == null) {
				phrases = originalPhrases;
			}

			if (phrases == null) {
				results.count = 0;
				return results;
			}

			ArrayList<DescriptiveGrade.Phrase> filtered = new ArrayList<>();
			for (DescriptiveGrade.Phrase phrase : phrases) {
				// Placeholder phrases with id -1 are always kept, so the "none" entry stays first
				// in every filtered list.
				if (phrase.id == -1) {
					filtered.add(phrase);
				} else {
					// A phrase passes when the range is -1 or equals its gradeRange, and the skill
					// is -1 or equals its skillId. For example, skill 5 and range 3 keep a phrase
					// with skillId 5 and gradeRange 3, but drop one with gradeRange 2.
					if (!(range != -1 && range != phrase.gradeRange) && ((skill != -1 && skill == phrase.skillId) || skill == -1)) {
						filtered.add(phrase);
					}
				}
			}

			results.count = filtered.size();
			results.values = filtered;
			return results;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// A null filter clears the filtering, so the full list is shown again.
			filteredPhrases = results.values != null ? (ArrayList<DescriptiveGrade.Phrase>) results.values : originalPhrases;
			notifyDataSetChanged();

			// The listener gets the raw result values, which are null when the constraint was null
			// or no list was available.
			notifyListener((Collection<DescriptiveGrade.Phrase>) results.values);
		}
	}
}
