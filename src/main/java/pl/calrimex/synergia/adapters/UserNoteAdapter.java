/*
 * Shows the notes about one student in a RecyclerView, newest first, each on a card with its date,
 * text (collapsed to one line), type, public flag, category and author. The note list is sorted in
 * place when the adapter is built and whenever setModels is called. Edit opens
 * AddEditNoteActivity_ for result with request code 455. Delete asks for confirmation, deletes
 * through the REST service, removes the note locally, and finishes the host activity with
 * RESULT_OK once the list is empty. The context is cast to Activity for these steps, so it has to
 * be one.
 */
package pl.calrimex.synergia.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.AddEditNoteActivity_;
import pl.calrimex.synergia.backend.models.Note;
import pl.calrimex.synergia.backend.models.User;

public class UserNoteAdapter extends RecyclerView.Adapter<UserNoteAdapter.ViewHolder>
{
	/**
	 * Collections.sort works on this list directly, so the caller's list is reordered, and deletes
	 * remove items from it as well.
	 */
	private List<Note> models;
	/**
	 * Sent unchanged as the "STUDENT" extra when a note is edited.
	 */
	private User.Display student;
	private Context context;

	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		TextView noteType;
		TextView noteDate;
		TextView notePublic;
		TextView noteText;
		TextView noteCategory;
		TextView addBy;
		CardView noteCard;
		Button editNote;
		Button deleteNote;
		ImageButton expand;

		public ViewHolder(View v)
		{
			super(v);
			noteType = (TextView) v.findViewById(R.id.note_type);
			noteDate = (TextView) v.findViewById(R.id.note_date);
			notePublic = (TextView) v.findViewById(R.id.note_is_public);
			noteText = (TextView) v.findViewById(R.id.note_text);
			noteCategory = (TextView) v.findViewById(R.id.note_category);
			addBy = (TextView) v.findViewById(R.id.add_by);
			noteCard = (CardView) v.findViewById(R.id.note_card);
			editNote = (Button) v.findViewById(R.id.edit_note);
			deleteNote = (Button) v.findViewById(R.id.delete_note);
			expand = (ImageButton) v.findViewById(R.id.expand_btn);
		}
	}

	/**
	 * Sorting here makes the adapter positions follow newest-first order from the first bind.
	 */
	public UserNoteAdapter(List<Note> models, User.Display s, Context context)
	{
		this.models = models;
		this.student = s;
		this.context = context;
		sortModels();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.note_item, parent, false);

		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position)
	{
		// Formats the date as year-month-day; a fixed English locale keeps the digits the same on
		// every device.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		final Note model = models.get(position);
		String date = sdf.format(model.date);
		holder.noteDate.setText(date);
		holder.noteText.setText(model.text);
		// Holders are recycled, so the collapsed state and the arrow rotation are reset. Without
		// this, a card could open already expanded from an earlier note.
		holder.noteText.setMaxLines(1);
		holder.expand.setRotation(0f);
		holder.noteType.setText(resolveType(model.isPositive));
		holder.notePublic.setText(isPublicText(model.isPublic));
		holder.noteCategory.setText(model.categoryName());
		// Falls back to an empty string when there is no teacher, so a recycled card never shows
		// the previous note's author.
		String teacher = "";
		if (model.getTeacher() != null)
		{
			teacher = model.getTeacher().description();
		}
		holder.addBy.setText(teacher);
		holder.noteCard.setOnClickListener(v -> expandView(holder));
		holder.expand.setOnClickListener(v -> expandView(holder));

		// The edit screen gets the student, edit mode and the note itself. Its result goes back to
		// the host activity under request code 455.
		holder.editNote.setOnClickListener(v -> {
			Intent i = new Intent(context, AddEditNoteActivity_.class);
			i.putExtra("STUDENT", student);
			i.putExtra("EDIT_MODE", true);
			i.putExtra("NOTE", model);
			((Activity) context).startActivityForResult(i, 455);
		});

		holder.deleteNote.setOnClickListener(v -> {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("Czy na pewno chcesz usunąć uwagę?")
					.setPositiveButton(android.R.string.ok, (dialog, which) -> {
						models.get(position).deleteFromRestService();
						models.remove(position);
						notifyDataSetChanged();
						if (models.size() == 0)
						{
							((Activity) context).setResult(Activity.RESULT_OK);
							((Activity) context).finish();
						}
					}).setNegativeButton(android.R.string.cancel, (dialog, which) -> {
				dialog.dismiss();
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		});

		// The line count is only known after layout, so it is read 100 ms later. The expand button
		// shows only when the text has more than one line.
		holder.noteText.postDelayed(() -> {
			if (holder.noteText.getLineCount() > 1)
			{
				holder.expand.setVisibility(View.VISIBLE);

			}
			else
			{
				holder.expand.setVisibility(View.GONE);
			}
		}, 100);

		// Runs the same visibility check, posted on the button instead, also 100 ms later.
		holder.expand.postDelayed(() -> {
			if (holder.noteText.getLineCount() > 1)
			{
				holder.expand.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.expand.setVisibility(View.GONE);
			}
		}, 100);
	}

	/**
	 * Toggles a card. If the line count equals maxLines (for example 4 and 4 when expanded), the
	 * text collapses to 1 line and the arrow turns back to 0°. Otherwise maxLines becomes the line
	 * count and the arrow turns to 180°.
	 */
	private void expandView(ViewHolder holder)
	{
		if (holder.noteText.getLineCount() == holder.noteText.getMaxLines())
		{
			holder.noteText.setMaxLines(1);
			holder.expand.setRotation(0f);
		}
		else
		{
			holder.noteText.setMaxLines(holder.noteText.getLineCount());
			holder.expand.setRotation(180f);
		}
	}

	@Override
	public int getItemCount()
	{
		return models.size();
	}

	private void sortModels()
	{
		// Sorts by date, newest first. A later lhs returns -1 and goes first, and equal dates
		// return 0, so the stable sort keeps their order.
		Collections.sort(models, (lhs, rhs) -> {
			if (lhs.date.after(rhs.date))
			{
				return -1;
			}
			else if (lhs.date.before(rhs.date))
			{
				return 1;
			}
			return 0;
		});
	}

	/**
	 * Replaces and sorts the list but does not call notifyDataSetChanged itself.
	 */
	public void setModels(List<Note> models)
	{
		this.models = models;
		sortModels();
	}

	private String isPublicText(boolean b)
	{
		if (b) return "Publiczna: Tak";
		else return "Publiczna: Nie";
	}

	/**
	 * Maps isPositive: 0 gives "Negatywna", 1 gives "Pozytywna", and any other value gives
	 * "Neutralna".
	 */
	private String resolveType(int type)
	{
		if (type == 0) return "Negatywna";
		else if (type == 1) return "Pozytywna";
		else return "Neutralna";
	}

}
