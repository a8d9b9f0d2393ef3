package com.example.negativeonescreen.pro;

import java.io.StringReader;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

// Parser states: 0 outside an item, 1 inside an item, 2 title, 3 link, 4 pubDate
final class RssFeedHandler extends DefaultHandler {
    /**
     * The parser state lives in loader.type and articles are appended to loader.articles.
     */
    final RssFeedLoader loader;
    private Article article;

    RssFeedHandler(RssFeedLoader rssFeedLoader) {
        this.loader = rssFeedLoader;
    }

    @Override // org.xml.sax.helpers.DefaultHandler, org.xml.sax.EntityResolver
    public InputSource resolveEntity(String publicId, String systemId) {
        // External entities are never loaded
        return new InputSource(new StringReader(""));
    }

    @Override // org.xml.sax.helpers.DefaultHandler, org.xml.sax.ContentHandler
    public final void characters(char[] ch, int start, int length) {
        // Text outside an item is ignored. SAX may split a field's text across calls (at an
        // entity such as &amp;), so the chunks are joined until the field's end tag.
        if (this.loader.type != 0) {
            switch (this.loader.type) {
                case 2:
                    this.article.title = (this.article.title == null ? "" : this.article.title) + String.valueOf(ch, start, length);
                    break;
                case 3:
                    this.article.link = (this.article.link == null ? "" : this.article.link) + String.valueOf(ch, start, length);
                    break;
                case 4:
                    this.article.pubDate = (this.article.pubDate == null ? "" : this.article.pubDate) + String.valueOf(ch, start, length);
                    break;
            }
        }
    }

    @Override // org.xml.sax.helpers.DefaultHandler, org.xml.sax.ContentHandler
    public final void endElement(String uri, String localName, String qName) {
        // Names are matched on the qualified name (qName): a parser that is not namespace-aware
        // leaves the local name (localName) empty. Only </item> stores the article and leaves the
        // item. Any other end tag inside an item goes back to state 1.
        if (this.loader.type != 0 && "item".equals(qName)) {
            this.loader.articles.add(this.article);
            this.loader.type = 0;
        } else if (this.loader.type != 0) {
            this.loader.type = 1;
        }
    }

    @Override // org.xml.sax.helpers.DefaultHandler, org.xml.sax.ContentHandler
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        // 65535 marks "no match". Each hash-code branch is confirmed by equals() before a case is
        // chosen.
        char c = 65535;
        if (this.loader.type != 0) {
            int hashCode = qName.hashCode();
            if (hashCode != -236564405) {
                if (hashCode != 3321850) {
                    if (hashCode == 110371416 && qName.equals("title")) {
                        c = 0;
                    }
                } else if (qName.equals("link")) {
                    c = 1;
                }
            } else if (qName.equals("pubDate")) {
                c = 2;
            }
            // Inside an item, title, link and pubDate select the field state. Other tags leave it
            // as it is.
            switch (c) {
                case 0:
                    this.loader.type = 2;
                    return;
                case 1:
                    this.loader.type = 3;
                    return;
                case 2:
                    this.loader.type = 4;
                    return;
                default:
                    return;
            }
        } else if ("item".equals(qName)) {
            this.article = new Article();
            this.loader.type = 1;
        }
    }
}
