/*
 * Shows a form for adding a note about one student or editing an existing one, and saves it on
 * confirm. onCreate only reads the intent extras and builds the year-month-day format. The view
 * fields are assigned by AddEditNoteActivity_ before it calls setupUI, which fills the spinners,
 * sets the date and copies any passed note into the form. sendNote reads the form back into the
 * same Note object, or a new one, hands it to Note.insertOrUpdate with the edit flag, and finishes
 * with RESULT_OK.
 */
package pl.calrimex.synergia.activities;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import pl.calrimex.synergia.backend.models.Me;
import pl.calrimex.synergia.backend.models.Note;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.dialogs.DatePickerFragment;

public class AddEditNoteActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Intent extra keys read in onCreate: STUDENT holds a serialized User.Display, EDIT_MODE a
     * boolean and NOTE a serialized Note.
     */
    public static final String STUDENT = "STUDENT";
    public static final String EDIT_MODE = "EDIT_MODE";
    public static final String NOTE = "NOTE";
    public static final int ADD_EDIT_NOTE_REQUEST = 455;


    TextView studentName;
    TextView datePicker;
    Spinner categoryPicker;
    Spinner typePicker;
    CheckBox isNotePublic;
    EditText noteText;
    Button addNote;
    Button cancel;

    private User.Display student;
    private boolean editMode = false;
    /**
     * Null when adding; sendNote then creates it, and setValuesFromModel leaves the form at its
     * defaults.
     */
    private Note note;

    /**
     * One format serves the date label, onDateSet and both parse calls, so text written by one can
     * be read back by the others.
     */
    private SimpleDateFormat dateFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        student = (User.Display) intent.getSerializableExtra(STUDENT);

        // Edit mode and the note are read only when EDIT_MODE is present; without it, editMode
        // stays false and note stays null.
        if (intent.hasExtra(EDIT_MODE)) {
            editMode = intent.getBooleanExtra(EDIT_MODE, false);
            note = (Note) intent.getSerializableExtra(NOTE);
        }

        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // DatePicker months are zero-based, as GregorianCalendar expects, so month is passed
        // through unchanged.
        Calendar c = new GregorianCalendar(year, month, day);
        Date date = new Date(c.getTimeInMillis());
        this.datePicker.setText(dateFormat.format(date));
    }

    protected void onDateClicked() {
        Date chosenDate;
        try {
            // Opens the dialog at the date currently shown; if the label cannot be parsed, today
            // is used instead.
            chosenDate = dateFormat.parse(this.datePicker.getText().toString());
        } catch (ParseException e) {
            chosenDate = new Date();
        }
        DatePickerFragment dialog = DatePickerFragment.newInstance(chosenDate.getTime());
        dialog.show(getSupportFragmentManager(), DatePickerFragment.TAG);
    }

    void setupUI() {
        // Student name
        String fullName = student.getUser().firstName + " " + student.getUser().lastName;
        studentName.setText(fullName);

        // Category array adapter
        List<String> categories = getCategoryNames();
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categoryPicker.setAdapter(categoryAdapter);

        // Type array adapter
        String[] types = new String[]{"Negatywna", "Pozytywna", "Neutralna"};
        // Positions matter: index 0 Negatywna, 1 Pozytywna and 2 Neutralna match the codes from
        // getTypeId, so setValuesFromModel can pass note.isPositive straight to setSelection.
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, types);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typePicker.setAdapter(typeAdapter);

        // ustawienie daty na dziś
        Date today = new Date();
        // Default date; it must be set before setValuesFromModel, which replaces it with the
        // note's date in edit mode.
        datePicker.setText(dateFormat.format(today));

        setValuesFromModel();

        // ustawienie buttonów
        cancel.setOnClickListener((View v) -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        addNote.setOnClickListener((View v) -> {
            sendNote();
        });
    }

    private void setValuesFromModel() {
        if (note != null) {
            categoryPicker.setSelection(getCategoryFromNote());
            typePicker.setSelection(note.isPositive);
            noteText.setText(note.text);
            isNotePublic.setChecked(note.isPublic);
            datePicker.setText(dateFormat.format(note.date));
        }
    }

    private void sendNote() {

        String desc = noteText.getText().toString();

        // An empty description blocks saving, and nothing on the note is changed.
        if (desc.equals("")) {
            showMissingDescriptionAlert();
            return;
        }

        boolean isPublic = isNotePublic.isChecked();

        int type = getTypeId();
        long category = getCategoryId();
        long userId = student.getUser().id;

        if (note == null) {
            // dodawanie nowej uwagi
            note = new Note();
        }

        // zmienna zarówno w trybie dodawania jak i edytowania
        Date chosenDate;
        // Falls back to the current date if the label text is not in year-month-day form.
        try {
            chosenDate = dateFormat.parse(this.datePicker.getText().toString());
        } catch (ParseException e) {
            chosenDate = new Date();
        }

        note.studentId = userId;
        note.date = chosenDate;
        note.isPositive = type;
        note.isPublic = isPublic;
        note.text = desc;
        // The author is set to the current user on every save, so editing also replaces teacherId.
        note.teacherId = Me.getCurrent().userId;

        if (category != -1) {
            note.categoryId = category;
        }

        // The same Note object serves both adding and editing; only the editMode flag passed here
        // tells the two cases apart.
        Note.insertOrUpdate(note, editMode);

        // Callers get RESULT_OK only after a save; the cancel button returns RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
    }

    private void showMissingDescriptionAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Uzupełnij opis")
                .setNeutralButton(android.R.string.ok, (DialogInterface dialogInterface, int option) -> {
                    dialogInterface.dismiss();
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private List<String> getCategoryNames() {
        List<String> categories = new ArrayList<>();

        // The placeholder at index 0 shifts every category by one position, which is why the
        // lookups below match by name rather than by index.
        categories.add("Brak kategorii");
        for (Note.Category c : Note.Category.getAll()) {
            categories.add(c.categoryName);
        }

        return categories;
    }

    private long getCategoryId() {
        String categoryName = categoryPicker.getSelectedItem().toString();
        long categoryId = 0;

        // Keeps the last category whose name matches; with no match, such as the placeholder
        // entry, the result stays 0.
        for (Note.Category c : Note.Category.getAll()) {
            if (c.categoryName.equals(categoryName)) {
                categoryId = c.id;
            }
        }

        return categoryId;
    }

    private int getTypeId() {
        String typeName = typePicker.getSelectedItem().toString();

        // Inverse of the type spinner order: Pozytywna gives 1, Negatywna gives 0, and anything
        // else (Neutralna) gives 2.
        return (typeName.equals("Pozytywna") ? 1 : (typeName.equals("Negatywna") ? 0 : 2));
    }

    private int getCategoryFromNote() {
        List<String> categories = getCategoryNames();

        // Searches the same list the spinner shows, placeholder included, so a found name yields a
        // valid spinner position; otherwise the result is -1.
        for (int i = 0; i < categories.size(); i++) {
            if (note.categoryName().equals(categories.get(i))) {
                return i;
            }
        }

        return -1;
    }

}
