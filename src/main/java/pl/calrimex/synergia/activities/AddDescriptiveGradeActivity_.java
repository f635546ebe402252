/*
 * Subclass that is started for the descriptive-grade form and supplies what
 * AddDescriptiveGradeActivity expects. Before super.onCreate it copies the intent extras into the
 * fields and registers for view changes. After super.onCreate it sets
 * activity_add_descriptive_grade, and onViewChanged binds the date view, spinners and comment
 * field and wires the add, cancel and date clicks. Because onResume comes after onCreate, the
 * spinners it fills already exist by then. IntentBuilder_ writes extras under the same keys that
 * injectExtras_ reads.
 */
package pl.calrimex.synergia.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;

public final class AddDescriptiveGradeActivity_
		extends AddDescriptiveGradeActivity
		implements BeanHolder, HasViews, OnViewChangedListener
{

	/**
	 * Extra keys shared by IntentBuilder_ and injectExtras_; both sides must use the same string.
	 */
	public final static String LESSON_DETAILS_EXTRA = "lessonDetails";
	public final static String LESSON_ID_EXTRA = "lessonId";
	public final static String SELECTED_STUDENT_ID_EXTRA = "selectedStudentId";
	public final static String SKILL_ID_EXTRA = "skillId";
	public final static String SUBJECT_ID_EXTRA = "subjectId";
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	private final Map<Class<?>, Object> beans_ = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Makes this notifier current so that registerOnViewChangedListener in init_ adds to it;
		// the previous notifier is restored after super.onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Runs before super.onCreate, so the extras are already in the fields when the base
		// onCreate runs.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// The layout comes after super.onCreate, so the views are still null there; they exist by
		// the time onResume runs.
		setContentView(R.layout.activity_add_descriptive_grade);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras_();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Each layout change rebinds the fields and click listeners through onViewChanged.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public <T> T getBean(Class<T> key) {
		return (T) beans_.get(key);
	}

	@Override
	public <T> void putBean(Class<T> key, T value) {
		beans_.put(key, value);
	}

	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_!= null) {
			// Each key is read only if it is present; a missing key leaves the field as it was.
			if (extras_.containsKey(SUBJECT_ID_EXTRA)) {
				subjectId = extras_.getLong(SUBJECT_ID_EXTRA);
			}
			if (extras_.containsKey(LESSON_ID_EXTRA)) {
				lessonId = extras_.getLong(LESSON_ID_EXTRA);
			}
			if (extras_.containsKey(SKILL_ID_EXTRA)) {
				skillId = extras_.getLong(SKILL_ID_EXTRA);
			}
			if (extras_.containsKey(LESSON_DETAILS_EXTRA)) {
				// Stored as a Serializable; the cast expects a LessonDetails under this key.
				lessonDetails = ((LessonDetails) extras_.getSerializable(LESSON_DETAILS_EXTRA));
			}
			if (extras_.containsKey(SELECTED_STUDENT_ID_EXTRA)) {
				selectedStudentId = extras_.getLong(SELECTED_STUDENT_ID_EXTRA);
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// New extras are read here, but the spinners, set up at the first onResume only, do not
		// use them.
		injectExtras_();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Each lookup returns null when the layout lacks that id.
		tvDate = hasViews.internalFindViewById(R.id.tv_date);
		spinSkills = hasViews.internalFindViewById(R.id.spin_skills);
		editTextGradeComment = hasViews.internalFindViewById(R.id.et_grade_comment);
		spinStudents = hasViews.internalFindViewById(R.id.spin_students);
		spinGradeScale = hasViews.internalFindViewById(R.id.spin_grade_scale);
		spinPhrases = hasViews.internalFindViewById(R.id.spin_phrases);
		View view_btn_add = hasViews.internalFindViewById(R.id.btn_add);
		View view_btn_cancel = hasViews.internalFindViewById(R.id.btn_cancel);
		// Click handlers are attached only to views the layout contains, and each one forwards to
		// the matching method of the form.
		if (view_btn_add != null) {
			view_btn_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AddDescriptiveGradeActivity_.this.onAddButtonClicked();
				}
			});
		}
		if (view_btn_cancel != null) {
			view_btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AddDescriptiveGradeActivity_.this.onCancelButtonClicked();
				}
			});
		}
		if (tvDate != null) {
			tvDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AddDescriptiveGradeActivity_.this.onDateClicked();
				}
			});
		}
	}

	/**
	 * intent(...) returns a builder; get() gives the Intent and startForResult launches it.
	 */
	public static AddDescriptiveGradeActivity_.IntentBuilder_ intent(android.content.Context context) {
		return new AddDescriptiveGradeActivity_.IntentBuilder_(context);
	}

	public static AddDescriptiveGradeActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
		return new AddDescriptiveGradeActivity_.IntentBuilder_(supportFragment);
	}

	public static AddDescriptiveGradeActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
		return new AddDescriptiveGradeActivity_.IntentBuilder_(fragment);
	}

	public static class IntentBuilder_
			extends ActivityIntentBuilder<AddDescriptiveGradeActivity_.IntentBuilder_> {

		private android.app.Fragment fragment_;
		private androidx.fragment.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, AddDescriptiveGradeActivity_.class);
		}

		public IntentBuilder_(android.app.Fragment fragment) {
			// The launching context is the fragment's activity, and the fragment is kept so
			// results come back to it.
			super(fragment.getActivity(), AddDescriptiveGradeActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
			super(fragment.getActivity(), AddDescriptiveGradeActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// Routing order is support fragment, then platform fragment, then an activity context;
			// any other context starts the screen without a result.
			if (fragmentSupport_!= null) {
				fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
			} else {
				if (fragment_!= null) {
					fragment_.startActivityForResult(intent, requestCode, lastOptions);
				} else {
					if (context instanceof Activity) {
						ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
					} else {
						context.startActivity(intent, lastOptions);
					}
				}
			}
			return new PostActivityStarter(context);
		}

		/**
		 * Each setter stores one extra and returns the builder for chaining; prepareIntent uses
		 * subjectId, lessonId, selectedStudentId and skillId.
		 */
		public AddDescriptiveGradeActivity_.IntentBuilder_ subjectId(long subjectId) {
			return super.extra(SUBJECT_ID_EXTRA, subjectId);
		}

		public AddDescriptiveGradeActivity_.IntentBuilder_ lessonId(long lessonId) {
			return super.extra(LESSON_ID_EXTRA, lessonId);
		}

		public AddDescriptiveGradeActivity_.IntentBuilder_ skillId(long skillId) {
			return super.extra(SKILL_ID_EXTRA, skillId);
		}

		public AddDescriptiveGradeActivity_.IntentBuilder_ lessonDetails(LessonDetails lessonDetails) {
			return super.extra(LESSON_DETAILS_EXTRA, lessonDetails);
		}

		public AddDescriptiveGradeActivity_.IntentBuilder_ selectedStudentId(long selectedStudentId) {
			return super.extra(SELECTED_STUDENT_ID_EXTRA, selectedStudentId);
		}
	}
}
