package pl.calrimex.synergia.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import pl.calrimex.synergia.backend.models.User;

/**
 * Klasa zarządzająca listą, która wyświetla się w Spinnerze konta ucznia.
 *
 * Rozszerza klasę {@link ArrayAdapter} bazująca na {@link pl.calrimex.synergia.backend.models.User}.
 */
public class StudentsSpinnerAdapter extends ArrayAdapter<User.Display> {
    /**
     * This equals position 0, so a missing match cannot be told apart from the first user.
     */
    public static final int INVALID_INDEX = 0;
    final Context context;
    List<User.Display> users;
    User selected;

    int selectedIndex = INVALID_INDEX;

    /**
     * Konstruktor sprawdzający i ustawiający powiązanie z listą.
     */
    public StudentsSpinnerAdapter(Context context, List<User.Display> users, User selected) {
        super(context, android.R.layout.simple_spinner_item, users);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.context = context;

        updateUsersList(users, selected);
    }

    /**
     * Aktualizacja listy użytkownika dzieci. (Uczniów).
     */
    public void updateUsersList(List<User.Display> users, User user) {
        this.users = users;
        // A null user leaves the previous selected value in place but resets the index to 0.
        if (user != null) {
            selected = user;
            // Znajdź dziecko o takim samym identyfikatorze dziecka.
            long selectedId = selected.id;
            for (User.Display user1 : this.users) {
                // Null entries are skipped. Matching is by user id, and the first match wins.
                if(user1 == null)
                    continue;

                if (user1.getUser().id == selectedId) {
                    selectedIndex = this.users.indexOf(user1);

                    notifyDataSetChanged();
                    return;
                }
            }
        }

        selectedIndex = INVALID_INDEX;
        notifyDataSetChanged();
    }

    /**
     * Wybrana pozycja listy.
     *
     * @return niezmienione kopia pola {@link #selectedIndex}.
     */
    public int selectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public User.Display getItem(int position) {
        return users.get(position);
    }

    @Override
    public int getPosition(User.Display item) {
        return users.indexOf(item);
    }
} // class StudentsSpinnerAdapter
