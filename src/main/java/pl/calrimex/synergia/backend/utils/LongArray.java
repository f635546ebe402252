package pl.calrimex.synergia.backend.utils;

import java.util.ArrayList;
import java.util.List;

import pl.calrimex.synergia.backend.models.Lesson;
import pl.calrimex.synergia.backend.models.User;
import pl.calrimex.synergia.backend.networking.models.BasePointerClass;

/**
 * Kontener na listę typu Long na potrzeby przechowywania tablic wartości<br>
 * <b>Zachować kompatybilność wsteczną z danymi przechowywanymi w bazie danych na telefonach użytkowników!</b>
 */
public class LongArray extends ArrayList<Long> {

    public LongArray() {
    }

    public LongArray(List<Long> longs) {
        if (longs == null)
            return;
        for (Long aLong : longs) {
            this.add(aLong);
        }
    }

    /**
     * Wyciąga id usera wrzucając je do Tablicy
     *
     * @param users Lista usersów
     * @return LongArray
     */
    public static LongArray newFromListOfUsers(List<User> users) {
        if (users == null)
            return null;
        final LongArray longArray = new LongArray();
        for (User user : users)
            longArray.add(user.id);
        return longArray;
    }

    /**
     * Wyciąga id z listy obiektów BasePointerClass
     */
    public static LongArray newFromListOfPointers(List pointers) {
        if (pointers == null)
            return null;
        final LongArray longArray = new LongArray();
        for (Object p : pointers)
            longArray.add(((BasePointerClass) p).id);
        return longArray;
    }

    public static LongArray newFromListOfDisplayUsers(List<User.Display> users) {
        if (users == null) return null;
        final LongArray longArray = new LongArray();
        for (User.Display u : users)
            longArray.add(u.getUser().id);
        return longArray;
    }
    
    /**
     * @return List of users with id store in this object
     */
    public List<User> toListOfUsers() {
        List<User> users = new ArrayList<User>();
        for (Long id : this) {
            User user = User.getUser(id);
            if (user != null)
                users.add(user);
        }
        return users;
    }

    public List<Lesson> toListOfLessons() {
        List<Lesson> lessons = new ArrayList<>();
        for (Long lessonId : this) {
            Lesson lesson = Lesson.getWithId(lessonId);
            if (lesson != null)
                lessons.add(lesson);
        }
        return lessons;
    }

    public static LongArray newFromListOfLessons(List<Lesson> lessons) {
        if (lessons == null)
            return null;

        LongArray lessonsIds = new LongArray();
        for(Lesson lesson : lessons)
            lessonsIds.add(lesson.id);
        return lessonsIds;
    }
    
    /**
     * Zwraca tablicę id bez nawiasów<br>
     * [12, 23, 55] => 12, 23, 55 - wersja do wstawiania w zapytania SQL, np.<br>
     * 
     * ```<br>
     * ... WHERE id IN (12, 23, 55)<br>
     * ```<br>
     * @return SQL Query compatibile String
     */
    public String toArrayListForSQLQuery() {
        String strBuffer = toString();
        //usuwa poczatkowy i koncowy nawias []
        return strBuffer.substring(1, strBuffer.length() - 1);
    }
}
