/*
 * Shows one row per student with a tappable text field that holds a free-text descriptive grade.
 * Tapping the field opens a dialog whose edit box starts with the current text. OK copies the
 * edited text back into the row, and Cancel leaves it unchanged. The grade text lives only in the
 * row views, which are built once per student, cached by user id and reused on redraw. getGrade
 * reads the text from the cached view. Crossed-out students get a disabled field and a grey name.
 */
package pl.calrimex.synergia.adapters.grades;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.calrimex.synergia.CalrimexApplication;
import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.backend.models.DescriptiveGrade;
import pl.calrimex.synergia.backend.models.User;

public class BatchAddDescriptiveTextGradesAdapter extends BaseAdapter {
	
	private long currentSkillId = -2;
	// oceny uczniów
	private final Map<Long, String> studentGrades = new HashMap<>();
	// referencje do odpowiednich widoków
	private final HashMap<Long, View> viewPerStudent = new HashMap<>();
	
	private final Context context;
	private final LayoutInflater inflater;
	private final List<User.Display> students;
	private final List<DescriptiveGrade.Type> types;
	private final LessonDetails lessonDetails;

	/**
	 * Only the context, lesson, students and types are kept; the phrase list is not stored.
	 */
	public BatchAddDescriptiveTextGradesAdapter(Context context, LessonDetails lessonDetails, List<User.Display> students, List<DescriptiveGrade.Type> types, List<DescriptiveGrade.Phrase> phrases) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.students = students;
		this.types = types;
		this.lessonDetails = lessonDetails;
	}

	@Override
	public int getCount() {
		// A null student list gives an empty list.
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
	 * Precondition: getView must already have built this student's row. The text is read from the
	 * cached view, and a missing entry leaves view null, so getTag throws.
	 */
	public String getGrade(Long userId) {
		View view = viewPerStudent.get(userId);
		ViewHolder holder = (ViewHolder) view.getTag();
		return holder.getGrade();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final User.Display student = students.get(position);
		final Long userId = student.getUser().id;
		// Cached rows are looked up by user id and convertView is ignored, so a row's text
		// survives scrolling.
		View view = viewPerStudent.get(userId);
		final ViewHolder holder;

		if (view == null) {
			// tworzenie nowego wiersza listy
			view = this.inflater.inflate(R.layout.batch_descriptive_text_grade_list_item, parent, false);
			holder = createViewHolder(view);
			view.setTag(holder);
			viewPerStudent.put(userId, view);

			// wypełnienie danymi
			holder.tvStudent.setText(student.description());

            // The listener is attached only when the row is first built, and it captures this
            // row's holder, so the dialog always edits the right student's field.
            holder.textViewGrades.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    final EditText edittext = new EditText(context);
                    // Prefilling lets the user edit the existing grade instead of retyping it.
                    edittext.setText(holder.textViewGrades.getText());
                    // Title and message come from the application context's resources, while the
                    // dialog itself uses the adapter's context.
                    alert.setMessage(CalrimexApplication.getContext().getResources().getString(R.string.descriptive_grade_enter_content));
                    alert.setTitle(CalrimexApplication.getContext().getResources().getString(R.string.descriptive_grade));
                    alert.setView(edittext);
                    alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Only OK writes back; the empty Cancel handler just closes the
                            // dialog, keeping the previous text.
                            holder.textViewGrades.setText(edittext.getText());
                        }
                    });
                    alert.setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                    alert.show();
                }
            });
		} else {
			// pobranie widoku listy z cache
			holder = (ViewHolder) view.getTag();
		}

		// Disabling the field stops its click listener from firing, so crossed-out students cannot
		// open the dialog.
		if (student.isCrossedOut(this.lessonDetails.day())) {
            holder.textViewGrades.setEnabled(false);
			setCrossedStyle(holder.tvStudent);
		} else {
            holder.textViewGrades.setEnabled(true);
			setStandardStyle(holder.tvStudent);
		}

		return view;
	}

	private void setCrossedStyle(TextView tv) {
		tv.setTextColor(tv.getResources().getColor(R.color.grey_500));
	}

	private void setStandardStyle(TextView tv) {
		tv.setTextColor(Color.BLACK);
	}

	/**
	 * Stores the skill and redraws only when the id changes. getView itself does not read the
	 * skill.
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
		TextView textViewGrades;
		/**
		 * Returns whatever the field currently shows, converted to a String.
		 */
		public String getGrade() {
			return textViewGrades.getText().toString();
		}

		private ViewHolder(View view) {
			tvStudent = (TextView) view.findViewById(R.id.tv_student_name);
            textViewGrades = (TextView) view.findViewById(R.id.text_grade_scale);
		}
	}

	private ViewHolder createViewHolder(View view) {
		ViewHolder holder = new ViewHolder(view);
		return holder;
	}
}
