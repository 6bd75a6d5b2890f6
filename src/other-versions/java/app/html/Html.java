/*
 * Wraps a node in body and html elements, drawing both ids from the shared Message counter.
 */
package app.html;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class Html {
    public static final ElementNode wrapInHtml(Html html, ElementNode node) {
        // The html element takes its id before the body element.
        int htmlId = Message.counter.next();
        // With currentId at 5000, html gets 5001 and body 5002, so the outer element has the lower
        // id.
        ElementNode body = new ElementNode(Message.counter.next(), "body", MapsKt.emptyMap(),
                CollectionsKt.listOf(node), null, null, null);
        return new ElementNode(htmlId, "html", MapsKt.emptyMap(), CollectionsKt.listOf(body), null, null, null);
    }
}
