/*
 * ActiveAndroid model for accounts that have logged in, stored in the loginUsers table. The static
 * queries look a user up by login, return the user with the latest lastLogin, or list all users
 * from newest login to oldest. The private testUser helpers create or update one account and save
 * it only when it differs.
 */
package pl.calrimex.synergia.backend.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.Date;
import java.util.List;

@Table(name = "loginUsers")
public class ApplicationUser extends BaseModelClass
{
    @Column(name = "school_name")
    public String schoolName;
    @Column(name = "description")
    public String description = "";
    @Column(name = "login", index = true)
    public String login = "";
    @Column(name = "password")
    public String password = null;
    @Column(name = "rulesAccepted")
    public boolean acceptedRules = false;
    /**
     * Defaults to the epoch, so a user who never logged in sorts last under "lastLogin DESC".
     */
    @Column(name = "lastLogin")
    public Date lastLoginTimestamp = new Date(0);

    public static ApplicationUser findUser(String login)
    {
        // The code below treats a null result as no user with that login.
        return new Select().from(ApplicationUser.class)
                .where("login = ?", login).executeSingle();
    }

    public static ApplicationUser getLatestLoggedUser()
    {
        return new Select().from(ApplicationUser.class)
                .orderBy("lastLogin DESC").limit(1).executeSingle();
    }

    public static List<ApplicationUser> getAllUsers()
    {
        return new Select().from(ApplicationUser.class).orderBy("lastLogin DESC").execute();
    }

    private static void testUser(String login, String password)
    {
        // Uses the login as school name, so login "a" gets the description "a [a]".
        testUser(login, password, login);
    }

    private static void testUser(String login, String password, String schoolName)
    {
        ApplicationUser user = findUser(login);
        if(user == null)
            user = new ApplicationUser();
        // Saves only when login, password or description differ; login "a" with school "S" is
        // expected to have description "S [a]".
        if(!login.equals(user.login) || !password.equals(user.password) || !(String.format("%s [%s]", schoolName, login)).equals(user.description))
        {
            user.login = login;
            user.description = String.format("%s [%s]", schoolName, login);
            user.password = password;
            user.acceptedRules = true;
            // Sets the last login to one minute (60 * 1000 ms) before now.
            user.lastLoginTimestamp = new Date(System.currentTimeMillis() - 60 * 1000);
            user.save();
        }
    }
}
