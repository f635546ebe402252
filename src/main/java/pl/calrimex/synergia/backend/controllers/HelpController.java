/*
 * Builds a help page from the help topics stored in the local database. The topics are read in
 * ascending OrderNo order. Each topic becomes one article inside a fixed HTML page. The page is
 * returned either as a plain string or as UTF-8 bytes encoded in Base64. The class also copies
 * fields from a RestHelp object onto a HelpTopic and formats the REST id for BaseController.
 */
package pl.calrimex.synergia.backend.controllers;

import android.util.Base64;

import com.activeandroid.query.Select;

import java.io.UnsupportedEncodingException;
import java.util.List;

import pl.calrimex.synergia.backend.models.HelpTopic;
import pl.calrimex.synergia.backend.networking.models.RestHelp;
import pl.calrimex.synergia.logger.Logger;

public class HelpController extends BaseController<HelpTopic, RestHelp> {
	
	public HelpController(){
		super(HelpTopic.class, "HelpId", 2);
	}
	
	/**
	 * Topics that share an OrderNo have no defined order between them, so their order in the page
	 * can vary.
	 */
	public List<HelpTopic> getAllSorted(){
		return new Select().from(HelpTopic.class)
				 .orderBy("OrderNo ASC")
				 .execute();
	}
	
	@Override
	public String getRestIdFieldStringValue(Object rest){
		// The id is wrapped in double quotes, so id abc yields "abc" with the quotes included. A
		// null id yields "_" in quotes, and a non-RestHelp argument yields null.
		if(rest != null && rest instanceof RestHelp)
			return String.format("\"%s\"", ((RestHelp)rest).id != null ? ((RestHelp)rest).id : "_");		
		return null;
	}

	/**
	 * Both public getters read the database and rebuild the whole page on every call.
	 */
	public String getBase64HelpContent(){
		List<HelpTopic> topics = getAllSorted();
		String content = generateHelpHtml(topics);	
		try {
			byte[] utf8 = content.getBytes("UTF-8");
			// Base64.DEFAULT wraps long output across lines, so any consumer must accept embedded
			// line breaks.
			return Base64.encodeToString(utf8, Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			// On failure the error is only logged and null is returned, so callers must handle a
			// null page.
			Logger.d(mTag, "Error while encoding Help UTF-8 content with Base64: %s", e.toString());
			return null;
		}
	}
	
	public String getStringContent(){
		List<HelpTopic> topics = getAllSorted();
		return generateHelpHtml(topics);
	}
	
	private String generateHelpHtml(List<HelpTopic> topics){
		StringBuilder builder = new StringBuilder();
		builder.append("<!DOCTYPE HTML><html><head><title>Calrimex e-Dziennik - Pomoc</title>");
		builder.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\"></style>");	
		builder.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">");
		builder.append("</head><body>");
		builder.append("<div id=MainPage>");
		builder.append("<header class=TopHeader></header>");
		builder.append("<main class=MainContent>");
			
		// The description is appended unchanged, so any markup it holds becomes part of the page,
		// while id and title are inserted through String.format.
		for (HelpTopic topic : topics) {
			builder.append(String.format("<article id=%s class=HelpTopicBlock>", topic.id));	
			builder.append(String.format("<header class=HelpTopicBlock>%s</header>", topic.title));
			builder.append("<main class=HelpTopicBlock>");
			builder.append(topic.description);
			builder.append("</main>");
			builder.append("<footer class=HelpTopicBlock></footer>");
			builder.append("</article>");		
		}
		
		builder.append("</main>");
		builder.append("<footer class=TopFooter></footer>");
		builder.append("</div>");
		builder.append("</body></html>");
		
		return builder.toString();
	}

	@Override
	public void updateFromRest(Object local, Object rest) {
		// Nothing is copied unless both arguments are non-null and of the expected types.
		if(rest == null || !(rest instanceof RestHelp) || local == null || !(local instanceof HelpTopic))
			return;
		RestHelp restHelp = (RestHelp)rest;
		HelpTopic localTopic = (HelpTopic)local;
		
		// All four fields are overwritten, including with null values coming from the REST object.
		localTopic.id = restHelp.id;
		localTopic.title = restHelp.title;
		localTopic.description = restHelp.description;
		localTopic.orderNo = restHelp.orderNo;
	}

}
