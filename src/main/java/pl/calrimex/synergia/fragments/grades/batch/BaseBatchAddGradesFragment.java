/*
 * Shared base for pages that add grades to many students at once. The page shows a header with
 * date, category and comment settings above a scrollable student table; each subclass provides the
 * table adapter. The host activity must implement BatchAddGradeDataProvider, which is cast in
 * onAttach and cleared in onDetach. afterViews, run once the views are bound, sets the captions
 * and the date picker, waits until the header's height is known before attaching the adapter, and
 * then shifts the header with the table's vertical scroll. The chosen Date is kept in tvDate's
 * tag, and getDate reads it back from there.
 */
package pl.calrimex.synergia.fragments.grades.batch;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.inqbarna.tablefixheaders.TableFixHeaders;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.batch_grades.BaseBatchGradesTableAdapter;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.backend.models.PointGrade;
import pl.calrimex.synergia.backend.models.StandardGrade;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.services.StatisticsUpdaterServiceManager;
import pl.calrimex.synergia.dialogs.DatePickerSupportFragment;
import pl.calrimex.synergia.view.CustomTableFixHeaders;

@SuppressWarnings("unused")
public abstract class BaseBatchAddGradesFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    private static final String TAG = "BaseBatchAddGradesFragment";
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
    private float yTranslationTotal = 0.0f;

    /**
     * Supplies lesson details, the preselected standard and point categories, and the statistics
     * updater used after saving.
     */
    public interface BatchAddGradeDataProvider {
        LessonDetails getDetails();

        StandardGrade.Category getCategory();

        PointGrade.Category getPointCategory();

        StatisticsUpdaterServiceManager getStatsUpdateManager();
    }

    protected BatchAddGradeDataProvider provider;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // An activity that does not implement the interface makes the cast throw; the
            // exception is logged and rethrown, so attaching fails at once rather than later on a
            // null provider.
            provider = (BatchAddGradeDataProvider) getActivity();
        } catch (ClassCastException e) {
            Log.e(TAG, "You must implement BatchAddGradeDataProvider in enclosing activity", e);
            throw e;
        }
    }

    @Override
    public void onDetach() {
        // Cleared on detach so the fragment does not keep a reference to the activity.
        provider = null;
        super.onDetach();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Calendar.getInstance starts at the current time and only year, month and day are
        // replaced, so the hour and minute of now remain; monthOfYear is zero-based, just as
        // Calendar expects.
        Calendar cal = Calendar.getInstance();
        cal.set(year, monthOfYear, dayOfMonth);

        Date date = cal.getTime();
        tvDate.setText(dateFormat.format(date));
        // The Date itself goes into the tag so that getDate and a reopened picker use the exact
        // value, not the formatted text.
        tvDate.setTag(date);
    }

    protected TextView tvDate;

    protected Spinner spinCategory;

    protected LinearLayout llGradesSettings;

    protected LinearLayout llCategory;

    protected LinearLayout llComment;

    protected EditText etComment;

    protected CustomTableFixHeaders ctfhGrades;

    protected ViewGroup vgProgressOverlay;

    protected BaseBatchGradesTableAdapter tableAdapter;

    protected CheckBox cbShowInGrades;

    private void updateCaptions() {
        // date & category
        View viewDate = llGradesSettings.findViewById(R.id.ll_date);
        TextView tvTitle = (TextView) viewDate.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.tv_date_title);

        tvTitle = (TextView) llCategory.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.tv_category_caption);

        // comment
        tvTitle = (TextView) llComment.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.grades_comment_title);
        // Clearing focus keeps the comment field from grabbing focus when the page opens.
        etComment.clearFocus();
    }

    private int rlSettingsHeight;

    private void setupSettings() {
        // picker
        Date now = new Date();
        tvDate.setText(dateFormat.format(now));
        tvDate.setTag(now);

        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the date already in the tag, which setupSettings sets before
                // this listener can fire.
                DatePickerSupportFragment.newInstance(((Date) tvDate.getTag()).getTime())
                        .show(getChildFragmentManager(), DatePickerSupportFragment.TAG);
            }
        });
    }

    protected void showProgress() {
        vgProgressOverlay.setVisibility(View.VISIBLE);
    }

    protected void hideProgress() {
        vgProgressOverlay.setVisibility(View.GONE);
    }

    /**
     * A plain lesson gives the same id for every student; for a virtual class, the student's User
     * is loaded and the lesson that class assigns to that student is used.
     */
    protected long getLessonIdForStudent(Long studentId) {
        LessonDetails details = provider.getDetails();
        if (details.isLesson())
            return details.getLesson().id;

        return details.getVirtualClass().getLessonForStudent(User.getUser(studentId)).id;
    }

    protected String getComment() {
        return etComment.getText().toString();
    }

    protected Date getDate() {
        return (Date) tvDate.getTag();
    }

    protected void afterViews() {
        // Keeps the soft keyboard hidden when the page opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        updateCaptions();
        setupSettings();

        tableAdapter = prepareTableAdapter();
        // A subclass may return null; in that case neither the adapter nor the scroll listener is
        // set up.
        if (tableAdapter == null) {
            return;
        }

        llGradesSettings.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first means this setup runs on the first pre-draw only.
                llGradesSettings.getViewTreeObserver().removeOnPreDrawListener(this);


                // The header's height is known only once layout has run, which is why attaching
                // the adapter waits until now; the adapter receives this height as its fake header
                // height before the table gets it.
                rlSettingsHeight = llGradesSettings.getHeight();
                tableAdapter.setFakeHeaderHeight(rlSettingsHeight);
                ctfhGrades.setAdapter(tableAdapter);
                // Returning false cancels this drawing pass, so the next frame is drawn with the
                // adapter attached.
                return false;
            }
        });

        ctfhGrades.setOnVerticalScrollListener(new CustomTableFixHeaders.OnVerticalScrollListener() {
            @Override
            public void onScroll(TableFixHeaders tableFixHeaders, int delta) {
                int actualScrollY = tableFixHeaders.getActualScrollY();

                // The header moves opposite to the table's scroll offset: at a scroll of 120 px it
                // is shifted up 120 px, so it scrolls away with the rows.
                float moveAmount = -actualScrollY;
                    llGradesSettings.setTranslationY(moveAmount);

            }
        });
    }

    protected abstract BaseBatchGradesTableAdapter prepareTableAdapter();


    protected void onCancelClicked() {
        getActivity().finish();
    }

    /**
     * Lists the lesson's normal standard categories, appends the preselected one if missing, and
     * selects it. With no preselected category, indexOf(null) returns -1 and the selection falls
     * back to the first entry.
     */
    protected void setupStandardCategories() {
        List<StandardGrade.Category> categories = new ArrayList<>();

        if (provider.getDetails().isLesson()) {
            categories.addAll(StandardGrade.Category.getNormalForLesson(provider.getDetails().getLesson()));
        } else {

            categories.addAll(StandardGrade.Category.getNormalForLesson(provider.getDetails().getVirtualClass().lesson()));
        }

        if (provider.getCategory() != null && !categories.contains(provider.getCategory())) {
            categories.add(provider.getCategory());
        }

        int catPosition = categories.indexOf(provider.getCategory());
        if (catPosition < 0)
            catPosition = 0;

        ArrayAdapter<StandardGrade.Category> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, categories);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinCategory.setAdapter(adapter);
        spinCategory.setSelection(catPosition);
    }
}
