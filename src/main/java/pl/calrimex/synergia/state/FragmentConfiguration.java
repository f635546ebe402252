/*
 * Holds the per-lesson flags that MainLessonState reads when choosing which fragment to build; the
 * constructor sets only blockLesson.
 */
package pl.calrimex.synergia.state;

public class FragmentConfiguration {
	
	public FragmentConfiguration(boolean blockLesson) {
		this.blockLesson = blockLesson;
	}

	private boolean blockLesson = false;
	/**
	 * Starts false and changes only through setDescriptiveGrades.
	 */
	private boolean descriptiveGrades = false;
	
	public boolean isBlockLesson() {
		return blockLesson;
	}

	public void setBlockLesson(boolean blockLesson) {
		this.blockLesson = blockLesson;
	}

	public boolean hasDescriptiveGrades() {
		return descriptiveGrades;
	}

	public void setDescriptiveGrades(boolean descriptiveGrades) {
		this.descriptiveGrades = descriptiveGrades;
	}
	
	

}
