/*
 * Copies REST note data onto local Note rows and gives BaseController the REST id, registered
 * under the "NoteId" column, as a bare decimal string.
 */
package pl.calrimex.synergia.backend.controllers;

import pl.calrimex.synergia.backend.models.Note;
import pl.calrimex.synergia.backend.networking.models.RestNotes;
import pl.calrimex.synergia.backend.utils.DateUtils;

public class NoteController extends BaseController<Note, RestNotes> {
	public NoteController(){
		super(Note.class, "NoteId", 1);
	}

	@Override
	public void updateFromRest(Object local, Object rest){
		if(rest!=null && rest instanceof RestNotes && local != null && local instanceof Note){
			RestNotes restNote = (RestNotes)rest;
			Note localNote = (Note)local;
			localNote.id = restNote.id;
			localNote.text = restNote.text;
			
			// A null REST date or category leaves the stored value unchanged, whereas text is
			// always overwritten. Dates are stored through DateUtils.clearTime.
			if(restNote.date!=null)
				localNote.date = DateUtils.clearTime(restNote.date);
			if(restNote.category!=null)
				localNote.categoryId = restNote.category.id;
		}
	}

	@Override
	public String getRestIdFieldStringValue(Object rest) {
		if (rest == null || !(rest instanceof RestNotes))
			return null;
		RestNotes restNote = (RestNotes) rest;
		return String.format("%d", restNote.id);
	}
}
