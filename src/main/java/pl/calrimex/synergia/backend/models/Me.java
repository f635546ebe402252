package pl.calrimex.synergia.backend.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import pl.calrimex.synergia.backend.utils.DatabaseUtils;
import pl.calrimex.synergia.logger.Logger;

/**
 * The signed-in account. The table holds one row, so it is still known after a restart.
 */
@Table(name = "Me")
public class Me extends BaseModelClass {

    private static Me mCurrent;

    @Column(name = "UserId")
    public long userId = -1;

    @Column(name = "FirstName")
    public String firstName = "";

    @Column(name = "LastName")
    public String lastName = "";

    @Column(name = "Login")
    public String login = "";

    @Column(name = "GroupId")
    public int groupId = -1;

    /**
     * Teachers and school administrators may use the app.
     */
    public boolean isAllowedToLoginAsATeacher() {
        return groupId == User.GROUP_TEACHERS || groupId == User.GROUP_ADMINISTRATOR;
    }

    /**
     * Null until an account has been stored.
     */
    public static Me getCurrent() {
        if (mCurrent == null) {
            mCurrent = new Select().from(Me.class).executeSingle();
        }
        return mCurrent;
    }

    public static Me fromRest(pl.calrimex.synergia.backend.networking.models.Me rest) {
        pl.calrimex.synergia.backend.networking.models.Me.MeClass.Account account = rest.details();
        Me me = new Me();

        me.userId = account.userId;
        me.firstName = account.firstName;
        me.lastName = account.lastName;
        me.login = account.login;
        me.groupId = account.groupId;

        return me;
    }

    /**
     * Stores the account in place of the previous one.
     */
    public static Me setCurrent(pl.calrimex.synergia.backend.networking.models.Me rest) {
        clearCache();
        Me me = fromRest(rest);
        DatabaseUtils.save(me);
        mCurrent = me;
        return me;
    }

    public static void clearCache() {
        Logger.d("~~ Cache ~~", "Clearing Me's cache ....");
        mCurrent = null;
        new Delete().from(Me.class).execute();
    }
}
