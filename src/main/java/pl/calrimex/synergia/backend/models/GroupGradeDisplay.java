package pl.calrimex.synergia.backend.models;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A grade together with the grades it improves, nearest first. It is shown as the newest grade
 * followed by the improved ones in brackets, e.g. "4 (2)" or "5 (3, 1)", and each grade of the
 * group counts.
 */
public class GroupGradeDisplay extends SimpleGradeDisplay {
    private final List<IGrade> improved;

    public GroupGradeDisplay(IGrade improving, List<IGrade> improved) {
        super(improving);
        this.improved = improved;
    }

    @Override
    public String getShortValue() {
        StringBuilder sb = new StringBuilder(grade.getShortValue());
        for (int i = 0; i < improved.size(); i++) {
            sb.append(i == 0 ? " (" : ", ").append(improved.get(i).getShortValue());
        }
        return improved.isEmpty() ? sb.toString() : sb.append(")").toString();
    }

    @Override
    public Collection<? extends IGrade> getGrades() {
        List<IGrade> all = new ArrayList<>();
        all.add(grade);
        all.addAll(improved);
        return all;
    }
}
