/*
 * Backs a list in which each row edits one subject area of a realization: how many minutes it took
 * and a description of its content. Each row's Holder remembers the subject it is bound to. Edits
 * typed into the row, or made with the plus and minus buttons, go to the callback, which may
 * reject a time, and the row then recolors itself to show whether the area is complete. The
 * editMode flag in each Holder separates text set by the code from text typed by the user, so
 * binding a row never feeds values back into the callback. The public checks and getters read the
 * same subject objects the rows edit.
 */
package pl.calrimex.synergia.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.backend.models.Realization;

public class TeachingTopicsAdapter extends BaseAdapter {

    /**
     * The boolean from setTimeForArea decides whether a typed or stepped time is kept; on false
     * the row puts the subject's stored minutes back into the field.
     */
    public interface ModyfyingImplementedSubjectAreasCallback {
        boolean changeDescription(Realization.SubjectAreas area, String nowyOpis);

        /**
         * Ustawia czas dla wskazanego przedmiotu
         *
         * @param area
         * @param minutes
         * @return Operacja się powiodła
         */
        boolean setTimeForArea(Realization.SubjectAreas area, int minutes);
    }

    private Context context;
    private final List<Realization.SubjectAreas> subjects;
    private LayoutInflater inflater;
    private final ModyfyingImplementedSubjectAreasCallback callback;
    /**
     * Applied to every row on bind; changing it goes through setEnabled so that visible rows are
     * rebound.
     */
    private boolean isEnabled = true;

    public TeachingTopicsAdapter(Context context, List<Realization.SubjectAreas> subjects, ModyfyingImplementedSubjectAreasCallback callback) {
        // Fails fast with an assertion error when any argument is null, rather than later during
        // binding.
        Assert.assertTrue(subjects != null);
        Assert.assertTrue(context != null);
        Assert.assertTrue(callback != null);

        this.callback = callback;
        this.context = context;
        // The list itself is copied, so later adds or removes by the caller do not change the
        // rows. The subject objects are shared, though, so edits made here are seen by the caller.
        this.subjects = new ArrayList<>(subjects);
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Sums minutes over every area, including incomplete ones; e.g. areas with 10, 0 and 15
     * minutes give 25.
     */
    public int getTotalLength() {
        int totalTimeOfTopics = 0;

        for (Realization.SubjectAreas subject : subjects) {
            totalTimeOfTopics += subject.minutes;
        }

        return totalTimeOfTopics;
    }

    /**
     * Each area must be either complete, with text and positive minutes, or untouched, with no
     * text and no positive minutes. Text with 0 minutes, or minutes without text, fails. An empty
     * list passes.
     */
    public boolean isFilledCorrectly() {
        for (Realization.SubjectAreas subjectAreas : subjects) {
            if (subjectAreas.content != null && !subjectAreas.content.isEmpty() && subjectAreas.minutes > 0) {
                //Validated
                continue;
            }

            if (subjectAreas.content == null || subjectAreas.content.isEmpty()) {
                //Ok, jesli jest bez opisu ale ale za to bez czasu.
                if (subjectAreas.minutes <= 0) {
                    continue;
                }
            }

            return false;
        }

        return true;
    }

    /**
     * True when at least one area has both text and positive minutes; unlike isFilledCorrectly,
     * this ignores incomplete areas.
     */
    public boolean hasAnySubject() {
        int validatedSubjects = 0;

        for (Realization.SubjectAreas subjectAreas : subjects) {
            if (subjectAreas.content != null && !subjectAreas.content.isEmpty() && subjectAreas.minutes > 0) {
                //Validated
                validatedSubjects++;
            }
        }

        return validatedSubjects > 0;
    }

    /**
     * Filters by the subject's own isSetupCorrectly check rather than the content and minutes
     * tests above; the returned list is new but holds the same objects.
     */
    public List<Realization.SubjectAreas> getSelectedSubjects() {
        List<Realization.SubjectAreas> toReturn = new ArrayList<>();

        for (Realization.SubjectAreas area : subjects) {
            if (area.isSetupCorrectly()) {
                toReturn.add(area);
            }
        }
        return toReturn;
    }

    @Override
    public int getCount() {
        return subjects.size();
    }

    @Override
    public Realization.SubjectAreas getItem(int position) {
        return subjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the area's id field, not its position.
        return getItem(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.subject_area_item, null);
        }

        // The Holder is stored as the row's tag, so its views and listeners are created once per
        // row and reused when the row is recycled.
        Holder holder = (Holder) convertView.getTag();

        if (holder == null) {
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }

        // Rebinds the Holder to this position's subject first, since all of its listeners act on
        // currentSubject.
        holder.updateFromTopicArea(getItem(position));
        holder.updateBackground(position);
        holder.setEnabled(isEnabled);
        return convertView;
    }

    public void updateSubjectWithContent(final long subjectId, final String content) {
        // Ignores negative ids and null or empty content, so this cannot clear a description.
        if (subjectId < 0 || content == null || content.isEmpty()) {
            return;
        }
        // Only the first area with a matching subjectId is updated; null entries and areas with a
        // negative subjectId are skipped.
        for (Realization.SubjectAreas subject : subjects) {
            if (subject == null || subject.subjectId < 0) {
                continue;
            }

            if (subject.subjectId == subjectId) {
                subject.content = content;
                // Redraws the rows so the new text and its validation colors appear.
                notifyDataSetChanged();
                return;
            }
        }
    }


    /**
     * Same matching as updateSubjectWithContent, but it also overwrites the minutes; the time is
     * written directly and does not pass through the callback.
     */
    public void updateSubjectWithContentAndTime(final long subjectId, final String content, final int time) {
        if (subjectId < 0 || content == null || content.isEmpty()) {
            return;
        }
        for (Realization.SubjectAreas subject : subjects) {
            if (subject == null || subject.subjectId < 0) {
                continue;
            }

            if (subject.subjectId == subjectId) {
                subject.content = content;
                subject.minutes = time;
                notifyDataSetChanged();
                return;
            }
        }
    }

    private class Holder {
        public TextView title;
        public EditText time;
        public EditText description;
        public ImageView minusIcon;
        public ImageView plusIcon;
        public LinearLayout container;
        public RelativeLayout descriptionArea;
        public View timeArea;

        final private int errorColor = Color.argb(100, 230, 60, 60);
        private Realization.SubjectAreas currentSubject = null;
        /**
         * True while the code itself writes into the fields. During that time the text watchers
         * and buttons do nothing, which keeps programmatic updates from reaching the callback or
         * recursing.
         */
        private boolean editMode = false;

        public Holder(View convertView) {
            title = (TextView) convertView.findViewById(R.id.education_title_text);
            time = (EditText) convertView.findViewById(R.id.duration_text);
            description = (EditText) convertView.findViewById(R.id.content_description);
            minusIcon = (ImageView) convertView.findViewById(R.id.minus_icon);
            plusIcon = (ImageView) convertView.findViewById(R.id.plus_icon);
            container = (LinearLayout) convertView.findViewById(R.id.container);
            timeArea = (convertView.findViewById(R.id.time_area));
            descriptionArea = (RelativeLayout) convertView.findViewById(R.id.content_description_area);

            minusIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode) {
                        return;
                    }
                    // Steps down by 5 minutes without going below zero, e.g. 12 becomes 7 and 3
                    // becomes 0. Setting the text triggers the time watcher, so the change reaches
                    // the callback the same way typing does.
                    setAreaTime(Math.max(currentSubject.minutes - 5, 0));
                }
            });

            plusIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode) {
                        return;
                    }
                    // Steps up by 5 with no upper bound here; the callback may still reject the
                    // value.
                    setAreaTime(currentSubject.minutes + 5);

                }
            });

            time.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Disabled fields are skipped too, so text set while the row is disabled is
                    // not sent.
                    if (editMode || !time.isEnabled()) {
                        return;
                    }
                    try {
                        // An empty field or any non-number throws and is ignored, leaving the
                        // subject's previous minutes in place until valid text is entered.
                        int newMinutesValue = Integer.valueOf(s.toString());
                        boolean newValueApplied = callback.setTimeForArea(currentSubject, newMinutesValue);

                        if (!newValueApplied) {
                            // Restores the stored value under editMode so that this setText does
                            // not fire the callback again.
                            editMode = true;
                            time.setText(String.valueOf(currentSubject.minutes));
                            editMode = false;
                        }

                        refreshValidationState();

                    } catch (NumberFormatException e) {
                        //TODO: Maybe show some error/invalid value popup to the user?
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            description.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // currentSubject is null until the row is first bound.
                    if (currentSubject == null || callback == null || editMode) {
                        return;
                    }

                    // Sends the full text on every keystroke; the colors are then recomputed from
                    // the subject's fields.
                    callback.changeDescription(currentSubject, s.toString());
                    refreshValidationState();

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

        }

        private void setAreaTime(int minutes) {
            time.setText(String.valueOf(minutes));
            // Moves the cursor to the end after the text is replaced, so further typing appends.
            time.setSelection(time.getText().length());
        }

        /**
         * Kolorowanie i walidacja...
         */
        private void refreshValidationState() {
            // The three areas first get one shared color: green when the subject reports itself
            // complete, light grey otherwise. The red checks below then override a single area, so
            // they must run after this.
            if (this.currentSubject.isSetupCorrectly()) {
                title.setBackgroundColor(container.getResources().getColor(R.color.green_500));
                descriptionArea.setBackgroundColor(container.getResources().getColor(R.color.green_500));
                timeArea.setBackgroundColor(container.getResources().getColor(R.color.green_500));
            } else {
                title.setBackgroundColor(container.getResources().getColor(R.color.grey_50));
                descriptionArea.setBackgroundColor(container.getResources().getColor(R.color.grey_50));
                timeArea.setBackgroundColor(container.getResources().getColor(R.color.grey_50));
            }

            // Missing text while minutes are set marks the description area red.
            if (this.currentSubject.content == null || this.currentSubject.content.isEmpty()) {
                if (this.currentSubject.minutes != 0) {
                    descriptionArea.setBackgroundColor(container.getResources().getColor(R.color.red_300));
                }

            }

            // Text present with zero minutes marks the time area red.
            if (this.currentSubject.minutes == 0) {
                if (this.currentSubject.content != null && !this.currentSubject.content.isEmpty()) {
                    timeArea.setBackgroundColor(container.getResources().getColor(R.color.red_300));
                }
            }
        }

        public void updateFromTopicArea(Realization.SubjectAreas subjectArea) {
            this.currentSubject = subjectArea;
            // Setting the texts under editMode keeps the watchers from treating the bound values
            // as user edits.
            editMode = true;
            title.setText(subjectArea.subject().name);
            time.setText(String.valueOf(subjectArea.minutes));
            description.setText(subjectArea.content);
            time.setTag(subjectArea);
            editMode = false;
            // Runs after editMode is cleared so the colors match the newly bound subject.
            refreshValidationState();
        }

        public void updateBackground(int pos) {
            // Alternates row shading: even positions are white, odd positions light grey.
            if (pos % 2 == 0) {
                //Bez koloru
                container.setBackgroundColor(Color.WHITE);
            } else {
                //szary
                container.setBackgroundColor(TeachingTopicsAdapter.this.context.getResources().getColor(R.color.grey_200));
            }
        }


        /**
         * Disables every input of the row; the time watcher also checks the field's enabled state.
         */
        public void setEnabled(boolean isEnabled) {
            timeArea.setEnabled(isEnabled);
            descriptionArea.setEnabled(isEnabled);
            plusIcon.setEnabled(isEnabled);
            minusIcon.setEnabled(isEnabled);
            description.setEnabled(isEnabled);
            time.setEnabled(isEnabled);
        }
    }

    /**
     * Rebinding through notifyDataSetChanged is what pushes the flag to the Holders of visible
     * rows.
     */
    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
        notifyDataSetChanged();
    }
}
