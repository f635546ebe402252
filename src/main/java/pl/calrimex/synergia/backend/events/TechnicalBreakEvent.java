/*
 * Holds the raw body of a maintenance or technical error response and turns it into messages for
 * display. getResponse parses the body with Jackson into TechnicalErrorResponse. If parsing fails
 * for any reason, it returns a default with status "Maintenance" and one empty message.
 * getFormattedMessage renders each message as an HTML paragraph in its colour. Message accepts
 * both capitalised and lowercase JSON keys, and the capitalised one wins.
 */
package pl.calrimex.synergia.backend.events;

import android.graphics.Color;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

public class TechnicalBreakEvent
{
    final String mBody;

    public TechnicalBreakEvent(String body)
    {
        mBody = body;
    }

    public TechnicalErrorResponse getResponse()
    {
        // A new mapper is created and the body parsed again on every call; no result is cached.
        ObjectMapper mapper = new ObjectMapper();
        // Built before parsing so the default survives when readValue throws.
        TechnicalErrorResponse tme = new TechnicalErrorResponse();
        try
        {
            tme = mapper.readValue(mBody, TechnicalErrorResponse.class);
        }
        catch(Exception e)
        {
            // fall back to the default maintenance response
        }
        return tme;
    }

    public static class TechnicalErrorResponse
    {
        @JsonProperty("Messages")
        public ArrayList<Message> messages;
        @JsonProperty("Status")
        public String status;

        public TechnicalErrorResponse()
        {
            messages = new ArrayList<>();
            status = "Maintenance";
            // This default message has description "" and no colour, so it renders as an empty
            // black paragraph.
            messages.add(new Message());
        }

        public String getFormattedMessage()
        {
            StringBuilder builder = new StringBuilder();
            builder.append("");
            for(Message m : messages)
            {
                // The colour comes from the response and is placed inside attributes, so it is
                // HTML-encoded first.
                String htmlColor = TextUtils.htmlEncode(m.getHtmlColor());
                builder.append(String.format("<p style='color:\"%s\";'><font color=\"%s\">", htmlColor, htmlColor));
                // String.valueOf turns a null description into the text "null"; for example,
                // "description": null with no "Description" key displays as null.
                builder.append(TextUtils.htmlEncode(String.valueOf(m.getMessage())));
                builder.append("</font></p>");
            }
            return builder.toString();
        }

        public ArrayList<Message> getMessages()
        {
            return messages;
        }

        public static class Message
        {
            /**
             * Each value has two fields, one per key spelling; the getters take the capitalised
             * field unless it is null.
             */
            @JsonProperty("Description")
            public String description1 = null;
            @JsonProperty("description")
            public String description2 = "";
            @JsonProperty("Color")
            public String color1 = null;
            @JsonProperty("color")
            public String color2 = null;

            public String getHtmlColor()
            {
                String c = color1;
                if(c == null)
                    c = color2;
                if (c == null)
                    return "#000000";
                // The stored colour has no leading '#', so "FF0000" becomes "#FF0000". Unlike
                // getColor, the value is not validated here.
                return String.format("#%s", c);
            }

            public int getColor()
            {
                String c = color1;
                if(c == null)
                    c = color2;
                if (c == null)
                    return Color.BLACK;
                try
                {
                    // Color.parseColor throws on text it cannot read, such as "ZZZ", and that
                    // falls back to black.
                    return Color.parseColor(String.format("#%s", c));
                }
                catch(Exception e)
                {
                    return Color.BLACK;
                }
            }

            public String getMessage()
            {
                if(description1 != null)
                    return description1;
                return description2;
            }
        }
    }
}
