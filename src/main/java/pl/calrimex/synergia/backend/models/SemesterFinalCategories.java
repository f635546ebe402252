package pl.calrimex.synergia.backend.models;

import java.util.List;

/**
 * The categories that take the semester and final grades and their proposals: for each, the
 * first of the given categories that carries its flag, or null when none does.
 */
public class SemesterFinalCategories {
    private StandardGrade.Category semester, semesterProposition, finalCategory, finalProposition;

    public SemesterFinalCategories(List<StandardGrade.Category> categories) {
        for (StandardGrade.Category category : categories) {
            if (semester == null && category.isSemester)
                semester = category;
            if (semesterProposition == null && category.isSemesterProposition)
                semesterProposition = category;
            if (finalCategory == null && category.isFinal)
                finalCategory = category;
            if (finalProposition == null && category.isFinalProposition)
                finalProposition = category;
        }
    }

    public StandardGrade.Category getSemesterCategory() {
        return semester;
    }

    public StandardGrade.Category getSemesterPropositionCategory() {
        return semesterProposition;
    }

    public StandardGrade.Category getFinalCategory() {
        return finalCategory;
    }

    public StandardGrade.Category getFinalPropositionCategory() {
        return finalProposition;
    }
}
