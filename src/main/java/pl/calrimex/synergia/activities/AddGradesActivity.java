/*
 * Hosts the pages for adding grades to one student. The launching intent supplies the student id,
 * a grade category id, the lesson details and the page to open first. Once the views are bound,
 * setupUI loads the student and either the point-grade or the standard category, fills the
 * ViewPager with the grade-adding pages and attaches the tab strip. The AddEditGradeDataProvider
 * getters expose this data and the stats manager; the student and category getters return null
 * until setupUI has run.
 */
package pl.calrimex.synergia.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import pl.calrimex.synergia.R;
import pl.calrimex.synergia.activities.base.BaseFragmentActivity;
import pl.calrimex.synergia.adapters.data.wrappers.LessonDetails;
import pl.calrimex.synergia.adapters.grades.AddGradesPagerAdapter;
import pl.calrimex.synergia.backend.models.PointGrade;
import pl.calrimex.synergia.backend.models.StandardGrade;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.services.StatisticsUpdaterServiceManager;
import pl.calrimex.synergia.fragments.grades.BaseGradeFragment;
import pl.calrimex.synergia.fragments.grades.add.AddGradesPagerState;
import pl.calrimex.synergia.view.SlidingTabLayout;

@EActivity(R.layout.activity_add_grades)
public class AddGradesActivity extends BaseFragmentActivity implements BaseGradeFragment.AddEditGradeDataProvider {
	@Extra("userId")
	long userId;

	@Extra("gradeCategoryId")
	long gradeCategoryId;

	@Extra("details")
	LessonDetails details;

	@Extra("initGradesPagerState")
	AddGradesPagerState initGradesPagerState;

	User student;
	StandardGrade.Category gradeCategory;
	PointGrade.Category pointGradeCategory;
	@ViewById(R.id.sliding_tabs)
	SlidingTabLayout slidingTabLayout;
	@ViewById(R.id.viewpager)
	ViewPager viewPager;

	private StatisticsUpdaterServiceManager statsServiceManager;

	public static Intent prepareIntent(Context context, long userId, long gradeCategoryId, LessonDetails details, AddGradesPagerState initGradesPagerState) {
		AddGradesActivity_.IntentBuilder_ builder = AddGradesActivity_.intent(context);

		builder.userId(userId);
		builder.gradeCategoryId(gradeCategoryId);
		builder.details(details);
		builder.initGradesPagerState(initGradesPagerState);

		return builder.get();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created after super.onCreate. AddGradesActivity_ binds the views and runs setupUI only
		// after this method returns, so the manager already exists when the pages are set up.
		statsServiceManager = new StatisticsUpdaterServiceManager(this);
	}

	@Override
	public User getStudent() {
		return student;
	}

	@Override
	public StandardGrade.Category getCategory() {
		return gradeCategory;
	}

	@Override
	public PointGrade.Category getPointCategory() {
		return pointGradeCategory;
	}

	@Override
	public LessonDetails getDetails() {
		return details;
	}

	@Override
	public long getLessonIdForStudent(User selectedUser) {
		// A plain lesson gives its own id. Otherwise details is treated as a virtual class, and
		// the method returns the id of the lesson that class assigns to selectedUser.
		if (details.isLesson())
			return details.lessonId();
		else
			return details.getVirtualClass().getLessonForStudent(selectedUser).id;
	}

	@AfterViews
	void setupUI() {

		student = User.getUser(userId);
		// Only one of the two categories is loaded: POINTS fills pointGradeCategory, any other
		// state fills gradeCategory, and the other getter keeps returning null.
		// initGradesPagerState must be supplied with the intent.
		if (initGradesPagerState.equals(AddGradesPagerState.POINTS))
			pointGradeCategory = PointGrade.Category.getWithId(gradeCategoryId);
		else
			gradeCategory = StandardGrade.Category.getWithId(gradeCategoryId);

		viewPager.setAdapter(new AddGradesPagerAdapter(getSupportFragmentManager(), getStudent()));

		slidingTabLayout.setCustomTabView(R.layout.sliding_tab_item, R.id.sliding_tab_text);
		slidingTabLayout.setViewPager(viewPager);
		slidingTabLayout.setBackgroundColor(getResources().getColor(R.color.green_700));
		slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.purple_500));
		// All three callbacks are empty, so page changes trigger nothing here beyond what the tab
		// strip itself does.
		slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageSelected(int i) {

			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		// Opens the page whose index equals the state's ordinal, so the adapter's page order has
		// to follow the enum's declaration order.
		viewPager.setCurrentItem(initGradesPagerState.ordinal());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwarded after the parent's resume, while the pause below is forwarded after the
		// parent's pause, tying the stats manager to the visible lifetime.
		statsServiceManager.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		statsServiceManager.onPause();
	}

	@Override
	public StatisticsUpdaterServiceManager getStatsUpdateManager() {
		return statsServiceManager;
	}
}
