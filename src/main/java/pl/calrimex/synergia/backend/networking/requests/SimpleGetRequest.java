/*
 * GET request whose path and reply type are given per instance instead of by a subclass.
 */
package pl.calrimex.synergia.backend.networking.requests;

public class SimpleGetRequest<T> extends BaseGetCalrimexRequest<T> {

	private final String url;

	public SimpleGetRequest(Class<T> clazz, String url) {
		super(clazz);
		this.url = url;
	}

	@Override
	protected String getUrl() {
		return url;
	}
}
