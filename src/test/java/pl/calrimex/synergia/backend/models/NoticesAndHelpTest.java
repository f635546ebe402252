/*
 * Checks two stores filled from server replies: school notices, read back through
 * SchoolsNotice.getAll, and help topics, rendered into one HTML page by Controllers.Help. Each
 * store is loaded by parsing a JSON reply through RestReplies.reply and passing its records to a
 * cache setter.
 */
package pl.calrimex.synergia.backend.models;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import pl.calrimex.synergia.backend.controllers.Controllers;
import pl.calrimex.synergia.backend.networking.models.RestHelp;
import pl.calrimex.synergia.backend.networking.models.RestSchoolNotices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pl.calrimex.synergia.backend.models.RestReplies.reply;

/** The announcements tab's notices and the help page, as the synchronization stores them. */
@RunWith(RobolectricTestRunner.class)
public class NoticesAndHelpTest {

    @Test
    public void noticesAreListedNewestFirstWithTheirDateAndAuthor() throws Exception {
        RestReplies.users("{'Id':2,'FirstName':'Ewa','LastName':'Dyrektor'}");
        SchoolsNotice.setCache(reply(RestSchoolNotices.Reply.List.class, "{'SchoolNotices':["
                + "{'Id':'801','StartDate':{d:2025-01-13 08:00},'Subject':'Zebranie','Content':'W czwartek','AddedBy':{'Id':2}},"
                + "{'Id':'802','StartDate':{d:2025-01-20 08:00},'Subject':'Ferie','Content':'Od poniedziałku','AddedBy':{'Id':2}}]}").records);

        // The reply lists the older notice first, yet getAll returns the newer one first.
        List<SchoolsNotice> notices = SchoolsNotice.getAll();
        assertEquals("Ferie", notices.get(0).title);
        assertEquals("Zebranie", notices.get(1).title);
        assertEquals("W czwartek", notices.get(1).message);
        // The start date is shown as two-digit day, two-digit month and four-digit year, with no
        // time.
        assertEquals("13.01.2025", notices.get(1).pubDate);
        assertEquals("Ewa Dyrektor", notices.get(1).creator().description());

        // the next fetch replaces them
        SchoolsNotice.setCache(reply(RestSchoolNotices.Reply.List.class,
                "{'SchoolNotices':[{'Id':'803','StartDate':{d:2025-02-03 08:00},'Subject':'Apel'}]}").records);
        assertEquals(1, SchoolsNotice.getAll().size());
        // The id stays the string the reply gives.
        assertEquals("803", SchoolsNotice.getAll().get(0).id);
    }

    @Test
    public void helpPageShowsTheTopicsInTheirOrder() throws Exception {
        Controllers.Help.setNewCache(reply(RestHelp.Reply.List.class, "{'Help':["
                + "{'Id':'grades','Order':2,'Title':'Oceny','Description':'Jak wystawić ocenę'},"
                + "{'Id':'login','Order':1,'Title':'Logowanie','Description':'Jak się zalogować'}]}").records);

        String page = Controllers.Help.getStringContent();
        // Topics are placed by their Order field, not by reply order: login (order 1) comes before
        // grades (order 2).
        assertTrue(page.indexOf("<article id=login") < page.indexOf("<article id=grades"));
        // Each topic becomes an article whose header holds the title and whose main element holds
        // the description.
        assertTrue(page.contains("<header class=HelpTopicBlock>Oceny</header><main class=HelpTopicBlock>Jak wystawić ocenę"));
    }
}
