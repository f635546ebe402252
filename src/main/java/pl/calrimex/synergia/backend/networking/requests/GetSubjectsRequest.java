/*
 * GET request for the subjects list: fixed path "/Subjects", with the reply parsed into
 * Subject.Reply.List by the base class.
 */
package pl.calrimex.synergia.backend.networking.requests;

import pl.calrimex.synergia.backend.networking.models.Subject;

public class GetSubjectsRequest extends BaseGetCalrimexRequest<Subject.Reply.List> {

	private static final String TAG = GetSubjectsRequest.class.getSimpleName();

	public GetSubjectsRequest() {
		super(Subject.Reply.List.class);
	}

	@Override
	protected String getUrl() {
		return "/Subjects";
	}

}
