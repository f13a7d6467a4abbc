package ir.talnorel.sn.service.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The post kind that the feed's deserializer picks from the server's post_type. */
public class PostTypeTest {
    @Test
    public void knownNamesMapToTheirKindAndUnknownOnesFallBackToText() {
        assertEquals(PostType.Poll, PostType.fromName("poll"));
        assertEquals(PostType.GroupSuggestion, PostType.fromName("group_suggestion"));
        assertEquals(PostType.Text, PostType.fromName("no_such_kind"));
        assertEquals(PostType.Text, PostType.fromName(null));
    }
}
