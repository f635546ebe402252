package pl.calrimex.synergia.backend.tasks;

import android.os.AsyncTask;

import pl.calrimex.synergia.backend.models.Attendance;
import pl.calrimex.synergia.backend.models.AverageGrade;
import pl.calrimex.synergia.backend.models.BaseModelClass;
import pl.calrimex.synergia.backend.models.BehaviourGrade;
import pl.calrimex.synergia.backend.models.Class;
import pl.calrimex.synergia.backend.models.Color;
import pl.calrimex.synergia.backend.models.CrossedOutStudent;
import pl.calrimex.synergia.backend.models.DescriptiveGrade;
import pl.calrimex.synergia.backend.models.DescriptiveTextGrade;
import pl.calrimex.synergia.backend.models.FreeDays;
import pl.calrimex.synergia.backend.models.HomeWork;
import pl.calrimex.synergia.backend.models.HomeWorkAssignment;
import pl.calrimex.synergia.backend.models.Lesson;
import pl.calrimex.synergia.backend.models.Me;
import pl.calrimex.synergia.backend.models.Note;
import pl.calrimex.synergia.backend.models.PointGrade;
import pl.calrimex.synergia.backend.models.Realization;
import pl.calrimex.synergia.backend.models.ResourcesToSaveOnServer;
import pl.calrimex.synergia.backend.models.SavingFailures;
import pl.calrimex.synergia.backend.models.School;
import pl.calrimex.synergia.backend.models.Subject;
import pl.calrimex.synergia.backend.models.Substitution;
import pl.calrimex.synergia.backend.models.TextGrade;
import pl.calrimex.synergia.backend.models.TimetableEntry;
import pl.calrimex.synergia.backend.models.Unit;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.models.VirtualClass;

/**
 * Deletes the signed-in teacher's local data, unsent changes included, in the background; the
 * list of users who signed in on this device stays.
 */
public class DeleteDataTask extends AsyncTask<Void, Void, Void> {

    private final Listener listener;

    public DeleteDataTask(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ResourcesToSaveOnServer.dropAllRequests();
        BaseModelClass.clearCache(SavingFailures.class);

        Me.clearCache();
        School.clearCache();
        Unit.clearCache();
        Class.clearCache();
        Color.clearCache();
        User.clearCache();
        Subject.clearCache();
        Lesson.clearCache();
        VirtualClass.clearCache();
        TimetableEntry.clearCache();
        Substitution.clearCache();
        Substitution.Type.clearCache();
        FreeDays.School.clearCache();
        FreeDays.Class.clearCache();
        FreeDays.Class.Type.clearCache();
        FreeDays.Teacher.clearCache();
        FreeDays.Teacher.Type.clearCache();
        Attendance.clearCache();
        Attendance.Type.clearCache();
        Realization.clearCache();
        Realization.TypesOfClasses.clearCache();
        Realization.TypesOfDays.clearCache();
        Note.clearCache();
        Note.Category.clearCache();
        BaseModelClass.clearCache(HomeWork.class);
        HomeWork.Category.clearCache();
        HomeWorkAssignment.clearCache();
        HomeWorkAssignment.Category.clearCache();
        BaseModelClass.clearCache(CrossedOutStudent.class);
        BaseModelClass.clearCache(BehaviourGrade.class);
        BaseModelClass.clearCache(BehaviourGrade.Point.class);
        BaseModelClass.clearCache(BehaviourGrade.Point.Comment.class);
        BaseModelClass.clearCache(BehaviourGrade.SystemProposal.class);
        BehaviourGrade.Type.clearCache();
        BehaviourGrade.Point.Category.clearCache();
        PointGrade.clearCache();
        PointGrade.Comment.clearCache();
        PointGrade.Category.clearCache();
        PointGrade.Category.CountType.clearCache();
        PointGrade.Category.CountToPotMode.clearCache();
        PointGrade.Dictionary.clearCache();
        BaseModelClass.clearCache(AverageGrade.class);
        TextGrade.clearCache();
        DescriptiveTextGrade.clearCache();
        DescriptiveGrade.clearCache();
        DescriptiveGrade.Type.clearCache();
        DescriptiveGrade.SubjectCompetence.clearCache();
        DescriptiveGrade.Skill.clearCache();
        DescriptiveGrade.Phrase.clearCache();
        DescriptiveGrade.Text.clearCache();
        DescriptiveGrade.Comment.clearCache();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.onDataDeleted();
    }

    public interface Listener {
        void onDataDeleted();
    }
}
