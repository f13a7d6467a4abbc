/*
 * Gson deserializer that picks the concrete Post subclass for each JSON object from its
 * "post_type" member, then lets the same context parse the object into that class. A missing
 * post_type or an unknown name counts as Text. Text, every edit_ type, and any other value without
 * its own case become PlaceholderContent. If the chosen class fails to parse, parseAs retries as
 * PlaceholderContent, so a malformed post yields a plain post or null rather than an exception.
 */
package ir.talnorel.sn.service.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class PostDeserializer implements JsonDeserializer<Post> {

    @Override
    public Post deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return parsePost(json, typeOfT, context);
    }

    public Post parsePost(JsonElement json, Type typeOfT, JsonDeserializationContext context){
        JsonElement postTypeJson;
        // Input that is not a JSON object throws IllegalStateException here, outside the fallback
        // in parseAs.
        JsonObject jsonObject = json.getAsJsonObject();
        PostType postType = PostType.Text;
        if ((postTypeJson = jsonObject.get("post_type")) != null) {
            postType = PostType.fromName(postTypeJson.getAsString());
        }

        Post post;
        // For example, "post_type":"poll" gives PollPost, while "edit_poll" matches no case and
        // falls to the default.
        switch (postType) {
            case SharedPost:
                post = parseAs(context,json, PostAttachments.class);
                break;

            case Image:
                post = parseAs(context,json, ImagePage.class);
                break;

            case Documentation:
                post = parseAs(context,json, DocumentAttachments.class);
                break;

            case Media:
                post = parseAs(context,json, DocumentPage.class);
                break;

            case File:
                post = parseAs(context,json, PostAttachments2.class);
                break;

            case Poll:
                post = parseAs(context,json, PollPost.class);
                break;

            case GroupSuggestion:
                post = parseAs(context,json, GroupPage.class);
                break;
            default:
                post = parseAs(context,json, PlaceholderContent.class);
                break;
        }

        return post;
    }

    // Falls back to a plain post when the specific type fails; null if that fails too.
    private <T> Post parseAs(JsonDeserializationContext context, JsonElement json, Class<T> tClass){
        Post post = null;
        try{
            post = context.deserialize(json,tClass);
        }catch (Exception e){
            try{
                post = context.deserialize(json,PlaceholderContent.class);
            }catch (Exception e1){
            }
        }
        return post;
    }
}
